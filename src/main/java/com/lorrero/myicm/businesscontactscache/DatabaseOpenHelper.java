/*
 * Wraps SQLiteOpenHelper around one FTS3 virtual table whose CREATE VIRTUAL TABLE statement is
 * built step by step: setTableName restarts it, each addColumn appends a column, and onCreate
 * closes the parenthesis and runs it. createDataBase then keeps the writable connection in a field
 * used by the insert, update, delete and query methods, which do nothing or return null once that
 * connection is closed. A version change drops the table and recreates it from the same statement.
 */
package com.lorrero.myicm.businesscontactscache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.logging.LoggerHolder;

import java.io.IOException;

public class DatabaseOpenHelper extends SQLiteOpenHelper 
{
	private static final String TAG = "DatabaseOpenHelper";
	
	private SQLiteDatabase 	database;
	private Context 		context;
	private String 			databaseName;
	
	/**
	 * %s becomes the app's package name, and checkDataBaseExists opens databaseName under that
	 * directory.
	 */
	private static String 	DATABASE_PATH_FORMAT = "/data/data/%s/databases/";
	private String 			tableName = "FTSmyicLocalCache";
	/**
	 * The CREATE statement stays without its closing parenthesis until onCreate appends it.
	 */
	private StringBuffer 	createTableSql = null;
	private int 			columnCount = 0;


	public DatabaseOpenHelper(Context context, String name, int version) throws IOException
	{
		super(context, name, null, version);
		
		this.databaseName = name;

		this.context = context;
		
		// Starts the statement with the default table name; setTableName rebuilds it later.
		resetCreateStatement();
	}

	/**
	 * Check if the database already exists.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBaseExists() {
		
		LoggerHolder.getLogger().verbose(TAG, ">checkDataBase");

		SQLiteClosable checkDB = null;

		// A failed read-only open is reported as a missing database, and the probe connection is
		// closed right away.
		checkDB = openDataBase(SQLiteDatabase.OPEN_READONLY);
						
		if (checkDB != null) 
		{
			LoggerHolder.getLogger().verbose(TAG, " closeDB"); 
			
			checkDB.close();
			return true;
		}
		//else
		LoggerHolder.getLogger().verbose(TAG, " pb with DB");
		return false;
	}

	/**
	 * Open a database in specified mode
	 * 
	 * @return the opened database, or null if it could not be opened
	 */
	private SQLiteDatabase openDataBase(int openMode) throws SQLException {
		
		LoggerHolder.getLogger().verbose(TAG, ">openDataBase;"+databaseName);

		StringBuffer dbFullName = new StringBuffer();


		String pkgName = context.getPackageName();
		
		// Open the database
		dbFullName.append(String.format(DATABASE_PATH_FORMAT, pkgName));
		dbFullName.append(databaseName);
		
		LoggerHolder.getLogger().verbose(TAG, "dbFullName="+dbFullName.toString());
		
		SQLiteDatabase openedDatabase = null;
		
		try
		{
			// An SQLiteException, such as one for a missing file, yields null instead of
			// propagating.
			openedDatabase = SQLiteDatabase.openDatabase(dbFullName.toString(), null, openMode);
		}
		catch (SQLiteException e) 
		{ 
			openedDatabase = null;
		}
		
		return openedDatabase;
	}

	/**
	 * reset the create statement
	 */
	private void resetCreateStatement()
	{
		// Discards any columns added so far, so setTableName must come before addColumn.
		columnCount = 0;
		createTableSql = new StringBuffer();

		// build the CREATE TABLE statement
		createTableSql.append("CREATE VIRTUAL TABLE " + tableName + " USING fts3 (");
	}
	
	/**
	 * add a new column to the database table
	 */
	public void addColumn(String  columnName) 
	{
		// A comma goes before every column but the first: adding a then b gives "...fts3 (a,b".
		if (columnCount > 0)
		{
			createTableSql.append(",");
		}
		
		createTableSql.append(columnName);
		
		columnCount++;
	}
	
	public synchronized void addNewEntry(ContentValues values)
	{
		LoggerHolder.getLogger().verbose(TAG, ">addNewEntry");

		// add a new record in the DB
		if (database.isOpen())
		{
			// A closed connection silently drops the insert.
			database.insert(tableName, null, values);
		}

	}

