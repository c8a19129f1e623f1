/*
 * Detail reply built by BusinessUtils.getBusinessInfo: a string code and a list of records made of
 * string fields. It declares no serialVersionUID, so Java derives one from the class shape and any
 * field change alters it.
 */
package com.telnozo.zero.third.menu.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusinessInfoModel implements Serializable {
    public List<BusinessInfo> list = new ArrayList<BusinessInfo>();

    public String code;

    public class BusinessInfo implements Serializable {
        public String ads;
        public String cause;
        public String createtime;
        public String desc;

        public String reject;
        public String __v;

        public String faith;
        public String img;
        public String mpno;
        public String name;
        public String nickname;
        public String phone;
        public String status;
        public String _id;
    }
}
