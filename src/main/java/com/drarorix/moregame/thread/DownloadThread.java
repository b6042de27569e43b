/*
 * Background thread that downloads one game's file into the app's external folder and reports
 * progress and the outcome through EventDispatcher, keyed by the game's link. It first checks
 * network and storage, then content length, free space and the target folder. Each failed check
 * ends the run with its own error code. While streaming it sends throttled progress events, and
 * quit() lets another thread stop it, which is reported as a cancel.
 */
package com.drarorix.moregame.thread;

import android.content.Context;

import com.drarorix.moregame.CommonData;
import com.drarorix.moregame.GameData;
import com.drarorix.moregame.event.EventDispatcher;
import com.drarorix.moregame.util.FileUtil;
import com.drarorix.moregame.util.PackageUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadThread extends Thread {

    /**
     * Volatile, so a quit() from another thread is seen by the read loop without further locking.
     */
    private volatile boolean mQuit = false;
    
    private Context mContext = null;
    private String mDownloadPath = "";
    
    private GameData mGameData = null;
    
    public DownloadThread(Context con,GameData data) {
        mContext = con;
        mGameData = data;
        mDownloadPath = FileUtil.getExternalMyPath();
    }
    
    public void quit() {
        mQuit = true;
    }
    
    public void run() {
    	// With no game data there is no link to report against, so the thread ends without sending
    	// any event.
    	if( mGameData == null ){
    		return;
    	}
    	
		if (!isNetworkAvailable()) {
			EventDispatcher.sendDownloadErrorEvent(mContext, mGameData.getLink(), CommonData.EVENT_CODE_DOWNLOAD_GAME_NOINTERNET);
			return;
		}
    	
		if (!externalStorageExist()) {
			EventDispatcher.sendDownloadErrorEvent(mContext, mGameData.getLink(), CommonData.EVENT_CODE_DOWNLOAD_GAME_NOSDCARD);
			return;
		}
        
        InputStream is = null;
        FileOutputStream fos = null;
        try {
        	
        	/*
        	 * 在所有检测都通过之后才开始下载文件。
        	 */
            URL url = new URL(mGameData.getDownloadurl());
            URLConnection conn = url.openConnection();
            
            /*
             * 设置连接超时
             */
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.connect();
            
            is = conn.getInputStream();
            
            // getContentLength returns -1 when the server sends no length. That case and zero are
            // both reported as a missing file, since progress needs a positive total.
            long fileSize = conn.getContentLength();//根据响应获取文件大小
            if (fileSize <= 0){
            	EventDispatcher.sendDownloadErrorEvent(mContext, mGameData.getLink(), CommonData.EVENT_CODE_DOWNLOAD_GAME_FILENOTEXIST);
            	
	            return;
            }
           
            // Free space on the external storage root is checked against the full content length
            // before any file is created.
            if (!FileUtil.hasEnoughSpaceToDownload(FileUtil.getExternalPath(), fileSize)){
	            EventDispatcher.sendDownloadErrorEvent(mContext, mGameData.getLink(), CommonData.EVENT_CODE_DOWNLOAD_GAME_NOENOUGHSPACEINSDCARD);
	            return;
            }
            
            boolean bCreateDirRet = true;
            if (!FileUtil.dirExist(mDownloadPath)) {
            	bCreateDirRet = FileUtil.createDir(mDownloadPath);
            }
            if(!bCreateDirRet){
            	EventDispatcher.sendDownloadErrorEvent(mContext, mGameData.getLink(), CommonData.EVENT_CODE_DOWNLOAD_GAME_CREATEFILEFAILED);
                return;
            }
            
            String localFileName = mDownloadPath + "/" + mGameData.getFileName();
            String localMd5FileName = localFileName + ".md5";
            // Any old checksum file is removed before the new download overwrites the game file,
            // so it cannot describe the replaced contents.
            if (FileUtil.dirExist(localMd5FileName)) {
            	FileUtil.deleteFile(localMd5FileName);
            }
            
            fos = new FileOutputStream(localFileName);
            
            byte[] buf = new byte[1024];
            int numread = 0;
            long downLoadFilePosition = 0;
            float progress = 0;
            long lastTime = System.currentTimeMillis();
            while ((numread = is.read(buf)) != -1) {
                // The flag is tested after a read but before the write, so the chunk read when
                // quit is seen is dropped.
                if (mQuit) {
                	break;
                }
                fos.write(buf, 0, numread);
                downLoadFilePosition += numread;
                float fDownloadFilePosition = downLoadFilePosition;
    			// Example: a 2,000,000-byte file after one 1024-byte read gives 0.000512, which
    			// the next check clamps to 0. A 2048-byte file reads 0.5, then 1.0.
    			progress = fDownloadFilePosition / fileSize;
                if (progress < 0.001) {
                	progress = 0;
                }
                // Progress events go out at most about once per second, each more than 1000 ms
                // after the last.
                if (System.currentTimeMillis() - lastTime > 1000) {
                	EventDispatcher.sendDownloadProgressEvent(mContext, mGameData.getLink(), CommonData.EVENT_CODE_DOWNLOADING, progress);
                	lastTime = System.currentTimeMillis();
                }
            }
            // Finished is reported when progress is exactly 1, as when the bytes read equal the
            // content length. A quit, or a stream shorter or longer than announced, ends as a
            // cancel.
            if (progress == 1) {
            	EventDispatcher.sendDownloadFinishedEvent(mContext, localFileName, mGameData.getLink(), CommonData.EVENT_CODE_DOWNLOAD_GAME_DOWNLOADFINISH);
            } else {
            	EventDispatcher.sendDownloadErrorEvent(mContext, mGameData.getLink(), CommonData.EVENT_CODE_DOWNLOAD_GAME_DOWNLOADCANCEL);
            }
        } catch (MalformedURLException e) {
        	e.printStackTrace();
        	EventDispatcher.sendDownloadErrorEvent(mContext, mGameData.getLink(), CommonData.EVENT_CODE_DOWNLOAD_GAME_DOWNLOADURLERROR);
        } catch (IOException e) {
        	e.printStackTrace();
        	EventDispatcher.sendDownloadErrorEvent(mContext, mGameData.getLink(), CommonData.EVENT_CODE_DOWNLOAD_GAME_FILEIOERROR);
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

    public boolean isNetworkAvailable() {
        return PackageUtil.getInstance(mContext).isNetworkAvailable();
    }

    public boolean externalStorageExist() {
        return PackageUtil.getInstance(mContext).externalStorageExist();
    }
}
