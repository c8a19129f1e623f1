/*
 * Holder for one MediaTask result: doInBackground sets at most one of its two fields, chosen by
 * the task target.
 */
package com.telnozo.cms.media;

import java.io.Serializable;

public class MediaResult  implements Serializable{
	private static final long serialVersionUID = 2711008394058921343L;
	public MediaBean mediaBean = null;
	public MediaListBean mediaListBean = null;
}
