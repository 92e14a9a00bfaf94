package com.zalleno.ifs.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.zalleno.ifs.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds one SQLiteDatabase opened from a file under external storage; openDatabase must run before
 * getDatabase returns anything but null.
 */
public class CityDBManager {
	
	public static final String PACKAGE_NAME = "com.zalleno.ifs.android";
	public static final String DB_NAME = "city_cn.s3db";
	/**
	 * Built once when the class loads, from the external storage root, so the directory stays
	 * fixed for the process.
	 */
	public static final String DB_PATH = Environment.getExternalStorageDirectory()+"/data/"+PACKAGE_NAME;  
	 
	private SQLiteDatabase database;
	
	public static final String TABLE_STATIONS = "T_STATIONS";
	private final int BUFFER_SIZE = 1024;
	private Context context;
	private File file= null;
	
	public CityDBManager(Context context){
		this.context = context;
	}
	public  void openDatabase(){
		String dbfile = DB_PATH + "/" + DB_NAME;
		this.database = this.openDatabase(dbfile);
	}
	public SQLiteDatabase getDatabase(){
		return this.database;
	}
	private SQLiteDatabase openDatabase(String dbfile){
		SQLiteDatabase db = null;
		try {
			// copy the bundled city database out of the raw resources on first use
			file = new File(dbfile);
			// The raw resource is copied only when the file is missing; an existing file is reused
			// as it is, even if it is empty (a failed copy or open removes it below).
			if(!file.exists()){
				File parent = file.getParentFile();
				if (!parent.exists()||!parent.isDirectory()) {
					parent.mkdirs();
				}
				file.createNewFile();
				InputStream is = this.context.getResources()
						.openRawResource(R.raw.city);
				
					if(is != null) {
				FileOutputStream fos = new FileOutputStream(dbfile);
				try {
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					// read returns -1 at end of stream, which ends the loop.
					while((count = is.read(buffer)) > 0) {  
						fos.write(buffer, 0, count);  
						fos.flush();
					}
				} finally {
					fos.close();
					is.close();
				}
				}
					
			}
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			// IF NOT EXISTS makes this a no-op on every open after the first.
			database.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_STATIONS+" (id INTEGER,shoupin String,quanpin String,sanzima String,name String,PRIMARY KEY(id))");
			db = database;
			
			 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A copy that could not be made or opened goes, so that the next open copies it afresh.
		if (db == null && file != null) {
			file.delete();
		}
		 
		// Null when opening failed; the exception is only printed.
		return db;
	}


	public final void closeDatabase() {
	  	  if (database != null)
	    	database.close();
	  }
	
}
