/*
 * Loads the shared interface pictures from the app's assets and caches every bitmap it decodes,
 * from assets or a file path, in mResourceMap keyed by the name or path passed in. Buttons read
 * its pictures for placeholders and status badges and load downloaded textures through it. It also
 * keeps a redraw flag set by fresh, cleared by stopFresh and read by needFresh, a strict
 * point-in-rectangle test and an OK-key check. recycle frees the pictures and every cached bitmap,
 * then empties the cache.
 */
package com.drarorix.moregame;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.KeyEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 此文件名：Common.java
 * 类的名称：Common
 * 类的功能：功能图片的加载和公共代码框架
 */
public class Common {
	final String TITLE = "title.png";

	final String FOCUS = "focus.png";// 焦点

	final String FOCUSAD = "focusAD.png";

	final String TEXTBG = "text_bg.png";


	final String DEFAULT = "none.png";

	final String DEFAULTAD = "noneAD.png";

	final String MASK = "mask_small.png";

	final String MASKAD = "mask_big.png";
	
	final String BG = "bg.jpg";
	
	final String UPDATE = "update.png";
	
	final String INSTALLED = "installed.png";
	private Resources mRes = null;
	
	final String CIRCLE = "circle.png";
	
	/**
	 * The map field is declared below with a null initializer, but Java runs field initializers
	 * before the constructor body, so this assignment is kept and the loads below can use it.
	 */
	public Common(Resources res) {
		mRes = res;
		//初始化mResourceMap
		mResourceMap = new HashMap<String, Bitmap>();
		
		mPicTitle = getImageFromAssetsFile(TITLE);
		mPicBG = getImageFromAssetsFile(BG);
		
		mPicFocus = getImageFromAssetsFile(FOCUS);
	
		mPicFocusAD = getImageFromAssetsFile(FOCUSAD);
		
		mPicTextBG = getImageFromAssetsFile(TEXTBG);

		mPicDefault = getImageFromAssetsFile(DEFAULT);

		mPicDefaultAD = getImageFromAssetsFile(DEFAULTAD);

		mPicMask = getImageFromAssetsFile(MASK);

		mPicMaskAD = getImageFromAssetsFile(MASKAD);
		
		mPicUpdate = getImageFromAssetsFile(UPDATE);
		
		mPicInstalled = getImageFromAssetsFile(INSTALLED);
		
		mPicCircle = getImageFromAssetsFile(CIRCLE);
	}

	// 框架功能图片
	 Map<String, Bitmap> mResourceMap = null;

	// 标题
	Bitmap mPicTitle = null;

	// 底背景
	Bitmap mPicBG = null;

	// 焦点
	Bitmap mPicFocus = null;

	Bitmap mPicFocusAD = null;

	// 文字底背景
	Bitmap mPicTextBG = null;

	// 默认背景
	Bitmap mPicDefault = null;

	Bitmap mPicDefaultAD = null;

	// mask
	Bitmap mPicMask = null;

	Bitmap mPicMaskAD = null;
	
	// 更新标记
	Bitmap mPicUpdate = null;

	// 已安装标记
	Bitmap mPicInstalled = null;
	
	// 圆圈
	Bitmap mPicCircle = null;
	
	/**
	 * 作用：判断是否刷新
	 */
	private boolean mbInvalidate = false;

	public void fresh() {
		mbInvalidate = true;
	}

	public void stopFresh() {
		mbInvalidate = false;
	}

	public boolean needFresh() {
		return mbInvalidate;
	}

	public boolean inRect(int x, int y, Rect rect) {
		// Edges count as outside: for a rectangle from 0 to 100, x = 0 and x = 100 fail while 1 to
		// 99 pass.
		return (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom);
	}

	/**
	 * 作用：匹配确定键值
	 */
	public boolean compaKeyOkValue(int keycode) {
		// Either the Enter key or the D-pad centre counts as confirm.
		return (keycode == KeyEvent.KEYCODE_ENTER || keycode == KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/*-------------------------资源加载统一处理---------------------------------------------*/

	public Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		
		// Callers asking for the same name get the same Bitmap object, so recycling it affects
		// every holder.
		if(mResourceMap.containsKey(fileName)){
			image = mResourceMap.get(fileName);
		}else{
			AssetManager am = mRes.getAssets();
			try {
				// If opening fails nothing is cached and null is returned, so a later call tries
				// again; a null decode result is still stored, and later calls then return null
				// without retrying.
				InputStream is = am.open(fileName);
				image = BitmapFactory.decodeStream(is);
				mResourceMap.put(fileName, image);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image;
	}

	public Bitmap getImageFromSdcardFile(String fileName) {
		Bitmap image = null;
		if(mResourceMap.containsKey(fileName)){
			image = mResourceMap.get(fileName);
		}else{
			File mfile = new File(fileName);
			// A missing file returns null without caching, so a later call can load it once the
			// file exists.
			if (mfile.exists()) {
				image = BitmapFactory.decodeFile(fileName);
				mResourceMap.put(fileName, image);
			}
		}
		return image;
	}

	public void recycle() {
		// 释放效果图片
		if (mPicTitle != null) {
			mPicTitle.recycle();
			mPicTitle = null;
		}

		if (mPicBG != null) {
			mPicBG.recycle();
			mPicBG = null;
		}

		if (mPicFocus != null) {
			mPicFocus.recycle();
			mPicFocus = null;
		}

		if (mPicFocusAD != null) {
			mPicFocusAD.recycle();
			mPicFocusAD = null;
		}

		if (mPicTextBG != null) {
			mPicTextBG.recycle();
			mPicTextBG = null;
		}


		if (mPicDefault != null) {
			mPicDefault.recycle();
			mPicDefault = null;
		}

		if (mPicDefaultAD != null) {
			mPicDefaultAD.recycle();
			mPicDefaultAD = null;
		}

		if (mPicMask != null) {
			mPicMask.recycle();
			mPicMask = null;
		}

		if (mPicMaskAD != null) {
			mPicMaskAD.recycle();
			mPicMaskAD = null;
		}
		if (mPicUpdate != null) {
			mPicUpdate.recycle();
			mPicUpdate = null;
		}
		if (mPicInstalled != null) {
			mPicInstalled.recycle();
			mPicInstalled = null;
		}

		// Every picture loaded in the constructor also sits in this map. This loop therefore
		// reaches those bitmaps too, including mPicCircle, which has no block of its own above.
		for(String key : mResourceMap.keySet()){
			Bitmap bitmap = mResourceMap.get(key);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		// Emptying the cache keeps later calls from handing out recycled bitmaps; they decode the
		// files afresh.
		mResourceMap.clear();
	}
}
