/*
 * Keeps at most one tracked download thread per game link in a static map, so a second request for
 * the same link does not start another download. destroy quits every tracked thread and empties
 * the map. Texture downloads are not tracked.
 */
package com.drarorix.moregame.util;

import android.content.Context;

import com.drarorix.moregame.GameData;
import com.drarorix.moregame.thread.DownloadTextureThread;
import com.drarorix.moregame.thread.DownloadThread;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadUtil {
	
	/**
	 * An entry stays until removeGameFromDownloadMap or destroy removes it, and while it is
	 * present downloadGame ignores that link.
	 */
	private static Map<String, DownloadThread> mDownloadThreadMap = new HashMap<String, DownloadThread>();
	
	public static boolean downloadGame(Context context, GameData gameData){
		if (!mDownloadThreadMap.containsKey(gameData.getLink())) {
			DownloadThread downloadThread = new DownloadThread(context, gameData);
			mDownloadThreadMap.put(gameData.getLink(), downloadThread);
			downloadThread.start();
		}
		// Returns true both when a new thread was started and when one for the link was already
		// registered.
		return true;
	}
	
	public static void downloadTexture(Context context, GameData gameData){
		// No map entry is made, so calling this again for the same game starts another thread.
		DownloadTextureThread downloadTexThread = new DownloadTextureThread(context, gameData);
		downloadTexThread.start();
	}
	
	public static boolean gameDownloading(String link){
		return mDownloadThreadMap.containsKey(link);
	}
	
	public static void removeGameFromDownloadMap(String link){
		if (mDownloadThreadMap.containsKey(link)) {
			mDownloadThreadMap.remove(link);
		}
	}
	
	public static void destroy() {
		Iterator<String> iter = mDownloadThreadMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			DownloadThread thread = mDownloadThreadMap.get(key);
			thread.quit();
		}
		// The map is cleared after the loop rather than during it, so the key iterator stays valid
		// while each thread is told to quit.
		mDownloadThreadMap.clear();
	}
}
