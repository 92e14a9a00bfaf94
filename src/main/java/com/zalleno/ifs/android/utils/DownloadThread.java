/*
 * Downloads a URL into a file on a background-priority thread and reports progress and outcome to
 * the caller's Handler as Messages whose what is one of the public codes. Progress messages carry
 * the whole-number percent string in obj. cancel sets a flag so the next report becomes a single
 * DOWNLOAD_ERR and sets errorOccur, which stops the read loop; later reports, including the final
 * DOWNLOAD_OK, are then dropped.
 */
package com.zalleno.ifs.android.utils;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	/**
	 * Estimate used as the total when the server sends no Content-Length, so the percent can pass
	 * 100 for larger files.
	 */
	private static final int DEFAULT_FILE_LEN = 3500000;
	public final static int DOWNLOADING = 0;
	public final static int DOWNLOAD_ERR = -1;
	public final static int NETWORK_ERR = -2;
	public final static int DOWNLOAD_OK = 1;
	private String dUrl;
	private File dFile;
	private volatile boolean shutdownRequested = false;
	private Handler dHandler = new Handler();
	private boolean errorOccur = false;
	
	public DownloadThread(String url, File file, Handler handler) {
		this.dUrl = url;
		this.dFile = file;
		this.dHandler = handler;
	}
	
	@Override
	public void run() {
		super.run();
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		
		try {
			download();
		} catch (Exception e) {
			// Any exception from connecting, reading or writing ends as DOWNLOAD_ERR, unless a
			// cancel report was already sent.
			setResult(DOWNLOAD_ERR, "");
		}
	}
	
	/**
	 * 下载apk
	 */
	private void download() throws Exception{
		
		URL url= new URL(dUrl);
	    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	    conn.setConnectTimeout(30 * 1000);
	    conn.setRequestProperty("User-agent", "Mozilla/4.0");
	    conn.setRequestProperty("Connection", "Keep-Alive");
	    conn.setRequestProperty("Charset", "UTF-8");
	    conn.setRequestMethod("GET");
	    conn.setRequestProperty("Content-type", "application/vnd.android.package-archive");
	    
	    // Only HTTP 200 touches the file; any other code reports NETWORK_ERR and leaves an
	    // existing file in place.
	    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
	    	
	    	if (dFile.exists()) {
	    		dFile.delete();
	    	} 
	    	
	        InputStream fin = conn.getInputStream();
	        FileOutputStream fos = new FileOutputStream(dFile);
	      
	        int total = conn.getContentLength();
	        if (total == -1) {
	        	total = DEFAULT_FILE_LEN;
	        }
	        int init = 0, len = 0; 
	        String percent = "";
	        byte[] buffer = new byte[1024];
	        
	        while((len = fin.read(buffer)) != -1) {
	        	if (errorOccur) {
	        		break;
	        	}
	        	fos.write(buffer, 0, len);
	        	init += len;
	        	// E.g. 1750000 of 3500000 bytes gives "50.0", which is sent as "50".
	        	percent = ((float)init / total * 100) + "";
	        	setResult(DOWNLOADING, percent.substring(0, percent.indexOf(".")));
	        }
	        if (!errorOccur) {
	        	fos.flush();
	        }
	        
	        fin.close();
	        fos.close();
	        setResult(DOWNLOAD_OK, "");
	        
	    } else{
	    	setResult(NETWORK_ERR, "");
	    }
	}
	
	/**
	 * 处理结果
	 * @param what
	 * @param data
	 */
	private void setResult(int what, String data) {
		Message msg = dHandler.obtainMessage();
		
		if (!shutdownRequested) {
			msg.what = what;
			if (msg.what == DOWNLOADING) {
				msg.obj = data;
			}
		} else {
			if (errorOccur) {
				return;
			}
			msg.what = DOWNLOAD_ERR;
			errorOccur = true;
		}
		dHandler.sendMessage(msg);
	}
	
	/** 
	 * 关闭下载
	 */
	public void cancel() {
		shutdownRequested = true;
        interrupt();
    }
}
