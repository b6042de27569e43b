/*
 * Draws a bitmap region stretched into a screen rectangle, remembering the rectangle's top-left as
 * a base point that resize offsets from and relativePosition shifts.
 */
package com.drarorix.moregame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class Image{
	private Rect mSrcRec = null;
	private Rect mDesRec = null;
	
	Canvas mCanvas = null;
	Bitmap mBitMap = null;
	Common mCommon = null;
	
	int mX = 0, mY = 0;
	/*
	 *  srcRect: Rect.top、Rect.bottom 剪切位图高度
	 *  		 Rect.left、Rect.right 剪切位图宽度
	 *  desRect：Rect.top、Rect.bottom 位图剪切后，在屏幕绘制高度
	 *  		 Rect.left、Rect.right 位图剪切后，在屏幕绘制宽度
	 */
	public Image(Rect srcRect, Rect desRect, Bitmap bitmap, Common common){
		mCommon = common;
		mBitMap = bitmap;
		mSrcRec = srcRect;
		mDesRec = desRect;
		
		mX = desRect.left;
		mY = desRect.top;
	}
	
	public void draw(Canvas canvas){
		mCanvas = canvas;
		
		mCanvas.drawBitmap(mBitMap, mSrcRec, mDesRec, null);
	}
	
	public void resize(int x, int y){
		//移动绘制位置
		mDesRec.left = mX + x;
		mDesRec.top = mY + y;
		
		//绘制区域大小恢复为位图大小
		mDesRec.right = mDesRec.left + mBitMap.getWidth();
		mDesRec.bottom = mDesRec.top + mBitMap.getHeight();
	}
	
	public void relativePosition(int x, int y){
		resize(x, y);
		mX += x;
		mY += y;
	}
}
