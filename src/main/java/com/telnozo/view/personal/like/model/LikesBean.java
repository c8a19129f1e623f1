package com.telnozo.view.personal.like.model;

import java.io.Serializable;

/**
 * 收藏列表（LikeUtil.likelist）
 */
public class LikesBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
