/*
 * Stores and reads rows in four SQLite tables through one writable database handle, using insert,
 * update, delete and query helpers. The tables hold queued requests, ip/port entries, responses
 * and inbox items. Each query method walks its cursor from the first row to the last. It turns
 * every row into a message object with a private converter that reads columns by position, then
 * closes the cursor and returns the list. open() must be called before any other method, because
 * it is the only place the shared database field is assigned. close() closes the database through
 * the helper.
 */
package com.google.android.gcm.demo.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lanbefen.kingmars.GcmMessage;
import com.lanbefen.kingmars.InboxMessage;
import com.lanbefen.kingmars.IpPortMessage;
import com.lanbefen.kingmars.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

public class GcmMessageDataSource {

  /**
   * Null until open() runs; every read and write method dereferences it, so calling one first
   * throws a NullPointerException.
   */
  private SQLiteDatabase database;
  private MySQLiteHelper dbHelper;
  /**
   * The order here must match the positional reads in cursorToGcmMessage5: index 0 is id5 and
   * index 7 is pending5. Reordering either side silently shifts fields into the wrong setters.
   */
  private String[] allColumns5 = { MySQLiteHelper.COLUMN_ID5,MySQLiteHelper.COLUMN_DATETIME5,MySQLiteHelper.COLUMN_URL5, MySQLiteHelper.COLUMN_REQFORMATE5 , MySQLiteHelper.COLUMN_MOBILE5, MySQLiteHelper.COLUMN_AMOUNT5, MySQLiteHelper.COLUMN_MODE5, MySQLiteHelper.COLUMN_PENDING5};
  /**
   * Order must match cursorToGcmMessage, with eight columns read as indices 0 to 7.
   */
  private String[] allColumns = { MySQLiteHelper.COLUMN_ID, MySQLiteHelper.COLUMN_DATETIME,MySQLiteHelper.COLUMN_URL,MySQLiteHelper.COLUMN_REQFORMATE , MySQLiteHelper.COLUMN_MOBILE, MySQLiteHelper.COLUMN_AMOUNT, MySQLiteHelper.COLUMN_MODE, MySQLiteHelper.COLUMN_PENDING};
  /**
   * Seven columns with no url column, so the indices in cursorToGcmMessage1 run from 0 to 6 and
   * are shifted by one against the other tables.
   */
  private String[] allColumns1 = { MySQLiteHelper.COLUMN_ID1,MySQLiteHelper.COLUMN_DATETIME1,MySQLiteHelper.COLUMN_REQFORMATE1 , MySQLiteHelper.COLUMN_MOBILE1, MySQLiteHelper.COLUMN_AMOUNT1, MySQLiteHelper.COLUMN_MODE1, MySQLiteHelper.COLUMN_RESPONSE1};
  /**
   * Six columns read as indices 0 to 5 by cursorToGcmMessageinb.
   */
  private String[] allColumnsinb = { MySQLiteHelper.COLUMN_ID_INB,MySQLiteHelper.COLUMN_DATETIME_INB,MySQLiteHelper.COLUMN_REQFORMATE_INB,MySQLiteHelper.COLUMN_MENU_INB , MySQLiteHelper.COLUMN_REF_INB, MySQLiteHelper.COLUMN_RESPONSE_INB};
  
  /**
   * Only builds the helper; no database file is opened or created until open().
   */
  public GcmMessageDataSource(Context context) {
    dbHelper = new MySQLiteHelper(context);
  }

  public void open() throws SQLException {
  	
    dbHelper.onOpen(database);
  	// The first call creates the file or migrates it, running the helper's onCreate or onUpgrade
  	// before the handle is returned.
  	database = dbHelper.getWritableDatabase();
  	
  }

  public void close() {
    dbHelper.close();
  }

