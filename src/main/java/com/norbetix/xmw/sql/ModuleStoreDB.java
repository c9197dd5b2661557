/*
 * Keeps a key-to-text store in the ModuleStoreDB table inside the shared xmwcs.db file, behind one
 * lazily created instance. The constructor opens the database, creates the table and compiles the
 * insert before returning. putSearchData writes a row keyed by module plus matter, and
 * getModuleData reads the text back by the same concatenated key.
 */
package com.norbetix.xmw.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class ModuleStoreDB extends SQLiteOpenHelper implements Runnable {

	private SQLiteDatabase db;
	// ----constants
	private static final int DB_VERSION = 1;
	// ----table name
	private static final String table_name = "ModuleStoreDB";
	private static ModuleStoreDB sqlitedb;
	private static final String INSERT = "insert into " + table_name + " ("
			+ ColumnTable.key + "," + ColumnTable.moduleData
			+ ") values (?,?)";
	SQLiteStatement insert;
	Context context;
	Thread thread;

	static class ColumnTable {
		private static String key = "key";
		private static String moduleData = "moduleData";
	}

	public void run() {
		db = this.getWritableDatabase();
	}

	private ModuleStoreDB(Context context) {
		super(context, "xmwcs.db", null, DB_VERSION);
		this.context = context;
		thread = new Thread(this);
		try {
			Thread.sleep(500);
		} catch (Exception e2) {
		}
		thread.start();
		try {
			if (thread.isAlive()) {
				thread.join();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ----create table query
		String create_query = "CREATE TABLE IF NOT EXISTS " + table_name
				+ " ( " + ColumnTable.key + " TEXT, "
				+ ColumnTable.moduleData + " TEXT)";
		// onCreate is empty and runs only when the shared file is first made, so the table is
		// created here with IF NOT EXISTS whichever helper opened the file first.
		db.execSQL(create_query);
		insert = db.compileStatement(INSERT);
	}

	public static ModuleStoreDB getInstance(Context context) {
		if (sqlitedb == null)
			sqlitedb = new ModuleStoreDB(context);
		return sqlitedb;
	}

	@Override
	public void onCreate(SQLiteDatabase arg0) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		String drop_table = "DROP TABLE IF EXISTS " + table_name;
		db.execSQL(drop_table);
		onCreate(db);
	}

	public void putSearchData(String module,String keyMatter, String moduleData) throws Throwable {
			// The key is a plain concatenation, so "ab"+"c" and "a"+"bc" both give "abc"; with no
			// unique constraint, repeated puts add duplicate rows.
			insert.bindString(1, module+keyMatter);
			insert.bindString(2, moduleData);
			insert.execute();
	}

	public String getModuleData(String module,String matter) throws Throwable {
		String flag = null;
		String[] cloumn = new String[] { ColumnTable.key,
				ColumnTable.moduleData };
		String con[] = new String[] { module + matter };
		String where = ColumnTable.key + " = ?";

		Cursor cursor = db.query(table_name, cloumn, where, con, null, null,
				null);
		// Without ORDER BY, a duplicated key returns whichever matching row the cursor yields
		// first; no match leaves the result null.
		if (cursor.moveToFirst()) {
				flag = cursor.getString(1).toString();
		}
		if(cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return flag;
	}
}
