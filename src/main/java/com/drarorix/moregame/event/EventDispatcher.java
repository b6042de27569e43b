/*
 * Static helpers that each build a fresh Event, stamp it with the current StatisticsTool serial
 * number, fill only the fields their kind of event needs, and hand it to the MainActivity behind
 * the given context. The download threads use them to report results and progress. Fields a helper
 * leaves unset keep Event's empty or zero defaults.
 */
package com.drarorix.moregame.event;

import android.content.Context;

import com.drarorix.moregame.MainActivity;
import com.drarorix.moregame.StatisticsTool;

public class EventDispatcher {
	/**
	 * Every helper here needs con to actually be a MainActivity, otherwise the cast throws
	 * ClassCastException. The serial number is read at send time, so it reflects whatever
	 * StatisticsTool holds at that moment.
	 */
	public static void sendDownloadTextureEvent(Context con,String strFileName,String strPackage,int nErrorCode){
		Event event = new Event();
		event.setserialnum(StatisticsTool.mserialnum);
		event.setType(Event.EVENT_DOWNLOAD_TEXTURE);
		event.setErrorCode(nErrorCode);
		event.setFilePath(strFileName);
		event.setPackageName(strPackage);
		((MainActivity)con).sendEvent(event);
	}
	
	public static void sendFetchInfoEvent(Context con,int nErrorCode){
		Event event = new Event();
		event.setserialnum(StatisticsTool.mserialnum);
		event.setType(Event.EVENT_FETCH_INFO);
		event.setErrorCode(nErrorCode);
		((MainActivity)con).sendEvent(event);
	}
	
	public static void sendDownloadErrorEvent(Context con,String strPackage,int nErrorCode){
		Event event = new Event();
		event.setserialnum(StatisticsTool.mserialnum);
		event.setType(Event.EVENT_DOWNLOAD_ERROR);
		event.setErrorCode(nErrorCode);
		event.setPackageName(strPackage);
		((MainActivity)con).sendEvent(event);
	}
	
	/**
	 * Unlike sendDownloadErrorEvent, this also records the path of the downloaded file alongside
	 * the package and result code.
	 */
	public static void sendDownloadFinishedEvent(Context con,String strPath,String strPackage,int nErrorCode){
		Event event = new Event();
		event.setserialnum(StatisticsTool.mserialnum);
		event.setType(Event.EVENT_DOWNLOAD_ERROR);
		event.setErrorCode(nErrorCode);
		event.setFilePath(strPath);
		event.setPackageName(strPackage);
		((MainActivity)con).sendEvent(event);
	}
	
	/**
	 * Progress is passed through unchanged; DownloadThread sends a fraction of the total, from 0
	 * up to 1.
	 */
	public static void sendDownloadProgressEvent(Context con, String strPackage,int nErrorCode,float fProgress) {
		Event event = new Event();
		event.setserialnum(StatisticsTool.mserialnum);
		event.setType(Event.EVENT_DOWNLOADING);
		event.setErrorCode(nErrorCode);
		event.setProgress(fProgress);
		event.setPackageName(strPackage);
		((MainActivity)con).sendEvent(event);
	};

	public static void sendRefreshEvent(Context con) {
		Event event = new Event();
		event.setserialnum(StatisticsTool.mserialnum);
		event.setType(Event.EVENT_REFRESH);
		((MainActivity)con).sendEvent(event);
	};
	
	public static void sendMessage(Context con) {
		Event event = new Event();
		event.setserialnum(StatisticsTool.mserialnum);
		event.setType(Event.EVENT_MESSAGE);
		((MainActivity)con).sendEvent(event);
	};
	
	public static void sendPackageMessage(Context con,String strPackage,int nErrorCode){
		Event event = new Event();
		event.setserialnum(StatisticsTool.mserialnum);
		event.setType(Event.EVENT_PACKAGE);
		event.setPackageName(strPackage);
		event.setErrorCode(nErrorCode);
		((MainActivity)con).sendEvent(event);
	}
	
	public static void sendSdcardMessage(Context con){
		Event event = new Event();
		event.setserialnum(StatisticsTool.mserialnum);
		event.setType(Event.EVENT_SDCARD);
		((MainActivity)con).sendEvent(event);
	}
}
