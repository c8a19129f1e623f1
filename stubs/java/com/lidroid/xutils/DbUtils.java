// Stand-in for xUtils 2's DbUtils: keeps @Table classes in an SQLite database file, one row per
// object, one column per @Id or @Column field (its own and its superclasses'); each table is
// created on first use. Every value is bound as a parameter.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
	private final SQLiteDatabase mDb;
	private final Set<Class<?>> mCheckedTables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase db) {
		mDb = db;
	}

	/** Opens, or creates, the database file dbName in the folder dbDir. */
	public static DbUtils create(Context context, String dbDir, String dbName) {
		File dir = new File(dbDir);
		dir.mkdirs();
		return new DbUtils(SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null));
	}

	public void close() {
		mDb.close();
	}

	/** Inserts entity; an autoincrement id is set on it afterwards. Fails when its key is taken. */
	public void save(Object entity) {
		Class<?> c = entity.getClass();
		List<Field> fields = columns(c);
		ContentValues values = new ContentValues();
		Field autoId = isAutoIncrement(fields.get(0)) ? fields.get(0) : null;
		for (Field f : fields) {
			if (f != autoId)
				put(values, columnName(f), get(f, entity));
		}
		long rowId = mDb.insertOrThrow(tableName(c), null, values);
		if (autoId != null)
			set(autoId, entity, autoId.getType() == long.class || autoId.getType() == Long.class ? (Object) rowId : (Object) (int) rowId);
	}

	/** Writes the named columns of entity into the rows that match where. */
	public void update(Object entity, WhereBuilder where, String... updateColumnNames) {
		Class<?> c = entity.getClass();
		ContentValues values = new ContentValues();
		for (Field f : columns(c)) {
			for (String name : updateColumnNames) {
				if (name.equalsIgnoreCase(columnName(f)))
					put(values, columnName(f), get(f, entity));
			}
		}
		mDb.update(tableName(c), values, where.toString(), where.getArgs());
	}

	public <T> T findById(Class<T> c, Object idValue) {
		List<T> list = query(c, columnName(columns(c).get(0)) + " = ?", new String[] { String.valueOf(idValue) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> c) {
		return query(c, null, null);
	}

	public void delete(Class<?> c, WhereBuilder where) {
		mDb.delete(tableName(c), where.toString(), where.getArgs());
	}

	public void deleteAll(Class<?> c) {
		mDb.delete(tableName(c), null, null);
	}

	private <T> List<T> query(Class<T> c, String selection, String[] args) {
		List<Field> fields = columns(c);
		List<T> list = new ArrayList<T>();
		Cursor cursor = mDb.query(tableName(c), null, selection, args, null, null, null);
		try {
			while (cursor.moveToNext()) {
				Constructor<T> constructor = c.getDeclaredConstructor();
				constructor.setAccessible(true);
				T entity = constructor.newInstance();
				for (Field f : fields) {
					int i = cursor.getColumnIndex(columnName(f));
					if (i >= 0)
						set(f, entity, read(cursor, i, f.getType()));
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The table's name, creating the table first when this database does not hold it yet. */
	private synchronized String tableName(Class<?> c) {
		Table table = c.getAnnotation(Table.class);
		String name = table != null && table.name().length() > 0 ? table.name() : c.getSimpleName();
		if (mCheckedTables.add(c)) {
			Cursor cursor = mDb.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { name });
			boolean exists;
			try {
				exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
			} finally {
				cursor.close();
			}
			if (!exists) {
				StringBuilder sql = new StringBuilder("CREATE TABLE \"" + name + "\" (");
				List<Field> fields = columns(c);
				for (Field f : fields) {
					if (f != fields.get(0))
						sql.append(", ");
					sql.append('"').append(columnName(f)).append("\" ").append(sqlType(f.getType()));
					if (f == fields.get(0))
						sql.append(isAutoIncrement(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
				mDb.execSQL(sql.append(")").toString());
				if (table != null && table.execAfterTableCreated().length() > 0)
					mDb.execSQL(table.execAfterTableCreated());
			}
		}
		return name;
	}

	/** The @Id field first (the one nearest to c), then the @Column fields, superclasses' first. */
	private static List<Field> columns(Class<?> c) {
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass())
			chain.add(0, k);
		Field id = null;
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> k : chain) {
			for (Field f : k.getDeclaredFields()) {
				if (f.isAnnotationPresent(Id.class))
					id = f;
				else if (f.isAnnotationPresent(Column.class))
					fields.add(f);
			}
		}
		if (id == null)
			throw new IllegalArgumentException(c.getName() + " has no @Id field");
		fields.add(0, id);
		for (Field f : fields)
			f.setAccessible(true);
		return fields;
	}

	private static String columnName(Field f) {
		String name = f.isAnnotationPresent(Id.class) ? f.getAnnotation(Id.class).column() : f.getAnnotation(Column.class).column();
		return name.length() > 0 ? name : f.getName();
	}

	private static boolean isAutoIncrement(Field f) {
		return Arrays.<Class<?>> asList(int.class, Integer.class, long.class, Long.class).contains(f.getType());
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class)
			return "TEXT";
		if (type == double.class || type == Double.class || type == float.class || type == Float.class)
			return "REAL";
		return "INTEGER"; // int, long, short, byte, boolean and their wrappers
	}

	private static void put(ContentValues values, String name, Object value) {
		if (value == null)
			values.putNull(name);
		else if (value instanceof String)
			values.put(name, (String) value);
		else if (value instanceof Boolean)
			values.put(name, (Boolean) value ? 1 : 0);
		else if (value instanceof Double || value instanceof Float)
			values.put(name, ((Number) value).doubleValue());
		else if (value instanceof Number)
			values.put(name, ((Number) value).longValue());
		else
			throw new IllegalArgumentException("unsupported column type " + value.getClass());
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (cursor.isNull(i))
			return null;
		if (type == String.class)
			return cursor.getString(i);
		if (type == int.class || type == Integer.class)
			return cursor.getInt(i);
		if (type == long.class || type == Long.class)
			return cursor.getLong(i);
		if (type == boolean.class || type == Boolean.class)
			return cursor.getInt(i) != 0;
		if (type == double.class || type == Double.class)
			return cursor.getDouble(i);
		if (type == float.class || type == Float.class)
			return cursor.getFloat(i);
		if (type == short.class || type == Short.class)
			return cursor.getShort(i);
		throw new IllegalArgumentException("unsupported column type " + type);
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Leaves a primitive field as it is when value is null. */
	private static void set(Field f, Object entity, Object value) {
		if (value == null && f.getType().isPrimitive())
			return;
		try {
			f.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