	@Override
	public synchronized void close() {

		LoggerHolder.getLogger().verbose(TAG, ">close");

		// The field holds the helper's own connection; super.close skips it once it is closed.
		if (database != null)
		{
			LoggerHolder.getLogger().verbose(TAG, "  mydatabase.close");
			database.close();
		}

		super.close();
	}

	public synchronized void clearEntries() {
		
		LoggerHolder.getLogger().verbose(TAG, ">clear");

	   if (database.isOpen()) {

		   // A null where clause deletes every row but keeps the table.
		   database.delete(getTableName(), null, null);
	   }
	}

	public synchronized void createDataBase() throws IOException
	{
		LoggerHolder.getLogger().verbose(TAG, ">createDataBase");

		// A missing file goes through getWritableDatabase, which runs onCreate; an existing one is
		// opened the same way, so the version check and onUpgrade still run.
		if (!checkDataBaseExists()) {
			LoggerHolder.getLogger().verbose(TAG, "create a new dataBase");
			database = this.getWritableDatabase();   
		} 
		else 
		{
			// Opens the database object in "write" mode.
		    database = this.getWritableDatabase();
		}		
	}

	public synchronized void deleteEntryByLong(String columnName, long value) {
		
		LoggerHolder.getLogger().verbose(TAG, ">deleteEntry");

		// The number is written into the clause directly, e.g. "_id= 42", without argument
		// binding.
		String whereClause = columnName + "= " + value;
		

		if (database.isOpen())
		{
			database.delete(getTableName(), whereClause, null);
		}
	}

	public synchronized void deleteEntryByString(String columnName, String value) {
		
		LoggerHolder.getLogger().verbose(TAG, ">deleteEntry");

		// The value is bound to the placeholder, so any text is compared literally.
		String whereClause = columnName + "= ?";
		String[] whereArgs = new String[1];
		whereArgs[0] = value;

		if (database.isOpen())
		{
			database.delete(getTableName(), whereClause, whereArgs);
		}
	}

	public synchronized boolean isOpen() {
		
		LoggerHolder.getLogger().verbose(TAG, ">isOpen : "+database.isOpen());

		return database.isOpen();
	}

	public String getTableName() {
		return tableName;
	}

	public synchronized Cursor queryEntries(String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		
		LoggerHolder.getLogger().verbose(TAG, ">query");

		if(database.isOpen()) 
		{
			// Returns an unpositioned cursor that the caller must close.
			return database.query(getTableName(), // table
					  columns, 
					  selection, 
					  selectionArgs, 
					  groupBy, 
					  having, 
					  orderBy);
		}
		
		//else
		return null;
	}

	@Override
	public synchronized void onCreate(SQLiteDatabase db) {
		
		LoggerHolder.getLogger().verbose(TAG, ">onCreate");

		// Guards against a missing statement; resetCreateStatement normally sets it in the
		// constructor.
		if (createTableSql == null)
		{
			LoggerHolder.getLogger().warn(TAG,"Unable to create DB, missing ftsTable information");
			return;
		}
		
		// Keeps the connection that SQLiteOpenHelper passes in, so the entry methods have a
		// connection even when the table is created during an earlier getWritableDatabase call.
		database = db;
		
		createTableSql.append(");");
		
		LoggerHolder.getLogger().verbose(TAG, "  execSQL;"+createTableSql.toString());
		

		database.execSQL(createTableSql.toString());   
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		LoggerHolder.getLogger().verbose(TAG, ">onUpgrade from version " + oldVersion + " to "
		+ newVersion + ", which will destroy all old data");

		
		// Dropping the table loses every cached row before the table is created anew from the
		// column statement.
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		onCreate(db);
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
		
		resetCreateStatement();
	}
	
	public synchronized void updateEntry(ContentValues values, String columnName, String value) {
		
		LoggerHolder.getLogger().verbose(TAG, ">updateEntry");

		// Updates every row whose column equals value, with value bound as an argument.
		String whereClause = columnName + "= ?";
		String[] whereArgs = new String[1];
		whereArgs[0] = value;

		if (database.isOpen())
		{
			database.update(getTableName(), values, whereClause, whereArgs);
		}
	}
}
