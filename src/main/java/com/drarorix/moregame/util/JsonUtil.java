/*
 * Turns the recommend array of a JSON document into GameData objects, sorts them with
 * GameDataComparator, and hands the list to the DataManager in place of its previous games. It
 * returns false only when a JSONException is thrown. If the recommend key is missing, the manager
 * keeps its data and the method still returns true.
 */
package com.drarorix.moregame.util;

import com.drarorix.moregame.CommonData;
import com.drarorix.moregame.DataManager;
import com.drarorix.moregame.GameData;
import com.drarorix.moregame.GameDataComparator;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static boolean parseGameJson(String jsonContent, DataManager dataManager){
		boolean bRet = true;
		try {
			JSONObject json = new JSONObject(jsonContent);
			if(json.has(CommonData.JSON_RECOMMEND)){
				// getJSONArray throws if the value is not an array, which ends in false before the
				// existing list is cleared.
				JSONArray recommendArray = json.getJSONArray(CommonData.JSON_RECOMMEND);
				if(recommendArray != null){
					dataManager.clearGameListData();
					ArrayList<GameData> recommendList = new ArrayList<GameData>();
					for (int i = 0; i < recommendArray.length(); i++) {
						GameData data = new GameData();
						// Elements that are not objects give null and are skipped, so the list can
						// be shorter than the array.
						JSONObject tempJson = recommendArray.optJSONObject(i); 
						if(tempJson != null){
							// Absent fields get the opt defaults, 0 for index and "" for strings,
							// so partial entries still produce a GameData.
							int index = tempJson.optInt(CommonData.JSON_INDEX);
							data.setIndex(index);
							
							String name = tempJson.optString(CommonData.JSON_NAME);
							data.setName(name);
							
							String versioncode = tempJson.optString(CommonData.JSON_VERSIONCODE);
							data.setVersioncode(versioncode);	
							
							String versionname = tempJson.optString(CommonData.JSON_VERSIONNAME);
							data.setVersionname(versionname);
							
							String filemd5 = tempJson.optString(CommonData.JSON_FILEMD5);
							data.setFilemd5(filemd5);
							
							String picturemd5 = tempJson.optString(CommonData.JSON_PICTUREMD5);
							data.setPicturemd5(picturemd5);
							
							String type = tempJson.optString(CommonData.JSON_TYPE);
							data.setType(type);
							
							String link = tempJson.optString(CommonData.JSON_LINK);
							data.setLink(link);
							
							String pictureurl = tempJson.optString(CommonData.JSON_PICTUREURL);
							data.setPictureurl(pictureurl);

							String downloadurl = tempJson.optString(CommonData.JSON_DOWNLOADURL);
							data.setDownloadurl(downloadurl);
							
							recommendList.add(data);	
						}
					}
					// The stored order comes from GameDataComparator, not from the array order.
					Collections.sort(recommendList, new GameDataComparator());
					dataManager.setmGameDataList(recommendList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
		
	}
}
