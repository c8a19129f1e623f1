/*
 * List reply built by BusinessUtils.getBusiness: a string code and items with _id, an int faith,
 * img and name; the list starts empty.
 */
package com.telnozo.zero.third.menu.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusinessModel implements Serializable {
    public List<BusinessItem> list = new ArrayList<BusinessItem>();
    public String code;

    public class BusinessItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String _id;
        public int faith;
        public String img;
        public String name;
    }
}
