/*
 * A response code and a list of column items; ColumnListMenuManager caches the bottom menu in this
 * form.
 */
package com.telnozo.zero.third.menu.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ColumnEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public int code;

    public List<ColumnItemEntry> list = new ArrayList<ColumnItemEntry>();
}
