/*
 * Holds the in-memory game list; getParserJson and getDataList both return the field itself, so
 * callers share one live list, which clearGameListData empties in place.
 */
package com.drarorix.moregame;

import android.content.Context;

import java.util.ArrayList;

public class DataManager {
	private ArrayList<GameData> mGameDataList =  new ArrayList<GameData>();
	public DataManager(Context context){
		
	}
	
	public ArrayList<GameData> getParserJson(){
		return mGameDataList;
	}
	/**
	 * 
	 * <br>清除游戏数据
	 */
	public void clearGameListData() {
		mGameDataList.clear();
	}
	
public void setmGameDataList(ArrayList<GameData> mGameDataList) {
		// Swaps in another list; anyone holding the old reference keeps reading the old one.
		this.mGameDataList = mGameDataList;
	}
	/**
	 * 
	 * <br>获取游戏数据
	 */
	
	public ArrayList<GameData> getDataList() {
		return mGameDataList;
	}
	/**
	 * 
	 * <br>根据游戏包名获取游戏数据
	 * @param link 游戏包名
	 */
	public GameData getGameDataByName(String link){
		GameData data = null;
		for (GameData tmpData : mGameDataList) {
			// Matching ignores case and stops at the first hit; null when nothing matches.
			if(link.equalsIgnoreCase(tmpData.getLink()))
			{
				data = tmpData;
				break;
			}
		}
		return data;
	}
}
