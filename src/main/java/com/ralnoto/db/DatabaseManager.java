/*
 * Keeps one SQLite table of DeviceInfo records keyed by device ID, behind static synchronized
 * methods that share a single SQLiteOpenHelper. InitDataBase builds that helper from the
 * application context. Every other method dereferences the helper, so calling any of them before
 * InitDataBase throws a NullPointerException. values maps a DeviceInfo to columns for insert and
 * update, and GetServerInfo maps a row back by column position.
 */
package com.ralnoto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralnoto.sdk.custom.DeviceInfo;

/**
 * The app's SQLite list of the devices it knows in the SDK's form (DeviceInfo), one row per device
 * ID. InitDataBase must run first; the main menu does it at start.
 */
public class DatabaseManager {
	private static final String TABLE = "server_info";
	/**
	 * GetServerInfo reads the cursor by index 0 to 9, so reordering this array changes which field
	 * each index fills.
	 */
	private static final String[] COLUMNS = { "id", "dev_id", "name", "ip", "port", "username", "password",
			"domain", "save_type", "online_stat" };
	private static SQLiteOpenHelper helper;
	private static Context appContext;

	public static synchronized void InitDataBase(Context context) {
		Context app = context.getApplicationContext();
		// Repeat calls with the same application context keep the existing helper; a different
		// context replaces it.
		if (helper != null && app == appContext) {
			return;
		}
		appContext = app;
		// The helper opens nothing yet: the database file is created on the first
		// getWritableDatabase or getReadableDatabase call, which is when onCreate runs.
		helper = new SQLiteOpenHelper(app, "server_info.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// dev_id UNIQUE is what makes CONFLICT_REPLACE in AddServerInfo delete the old row
				// and insert a new one instead of failing.
				db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, dev_id INTEGER UNIQUE,"
						+ " name TEXT, ip TEXT, port INTEGER, username TEXT, password TEXT, domain TEXT,"
						+ " save_type INTEGER, online_stat INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * id is left out, so a replacing insert gets a fresh id while an update keeps the row's id.
	 */
	private static ContentValues values(DeviceInfo info) {
		ContentValues values = new ContentValues();
		values.put("dev_id", info.getnDevID());
		values.put("name", info.getStrName());
		values.put("ip", info.getStrIP());
		values.put("port", info.getnPort());
		values.put("username", info.getStrUsername());
		values.put("password", info.getStrPassword());
		values.put("domain", info.getStrDomain());
		values.put("save_type", info.getnSaveType());
		values.put("online_stat", info.getnOnLineStat());
		return values;
	}

	/** Adds the device, replacing a stored one with the same device ID. */
	public static synchronized boolean AddServerInfo(DeviceInfo info) {
		// insertWithOnConflict gives the new row ID, or -1 when the insert fails.
		return helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values(info),
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	/** The stored device with this device ID, or null. */
	public static synchronized DeviceInfo GetServerInfo(int devId) {
		Cursor cs = helper.getReadableDatabase().query(TABLE, COLUMNS, "dev_id = ?",
				new String[] { String.valueOf(devId) }, null, null, null);
		try {
			if (!cs.moveToFirst()) {
				return null;
			}
			// Arguments follow COLUMNS by index, with null in the eighth slot; online_stat (index
			// 9) is not a constructor argument and is set afterwards.
			DeviceInfo info = new DeviceInfo(cs.getInt(0), cs.getInt(1), cs.getString(2), cs.getString(3), cs.getInt(4),
					cs.getString(5), cs.getString(6), null, cs.getString(7), cs.getInt(8));
			info.setnOnLineStat(cs.getInt(9));
			return info;
		} finally {
			// The finally block closes the cursor on both the not-found and the found path.
			cs.close();
		}
	}

	/**
	 * Not synchronized itself, but it only delegates to the synchronized GetServerInfo.
	 */
	public static DeviceInfo GetServerInfoByID(int devId) {
		return GetServerInfo(devId);
	}

	/** Removes the device; a null device removes nothing. */
	public static synchronized boolean DeleteServerInfo(DeviceInfo info) {
		// Only the device ID of info is used to match; true only when a row was actually removed.
		return info != null && helper.getWritableDatabase().delete(TABLE, "dev_id = ?",
				new String[] { String.valueOf(info.getnDevID()) }) > 0;
	}

	/** Stores the device's changed fields; a null device changes nothing. */
	public static synchronized boolean modifyServerInfo(DeviceInfo info) {
		// Rows are matched by dev_id and nothing is inserted, so an ID with no stored row gives
		// false.
		return info != null && helper.getWritableDatabase().update(TABLE, values(info), "dev_id = ?",
				new String[] { String.valueOf(info.getnDevID()) }) > 0;
	}
}
