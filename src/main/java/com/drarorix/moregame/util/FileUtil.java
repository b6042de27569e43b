/*
 * Picks a storage root for the app folder, trying a writable SD card first, then the first USB
 * volume listed in /proc/mounts, then an internal directory, and creates the folder on the chosen
 * root along the way. It also hashes files to lowercase hex MD5 and reads and writes small text
 * files. It decides whether downloads or installs fit by comparing free bytes on a path, taken
 * from StatFs block counts, with a size. The install checks also keep a fixed reserve free on
 * /data.
 */
package com.drarorix.moregame.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.drarorix.moregame.CommonData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;

public class FileUtil {

	/**
	 * Reserve in bytes (12 × 1024 × 1024) that the install checks require to stay free on /data
	 * beyond the file itself.
	 */
	private static long mExtraSpace = 12582912;  //12M

	public static boolean externalStorageExist() {
		// Reports storage as present without checking any mount state.
		return true;
	}

	public static boolean standardExternalStorageExist() {
		return sdcardExist();
	}

	public static boolean sdcardExist() {
		boolean bExternalExist = true;
		boolean mExternalStorageWriteable = false;
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			mExternalStorageAvailable = mExternalStorageWriteable = false;
		}

		// Only a mounted, writable state counts, so a read-only card gives false just like an
		// unmounted one.
		if ((!mExternalStorageAvailable) || (!mExternalStorageWriteable)) {
			bExternalExist = false;
		}
		return bExternalExist;

	}

	public static String getExternalPath() {

		String sExternalPath = "";

		if (standardExternalStorageExist()) {
			sExternalPath = getStandardExternalStoragePath();
		} else {
			sExternalPath = getUsbMediaPath();
			// getUsbMediaPath gives "" when no USB mount was found, which is what triggers the
			// internal fallback.
			if (sExternalPath.equalsIgnoreCase("")) {
				sExternalPath = getInternalPath();
			}
		}
		return sExternalPath;
	}

	public static String getExternalMyPath() {
		return getExternalPath() + "/" + CommonData.MY_FOLDER;
	}

	public static String getStandardExternalStoragePath() {
		String externalPath = "";
		if (sdcardExist()) {
			try {
				// A failure to create the folder is only logged, and the storage root is still
				// returned.
				FileUtil.createDir(Environment.getExternalStorageDirectory()
						.getPath() + "/" + CommonData.MY_FOLDER + "/");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// This is the storage root, not the app folder; getExternalMyPath appends the folder
			// name.
			externalPath = Environment.getExternalStorageDirectory().getPath();
		}
		return externalPath;
	}

	public static String getUsbMediaPath() {
		ArrayList<String> usbList = getUsbList();
		String usbPath = "";
		if (usbList != null && usbList.size() > 0) {
			// Only the first listed mount is used, and a blank entry is returned as it is without
			// creating a folder.
			usbPath = usbList.get(0);
			if (null != usbPath && (!usbPath.trim().equals(""))) {
				String myUsbPath = usbPath + "/" + CommonData.MY_FOLDER;
				if (!FileUtil.dirExist(myUsbPath)) {
					try {
						FileUtil.createDir(myUsbPath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return usbPath;
	}

	public static ArrayList<String> getUsbList() {
		return getMountUsbList();
	}

	private static ArrayList<String> getMountUsbList() {
		ArrayList<String> mountUsbList = new ArrayList<String>();
		File mountFile = new File("/proc/mounts");
		if (mountFile.isFile()) {
			String[] firstSplit;
			String[] secondSplit;
			String originalStr;

			try {
				FileInputStream in = new FileInputStream(mountFile);
				InputStreamReader inr = new InputStreamReader(in);
				BufferedReader br = new BufferedReader(inr);
				while (true) {
					originalStr = br.readLine();
					if (null == originalStr) {
						break;
					}
					// Keeps only lines whose device is under /dev/block/vold/; for
					// "/dev/block/vold/8:1 /mnt/usb vfat rw", the rest "8:1 /mnt/usb vfat rw"
					// splits on space or colon into ["8","1","/mnt/usb",...], so index 2 is the
					// mount point.
					firstSplit = originalStr.split("/dev/block/vold/");
					if (firstSplit.length < 2) {
						continue;
					} else {
						secondSplit = firstSplit[1].split("[ ]|[:]");
						if (secondSplit.length < 3) {
							continue;
						} else {
							// Mount points containing "secure" are left out.
							if (secondSplit[2].contains("secure")) {
								continue;
							} else {
								mountUsbList.add(secondSplit[2]);
							}
						}
					}
				}

				in.close();
				inr.close();
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
				// On any read error the partial results are discarded, so callers get an empty
				// list rather than a partial one.
				mountUsbList.clear();
			}
		}
		return mountUsbList;
	}

	public static boolean createDir(String theDirPath) throws IOException {
		boolean isDir = false;

		if (dirExist(theDirPath)) {
			isDir = true;
		} else {
			File dir = new File(theDirPath);
			// mkdir creates only the last path element, so a missing parent makes this return
			// false rather than throw.
			isDir = dir.mkdir();
		}

		return isDir;
	}

	public static boolean dirExist(String theDirPath) {
		File dir = new File(theDirPath);
		return dir.exists();
	}

	public static String getInternalPath() {
		return PackageUtil.getInternalDir();
	}

	public static String myGetMd5String(String filename) {
		File f = new File(filename);
		// A missing path or a directory yields "" instead of a hash, and a read error below
		// returns "" too.
		if (!f.isFile()) {
			return "";
		}

		String md5str = "";
		byte[] buffer = new byte[1024];
		MessageDigest digest = null;
		int len;

		try {
			digest = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(f);
			// Reads in 1024-byte chunks so the whole file never has to be held in memory.
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		md5str = byte2hex(digest.digest());
		return md5str.toLowerCase();
	}

	public static String byte2hex(byte[] b) {
		String hs = "";
		for (int n = 0; n < b.length; n++) {
			char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
			// Each byte becomes two hex characters, high nibble first; the 0xf mask drops the sign
			// bits the shift carries, e.g. byte -91 (0xA5) >> 4 is -6, & 0xf gives 10 → 'a', then
			// the low nibble 5 → '5', giving "a5".
			hs += HEX_DIGITS[(b[n] >> 4) & 0xf];
			hs += HEX_DIGITS[(b[n] & 0xf)];
		}
		return hs;
	}

	public static void createMd5File(String path, String md5String) {
		Log.v(CommonData.LOG_TAG, "in create md5 file, the name is: "
				+ path);
		File f = new File(path);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			// FileWriter truncates the file, so it ends up holding only the new string.
			BufferedWriter output = new BufferedWriter(new FileWriter(f));
			output.write(md5String);
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getExternalStoragePath() {
		String externalPath = "";
		if (standardExternalStorageExist()) {
			externalPath = getStandardExternalStoragePath();
		}

		return externalPath;
	}

	public static void removeMd5File(String path) {
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
	}

	// check disk space
	public static boolean hasEnoughSpaceToDownload(String storagePath,
			long fileLength) {
		long availableSize = getAvailableSize(storagePath);
		// The comparison is strict, so an exact fit counts as not enough space.
		return availableSize > fileLength;
	}

	/**
	 * 获取SD卡剩余容量
	 */
	public static long getSDAvailableSize() {
		long totalSpace = 0;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File pathFile = Environment.getExternalStorageDirectory();
			// Stays 0 when the card is not mounted.
			totalSpace = getAvailableSize(pathFile.toString());
		}
		return totalSpace;
	}

	private static long getAvailableSize(String storagePath) {
		long availableSize = 0;
		StatFs statfs = new StatFs(storagePath);
		statfs.restat(storagePath);
		// Both factors are cast to long before multiplying so the product cannot overflow int,
		// e.g. 1,000,000 blocks × 4096 bytes = 4,096,000,000.
		availableSize = (long) statfs.getAvailableBlocks()
				* (long) statfs.getBlockSize();
		return availableSize;
	}

	public boolean sysHasSpaceToDownload(String wifiStorageUrl,
			String resFileUrl, long fileLength, String wifiSaveAsName) {
		// Only fileLength is used; the other arguments are ignored.
		return SysHasSpaceToDownload(fileLength);
	}

	// system free space
	public static boolean SysHasSpaceToDownload(long fileLength) {
		Log.v(CommonData.LOG_TAG, "======the system available space: "
				+ getSystemAvailableSize());
		return getSystemAvailableSize() > fileLength;
	}

	public static long getSystemAvailableSize() {
		return getAvailableSize("/data");
	}

	public static boolean SdcardHasSpaceToInstall(long fileLength) {
		Log.v(CommonData.LOG_TAG, "======the system available space: "
				+ getSDAvailableSize());
		// The card must hold the file, while /data only needs to keep more than the reserve free.
		return (getSDAvailableSize() > fileLength && getSystemAvailableSize() > mExtraSpace);
	}
	
	public static boolean SysHasSpaceToInstall(long fileLength) {
		Log.v(CommonData.LOG_TAG, "======the system available space: "
				+ getSystemAvailableSize() + "the file size is: " + fileLength);
		// The file plus the reserve must fit on /data, e.g. a 20 MiB file needs more than 32 MiB
		// free.
		return getSystemAvailableSize() > (mExtraSpace + fileLength);
	}

	public static boolean deleteFile(String filePath) {
		boolean bRet = true;
		File file = new File(filePath);
		bRet = file.delete();
		if (bRet) {
			Log.v(CommonData.LOG_TAG, "delete " + filePath + " succeed");
		} else {
			Log.v(CommonData.LOG_TAG, "delete " + filePath + " failed");
		}

		return bRet;
	}
	
	public static String getFileContent(String filePathName){
		String fileContent = "";
		File file = new File(filePathName);
		if(file.exists()){
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				String tempString = null;
				while ((tempString = reader.readLine()) != null) {
					// Lines are joined without separators, so "a\nb" reads back as "ab". A missing
					// file gives "", and a read error returns whatever was read so far.
					fileContent += tempString;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e1) {
					}
				}
			}
		}
		return fileContent;
	}
	
	public static boolean writeToFile(String filePathName, String fileContent){
		boolean bRet = false;
		File f = new File(filePathName);
		if(!f.exists()){
			// The creation result is not checked here; the exists test below decides whether
			// anything is written.
			createNewFile(filePathName);
		}
		
		if(f.exists()){
			BufferedWriter output;
			try {
				output = new BufferedWriter(new FileWriter(f));
				output.write(fileContent);
				bRet = true;
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}
	
	public static boolean createNewFile(String filePathName){
		boolean bRet = true;
		File f = new File(filePathName);
		if(!f.exists()){
			try {
				// Returns true when the file already existed, and false only if creation fails or
				// throws.
				bRet = f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				bRet = false;
			}
		}
		return bRet;
	}
}
