/*
 * Wraps one SQLite file, game.db in the app's data directory, for raw SQL reads and writes. The
 * constructor opens it at once through the inner helper, so a new instance is ready for
 * executeQuerySelect and executeSQL until close is called.
 */
package com.obbetix.DifferentPictureGame.util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 텍스트 데이터 처리를 위한 Database Class
 * 
 *
 */
@SuppressWarnings("deprecation")
public class DatabaseManager {
private Context context;	
	
	private DatabaseHelper	mDBHelper;
	private SQLiteDatabase	mSQLiteDB;
	private static final int DB_Version = 1;
	
	public DatabaseManager(Context c)
	{
		this.context = c;
		open();
	}
	
	public DatabaseManager open() throws SQLException
	{
		mDBHelper	= new DatabaseHelper(context);
		mSQLiteDB	= mDBHelper.getWritableDatabase();
		
		return this;
	}
	
	public void close()
	{
		mDBHelper.close();
	}
	
	public Cursor executeQuerySelect(String sqlQuery, String[] Values)
	{
		mSQLiteDB.beginTransaction();
		Cursor cursor = mSQLiteDB.rawQuery(sqlQuery, Values);
     	mSQLiteDB.endTransaction();
     	// Puts the cursor on the first row so callers can read columns at once. On an empty result
     	// moveToFirst returns false and the cursor has no row to read.
     	cursor.moveToFirst();
     	return cursor;
	}
	
	public void executeSQL(String sqlQuery)
	{
		mSQLiteDB.execSQL(sqlQuery);
	}
	
	class DatabaseHelper extends SQLiteOpenHelper
	{
		Context context;
		
		DatabaseHelper(Context c)
		{
			super(c, c.getApplicationInfo().dataDir + "/game.db", null, DB_Version);
		}
		
		/**
		 * Creates no schema, so the queries depend on tables already present in game.db.
		 */
		@Override
		public void onCreate(SQLiteDatabase db){}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){}
		
	}
}
