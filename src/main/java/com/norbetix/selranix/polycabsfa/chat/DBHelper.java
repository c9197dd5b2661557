/*
 * Keeps a local SQLite cache of chat contacts and dealer chat threads, as two tables in one
 * database file. The helper creates both tables on first open. When DATABASE_VERSION rises, it
 * drops and recreates them, discarding every cached row. The insert methods first look a row up by
 * its key, then insert, update or skip it, so repeated server fetches do not duplicate rows. The
 * query methods return open Cursors that the caller must close. The two clear methods close the
 * database themselves.
 */
package com.norbetix.selranix.polycabsfa.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {


    public static final String DATABASE_NAME = "MyDBContacts.db";
    /**
     * Raising this number triggers onUpgrade, which empties both tables.
     */
    public static final int DATABASE_VERSION = 5;


    public static final String CONTACTS_TABLE_NAME = "contactsEmployees";
    public static final String CONTACTS_COLUMN_USER_ID= "userId";
    public static final String CONTACTS_COLUMN_NAME = "name";
    public static final String CONTACTS_COLUMN_EMAIL = "emailId";

    public static final String CONTACTS_TABLE_THREADS = "threadsDealer";
    public static final String CONTACTS_COLUMN_CHAT_ID= "chatId";
    public static final String CONTACTS_COLUMN_SUBJECT ="subject";
    public static final String CONTACTS_COLUMN_FROM_USER_ID = "fromUserId";
    public static final String CONTACTS_COLUMN_TO_USER_ID = "toUserId";
    public static final String CONTACTS_COLUMN_STATUS = "status";
    public static final String CONTACTS_COLUMN_FROM_ACCOUNT_AD = "fromAccountId";
    public static final String CONTACTS_COLUMN_TIME_LAST_MESSAGE = "lastMessageOn";



    public DBHelper(Context context)
    {

        super(context, DATABASE_NAME , null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.e("DBHelper","onCreate");
        // The contacts table is keyed on userId as text, so each user id can hold only one row.
        String contactsSql = "create table "+CONTACTS_TABLE_NAME +
                " ("+CONTACTS_COLUMN_USER_ID+" text primary key, "+CONTACTS_COLUMN_NAME+" text, "+CONTACTS_COLUMN_EMAIL+" text)";
         db.execSQL(contactsSql);

        // The threads table is keyed on the integer chatId. lastMessageOn is a text column, and
        // spaNo, spaExpiry and lmeNote are named only here and in insertThreads.
        String threadsSql = "create table "+CONTACTS_TABLE_THREADS +
                " ("+CONTACTS_COLUMN_CHAT_ID+" integer primary key, "+CONTACTS_COLUMN_SUBJECT+" text, "+CONTACTS_COLUMN_FROM_USER_ID+" text, "+CONTACTS_COLUMN_TO_USER_ID+" text, "+CONTACTS_COLUMN_STATUS+" text, "+CONTACTS_COLUMN_TIME_LAST_MESSAGE+" text, spaNo text, spaExpiry text, lmeNote text)";
        db.execSQL(threadsSql);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("DBHelper","onUpgrade");
        Log.e("DBHelper","oldVersion = "+oldVersion);
        Log.e("DBHelper","newVersion = "+newVersion);
        // The version numbers are only logged. Any upgrade, for example from 4 to 5, drops both
        // tables and rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS contactsEmployees");
        db.execSQL("DROP TABLE IF EXISTS threadsDealer");
        onCreate(db);
    }

    /**
     * Inserts the contact only when getData finds no row with this userId; an existing row keeps
     * its old name and email. Returns true in every case.
     */
    public boolean insertContact(String userId,String name, String email ) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_NAME, name);
        contentValues.put(CONTACTS_COLUMN_USER_ID,userId);
        contentValues.put(CONTACTS_COLUMN_EMAIL, email);

        // Only insert contacts that are not stored yet
        Cursor res = getData(userId);
        boolean isNew = res == null || res.getCount() == 0;
        if(res != null) res.close();
        if(isNew){
            db.insert(CONTACTS_TABLE_NAME, null, contentValues);
        }
        return true;
    }

    /**
     * Updates the thread's row when chatId already exists and inserts it otherwise. chatId goes
     * into the values only on insert, because the update selects the row by it. Returns true in
     * every case.
     */
    public boolean insertThreads(int chatId,String subject,String fromId, String toId, String status,String timeLastMsg, String spaNo,String expTime,String leadNote) {
        Log.e("DBHelper","insertThreads........................ chatId....... "+chatId);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CONTACTS_COLUMN_SUBJECT, subject);
        contentValues.put(CONTACTS_COLUMN_FROM_USER_ID, fromId);
        contentValues.put(CONTACTS_COLUMN_TO_USER_ID, toId);
        contentValues.put(CONTACTS_COLUMN_STATUS, status);
        contentValues.put(CONTACTS_COLUMN_TIME_LAST_MESSAGE, timeLastMsg);
        contentValues.put("spaNo", spaNo);
        contentValues.put("spaExpiry", expTime);
        contentValues.put("lmeNote", leadNote);

        // Update an existing thread, otherwise insert it
        Cursor paricularThread = getParicularThread(chatId);
        boolean exists = paricularThread != null && paricularThread.getCount() > 0;
        if(paricularThread != null) paricularThread.close();
        if(exists){

            db.update(CONTACTS_TABLE_THREADS,contentValues,CONTACTS_COLUMN_CHAT_ID+"=?",new String[] {chatId+""});

        }
        else {
            contentValues.put(CONTACTS_COLUMN_CHAT_ID, chatId);
            db.insert(CONTACTS_TABLE_THREADS, null, contentValues);
        }

        return true;
    }

    /**
     * Parameterized lookup by userId; the caller closes the cursor.
     */
    public Cursor getData(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM "+CONTACTS_TABLE_NAME+" where "+CONTACTS_COLUMN_USER_ID+" = ?",new String[] {id } );
        return res;
    }

    public Cursor getSubjectForChatId(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM "+CONTACTS_TABLE_THREADS+" where "+CONTACTS_COLUMN_CHAT_ID+" = ?",new String[] {id } );
        return res;
    }

    /**
     * Counts only the contacts table.
     */
    public int numberOfRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, CONTACTS_TABLE_NAME);
        return numRows;
    }

    /**
     * Writes chatId back with its own value, together with the new time. If no row matches id,
     * nothing changes but it still returns true.
     */
    public boolean updateThreadListDateTime (String id, String timeLastMsg) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put( CONTACTS_COLUMN_TIME_LAST_MESSAGE, timeLastMsg );
        contentValues.put(CONTACTS_COLUMN_CHAT_ID, id);

        db.update(CONTACTS_TABLE_THREADS, contentValues, CONTACTS_COLUMN_CHAT_ID+"=?", new String[] {id} );

        return true;

    }

    /**
     * Same pattern as updateThreadListDateTime, applied to the status column.
     */
    public boolean updateThreadListStatus (String id, String status) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put( CONTACTS_COLUMN_STATUS, status );
        contentValues.put(CONTACTS_COLUMN_CHAT_ID, id);

        db.update(CONTACTS_TABLE_THREADS, contentValues, CONTACTS_COLUMN_CHAT_ID+"=?", new String[] {id} );

        return true;

    }

    /**
     * Deletes every contact and closes the database. A later getWritableDatabase or
     * getReadableDatabase call reopens it.
     */
    public void clearDatabase() {
        String clearDBQuery = "DELETE FROM "+CONTACTS_TABLE_NAME;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(clearDBQuery);
        db.close();
    }

    public void clearDatabaseThreadsList() {
        String clearDBQuery = "DELETE FROM "+CONTACTS_TABLE_THREADS;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(clearDBQuery);
        db.close();
    }

    public Cursor getAllThreads()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+CONTACTS_TABLE_THREADS, null );
        return res;
    }

    /**
     * lastMessageOn is text, so rows are ordered by comparing strings. This matches numeric order
     * only when the stored numbers have the same number of digits.
     */
    public Cursor getAllThreadsDesc()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from "+CONTACTS_TABLE_THREADS+" order by "+CONTACTS_COLUMN_TIME_LAST_MESSAGE+" desc", null );
        return res;
    }

    public Cursor getParicularThread(int id)
    {
        Log.e("DBHelper - getParicularThread","id = "+id);
        SQLiteDatabase db = this.getReadableDatabase();
        // The int id is concatenated into the SQL rather than bound. insertThreads closes the
        // cursor this returns.
        Cursor res =  db.rawQuery( "select * from "+CONTACTS_TABLE_THREADS+" where "+CONTACTS_COLUMN_CHAT_ID+" ="+id, null );
        return res;
    }


}
