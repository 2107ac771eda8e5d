/*
 * Creates the SQLite file stay_focused.db at version 1 and, only when the file is new, builds its
 * single table tb_main with one row per limited app.
 */
package com.cyviza.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database, whose table tb_main holds the limited apps read by PackageBeanTable.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "stay_focused.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT makes SQLite hand out ids 1, 2, 3 in insert order and never reuse one,
		// which HomeTest relies on.
		db.execSQL("CREATE TABLE tb_main (id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT, "
				+ "app_package TEXT, total_time INTEGER, time_left INTEGER, is_active INTEGER, icon BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
