/*
 * Stores PackageBean records as rows of the tb_main table through a DatabaseHelper, and reads them
 * back as lists. Each public method opens a writable connection, runs one insert, delete, update
 * or query, and closes the connection before it returns, so no connection stays open between
 * calls. The two write methods put the same six columns. The two read methods fill only id, name,
 * package, active flag and icon, so total and remaining time are left unset on the beans they
 * return.
 */
package com.cyviza.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PackageBeanTable {
	
	private DatabaseHelper myDb;

	/**
	 * Assigned by open() at the start of each public method and closed by close() at its end, so
	 * it is only usable during a single call.
	 */
	private SQLiteDatabase database;

	private Context mContext;

	public PackageBeanTable(Context context) {
		this.mContext = context;
		myDb = new DatabaseHelper(mContext);
	}

	private void open() {
		// open db connection
		database = myDb.getWritableDatabase();
	}
	
	/**
	 * Inserts a PackageBean and stores the new row id in it
	 */
	public void insert(PackageBean pb) {
		open();

		ContentValues cv = new ContentValues();
		cv.put("app_name", pb.getAppName());
		cv.put("app_package", pb.getProcessName());
		cv.put("total_time", pb.getTotalTime());
		cv.put("time_left", pb.getRemainingTime());
		cv.put("is_active", pb.isActive());
		cv.put("icon", pb.getAppIcon());

		// SQLiteDatabase.insert returns the new row id, or -1 on failure; the long is narrowed to
		// int, and on failure the bean keeps the id it already had.
		int rowId = (int) database.insert("tb_main", null, cv);
		if (rowId != -1) {
			pb.setId(rowId);
		}
		
		close();

	}
	

	/**
	 * Deletes PackageBean
	 * 
	 * @param pb
	 */
	public void delete(PackageBean pb) {
		open();
		// Rows are matched by app name, not by id, so every row with that name is removed.
		database.delete("tb_main", "app_name=?",
				new String[] { pb.getAppName() });
		close();
	}

	/**
	 * Updates details
	 * @param pb
	 */
	public void update(PackageBean pb) {
	
		open();
		// values to update
		ContentValues cv = new ContentValues();
		cv.put("app_name", pb.getAppName());
		cv.put("app_package", pb.getProcessName());
		cv.put("total_time", pb.getTotalTime());
		cv.put("time_left", pb.getRemainingTime());
		cv.put("is_active", pb.isActive());
		cv.put("icon", pb.getAppIcon());
		Log.e("update", "....");
		// The row is chosen by the bean's id written straight into the where clause, e.g. id 7
		// gives "id= 7"; all six columns are overwritten.
		database.update("tb_main", cv, "id" + "= "+pb.getId(), null);
		close();

	}

	/**
	 * read all details from database
	 */
	public ArrayList<PackageBean> readAllBean() {
		
		open();
		ArrayList<PackageBean> beanList = new ArrayList<PackageBean>();
		PackageBean pb;
		
		// select all rows
		Cursor c = database.query("tb_main", null, null, null, null,
				null, null);

		// moveToFirst is false on an empty table, so the method returns an empty list rather than
		// null.
		if (c.moveToFirst()) {
			do {
				pb = new PackageBean();
				pb.setId(c.getInt(c.getColumnIndexOrThrow("id")));
				pb.setAppName(c.getString(c
						.getColumnIndexOrThrow("app_name")));
				pb.setProcessName(c.getString(c
						.getColumnIndexOrThrow("app_package")));
				// Only a stored value of 1 maps to true; ContentValues writes the boolean as 1 or
				// 0.
				pb.setActive((c.getInt(c
						.getColumnIndexOrThrow("is_active"))) == 1);
				pb.setAppIcon(c.getBlob(c
						.getColumnIndexOrThrow("icon")));

				beanList.add(pb);
			} while (c.moveToNext());
			
		}
		
		c.close();
		close();
		return beanList;
	}
	
	/**
	 * close the database
	 */
	private void close() {
		// Closes the helper and then the handle obtained in open().
		myDb.close();
		database.close();
	}

	public List<PackageBean> readAllActiveBeans() {
		
		open();
		ArrayList<PackageBean> beanList = new ArrayList<PackageBean>();
		PackageBean pb;
		
		// select active rows
		Cursor c = database.query("tb_main", null, "is_active" + " = 1", null, null,
				null, null);

		if (c.moveToFirst()) {
			do {
				pb = new PackageBean();
				pb.setId(c.getInt(c.getColumnIndexOrThrow("id")));
				pb.setAppName(c.getString(c
						.getColumnIndexOrThrow("app_name")));
				pb.setProcessName(c.getString(c
						.getColumnIndexOrThrow("app_package")));
				pb.setActive((c.getInt(c
						.getColumnIndexOrThrow("is_active"))) == 1);
				pb.setAppIcon(c.getBlob(c
						.getColumnIndexOrThrow("icon")));

				beanList.add(pb);
			} while (c.moveToNext());
			
		}
		
		c.close();
		close();
		return beanList;	
	}
	
}
