/*
 * Mutable value object for one event sent to the main activity. It holds a type string from the
 * constants below, plus whichever of progress, error code, package name, file path and serial
 * number that type uses.
 */
package com.drarorix.moregame.event;

public class Event {
	/**
	 * Type tags stored by setType; each EventDispatcher helper picks one.
	 */
	public static final String EVENT_FETCH_INFO = "fetchinfo";
	public static final String EVENT_DOWNLOAD_TEXTURE = "downloadtexture";
	public static final String EVENT_DOWNLOAD_ERROR = "downloaderror";
	public static final String EVENT_DOWNLOADING = "downloading";
	public static final String EVENT_MESSAGE = "message";
	public static final String EVENT_REFRESH = "refresh";
	public static final String EVENT_PACKAGE = "package";
	public static final String EVENT_SDCARD = "sdcard";
	
	private String mType;
	private float mProgress;
	private int mErrorCode;
	private String mPackageName;
	private String mFilePath;
	private String mserialnum;
	
	/**
	 * Every field starts empty or zero, so getters return "" instead of null for string fields no
	 * setter has touched.
	 */
	public Event(){
		mType = "";
		mProgress = 0.0f;
		mErrorCode = 0;
		mPackageName = "";
		mFilePath = "";
		mserialnum = "";
	}

	public String getserialnum() {
		return mserialnum;
	}

	public void setserialnum(String mserialnum) {
		this.mserialnum = mserialnum;
	}
	
	public String getmType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}
	
	public float getProgress() {
		return mProgress;
	}
	
	public void setProgress(float mProgress) {
		this.mProgress = mProgress;
	}
	
	public int getErrorCode() {
		return mErrorCode;
	}
	
	public void setErrorCode(int mErrorCode) {
		this.mErrorCode = mErrorCode;
	}
	
	public String getPackageName() {
		return mPackageName;
	}
	
	public void setPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}
	
	public String getFilePath() {
		return mFilePath;
	}
	
	public void setFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}
}
