/*
 * Defines the schema of a SQLite file with four tables, and supplies the table and column names
 * the data source uses when it builds queries. Each table has an INTEGER AUTOINCREMENT primary key
 * followed by TEXT columns only, so amounts and dates are stored as strings. All four tables are
 * created on the first open. When the version number rises, every table is dropped and recreated,
 * which discards all stored rows.
 */
package com.google.android.gcm.demo.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {
  
  public static final String TABLE_SEND_URL = "tbl_send_url";
  public static final String COLUMN_ID = "id";
  public static final String COLUMN_DATETIME = "date_time";
  public static final String COLUMN_URL = "url";
  public static final String COLUMN_REQFORMATE = "reqformate";
  public static final String COLUMN_MOBILE = "mobile";
  public static final String COLUMN_AMOUNT = "amount";
  public static final String COLUMN_MODE = "mode";
  public static final String COLUMN_PENDING = "pending";
  
  public static final String TABLE_GET_RESPONSE = "tbl_get_response";
  public static final String COLUMN_ID1 = "id1";
  public static final String COLUMN_DATETIME1 = "date_time1";
  public static final String COLUMN_REQFORMATE1 = "reqformate1";
  public static final String COLUMN_MOBILE1 = "mobile1";
  public static final String COLUMN_AMOUNT1 = "amount1";
  public static final String COLUMN_MODE1 = "mode1";
  public static final String COLUMN_RESPONSE1 = "response1";
  
  public static final String TABLE_INBOX = "tbl_get_inbox";
  public static final String COLUMN_ID_INB = "idinb";
  public static final String COLUMN_DATETIME_INB = "date_timeinb";
  public static final String COLUMN_REQFORMATE_INB = "reqformateinb";
  public static final String COLUMN_MENU_INB = "menuinb";
  public static final String COLUMN_REF_INB = "refinb";
  public static final String COLUMN_RESPONSE_INB = "responseinb";
  
  public static final String TABLE_IPPORT = "tbl_get_ipport";
  public static final String COLUMN_ID5 = "id5";
  public static final String COLUMN_DATETIME5 = "date_time5";
  public static final String COLUMN_URL5 = "url5";
  public static final String COLUMN_REQFORMATE5 = "reqformate5";
  public static final String COLUMN_MOBILE5 = "mobile5";
  public static final String COLUMN_AMOUNT5 = "amount5";
  public static final String COLUMN_MODE5 = "mode5";
  public static final String COLUMN_PENDING5 = "pending5";
  
  private static final String DATABASE_NAME = "recharge.db";
  /**
   * Raising this number makes existing installs run onUpgrade on their next open, which deletes
   * all data in the four tables.
   */
  private static final int DATABASE_VERSION = 2;

  // Database creation sql statement
  private static final String DATABASE_CREATE = "create table "
      + TABLE_SEND_URL + "(" + COLUMN_ID
      + " INTEGER primary key autoincrement, "+ COLUMN_DATETIME + " TEXT ," + COLUMN_URL + " TEXT ,"+ COLUMN_REQFORMATE + " TEXT,"+ COLUMN_MOBILE + " TEXT,"+
      COLUMN_AMOUNT + " TEXT,"+ COLUMN_MODE + " TEXT,"+ COLUMN_PENDING + " TEXT);";
  
  private static final String DATABASE_CREATE1 = "create table "
	      + TABLE_GET_RESPONSE + "(" + COLUMN_ID1
	      + " INTEGER primary key autoincrement, "+ COLUMN_DATETIME1 + " TEXT ,"+ COLUMN_REQFORMATE1 + " TEXT,"+ COLUMN_MOBILE1 + " TEXT,"+
	      COLUMN_AMOUNT1 + " TEXT,"+ COLUMN_MODE1 + " TEXT,"+ COLUMN_RESPONSE1 + " TEXT);";
  private static final String DATABASE_CREATE_INB = "create table "
	      + TABLE_INBOX + "(" + COLUMN_ID_INB
	      + " INTEGER primary key autoincrement, "+ COLUMN_DATETIME_INB + " TEXT ,"+ COLUMN_REQFORMATE_INB + " TEXT,"+ COLUMN_MENU_INB + " TEXT,"+ COLUMN_REF_INB + " TEXT,"+ COLUMN_RESPONSE_INB + " TEXT);";
  /**
   * The column order here matches allColumns5 in the data source, so positional reads line up with
   * the stored fields.
   */
  private static final String DATABASE_CREATE5 = "create table "
	      + TABLE_IPPORT + "(" + COLUMN_ID5
	      + " INTEGER primary key autoincrement, "+ COLUMN_DATETIME5 + " TEXT ,"+ COLUMN_URL5 + " TEXT ,"+ COLUMN_REQFORMATE5 + " TEXT,"+ COLUMN_MOBILE5 + " TEXT,"+
	      COLUMN_AMOUNT5 + " TEXT,"+ COLUMN_MODE5 + " TEXT,"+ COLUMN_PENDING5 + " TEXT);";
  /**
   * Uses the default cursor factory by passing null; the file is opened lazily when a database is
   * first requested.
   */
  public MySQLiteHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Runs only when the database file does not exist yet. The four statements run in sequence, and
   * any failure aborts creation.
   */
  @Override
  public void onCreate(SQLiteDatabase database) {
    database.execSQL(DATABASE_CREATE);
    database.execSQL(DATABASE_CREATE1);
    database.execSQL(DATABASE_CREATE_INB);
    database.execSQL(DATABASE_CREATE5);
  }

  /**
   * Ignores both version numbers and always rebuilds from scratch. IF EXISTS keeps the drop from
   * failing when a table is absent, and onCreate then recreates all four empty tables.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEND_URL);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_GET_RESPONSE);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_INBOX);
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_IPPORT);
    onCreate(db);

  }

}
