/*
 * Keeps alarms in a single SQLite table through one process-wide helper and one cached writable
 * connection held in static fields. Callers must call init with a Context first; after that, every
 * static CRUD method opens or reuses the connection through getDatabase. Rows map to AlarmModel
 * with the columns id, active flag, time text, vibrate flag and name, read back in that fixed
 * order. deactivate closes the connection and drops the helper, so init must run again before
 * further use.
 */
package com.pelnemex.wds.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnemex.wds.Model.AlarmModel;

import java.util.ArrayList;
import java.util.List;

public class Database extends SQLiteOpenHelper {
	static final String DATABASE_NAME = "DB";
	static final int DATABASE_VERSION = 1;
	public static final String ALARM_TABLE = "alarm";
	public static final String COLUMN_ALARM_ID = "_id";
	public static final String COLUMN_ALARM_ACTIVE = "alarm_active";
	public static final String COLUMN_ALARM_TIME = "alarm_time";
	public static final String COLUMN_ALARM_VIBRATE = "alarm_vibrate";
	public static final String COLUMN_ALARM_NAME = "alarm_name";

	/**
	 * Shared by all static methods; set only by init and cleared by deactivate.
	 */
	static Database instance = null;
	static SQLiteDatabase database = null;

	public static void init(Context ctx) {
		if (instance == null) {
			instance = new Database(ctx);
		}
	}

	/**
	 * Opens the writable database once and caches it; instance must already be set by init, or
	 * this dereferences null.
	 */
	public static SQLiteDatabase getDatabase() {
		if (database == null) {
			database = instance.getWritableDatabase();
		}
		return database;
	}
	
	/**
	 * Clearing both fields makes the next init build a fresh helper instead of reusing a closed
	 * connection.
	 */
	public static void deactivate() {
		if(database != null && database.isOpen()) {
			database.close();			
		}
		database = null;
		instance = null;
	}

	/**
	 * The row id comes from the model, not from autoincrement, so inserting an id that already
	 * exists fails and insert returns -1.
	 */
	public static long create(AlarmModel args) {
		ContentValues cv = new ContentValues();
		cv.put(Database.COLUMN_ALARM_ID, args.getId());
		cv.put(Database.COLUMN_ALARM_ACTIVE, args.getAlarmActive());
		cv.put(Database.COLUMN_ALARM_TIME, args.getAlarmTimeString());
		cv.put(Database.COLUMN_ALARM_VIBRATE, args.getVibrate());
		cv.put(Database.COLUMN_ALARM_NAME, args.getAlarmName());

		return getDatabase().insert(ALARM_TABLE, null, cv);
	}

	/**
	 * Matches on the model's id and returns the number of rows changed, which is 0 when no row has
	 * that id.
	 */
	public static int update(AlarmModel args) {
		ContentValues cv = new ContentValues();
		cv.put(Database.COLUMN_ALARM_ACTIVE, args.getAlarmActive());
		cv.put(Database.COLUMN_ALARM_TIME, args.getAlarmTimeString());
		cv.put(Database.COLUMN_ALARM_VIBRATE, args.getVibrate());
		cv.put(Database.COLUMN_ALARM_NAME, args.getAlarmName());

		return getDatabase().update(ALARM_TABLE, cv, COLUMN_ALARM_ID + "=" + args.getId(),
				null);
	}

	public static int deleteEntry(AlarmModel alarm) {
		return deleteEntry(alarm.getId());
	}

	public static int deleteEntry(int rowId) {
		return getDatabase().delete(ALARM_TABLE, COLUMN_ALARM_ID + "=" + rowId,
				null);
	}

	public static int deleteAll() {
		// A where clause of "1" matches every row, so the return value is the count of deleted
		// rows.
		return getDatabase().delete(ALARM_TABLE, "1", null);
	}

	/**
	 * Returns null when no row has the id; the cursor indices 0 to 4 follow the columns array
	 * order.
	 */
	public static AlarmModel getAlarm(int id) {
		String[] columns = { COLUMN_ALARM_ID, COLUMN_ALARM_ACTIVE,
				COLUMN_ALARM_TIME, COLUMN_ALARM_VIBRATE, COLUMN_ALARM_NAME };
		Cursor c = getDatabase().query(ALARM_TABLE, columns, COLUMN_ALARM_ID + "=" + id,
				null, null, null, null);
		AlarmModel retval = null;
		if (c.moveToFirst()) {
			retval = new AlarmModel();
			retval.setId(c.getInt(0));
			// Boolean flags are stored as integers, and only 1 reads back as true.
			retval.setAlarmActive(c.getInt(1) == 1);
			retval.setAlarmTime(c.getString(2));
			retval.setVibrate(c.getInt(3) == 1);
			retval.setAlarmName(c.getString(4));
		}
		c.close();
		return retval;
	}

	/**
	 * Returns an open cursor over every alarm; the caller must close it.
	 */
	public static Cursor getCursor() {
		String[] columns = { COLUMN_ALARM_ID, COLUMN_ALARM_ACTIVE,
				COLUMN_ALARM_TIME, COLUMN_ALARM_VIBRATE, COLUMN_ALARM_NAME };
		Cursor c = getDatabase().query(ALARM_TABLE, columns, null, null, null, null, null);
		return c;
	}

	Database(Context ctx) {
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + ALARM_TABLE + " ( "
				+ COLUMN_ALARM_ID + " INTEGER primary key autoincrement, " + COLUMN_ALARM_ACTIVE
				+ " INTEGER NOT NULL, " + COLUMN_ALARM_TIME + " TEXT NOT NULL, "
				+ COLUMN_ALARM_VIBRATE + " INTEGER NOT NULL, " + COLUMN_ALARM_NAME
				+ " TEXT NOT NULL)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// An upgrade drops every stored alarm and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + ALARM_TABLE);
		onCreate(db);
	}

	public static List<AlarmModel> getAll() {
		List<AlarmModel> alarms = new ArrayList<AlarmModel>();

		Cursor cursor = getCursor();
		// An empty table skips the loop and returns an empty list.
		if (cursor.moveToFirst()) {
			do {
				AlarmModel alarm = new AlarmModel();
				alarm.setId(cursor.getInt(0));
				alarm.setAlarmActive(cursor.getInt(1) == 1);
				alarm.setAlarmTime(cursor.getString(2));
				alarm.setVibrate(cursor.getInt(3) == 1);
				alarm.setAlarmName(cursor.getString(4));
				alarms.add(alarm);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return alarms;
	}

}
