/*
 * Builds statistics URLs for app download and install actions and sends them as HTTP HEAD requests
 * from a background thread. The singleton constructor gathers device id, encoded model and the
 * version of CommonData.MOREGAME_PACKAGENAME, then starts StatisticThread; the doStatistics
 * methods queue a URL only when the network is available, and the thread drains the shared list
 * once a second until setmExit(true).
 */
package com.drarorix.moregame;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.drarorix.moregame.util.PackageUtil;

import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 统计工具，用于生成统计信息，统计应用的下载等
 * 
 */
public class StatisticsTool {
	private static StatisticsTool mStatisticsInstance = null;

	private static String mModel = "";
	private static String mAndroidId = "";
	private static String mBaseStatisticsUrl = "";
	public static String mserialnum = "";

	private volatile boolean mExit = false;

	private Thread mSendStatisticsMsgThread = null;

	private Context mContext = null;

	private String mVersionCode = "";
	private String mVersionName = "";

	private CopyOnWriteArrayList<String> mLogList = null;

	private StatisticsTool(Context context) {
		mContext = context;

		mBaseStatisticsUrl = context.getString(R.string.base_statistics_url);
		mAndroidId = getAndroidId();
		mModel = Uri.encode(getModel());
		mVersionCode = PackageUtil.getInstance(mContext).getVersionCode(
				CommonData.MOREGAME_PACKAGENAME);
		mVersionName = Uri.encode(PackageUtil.getInstance(mContext).getVersionName(
				CommonData.MOREGAME_PACKAGENAME));

		// The list must exist before the thread starts, since run reads it at once.
		mLogList = new CopyOnWriteArrayList<String>();
		mSendStatisticsMsgThread = new StatisticThread();
		mSendStatisticsMsgThread.start();

	}

	public void setmExit(boolean mExit) {
		this.mExit = mExit;
	}

	/**
	 * 
	 * @param context
	 * @return
	 */
	public static StatisticsTool getInstance(Context context) {
		// Only the first call's context is used; later calls return the existing instance whatever
		// context they pass.
		if (mStatisticsInstance == null) {
			mStatisticsInstance = new StatisticsTool(context);
		}

		return mStatisticsInstance;
	}

	/**
	 * 获取设备编号
	 * 
	 * @return
	 */
	public String getAndroidId() {
		String android_id = "";
		try {
			android_id = android.provider.Settings.System.getString(mContext
					.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return android_id;
	}

	/**
	 * 获取设备型号信息
	 * 
	 * @return
	 */
	public String getModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 统计某个包名对应的信息；主要是记录应用的下载信息和安装信息等
	 * 
	 * @param action
	 *            动作
	 * @param type
	 *            类型
	 * @param packagename
	 *            应用的包名
	 */
	public void doStatistics(String action, String type, String packagename) {
		// With no network the event is discarded, not kept for later.
		if (PackageUtil.getInstance(mContext).isNetworkAvailable()) {
			doHttpStatistics(action, type, packagename);
		}
	}

	public void doHttpStatistics(String action, String type, String packagename) {
		String statistics_url = getStatisticsUrlCommon();

		// Only mModel and mVersionName are URL-encoded; action, type and package name are appended
		// as given, and mserialnum stays empty unless assigned from outside.
		statistics_url += "&SerialNum=" + mserialnum + "&model=" + mModel
				+ "&action=" + action + "&type=" + type + "&package_name="
				+ packagename;

		Log.v(CommonData.LOG_TAG, "===http statistics: the url is: " + statistics_url);
		
		mLogList.add(statistics_url);
	}

	/**
	 * 统计通用信息，其他的统计考虑以此方法为基础进行扩展
	 * 
	 * @return
	 */
	private String getStatisticsUrlCommon() {
		// Shared prefix of every statistics URL: the base address from resources, then query
		// parameters for device id and version.
		String sendUrl = mBaseStatisticsUrl + "?m=adv&a=SetStatistics&device_id=" 
						  + mAndroidId + "&versioncode=" + mVersionCode + "&versionname=" + mVersionName;

		return sendUrl;
	}

	/**
	 * 统计信息，带有一个错误码
	 * @param packagename
	 * @param errorcode
	 */
	public void doStatistics(String packagename, String errorcode) {
		if (PackageUtil.getInstance(mContext).isNetworkAvailable()) {
			doHttpStatistics(packagename, errorcode);
		}
	}

	/**
	 * 生成带错误码的统计URL并加入发送队列
	 * @param packagename
	 * @param errorcode
	 */
	public void doHttpStatistics(String packagename, String errorcode) {
		String statistics_url = getStatisticsUrlCommon();

		statistics_url += "&SerialNum=" + mserialnum + "&model=" + mModel + "&package_name="
				+ packagename + "&errorcode=" + errorcode;

		Log.v(CommonData.LOG_TAG, "===http statistics: the url is: " + statistics_url);
		
		mLogList.add(statistics_url);
	}
	
	/**
	 * 使用http请求的方式进行数据统计
	 * @param url
	 */
	public void sendHttpRequest(String url) {
		// A new client per request, shut down in finally so its connections are released even when
		// execute throws; failures are only logged and the URL is not retried.
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpHead httphead = new HttpHead(url);
			httpclient.execute(httphead);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	class StatisticThread extends Thread {

		@Override
		public void run() {
			
			// Checked only between passes: after setmExit(true) the thread finishes its current
			// drain and sleep, and URLs queued after that are never sent.
			while (!mExit) {
				while (mLogList.size() > 0) {
					// CopyOnWriteArrayList lets producers add while this thread removes from the
					// front, so URLs go out in the order queued.
					String statistics_url = mLogList.remove(0);
					sendHttpRequest(statistics_url);
				}
				
				//每隔1秒检查是否有新的URL
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}
}
