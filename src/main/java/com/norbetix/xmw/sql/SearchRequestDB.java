package com.norbetix.xmw.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Search history per module and search id. The autoincrement id records insert order, which
 * getSearchRecords uses to return the newest rows first.
 */
public class SearchRequestDB extends SQLiteOpenHelper implements Runnable {

	private SQLiteDatabase db;
	// ----constants
	private static final int DB_VERSION = 1;
	// ----table name
	private static final String table_name = "SearchRequest";
	private static SearchRequestDB sqlitedb;
	private static final String INSERT = "insert into " + table_name + " ("
			+ ColumnTable.module + "," + ColumnTable.search_id + ","
			+ ColumnTable.name_value + "," + ColumnTable.key_value + ","
			+ ColumnTable.date + "," 
			+ ColumnTable.id + ") values (?,?,?,?,?,?)";
	SQLiteStatement insert;
	Context context;
	Thread thread;

        /**
         * The database columns
         */
	static class ColumnTable {
		private static String module = "module";
		private static String search_id = "search_id";
		private static String key_value = "key_value";
		private static String name_value = "name_value";
		private static String date = "date";
		private static String id = "id";
	}

	public void run() {
		db = this.getWritableDatabase();
	}

	private SearchRequestDB(Context context) {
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
				+ " ( " 
				+ ColumnTable.module + " TEXT, " 
				+ ColumnTable.search_id+ " TEXT, "
				+ ColumnTable.name_value + " TEXT, " 
				+ ColumnTable.key_value + " TEXT, "
				+ ColumnTable.date + " TEXT, " 
				+ ColumnTable.id +" Integer Primary Key Autoincrement)";
				
		// Created here because onCreate is empty and xmwcs.db is shared with other helpers at the
		// same version.
		db.execSQL(create_query);
		insert = db.compileStatement(INSERT);
	}

	/**
	 * Creates an instance
	 * @param context The application context
	 * @return An instance of <code>SearchRequestDB</code>
	 */
	public static SearchRequestDB getInstance(Context context) {
		if (sqlitedb == null)
			sqlitedb = new SearchRequestDB(context);
		return sqlitedb;
	}

	/**
	 * Drops the table when the database version is upgraded
	 */
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		String drop_table = "DROP TABLE IF EXISTS " + table_name;
		db.execSQL(drop_table);
		onCreate(db);
	}

	public void onCreate(SQLiteDatabase arg0) {}

	/**
	 * method to put a new search record in database
	 * 
	 * @param module
	 *            Name of the module
	 * @param searchID
	 *            Name of the search
	 * @param nameValue
	 *            The value stored in the name_value column
	 * @param key
	 *            The value stored in the key_value column
	 */
	public void putSearchData(String module, String searchID, String nameValue,
			String key) throws Throwable {
		
		insert.bindString(1, module);
		insert.bindString(2, searchID);
		insert.bindString(3, nameValue);
		insert.bindString(4, key);
		insert.bindString(5, "" + System.currentTimeMillis());
		// Parameter 6 (id) is never bound, so it is NULL, and the INTEGER PRIMARY KEY
		// AUTOINCREMENT column then takes the next id.
		insert.execute();
	}

	/**
	 * Gets the records with last entry to first creation order
	 */
	public HashMap getSearchRecords(String module, String searchID,
			String noOfRecords) throws Throwable {
		// The LinkedHashMap keeps the newest-first order but not any duplicate key_value rows.
		HashMap searchRecords = new LinkedHashMap();

		String[] cloumn = new String[] { ColumnTable.module,
				ColumnTable.search_id, ColumnTable.key_value,
				ColumnTable.name_value, ColumnTable.date, ColumnTable.id };

		String con[] = new String[] { module, searchID };

		String where = ColumnTable.module + " = ? AND "
				+ ColumnTable.search_id + " = ?";

		// Sorted by id ascending, so moveToLast starts at the newest entry and moveToPrevious
		// walks back in time.
		Cursor cursor = db.query(table_name, cloumn, where, con, null, null,
				ColumnTable.id);
		// The size check runs after each put and continues while size < noOfRecords, so up to
		// noOfRecords entries (but at least one) are returned. For example, "2" yields 2.
		// noOfRecords must parse as an int, but it is read only once a second row exists.
		if (cursor.moveToLast()) {
			do {
				// The map is keyed by key_value. Because the walk goes newest to oldest, a
				// repeated key_value keeps the newest name_value. Repeats also do not increase the
				// size, so the walk continues past them.
				if (!searchRecords.containsKey(cursor.getString(2).toString())) {
					searchRecords.put(cursor.getString(2).toString(), cursor
							.getString(3).toString());
				}
				
			} while (cursor.moveToPrevious() && (searchRecords.size() < Integer
					.parseInt(noOfRecords)));
		}
		if(cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return searchRecords;
	}

}
