package com.drarorix.moregame.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.drarorix.moregame.CommonData;
import com.drarorix.moregame.GameData;
import com.drarorix.moregame.StatisticsTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageUtil {
	
	private PackageManager mPackageManager;
	
	private Context mContext;
	
	public String mBaseUrl = "";
	
	private Map<String, PackageInfo> mInstalledPackageInfo; 
		
	public class GameInfo {
		public int index = 0;
		public String name = "";
		public String versioncode = "";
		public String versionname = "";
		public String link = "";
		public String pictureurl = "";
		public String fileMd5 = "";
		public String pictureMd5 = "";
		public String downloadurl = "";
		public String type = "";
		ArrayList<String> introPics = new ArrayList<String>();
		ArrayList<String> introPicsMd5 = new ArrayList<String>();
	}
	
	public class AdInfo {
		public String texture = "";
		public String textureMd5 = "";
	}

	// private constructor forbid to instantiate from other class
	private PackageUtil(Context context) {
		mContext = context;
		mPackageManager = mContext.getPackageManager();
		
		mInstalledPackageInfo = new HashMap<String, PackageInfo>();
		
		mInternalPath = getInternalPath();
	}
	
	// singleton method
	static private PackageUtil PackageUtilInstance = null;

	static public PackageUtil getInstance(Context context) {
		if (PackageUtilInstance == null) {
			PackageUtilInstance = new PackageUtil(context);
		}
		return PackageUtilInstance;
	}

	/*
	 * add package info to package map
	 */
	public boolean addToInstalledMap(String packageName) {
		boolean bRet = true;
		try {			
			PackageInfo pi = mPackageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			this.mInstalledPackageInfo.put(pi.packageName, pi);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}
		
	/*
	 * get all the game status from the GameData structure
	 * input: GameData of the game
	 * 		  apk file name
	 * 		  apk md5 String
	 * output: status code
	 * 0 - not downloaded, 1 - downloading, 2 - downloaded and ready to install,
	 * 3 - up to date, 7 - update available, 8 - update downloaded and ready to install
	 */
	public int getStatus(GameData gameData, String apkName, String md5String) {
		int iRet;
		String packageName = gameData.getLink(); // this is package name

		if (packageInstalled(packageName)) {
			// here is installed game
			Log.v(CommonData.LOG_TAG, "==package installed==");

			// check update
			String remote_version = gameData.getVersioncode().trim();
			// if local versioncode == remote versioncode, the game is up to date
			String local_version = getVersionCode(packageName).trim();
			Log.v(CommonData.LOG_TAG, "the remote version is: " + remote_version
					+ ", the local version is: " + local_version);
			if (!remote_version.equalsIgnoreCase(local_version)) {
				Log.v(CommonData.LOG_TAG, "has update");
				// this game is ready to update
				// or this game is downloading for updating
				if (DownloadUtil.gameDownloading(packageName)) {
					iRet = CommonData.STATUS_DOWNLOADING;
				} else {
					iRet = CommonData.STATUS_HAS_UPDATE;
					// this is the package downloaded for update without install
					// just keep the same status to let the user install
					if (this.externalStorageExist()) {
						String packageFullPath = this.getExternalFolder()
								+ apkName;
						if (packageDownloaded(packageFullPath)) {
							String localMd5String = PackageUtil
									.getMd5String(packageFullPath).trim();
							if (localMd5String.equalsIgnoreCase(md5String)) {
								boolean isApkValid = this
										.isApkValid(packageFullPath);
								if (isApkValid) {
									iRet = CommonData.STATUS_HAS_UPDATE_DOWNLOADED;
								}
							}
						}
					}

				}
			} else {
				// this game is up to date
				iRet = CommonData.STATUS_INSTALLED;
			}
		} else {
			// here is package not installed

			// check if it is downloading
			if (DownloadUtil.gameDownloading(packageName)) {
				// here is a downloading game
				Log.v(CommonData.LOG_TAG, "==package downloading==");
				iRet = CommonData.STATUS_DOWNLOADING;
			} else {
				// package not installed, not downloading, check if downloadable
				// check if it is downloaded
				if (this.externalStorageExist()) {
					// check if it is in external storage
					String packageFullPath = this.getExternalFolder()
							+ apkName;
					boolean packageExistTemp = packageDownloaded(packageFullPath);
					if (!packageExistTemp) {
						// check if it is in internal storage
						Log.v(CommonData.LOG_TAG, "==package not in sdcard==");
						packageFullPath = this.getInternalPath()
								+ "/" + CommonData.MY_FOLDER + "/" + apkName;
						packageExistTemp = packageDownloaded(packageFullPath);
					}
					if (packageExistTemp) {
						// ready to install
						// there is file in local storage, check it is complete
						// or not
						Log.v(CommonData.LOG_TAG,
								"==package downloaded, check md5sum==");
						String localMd5String = PackageUtil.getMd5String(
								packageFullPath).trim();
						if (localMd5String.equalsIgnoreCase(md5String)) {
							boolean isApkValid = this
									.isApkValid(packageFullPath);
							if (isApkValid) {
								// local file is complete, ready to install,
								// show install to operation
								iRet = CommonData.STATUS_DOWNLOADED;
							} else {
								// local file is donwloading and not complete,
								// delete it
								FileUtil.deleteFile(packageFullPath);
								FileUtil.deleteFile(packageFullPath
										+ ".md5");

								iRet = CommonData.STATUS_NOT_INSTALLED;
							}
						} else {
							// local file is donwloading and not complete,
							// delete it
							FileUtil.deleteFile(packageFullPath);
							FileUtil.deleteFile(packageFullPath
									+ ".md5");

							iRet = CommonData.STATUS_NOT_INSTALLED;
						}
					} else {
						// ready to download, show download to operation
						// package not downloaded, just ready to download
						// show download to let user operation
						Log.v(CommonData.LOG_TAG, "==package not installed==");
						iRet = CommonData.STATUS_NOT_INSTALLED;
					}
				} else {
					// ready to download, show download to operation
					// ready to download, show download to let user operation
					iRet = CommonData.STATUS_NOT_INSTALLED;
				}
			}
		}

		return iRet;
	}
	
	/*
	 * install package
	 */
	public int installPackage(String packageFullPath, String packageName) {
		StatisticsTool.getInstance(this.mContext).doStatistics(CommonData.ACTION_INSTALL, "" + CommonData.INSTALL_START, packageName);
		
		int ret = -3;
		String path = packageFullPath;
		
		if (!path.trim().equals("")) {
			// install package need the access right
			myChmod(path, 0644);
			
			// check the space and install
			File f = new File(packageFullPath);
			long length = f.length();
			
			boolean hasSpace = true;
			
			if (FileUtil.SdcardHasSpaceToInstall(length) || FileUtil.SysHasSpaceToInstall(length)) {
				hasSpace = true;
			} else {
				hasSpace = false;
			}
			
			if (hasSpace) {
				ret = InstallPackageUtil.install(mContext, path);
				
				StatisticsTool.getInstance(this.mContext).doStatistics(CommonData.ACTION_INSTALL, "" + ret, packageName);
			} else {
				ret = -4;
			}
		}
		
		return ret;
	}
	
	public void installPackage(String packageManagerPath, String packageFullPath, final String packageName) {
		StatisticsTool.getInstance(this.mContext).doStatistics(CommonData.ACTION_INSTALL, "" + CommonData.INSTALL_START, packageName);
		
		final String packagePath = packageFullPath;
		
		// check the space
		if (FileUtil.sdcardExist()) {
			// check sdcard space
			File f = new File(packageFullPath);
			long length = f.length();
			if (FileUtil.SdcardHasSpaceToInstall(length) || FileUtil.SysHasSpaceToInstall(length)) {
				// have sdcard space
			} else {
				return;
			}
		} else {
			// check sys space
			File f = new File(packageFullPath);
			long length = f.length();
			if (FileUtil.SysHasSpaceToInstall(length)) {
				// have sys space
			} else {
				// no sys space, return
				return;
			}
		}
		
		myChmod(packagePath, 0644);

		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.v(CommonData.LOG_TAG, packagePath + " start install");
				int ret = InstallPackageUtil.install(mContext, packagePath);
				Log.v(CommonData.LOG_TAG, packagePath + " finish install");
				
				StatisticsTool.getInstance(mContext).doStatistics(CommonData.ACTION_INSTALL, "" + ret, packageName);
			}
		}).start();

	}
	
	public static int myChmod(String path, int mode) {
		int iRet = -1;
		try {
			Class<?> fileUtils = Class.forName("android.os.FileUtils");
			Method setPermissions = fileUtils.getMethod("setPermissions",
					String.class, int.class, int.class, int.class);
			iRet = (Integer) setPermissions.invoke(null, path, mode, -1, -1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return iRet;
	}

	/*
	 * start the package with package name
	 */
	public void startPackage(String packageName) {
		try {
			Intent intent = mPackageManager.getLaunchIntentForPackage(packageName);
			Log.v(CommonData.LOG_TAG, "==the packageName is: " + packageName);
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else {
				intent = new Intent(packageName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		} catch (Exception e) {
			Log.v(CommonData.LOG_TAG, "===========failed to start");
			e.printStackTrace();
		}
	}

	/*
	 * check if the package installed
	 * input: package name, like com.drarorix.loadpackage
	 * output: true if installed, else return false
	 */
	public boolean packageInstalled(String packageName) {
		// check the package installed or not
		boolean bRet = false;
		// get all of the installed package
		List<PackageInfo> packageList = mPackageManager.getInstalledPackages(0);
		// check if the package in the packageList
		for (PackageInfo packageInfo : packageList) {
			if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
				bRet = true;
				break;
			}		
		}
		return bRet;
	}

	/*
	 * check if the external storage exists
	 * output: true if exist, else return false
	 */
	public boolean externalStorageExist() {
		return FileUtil.externalStorageExist();
	}

	/*
	 * get the external full storage path
	 * output: full path of external storage
	 */
	public String getExternalFolder() {
		return FileUtil.getExternalPath() + "/" + CommonData.MY_FOLDER + "/";
	}
	
	/*
	 * check if the package downloaded
	 * input: packagePath, full path
	 * output: true if downloaded, else return false
	 */
	public boolean packageDownloaded(String packagePath) {
		boolean packageExist = false;
		try {
			packageExist = this.fileExist(packagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return packageExist;
	}

	/*
	 * check if the file exists
	 * input: filePath, full path
	 * output: true if exist, else return false
	 */
	public boolean fileExist(String filePath) throws IOException {
		boolean bRet = false;

		File file = new File(filePath);
		bRet = file.exists();
		return bRet;
	}

	/*
	 * get the internal full storage path
	 * output: full path of internal storage
	 */
	public String getInternalFolder() {
		return FileUtil.getInternalPath() + "/" + CommonData.MY_FOLDER + "/";
	}

	/*
	 * get md5 String from the .md5 file if it exists, or compute it
	 * input: file name of the package
	 * output: md5 String
	 */
	public static String getMd5String(String fileName) {
		return getMd5StringFromFile(fileName + ".md5", fileName);
	}

	/*
	 * get md5 String from a md5 file full path if .md5 file not exist, then
	 * compute it input: full file name of md5 file apk file name output: md5
	 * String
	 */
	public static String getMd5StringFromFile(String md5FileName,
			String apkFileName) {
		String returnString = "";
		Log.v(CommonData.LOG_TAG, "the file name is: " + md5FileName
				+ ", the apk name is: " + apkFileName);
		File file = new File(md5FileName);
		if (!file.exists()) {
			Log.v(CommonData.LOG_TAG, md5FileName + " doesn't exist!!!!!!!!!!!!!");
			
			// create a md5 String, then save into the file
			returnString = FileUtil.myGetMd5String(apkFileName);
			FileUtil.createMd5File(md5FileName, returnString);
			Log.v(CommonData.LOG_TAG, returnString);
		} else {
			try {
				BufferedReader input = new BufferedReader(new FileReader(file));
				String tempreturnString = input.readLine();
				if (tempreturnString != null) {
					returnString = tempreturnString;
				}
				input.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return returnString;
	}
	
	/**
	 * verify network status
	 * @return false - network is off
	 * 		   true  - network is on
	 */	
	public boolean isNetworkAvailable() {
		boolean bRet = false;
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			bRet = false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return bRet;
	}

	/*
	 * get http response input: absolute url string output: response string from
	 * the http if response is return code: 200, else return ""
	 */
	public String getHttpResponse(String urlString) {
		String returnString = "";
		HttpURLConnection conn = null;
		try {

			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(15000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						is));
				String line = "";

				while ((line = in.readLine()) != null) {
					returnString += line;

				}
				is.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			returnString = "";

		} finally {
			if (conn != null)
				conn.disconnect();
		}

		return returnString;
	}

	/*
	 * check if the apk file valid
	 * input: package full path
	 * output: true if valid, else return false
	 */
	public boolean isApkValid(String archiveFilePath) {
		boolean bRet = false;
		PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(
				archiveFilePath, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			bRet = true;
		}
		return bRet;
	}

	/*
	 * get the version code of the package
	 * input: package name, like com.drarorix.loadpackage
	 * output: version code string
	 */
	public String getVersionCode(String packageName) {
		String versionCode = "";
		try {
			// ---get the package info---
			PackageInfo pi = mPackageManager.getPackageInfo(packageName, 0);
			versionCode = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/*
	 * get the version name of the package
	 * input: package name, like com.drarorix.loadpackage
	 * output: version name string
	 */
	public String getVersionName(String packageName) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageInfo pi = mPackageManager.getPackageInfo(packageName, 0);
			versionName = String.valueOf(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	private static String mInternalPath = ""; 
	
	private String getInternalPath() {				
		String spath = mContext.getFilesDir().getPath();
		try {
			FileUtil.createDir(spath + "/" + CommonData.MY_FOLDER + "/");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return spath;
	}
	
	public static String getInternalDir() {
		return mInternalPath;
	}
}
