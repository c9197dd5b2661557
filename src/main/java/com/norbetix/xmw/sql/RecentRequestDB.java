/*
 * Records each submitted form request in a RecentRequest table in the shared xmwcs.db file, one
 * row per document number, and reads rows back as maps of display-ready strings. A single lazily
 * built instance opens the database in its constructor, creates the table and compiles the insert
 * statement before any other method can run. putRecentRequestData writes a row with the current
 * time and the form post serialized to JSON. The query methods filter by user and module, plus
 * status, document number or form id, and turn each row into a HashMap with fixed key names.
 */
package com.norbetix.xmw.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norbetix.xmw.clientStruct.DotFormPost;
import com.norbetix.xmw.jsonNetwork.JSONDataExchange;

import java.util.Calendar;
import java.util.HashMap;

public class RecentRequestDB extends SQLiteOpenHelper implements Runnable {

	private SQLiteDatabase db;
	// ----constants
	private static final int DB_VERSION = 1;
	// ----table name
	private static final String table_name = "RecentRequest";
	private static RecentRequestDB sqlitedb;
	private static final String INSERT = "insert into " + table_name + " ("
			+ ColumnTable.user + "," + ColumnTable.module + ","
			+ ColumnTable.maxDocNo + "," + ColumnTable.trackerNo + ","
			+ ColumnTable.submitDate + "," + ColumnTable.status + ","
			+ ColumnTable.submittedResponse + "," + ColumnTable.formType + ","
			+ ColumnTable.formId + "," + ColumnTable.dotFormPost + ","
			+ ColumnTable.docName
			+ ") values (?,?,?,?,?,?,?,?,?,?,?)";
	SQLiteStatement insert;
	Context context;
	Thread thread;

	/**
	 * The user, module, form_type and dot_form_post names also serve as keys in the maps the query
	 * methods return; the other entries use fixed upper-case keys such as MAX_DOC_ID.
	 */
	public static class ColumnTable {
		public static String user = "user";
		public static String module = "module";
		public static String maxDocNo = "max_doc_no";
		public static String trackerNo = "tracker_no";
		public static String submitDate = "submit_date";
		public static String status = "status";
		public static String formType = "form_type";
		public static String submittedResponse = "submitted_response";
		public static String formId = "form_id";
		public static String dotFormPost = "dot_form_post";
		public static String docName = "doc_name";
	}

	public void run() {
		db = this.getWritableDatabase();
	}

	private RecentRequestDB(Context context) {
		super(context, "xmwcs.db", null, DB_VERSION);
		this.context = context;
		thread = new Thread(this);
		try {
			Thread.sleep(500);
		} catch (Exception e2) {
		}
		// The constructor waits on join, so db is assigned before the CREATE below runs; the
		// caller is still blocked for the open plus the 500 ms sleep.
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
				+ ColumnTable.user + " TEXT, " 
				+ ColumnTable.module + " TEXT, "
				+ ColumnTable.maxDocNo + " Integer Primary Key, " 
				+ ColumnTable.trackerNo + " TEXT, "
				+ ColumnTable.submitDate + " TEXT, " 
				+ ColumnTable.status + " TEXT, "
				+ ColumnTable.submittedResponse + " TEXT, " 
				+ ColumnTable.formType + " TEXT, "
				+ ColumnTable.formId + " TEXT, " 
				+ ColumnTable.dotFormPost + " TEXT, "
				+ ColumnTable.docName + " TEXT )";
		// Because onCreate is empty and only runs when the shared file is first created, the table
		// is made here with IF NOT EXISTS whichever helper opened the file first. max_doc_no is an
		// INTEGER PRIMARY KEY, so it aliases the rowid and each document number can appear only
		// once in the table, across all users and modules.
		db.execSQL(create_query);

		insert = db.compileStatement(INSERT);
	}

	/**
	 * Not synchronized: the first call fixes the context kept for the process, and later calls
	 * return the same instance whatever context they pass.
	 */
	public static RecentRequestDB getInstance(Context context) {
		if (sqlitedb == null)
			sqlitedb = new RecentRequestDB(context);
		return sqlitedb;
	}

