/*
 * The live-status reply: a code, where 1 means success, plus a Data holding a numeric status and a
 * message to show the user.
 */
package com.telnozo.weilive;

import java.io.Serializable;

public class ResultEntry implements Serializable{
    private static final long serialVersionUID = 1L;
    public int code;
    public Data data;

    public class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public int status;
        public String message;
    }
}