  /**
   * Inserts one ip/port row; id5 is assigned by SQLite autoincrement. The row id or -1 that insert
   * returns is discarded, so a failed insert goes unnoticed by the caller.
   */
  public void save5(String datetime, String url,String reqfmt, String mobile, String amount, String mode,String pend) {
    ContentValues values = new ContentValues();
    values.put(MySQLiteHelper.COLUMN_DATETIME5, datetime );
    values.put(MySQLiteHelper.COLUMN_URL5, url);
    values.put(MySQLiteHelper.COLUMN_REQFORMATE5, reqfmt);
    values.put(MySQLiteHelper.COLUMN_MOBILE5, mobile);
    values.put(MySQLiteHelper.COLUMN_AMOUNT5, amount);
    values.put(MySQLiteHelper.COLUMN_MODE5, mode);
    values.put(MySQLiteHelper.COLUMN_PENDING5, pend);
    
    database.insert(MySQLiteHelper.TABLE_IPPORT, null, values);
    
  }
  /**
   * Sets reqformate5 and pending5 on every row whose url5 equals url, so duplicate urls are all
   * changed together. The url is bound as an argument rather than spliced into the SQL.
   */
  public void updatemsg5(String url,String reqfmt,  String pend) {
	    ContentValues values = new ContentValues();
	    values.put(MySQLiteHelper.COLUMN_REQFORMATE5, reqfmt);
	    values.put(MySQLiteHelper.COLUMN_PENDING5, pend);
	    
	    // a null url matches no row
	    if (url == null) {
	    	return;
	    }
	    database.update(MySQLiteHelper.TABLE_IPPORT, values , MySQLiteHelper.COLUMN_URL5 + "=?", new String[] {url});
	    
	  }
  /**
   * Empties the ip/port table. Because of AUTOINCREMENT, SQLite does not reuse earlier id5 values
   * for new rows.
   */
  public void deleteall5()
  {
	  database.delete(MySQLiteHelper.TABLE_IPPORT, null, null);
  }
  /**
   * The int id is concatenated into the where clause, so only digits can reach the SQL. An id with
   * no row deletes nothing.
   */
  public void deletemsg5(int idd) {

	  database.delete(MySQLiteHelper.TABLE_IPPORT, MySQLiteHelper.COLUMN_ID5
		        + "=" + idd, null);
	  }
  /**
   * Returns at most the five oldest "Recharge" rows, sorted by ascending id5 with limit "5". For
   * example, Recharge ids 2, 4, 6, 7, 9 and 11 give 2, 4, 6, 7 and 9.
   */
  public List<IpPortMessage> get5rdelete() {
	    List<IpPortMessage> gcmMessages = new ArrayList<IpPortMessage>();

	    Cursor cursor = database.query(MySQLiteHelper.TABLE_IPPORT,  allColumns5, MySQLiteHelper.COLUMN_MODE5 + "=?", new String[] {"Recharge"}, null, null, "id5 ASC","5");

	    // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
	    // skipped and an empty list is returned.
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	IpPortMessage gcmMessage = cursorToGcmMessage5(cursor);
	    	gcmMessages.add(gcmMessage);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return gcmMessages;
	  }
  /**
   * Returns every "Recharge" row, newest (highest id5) first, with no limit.
   */
  public List<IpPortMessage> get5r() {
	    List<IpPortMessage> gcmMessages = new ArrayList<IpPortMessage>();

	    Cursor cursor = database.query(MySQLiteHelper.TABLE_IPPORT,  allColumns5, MySQLiteHelper.COLUMN_MODE5 + "=?", new String[] {"Recharge"}, null, null, "id5 DESC",null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	IpPortMessage gcmMessage = cursorToGcmMessage5(cursor);
	    	gcmMessages.add(gcmMessage);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return gcmMessages;
	  }
  /**
   * Same as get5rdelete but for mode5 "Transfer": the five lowest-id rows, oldest first.
   */
  public List<IpPortMessage> get5tdelete() {
	    List<IpPortMessage> gcmMessages = new ArrayList<IpPortMessage>();

	    Cursor cursor = database.query(MySQLiteHelper.TABLE_IPPORT,  allColumns5, MySQLiteHelper.COLUMN_MODE5 + "=?", new String[] {"Transfer"}, null, null, "id5 ASC","5");

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	IpPortMessage gcmMessage = cursorToGcmMessage5(cursor);
	    	gcmMessages.add(gcmMessage);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return gcmMessages;
	  }
  /**
   * Returns every "Transfer" row, newest first.
   */
  public List<IpPortMessage> get5t() {
	    List<IpPortMessage> gcmMessages = new ArrayList<IpPortMessage>();

	    Cursor cursor = database.query(MySQLiteHelper.TABLE_IPPORT,  allColumns5, MySQLiteHelper.COLUMN_MODE5 + "=?", new String[] {"Transfer"}, null, null, "id5 DESC",null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	IpPortMessage gcmMessage = cursorToGcmMessage5(cursor);
	    	gcmMessages.add(gcmMessage);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return gcmMessages;
	  }
  /**
   * Filters only on pending5 equal to "PENDING", so rows of any mode are included, newest first.
   * The match is exact and case-sensitive, as in SQLite's default comparison.
   */
  public List<IpPortMessage> get5p() {
	    List<IpPortMessage> gcmMessages = new ArrayList<IpPortMessage>();

	    Cursor cursor = database.query(MySQLiteHelper.TABLE_IPPORT,  allColumns5, MySQLiteHelper.COLUMN_PENDING5 + "=?", new String[] {"PENDING"}, null, null, "id5 DESC",null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	IpPortMessage gcmMessage = cursorToGcmMessage5(cursor);
	    	gcmMessages.add(gcmMessage);
	    	cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return gcmMessages;
  }
  /**
   * Returns every ip/port row regardless of mode or pending state, newest first.
   */
  public List<IpPortMessage> getAll5() {
	    List<IpPortMessage> gcmMessages = new ArrayList<IpPortMessage>();

	    Cursor cursor = database.query(MySQLiteHelper.TABLE_IPPORT,
	        allColumns5, null, null, null, null, "id5 DESC",null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	IpPortMessage gcmMessage = cursorToGcmMessage5(cursor);
	    	gcmMessages.add(gcmMessage);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return gcmMessages;
	  }
	  /**
	   * Reads columns by index, which relies on the query projecting allColumns5 in its declared
	   * order.
	   */
	  private IpPortMessage cursorToGcmMessage5(Cursor cursor) {
		  IpPortMessage gcmMessage = new IpPortMessage();
		  gcmMessage.setId(cursor.getInt(0));
		  gcmMessage.setDateTime(cursor.getString(1));
		  gcmMessage.setUrl(cursor.getString(2));
		  gcmMessage.setReqformate(cursor.getString(3));
		  gcmMessage.setMobile(cursor.getString(4));
		  gcmMessage.setAmount(cursor.getString(5));
		  gcmMessage.setMode(cursor.getString(6));
		  gcmMessage.setPending(cursor.getString(7));
		    return gcmMessage;
		  }
  /**
   * Inserts into the send-url table with the same seven fields as save5; the id column is filled
   * by autoincrement.
   */
  public void save(String datetime, String url,String reqfmt, String mobile, String amount, String mode,String pend) {
	    ContentValues values = new ContentValues();
	    values.put(MySQLiteHelper.COLUMN_DATETIME, datetime );
	    values.put(MySQLiteHelper.COLUMN_URL, url);
	    values.put(MySQLiteHelper.COLUMN_REQFORMATE, reqfmt);
	    values.put(MySQLiteHelper.COLUMN_MOBILE, mobile);
	    values.put(MySQLiteHelper.COLUMN_AMOUNT, amount);
	    values.put(MySQLiteHelper.COLUMN_MODE, mode);
	    values.put(MySQLiteHelper.COLUMN_PENDING, pend);
	    
	    database.insert(MySQLiteHelper.TABLE_SEND_URL, null, values);
	    
	  }
  /**
   * Inserts into the response table. This table has no url column, so the signature takes one
   * argument fewer than save.
   */
  public void save1(String datetime,String reqfmt, String mobile, String amount, String mode,String response) {
	    ContentValues values = new ContentValues();
	    values.put(MySQLiteHelper.COLUMN_DATETIME1, datetime );
	    values.put(MySQLiteHelper.COLUMN_REQFORMATE1, reqfmt);
	    values.put(MySQLiteHelper.COLUMN_MOBILE1, mobile);
	    values.put(MySQLiteHelper.COLUMN_AMOUNT1, amount);
	    values.put(MySQLiteHelper.COLUMN_MODE1, mode);
	    values.put(MySQLiteHelper.COLUMN_RESPONSE1, response);
	    
	    database.insert(MySQLiteHelper.TABLE_GET_RESPONSE, null, values);
	    
	  }
  /**
   * Inserts an inbox row. The ref value is the key that updatemsginbdelete later matches on.
   */
  public void saveinb(String datetime, String reqfmt, String menu, String ref,String response) {
	    ContentValues values = new ContentValues();
	    values.put(MySQLiteHelper.COLUMN_DATETIME_INB, datetime );
	    values.put(MySQLiteHelper.COLUMN_REQFORMATE_INB, reqfmt);
	    values.put(MySQLiteHelper.COLUMN_MENU_INB, menu);
	    values.put(MySQLiteHelper.COLUMN_REF_INB, ref);
	    values.put(MySQLiteHelper.COLUMN_RESPONSE_INB, response);
	    
	    database.insert(MySQLiteHelper.TABLE_INBOX, null, values);
	    
	  }
  /**
   * Removes every row of the send-url table.
   */
  public void deleteall()
  {
	  database.delete(MySQLiteHelper.TABLE_SEND_URL, null, null);
  }
  /**
   * Deletes the single send-url row with this id; the id is concatenated into the where clause as
   * digits.
   */
  public void deletemsg(int idd) {

	  database.delete(MySQLiteHelper.TABLE_SEND_URL, MySQLiteHelper.COLUMN_ID
		        + "=" + idd, null);
	  }
  public void deleteall1()
  {
	  database.delete(MySQLiteHelper.TABLE_GET_RESPONSE, null, null);
  }
  public void deletemsg1(int idd) {

	  database.delete(MySQLiteHelper.TABLE_GET_RESPONSE, MySQLiteHelper.COLUMN_ID1
		        + "=" + idd, null);
	  }
  /**
   * Overwrites mode1 and response1 on the response row with this id. The other columns stay
   * unchanged, and an id with no row updates nothing.
   */
  public void updatemsg1(int idd, String mode, String response) {
	    ContentValues values = new ContentValues();
	    values.put(MySQLiteHelper.COLUMN_MODE1, mode);
	    values.put(MySQLiteHelper.COLUMN_RESPONSE1, response);
	    
	    database.update(MySQLiteHelper.TABLE_GET_RESPONSE, values , MySQLiteHelper.COLUMN_ID1 + "=" + idd, null);
	    
	  }
  public void deleteallinb()
  {
	  database.delete(MySQLiteHelper.TABLE_INBOX, null, null);
  }
  public void deletemsginb(int idd) {

	  database.delete(MySQLiteHelper.TABLE_INBOX, MySQLiteHelper.COLUMN_ID_INB
		        + "=" + idd, null);
	  }
  /**
   * Replaces only the response text of the inbox row with this id.
   */
  public void updatemsginb(int idd, String response) {
	    ContentValues values = new ContentValues();
	    values.put(MySQLiteHelper.COLUMN_RESPONSE_INB, response);
	    
	    database.update(MySQLiteHelper.TABLE_INBOX, values , MySQLiteHelper.COLUMN_ID_INB + "=" + idd, null);
	    
	  }
  /**
   * For each ref, writes the same response onto every inbox row whose refinb matches. An empty
   * array changes nothing; a null array throws at refarray.length.
   */
  public void updatemsginbdelete(String refarray[], String response) {
	  for (int j=0; j<refarray.length;j++) {
		  String rfi = refarray[j];
		    ContentValues values = new ContentValues();
		    
		    values.put(MySQLiteHelper.COLUMN_RESPONSE_INB, response);
		    
		    // a null reference matches no row
		    if (rfi == null) {
		    	continue;
		    }
		    // The reference is bound as an argument, so any characters in it are matched
		    // literally.
		    database.update(MySQLiteHelper.TABLE_INBOX, values , MySQLiteHelper.COLUMN_REF_INB + "=?", new String[] {rfi});
	}
	  }
  /**
   * The caller's where clause and arguments are passed straight to the query. With both null it
   * returns every row, the same result as getAll; the placeholder count must match whereArgs1.
   */
  public List<GcmMessage> get( String whereClause1, String[] whereArgs1) {
	    List<GcmMessage> gcmMessages = new ArrayList<GcmMessage>();

	    Cursor cursor = database.query(MySQLiteHelper.TABLE_SEND_URL,
	    		 allColumns, whereClause1, whereArgs1, null, null, "id DESC",null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
		    GcmMessage gcmMessage = cursorToGcmMessage(cursor);
	    	  
	      gcmMessages.add(gcmMessage);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return gcmMessages;
	  }
  /**
   * Returns every send-url row, highest id first.
   */
  public List<GcmMessage> getAll() {
	    List<GcmMessage> gcmMessages = new ArrayList<GcmMessage>();

	    Cursor cursor = database.query(MySQLiteHelper.TABLE_SEND_URL,
	    		 allColumns, null, null, null, null, "id DESC",null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	
	    	GcmMessage gcmMessage = cursorToGcmMessage(cursor);
	    	gcmMessages.add(gcmMessage);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return gcmMessages;
	  }
	  /**
	   * Reads the eight columns by position in the order set by allColumns.
	   */
	  private GcmMessage cursorToGcmMessage(Cursor cursor) {
		  GcmMessage gcmMessage = new GcmMessage();
		  gcmMessage.setId(cursor.getInt(0));
		  gcmMessage.setDateTime(cursor.getString(1));
		  gcmMessage.setUrl(cursor.getString(2));
		  gcmMessage.setReqformate(cursor.getString(3));
		  gcmMessage.setMobile(cursor.getString(4));
		  gcmMessage.setAmount(cursor.getString(5));
		  gcmMessage.setMode(cursor.getString(6));
		  gcmMessage.setPending(cursor.getString(7));
		    return gcmMessage;
		  }
  /**
   * Returns every response row, highest id1 first, with no limit.
   */
  public List<ResponseMessage> get1() {
	    List<ResponseMessage> gcmMessages = new ArrayList<ResponseMessage>();

	    Cursor cursor = database.query(MySQLiteHelper.TABLE_GET_RESPONSE,
	    		 allColumns1, null, null, null, null, "id1 DESC",null);

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	ResponseMessage gcmMessage = cursorToGcmMessage1(cursor);
	    	gcmMessages.add(gcmMessage);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return gcmMessages;
	  }
  /**
   * Returns at most the five lowest-id1 response rows, oldest first.
   */
  public List<ResponseMessage> get1delete() {
	    List<ResponseMessage> gcmMessages = new ArrayList<ResponseMessage>();

	    Cursor cursor = database.query(MySQLiteHelper.TABLE_GET_RESPONSE,
	    		 allColumns1, null, null, null, null, "id1 ASC","5");

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	ResponseMessage gcmMessage = cursorToGcmMessage1(cursor);
	    	gcmMessages.add(gcmMessage);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return gcmMessages;
	  }
	  /**
	   * Positions 2 to 6 hold reqformate1 through response1, because this table has no url column.
	   */
	  private ResponseMessage cursorToGcmMessage1(Cursor cursor) {
		  ResponseMessage gcmMessage = new ResponseMessage();
		  gcmMessage.setId1(cursor.getInt(0));
		  gcmMessage.setDateTime1(cursor.getString(1));
		  gcmMessage.setReqformate1(cursor.getString(2));
		  gcmMessage.setMobile1(cursor.getString(3));
		  gcmMessage.setAmount1(cursor.getString(4));
		  gcmMessage.setMode1(cursor.getString(5));
		  gcmMessage.setResponse1(cursor.getString(6));
		    return gcmMessage;
		  }
	  /**
	   * Returns every inbox row, highest idinb first.
	   */
	  public List<InboxMessage> getinb() {
		    List<InboxMessage> gcmMessages = new ArrayList<InboxMessage>();

		    Cursor cursor = database.query(MySQLiteHelper.TABLE_INBOX,
		    		 allColumnsinb, null, null, null, null, "idinb DESC",null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	InboxMessage gcmMessage = cursorToGcmMessageinb(cursor);
		    	gcmMessages.add(gcmMessage);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return gcmMessages;
		  }
	  /**
	   * Returns at most the five oldest inbox rows by ascending idinb.
	   */
	  public List<InboxMessage> getinbdelete() {
		    List<InboxMessage> gcmMessages = new ArrayList<InboxMessage>();

		    Cursor cursor = database.query(MySQLiteHelper.TABLE_INBOX,  allColumnsinb, null, null, null, null, "idinb ASC","5");

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	InboxMessage gcmMessage = cursorToGcmMessageinb(cursor);
		    	gcmMessages.add(gcmMessage);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return gcmMessages;
		  }
	  /**
	   * Like get, but against the inbox table, with caller-supplied selection and arguments and
	   * newest rows first.
	   */
	  public List<InboxMessage> getinbfilter(String whereClause1, String[] whereArgs1) {
		    List<InboxMessage> gcmMessages = new ArrayList<InboxMessage>();

		    Cursor cursor = database.query(MySQLiteHelper.TABLE_INBOX,  allColumnsinb, whereClause1, whereArgs1, null, null, "idinb DESC",null);

		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		    	InboxMessage gcmMessage = cursorToGcmMessageinb(cursor);
		    	gcmMessages.add(gcmMessage);
		      cursor.moveToNext();
		    }
		    // make sure to close the cursor
		    cursor.close();
		    return gcmMessages;
		  }
		  /**
		   * Maps the six inbox columns by position; index 4 is the ref value used for matching
		   * elsewhere.
		   */
		  private InboxMessage cursorToGcmMessageinb(Cursor cursor) {
			  InboxMessage gcmMessage = new InboxMessage();
			  gcmMessage.setIdinb(cursor.getInt(0));
			  gcmMessage.setDatetimeinb(cursor.getString(1));
			  gcmMessage.setReqformateinb(cursor.getString(2));
			  gcmMessage.setMenuinb(cursor.getString(3));
			  gcmMessage.setRefinb(cursor.getString(4));
			  gcmMessage.setResponseinb(cursor.getString(5));
			    return gcmMessage;
			  }
}
