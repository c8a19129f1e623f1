// Stand-in for xUtils 2's WhereBuilder: one "column op ?" condition with its value kept apart, to
// be bound as a parameter.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
	private final String sql;
	private final String[] args;

	private WhereBuilder(String sql, String[] args) {
		this.sql = sql;
		this.args = args;
	}

	/** A null value makes "column IS NULL". Booleans are matched as 1 and 0, as DbUtils stores them. */
	public static WhereBuilder b(String columnName, String op, Object value) {
		if (value == null)
			return new WhereBuilder(columnName + " IS NULL", new String[0]);
		if (value instanceof Boolean)
			value = (Boolean) value ? 1 : 0;
		return new WhereBuilder(columnName + " " + op + " ?", new String[] { String.valueOf(value) });
	}

	public String[] getArgs() {
		return args;
	}

	@Override
	public String toString() {
		return sql;
	}
}
