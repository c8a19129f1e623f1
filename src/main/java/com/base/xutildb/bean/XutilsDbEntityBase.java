package com.base.xutildb.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * Base of the DbUtils entities. Its id is the autoincrement key of a table whose class names no
 * @Id of its own (XutilsBeanMessage); a class with its own @Id (XutilsBeanM, XutilsBeanCms) keys
 * its table on that one instead.
 */
public class XutilsDbEntityBase {
	@Id(column="id")
	private int id = 0;
}
