/*
 * A response code and a list of media items; the list starts empty rather than null.
 */
package com.telnozo.zero.third.menu.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<MediaItemEntry> list = new ArrayList<MediaItemEntry>();

    public int code;
}
