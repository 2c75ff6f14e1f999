/*
 * SQLiteOpenHelper for device_list.db, which holds the video_list table. Each write gets the
 * database, runs, and closes the helper in finally. queryByGroupAHaving uses the db field, which
 * only open() sets, so open must come before it; the returned cursor belongs to the caller.
 */
package com.v380.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's device database (table video_list, read and written by DBHelpeModel). insert,
 * delete and update open and close the database themselves; queries run between open and close.
 */
public class DBHelpe extends SQLiteOpenHelper {
	private SQLiteDatabase db;

	public DBHelpe(Context context) {
		super(context, "device_list.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except _id and createTime is TEXT, so flags such as isAlarmOn are stored as
		// strings.
		db.execSQL("CREATE TABLE video_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, nid TEXT, devID TEXT, devName TEXT,"
				+ " devpwd TEXT, isAlarmOn TEXT, devPic TEXT, nickname TEXT, createTime INTEGER, newWorkState TEXT,"
				+ " bInLan TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	public boolean insert(String table, ContentValues values) {
		try {
			// insert gives -1 on failure.
			return getWritableDatabase().insert(table, null, values) != -1;
		} finally {
			close();
		}
	}

	public boolean delete(String table, String where) {
		try {
			// where is inlined SQL with no bound arguments, so any value in it must already be
			// quoted by the caller; the result is true only if a row was removed.
			return getWritableDatabase().delete(table, where, null) > 0;
		} finally {
			close();
		}
	}

	public boolean update(String table, ContentValues values, String where) {
		try {
			return getWritableDatabase().update(table, values, where, null) > 0;
		} finally {
			close();
		}
	}

	public Cursor queryByGroupAHaving(String table, String[] columns, String groupBy, String where, String having,
			String orderBy, String limit) {
		// The argument order differs from the method name: where goes to the selection slot, and
		// groupBy and having to their own slots.
		return db.query(table, columns, where, null, groupBy, having, orderBy, limit);
	}
}
