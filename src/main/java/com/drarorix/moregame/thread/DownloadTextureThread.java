/*
 * Background thread that fetches one game's picture into the app's external folder and reports the
 * outcome through a texture event keyed by the game's link. It takes the local name from the URL's
 * last path segment. If an existing file's MD5 matches the expected one, it skips the network.
 * Otherwise it downloads the picture, hashes the result and writes a companion .md5 file.
 */
package com.drarorix.moregame.thread;

import android.content.Context;
import android.util.Log;

import com.drarorix.moregame.CommonData;
import com.drarorix.moregame.GameData;
import com.drarorix.moregame.event.EventDispatcher;
import com.drarorix.moregame.util.FileUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTextureThread extends Thread {
	private Context mContext = null;
	private GameData mGameData = null;
	
	public DownloadTextureThread(Context con,GameData data) {
		mContext = con;
		mGameData = data;
	}

	public void run() {
		String fullFileName = "";
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			String pictureUrl = mGameData.getPictureurl();
			Log.v(CommonData.LOG_TAG, "the texture url is: "+pictureUrl);
			
			// Example: ".../img/icon.png" gives "icon.png". A URL ending in "/" gives "", which
			// fails below. With no slash, lastIndexOf is -1 and the whole string is used.
			int nPos = pictureUrl.lastIndexOf("/");
			String fileName = pictureUrl.substring(nPos+1);
			Log.v(CommonData.LOG_TAG, "the fileName is: "+fileName);
			int nResult = CommonData.EVENT_CODE_DOWNLOAD_TEXTURE_SUCCEED;
			// fullFileName is still empty here, so this failure event carries no path.
			if(pictureUrl.equals("") || fileName.equals("")){
				nResult = CommonData.EVENT_CODE_DOWNLOAD_TEXTURE_FAILED;
				EventDispatcher.sendDownloadTextureEvent(mContext, fullFileName, mGameData.getLink(), nResult);
				return;
			}
			fullFileName = FileUtil.getExternalMyPath()+ "/" + fileName;
			Log.v(CommonData.LOG_TAG, "the fullfileName is: "+fullFileName);
			// When a file already exists at that path and its MD5 equals the expected one (case
			// ignored), this counts as success and no download happens. A missing or differing
			// hash falls through, and the file is overwritten.
			if (FileUtil.dirExist(fullFileName)) {
				String localmd5String = FileUtil.myGetMd5String(fullFileName);
				String remoteMd5String = mGameData.getPicturemd5();
				Log.v(CommonData.LOG_TAG, "the resource "+fileName+" remote md5 is: "+remoteMd5String+" ,local md5 is: "+localmd5String);
				if (localmd5String != null && !localmd5String.equals("") && localmd5String.equalsIgnoreCase(remoteMd5String)) {
					nResult = CommonData.EVENT_CODE_DOWNLOAD_TEXTURE_SUCCEED;//等同于下载成功，不需要重复下载
					EventDispatcher.sendDownloadTextureEvent(mContext, fullFileName, mGameData.getLink(), nResult);
					return;
				}
			}
				
			/*
			 * 在所有检测都通过之后才开始下载文件。
			 */
				URL dUrl = new URL(pictureUrl);
				URLConnection urlconn = dUrl.openConnection();
				urlconn.setConnectTimeout(15000);
				urlconn.setReadTimeout(15000);
				urlconn.connect();
				is = urlconn.getInputStream();
				// A length of zero or an unknown length (getContentLength returns -1) is treated
				// as failure, and nothing is written.
				long lSize = urlconn.getContentLength();
				if (lSize > 0) {
					fos = new FileOutputStream(fullFileName);
					byte[] buf = new byte[1024];
					int numread = 0;
					while ((numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
					}
					
					Log.v(CommonData.LOG_TAG, fileName+ " download finished ");
					// The hash is computed from the written file and not compared with the
					// expected one; it is stored beside the file as name.md5.
					String strMd5 = FileUtil.myGetMd5String(fullFileName);
					Log.v(CommonData.LOG_TAG, "the md5 is: "+strMd5);
					String strMd5File = fullFileName + ".md5";
					FileUtil.createMd5File(strMd5File, strMd5);
					
					nResult = CommonData.EVENT_CODE_DOWNLOAD_TEXTURE_SUCCEED;
				} else {
					Log.v(CommonData.LOG_TAG, " exception occured "+fileName);
					Log.v(CommonData.LOG_TAG, " exception occured 无法获知文件大小");
					nResult = CommonData.EVENT_CODE_DOWNLOAD_TEXTURE_FAILED;
				}
				EventDispatcher.sendDownloadTextureEvent(mContext, fullFileName, mGameData.getLink(), nResult);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception ends here as a failure, including a null picture URL. fullFileName may
			// still be empty if the exception happened before the path was built.
			EventDispatcher.sendDownloadTextureEvent(mContext, fullFileName, mGameData.getLink(),CommonData.EVENT_CODE_DOWNLOAD_TEXTURE_FAILED);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
