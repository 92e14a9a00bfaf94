/*
 * Each list method runs one SELECT on a table of the copied database through CityDBManager. It
 * decodes the name column from GBK bytes and builds CityItem objects. The row's own code goes into
 * the pcode field, so a caller can pass it to the next level: province codes into getCityList,
 * city codes into getAreaList.
 */
package com.zalleno.ifs.android.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalleno.ifs.android.db.CityDBManager;
import com.zalleno.ifs.android.entity.CityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the province, city and district tables from the copied city database; each call opens the
 * database and closes it again before returning, and gives an empty list when it cannot be opened.
 */
public class CityDao {
	/**
	 * Owns the open and close of the database file; each call reopens it through openDatabase.
	 */
	private CityDBManager manager; 
	/**
	 * Holds only the handle of the call in progress.
	 */
	private SQLiteDatabase database;
	public CityDao(Context context){
		super();
		this.manager = new CityDBManager(context);
	}
	
	
	
	public List<CityItem> getProvinceList()
	{
		manager.openDatabase();
		database =manager.getDatabase();
		List<CityItem> data=new ArrayList<CityItem>();
		try {
			String sql = "select * from province";
			// If opening failed, the handle is null and this throws into the catch, so an empty
			// list comes back.
			Cursor cursor = database.rawQuery(sql, null);
			cursor.moveToFirst();
			// The loop stops on the last row and the block after it adds that row, so every row is
			// read once: with three rows the loop adds two and the tail adds the third. An empty
			// result has no last row, so reading fails into the catch and the list stays empty.
			while(!cursor.isLast())
			{
				String code=cursor.getString(cursor.getColumnIndex("code"));
				// Column index 2 holds the name as bytes in GBK encoding, while the code column is
				// found by name.
				byte[] name = cursor.getBlob(2);
				String bmpName = new String(name,"gbk");
				CityItem item=new CityItem();
				item.setName(bmpName);
				// The row's own code goes into pcode, which is what getCityList takes to find the
				// cities of this province.
				item.setPcode(code);
				data.add(item);
				cursor.moveToNext();
			}
			String code=cursor.getString(cursor.getColumnIndex("code"));
			byte[] name = cursor.getBlob(2);
			String bmpName = new String(name,"gbk");
			CityItem item=new CityItem();
			item.setName(bmpName);
			item.setPcode(code);
			data.add(item);
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		manager.closeDatabase();
		if (database != null) {
			database.close();
		}
		return data;
	}
	
	
	public List<CityItem> getCityList(String pcode)
	{
		manager.openDatabase();
		database =manager.getDatabase();
		List<CityItem> data=new ArrayList<CityItem>();
		try {
			String sql = "select * from city where pcode=?";
			// pcode is bound as a query parameter and selects the cities of that province.
			Cursor cursor = database.rawQuery(sql, new String[]{pcode});
			cursor.moveToFirst();
			while(!cursor.isLast())
			{
				String code=cursor.getString(cursor.getColumnIndex("code"));
				byte[] name = cursor.getBlob(2);
				String bmpName = new String(name,"gbk");
				CityItem item=new CityItem();
				item.setName(bmpName);
				item.setPcode(code);
				data.add(item);
				cursor.moveToNext();
			}
			String code=cursor.getString(cursor.getColumnIndex("code"));
			byte[] name = cursor.getBlob(2);
			String bmpName = new String(name,"gbk");
			CityItem item=new CityItem();
			item.setName(bmpName);
			item.setPcode(code);
			data.add(item);
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached after both success and failure, because the catch does not return.
		manager.closeDatabase();
		if (database != null) {
			database.close();
		}
		return data;
	}
	public List<CityItem> getAreaList(String pcode)
	{
		manager.openDatabase();
		database =manager.getDatabase();
		List<CityItem> data=new ArrayList<CityItem>();
		try {
			String sql = "select * from district where pcode=?";
			// Same read pattern as the province list, over the districts of the given city code.
			Cursor cursor = database.rawQuery(sql, new String[]{pcode});
			cursor.moveToFirst();
			while(!cursor.isLast())
			{
				String code=cursor.getString(cursor.getColumnIndex("code"));
				byte[] name = cursor.getBlob(2);
				String bmpName = new String(name,"gbk");
				CityItem item=new CityItem();
				item.setName(bmpName);
				item.setPcode(code);
				data.add(item);
				cursor.moveToNext();
			}
			String code=cursor.getString(cursor.getColumnIndex("code"));
			byte[] name = cursor.getBlob(2);
			String bmpName = new String(name,"gbk");
			CityItem item=new CityItem();
			item.setName(bmpName);
			item.setPcode(code);
			data.add(item);
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		manager.closeDatabase();
		if (database != null) {
			database.close();
		}
		return data;
	}

}
