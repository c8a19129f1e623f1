package com.telnozo.zero.third.neighbor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 邻居电台列表
 */
public class NeighborModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;

	public List<NeighborEntry> list = new ArrayList<NeighborEntry>();
}
