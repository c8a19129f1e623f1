/*
 * A response code and a list of column lists, each inner list being one group of ColumnItemEntry
 * values.
 */
package com.telnozo.zero.third.menu.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FoundEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public int code;

	public List<List<ColumnItemEntry>> list = new ArrayList<List<ColumnItemEntry>>();
}