	@Override
	public void onCreate(SQLiteDatabase arg0) {
	}

	/**
	 * Drops only this table; onCreate adds nothing back, and the table reappears only through the
	 * constructor's CREATE TABLE IF NOT EXISTS.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		String drop_table = "DROP TABLE IF EXISTS " + table_name;
		db.execSQL(drop_table);
		onCreate(db);
	}
	
	public void deleteData(String user, String module, int doc_id) {
		String where = ColumnTable.user + " = ? AND " + ColumnTable.module + " = ? AND " + ColumnTable.maxDocNo + " = ?";
		// doc_id is passed as text, so 7 becomes "7"; no error is raised when no row matches all
		// three values.
		String[] arg = new String[] { user, module, "" + doc_id };
		db.delete(table_name, where, arg);
	}

	public void putRecentRequestData(String user, String module, int docId, String trackerno, String status, String submittedResponse, String formType, String formId, DotFormPost dotFormPost, String submittedFormDataName) throws Throwable {
		// bindString rejects null with IllegalArgumentException, so the tracker number falls back
		// to an empty string; every other string argument must be non-null.
		if (trackerno == null){
			trackerno = "";
		}
	
		insert.bindString(1, user);
		insert.bindString(2, module);
		// The int document number is bound as a double into the primary-key column. Inserting a
		// number already present for any user fails the constraint, and the exception propagates
		// to the caller.
		insert.bindDouble(3, docId);
		insert.bindString(4, trackerno);
		// The submit date is stored as epoch milliseconds in text, which the query methods parse
		// back with Long.parseLong.
		insert.bindString(5, "" + System.currentTimeMillis());
		insert.bindString(6, status);
		insert.bindString(7, submittedResponse);
		insert.bindString(8, formType);
		insert.bindString(9, formId);
		// The form post is stored as its JSON text, and a later read returns it in the
		// dot_form_post entry.
		insert.bindString(10, JSONDataExchange.makeBeanToJSONObect(dotFormPost).toString());
		insert.bindString(11, submittedFormDataName);
		insert.execute();
	}

	
	/**
	 * Returns every row for the user and module, or an empty map when none match.
	 */
	public HashMap getRecentRequestData(String user, String module) throws Throwable {
		//----for recently submitted request download.
		//----table will contain entry of request submitted for a module by an username.
		
		HashMap recentRecords = new HashMap();
	
		String[] cloumn = new String[] { ColumnTable.user, ColumnTable.module,
				ColumnTable.maxDocNo, ColumnTable.trackerNo, ColumnTable.submitDate,
				ColumnTable.status, ColumnTable.submittedResponse, 
				ColumnTable.formType, ColumnTable.formId, ColumnTable.dotFormPost, ColumnTable.docName };

		
		String con[] = new String[] { user, module };

		String where = ColumnTable.user + " = ? AND " + ColumnTable.module + " = ?";

		// Rows come out of the cursor in ascending document number, but the result is a HashMap,
		// so that order is not kept in the returned map.
		Cursor cursor = db.query(table_name, cloumn, where, con, null, null,ColumnTable.maxDocNo);
		if (cursor.moveToFirst()) {
			do{
				HashMap hashmap=new HashMap();
				// Every selected column must be non-null, since each value is dereferenced with
				// toString(); a null column throws, and no map is returned.
				hashmap.put(ColumnTable.user, cursor.getString(0).toString());//user_name
				hashmap.put(ColumnTable.module, cursor.getString(1).toString());//Module name
				// getDouble turns the integer key into a double, so document 7 is stored as "7.0",
				// both here and as the outer map key.
				hashmap.put("MAX_DOC_ID", cursor.getDouble(2)+"");
				hashmap.put("TRACER_NO", cursor.getString(3).toString());
				
				Calendar calObj=Calendar.getInstance();
				calObj.setTimeInMillis(Long.parseLong(cursor.getString(4).toString()));
				// Calendar.MONTH counts from zero, so the stored index 2 prints as 3. The date
				// uses the device's default time zone and no zero padding, giving day/month/year.
				hashmap.put("DOC_SUBMIT_DATE", calObj.get(Calendar.DAY_OF_MONTH)+"/"+(calObj.get(Calendar.MONTH)+1)+"/"+calObj.get(Calendar.YEAR));
				
				hashmap.put("STATUS", cursor.getString(5).toString());
				hashmap.put("DOC_SUBMIT_MESSAGE", cursor.getString(6).toString());
				hashmap.put(ColumnTable.formType, cursor.getString(7).toString());
				hashmap.put("DOC_ID", cursor.getString(8).toString());
				hashmap.put(ColumnTable.dotFormPost, cursor.getString(9).toString());
				hashmap.put("DOC_NAME",cursor.getString(10).toString());
				// The primary key is unique, so outer keys never collide and no row overwrites
				// another.
				recentRecords.put(cursor.getDouble(2)+"", hashmap);
				
			}while(cursor.moveToNext());
		} 
		if(cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return recentRecords;
	}

	
	//----used to get Download requests/records having status as "status"
	public HashMap getRecentRequestData(String user, String module, String status) throws Throwable {
		HashMap recentRecords = new HashMap();
		String[] cloumn = new String[] { ColumnTable.user, ColumnTable.module,
				ColumnTable.maxDocNo, ColumnTable.trackerNo, ColumnTable.submitDate,
				ColumnTable.status, ColumnTable.submittedResponse, 
				ColumnTable.formType, ColumnTable.formId, ColumnTable.dotFormPost, ColumnTable.docName };

		String con[] = new String[] { user, module, status }; 

		// Builds the same row maps as the two-argument overload, with the status matched exactly
		// as stored.
		String where = ColumnTable.user + " = ? AND " + ColumnTable.module + " = ? AND " + ColumnTable.status + " = ?";

		Cursor cursor = db.query(table_name, cloumn, where, con, null, null, ColumnTable.maxDocNo);
		if (cursor.moveToFirst()) {
			do{
				HashMap hashmap = new HashMap();
				
				hashmap.put(ColumnTable.user, cursor.getString(0).toString());//user_name
				hashmap.put(ColumnTable.module, cursor.getString(1).toString());//Module name
				hashmap.put("MAX_DOC_ID", cursor.getDouble(2)+"");
				hashmap.put("TRACER_NO", cursor.getString(3).toString());
				
				Calendar calObj = Calendar.getInstance();
				calObj.setTimeInMillis(Long.parseLong(cursor.getString(4).toString()));
				hashmap.put("DOC_SUBMIT_DATE", calObj.get(Calendar.DAY_OF_MONTH) + "/" + (calObj.get(Calendar.MONTH) + 1) + "/" + calObj.get(Calendar.YEAR));
				
				hashmap.put("STATUS", cursor.getString(5).toString());
				hashmap.put("DOC_SUBMIT_MESSAGE", cursor.getString(6).toString());
				hashmap.put(ColumnTable.formType, cursor.getString(7).toString());
				hashmap.put("DOC_ID", cursor.getString(8).toString());
				hashmap.put(ColumnTable.dotFormPost, cursor.getString(9).toString());
				hashmap.put("DOC_NAME", cursor.getString(10).toString()); 
				
				recentRecords.put(cursor.getDouble(2) + "", hashmap);
				
			} while(cursor.moveToNext());
		} 
		if(cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		
		return recentRecords; 
	}
	
	
	/**
	 * Returns the single row for that document number, or null when none exists; the primary key
	 * rules out a second match, so the ORDER BY has no effect.
	 */
	public HashMap getRecentRequestDataforMaxDocId(String user,String module, String docId) throws Throwable {
		String[] cloumn = new String[] { ColumnTable.user, ColumnTable.module,
				ColumnTable.maxDocNo, ColumnTable.trackerNo, ColumnTable.submitDate,
				ColumnTable.status, ColumnTable.submittedResponse, 
				ColumnTable.formType, ColumnTable.formId, ColumnTable.dotFormPost, ColumnTable.docName}; 

		String con[] = new String[] { user, module, docId }; 

		String where = ColumnTable.user + " = ? AND " + ColumnTable.module + " = ? AND " + ColumnTable.maxDocNo + " = ?";

		Cursor cursor = db.query(table_name, cloumn, where, con, null, null,ColumnTable.maxDocNo);
		
		if (cursor.moveToFirst()) {
			HashMap<String, String> hashmap = new HashMap<String, String>();
			
			hashmap.put(ColumnTable.user, cursor.getString(0).toString());//user_name
			hashmap.put(ColumnTable.module, cursor.getString(1).toString());//Module name
			
			hashmap.put("MAX_DOC_ID", cursor.getDouble(2)+"");
			
			hashmap.put("TRACER_NO", cursor.getString(3).toString());
			
			Calendar calObj = Calendar.getInstance();
			calObj.setTimeInMillis(Long.parseLong(cursor.getString(4).toString()));
			
			hashmap.put("DOC_SUBMIT_DATE", calObj.get(Calendar.DAY_OF_MONTH) + "/" + (calObj.get(Calendar.MONTH) + 1) + "/" + calObj.get(Calendar.YEAR));
			
			hashmap.put("STATUS", cursor.getString(5).toString());
			hashmap.put("DOC_SUBMIT_MESSAGE", cursor.getString(6).toString());
			hashmap.put(ColumnTable.formType, cursor.getString(7).toString());
			hashmap.put("DOC_ID", cursor.getString(8).toString());
			hashmap.put(ColumnTable.dotFormPost, cursor.getString(9).toString());
			hashmap.put("DOC_NAME",cursor.getString(10).toString());
			
			// The cursor is closed on this branch before returning, because the shared close check
			// below is only reached on the empty branch.
			cursor.close();
			return hashmap;
			
		} else {
			if(cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return null;
	}

	
	/**
	 * Matches rows whose form_id equals serviceId and builds the same maps as
	 * getRecentRequestData, keyed by document number.
	 */
	public HashMap getOfflineRecentRequestData(String user, String module,
			String serviceId) throws Throwable {
		HashMap recentRecords = new HashMap();
		String[] cloumn = new String[] { ColumnTable.user, ColumnTable.module,
				ColumnTable.maxDocNo, ColumnTable.trackerNo, ColumnTable.submitDate,
				ColumnTable.status, ColumnTable.submittedResponse, 
				ColumnTable.formType, ColumnTable.formId, ColumnTable.dotFormPost, ColumnTable.docName };

		String con[] = new String[] { user, module, serviceId };

		String where = ColumnTable.user + " = ? AND " + ColumnTable.module + " = ? AND " + ColumnTable.formId + " = ?";
		
		Cursor cursor = db.query(table_name, cloumn, where, con, null, null, ColumnTable.maxDocNo);
		if (cursor.moveToFirst()) {
			do {
				HashMap hashmap=new HashMap();
				
				hashmap.put(ColumnTable.user, cursor.getString(0).toString());//user_name
				hashmap.put(ColumnTable.module, cursor.getString(1).toString());//Module name
				
				hashmap.put("MAX_DOC_ID", cursor.getDouble(2)+"");
				
				hashmap.put("TRACER_NO", cursor.getString(3).toString());
				
				Calendar calObj=Calendar.getInstance();
				calObj.setTimeInMillis(Long.parseLong(cursor.getString(4).toString()));
				
				hashmap.put("DOC_SUBMIT_DATE", calObj.get(Calendar.DAY_OF_MONTH)+"/"+(calObj.get(Calendar.MONTH)+1)+"/"+calObj.get(Calendar.YEAR));
				
				hashmap.put("STATUS", cursor.getString(5).toString());
				hashmap.put("DOC_SUBMIT_MESSAGE", cursor.getString(6).toString());
				hashmap.put(ColumnTable.formType, cursor.getString(7).toString());
				hashmap.put("DOC_ID", cursor.getString(8).toString());
				hashmap.put(ColumnTable.dotFormPost, cursor.getString(9).toString());
				hashmap.put("DOC_NAME",cursor.getString(10).toString());
				
				recentRecords.put(cursor.getDouble(2)+"", hashmap);
			} while(cursor.moveToNext());
		} 
		if(cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return recentRecords;
	}
}
