/*
 * A focusable game tile drawn on a Canvas, holding a normal, focus, disabled and progress bitmap
 * plus a status code that adds a downloading, installing, installed or update overlay. The full
 * constructor copies the destination rectangle into mStartX, mStartY, mFinishX and mFinishY as the
 * base position. It asks PackageUtil for the status unless the game data's index is -1, then calls
 * loadTexture, which reuses a local texture whose MD5 matches or starts a download. resize offsets
 * the drawn rectangle from the base position, while relativePosition also moves the base.
 */
package com.drarorix.moregame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.drarorix.moregame.util.DownloadUtil;
import com.drarorix.moregame.util.FileUtil;
import com.drarorix.moregame.util.PackageUtil;

import java.text.DecimalFormat;

/**
 * 此文件名：Button.java
 * 类的名称：Button
 * 类的功能：游戏详情按钮
 */
public class Button {
    /**
     * Leaves mPaint null, and draw calls mPaint first, so a button built this way cannot be drawn
     * until the fields are set some other way.
     */
    public Button() {
    }

    
    private Rect mSrcRec = null; /*纹理原始矩形*/
    private Rect mDesRec = null; /*绘制的目标矩形*/
    private Bitmap mSrcImg = null;
    private Bitmap mFocusImg = null;
    private Bitmap mOtherFocusImg = null;
    private Bitmap mProgressImg = null;
    private Bitmap mDisableImg = null;
    
    private GameData mGamedata = null;
    
    protected Common mCommon = null;
    
    /**
     * Base position, copied from desRect at construction; resize offsets from these, and the
     * progress and badge overlays in draw are placed by them rather than by mDesRec.
     */
    public int mStartX = 0;
    public int mStartY = 0;
    public int mFinishX = 0;
    public int mFinishY = 0;
    
    private Rect mOtherSrcRect = null;
    private Rect mOtherDesRect = null;
    
    public boolean mbFocus = false;
    public boolean mbUse = false;
    public boolean mbDisable = false;
    public boolean mbVisible = true;
    public int mStatus = 0;   //1:下载中，3:已安装，6:安装中，7、8:显示更新标记
    
    public int mUpBtnId = -1;
    public int mDownBtnId = -1;
    public int mLeftBtnId = -1;
    public int mRightBtnId = -1;

    /**
     * Only stored and returned by the getter and setter.
     */
    private int mDownImgCount = 0; /*下载图片索引*/
    private float mProgress = 0.0f; /*下载进度*/

    private Paint mPaint = null;
    
    /**
     * desRect is kept by reference, so resize changes the caller's Rect object as well.
     */
    public Button(Context context, Common common, Rect srcRect, Rect desRect, Bitmap srcImg, Bitmap focusImg, GameData gamedata) {
    	mCommon = common;
        mSrcImg = srcImg;
        mFocusImg = focusImg;
        mSrcRec = srcRect;
        mDesRec = desRect;
        mbFocus = false;
        mbUse = true;
        mbDisable = false;
        mGamedata = gamedata;

        mStartX = desRect.left;
        mStartY = desRect.top;
        mFinishX = desRect.right;
        mFinishY = desRect.bottom;
        
        mOtherSrcRect = new Rect(0, 0, 0, 0);
        mOtherDesRect = new Rect(0, 0, 0, 0);
        
        // The disabled image defaults to the shared placeholder picture until setDisableImg
        // replaces it.
        mDisableImg = mCommon.mPicDefault;
        
        mPaint = new Paint();
        // An index of -1 skips the package lookup, so mStatus stays 0 and draw adds no overlay.
        if (gamedata.getIndex() != -1) {
	        mStatus = PackageUtil.getInstance(context).getStatus(gamedata, gamedata.getFileName(), gamedata.getFilemd5());
        }
        // Runs last because loadTexture reads mGamedata and mCommon, both assigned above.
        loadTexture(context);
    }
    
    public void loadTexture(Context context)
    {
        if (mGamedata == null) {
        	Log.v(CommonData.LOG_TAG, "gamedata is null");
        	return;
        }
        String localTextureFilePath = FileUtil.getExternalMyPath() + "/" + mGamedata.getTextureName();
        boolean bNeedToDownload = true;

        // The local file is used only when it exists and its MD5 matches the expected one,
        // ignoring case; a missing file or a mismatch leaves bNeedToDownload true.
        if (FileUtil.dirExist(localTextureFilePath)) {
            String localTextureMD5 = PackageUtil.getMd5String(localTextureFilePath);
            if (localTextureMD5.equalsIgnoreCase(mGamedata.getPicturemd5())) {
            	Log.v(CommonData.LOG_TAG, mGamedata.getTextureName() + " texture exist");
            	// setMsrcImg also resets mSrcRec to the full bitmap size, so the whole texture is
            	// scaled into mDesRec.
            	setMsrcImg(mCommon.getImageFromSdcardFile(localTextureFilePath));
            	bNeedToDownload = false;
            }
        } 
        if (bNeedToDownload){
        	DownloadUtil.downloadTexture(context, mGamedata);
        }
    }

    public void draw(Canvas mcanvas) {
        mPaint.setTextSize(30.0f * CommonData.mscale);
        mPaint.setColor(Color.WHITE);

        if (mbVisible){
            // A disabled button shows only the disabled image; the status overlays below sit in
            // the else branch and are skipped.
            if(mbDisable && mDisableImg != null) {
            	mcanvas.drawBitmap(mDisableImg, mSrcRec, mDesRec, null);
            } else {
			   	if(!mbFocus){
			   		mcanvas.drawBitmap(mSrcImg, mSrcRec, mDesRec, null);
			    }
			    else{
			    	// With no focus image, the normal image is drawn and mOtherFocusImg is laid
			    	// over it at its own rectangles; if both are null, a focused button draws no
			    	// base image.
			    	if(mFocusImg != null)
			    		mcanvas.drawBitmap(mFocusImg, mSrcRec, mDesRec, null);
			    	else if (mOtherFocusImg != null) {
			    		mcanvas.drawBitmap(mSrcImg, mSrcRec, mDesRec, null);
			    		mcanvas.drawBitmap(mOtherFocusImg, mOtherSrcRect, mOtherDesRect, null);
			    	}
			    }
	
			    if (mStatus == CommonData.STATUS_DOWNLOADING) {
			        // The progress image is stretched over the base rectangle, not mDesRec, so
			        // after resize alone the overlay stays at the old place.
			        mcanvas.drawBitmap(mProgressImg, new Rect(0, 0, mProgressImg.getWidth(), mProgressImg.getHeight()), new Rect(mStartX, mStartY, mFinishX, mFinishY), null);
	
		            mPaint.setTextSize(30.0f * CommonData.mscale);
		            mPaint.setColor(Color.WHITE);
	
		            Paint.FontMetrics fm = mPaint.getFontMetrics();
		            int textHeight = (int) (fm.descent - fm.ascent);
	
		            // The pattern prints a whole number, so a progress of 0.456 becomes 45.6 and
		            // shows as 46.
		            DecimalFormat fnum = new DecimalFormat("##0");
		            String downloadingtext = CommonData.DOWNLOADING + " " + fnum.format(mProgress * 100) + "%";
		            // Centred text: with mStartX 100, mFinishX 300 and a text width of 80, x is
		            // (200 - 80) / 2 + 100 = 160; with mStartY 100, mFinishY 200 and textHeight
		            // 40, the baseline y is 340 / 2 = 170 in integer division.
		            mcanvas.drawText(downloadingtext, (mFinishX - mStartX - mPaint.measureText(downloadingtext))/2 + mStartX, (mStartY + mFinishY + textHeight)/2, mPaint);
			    }
	            
	            if (mStatus == CommonData.STATUS_INSTALLING) {
			        mcanvas.drawBitmap(mProgressImg, new Rect(0, 0, mProgressImg.getWidth(), mProgressImg.getHeight()), new Rect(mStartX, mStartY, mFinishX, mFinishY), null);
	
		            mPaint.setTextSize(30.0f * CommonData.mscale);
		            mPaint.setColor(Color.WHITE);
	
		            Paint.FontMetrics fm = mPaint.getFontMetrics();
		            int textHeight = (int) (fm.descent - fm.ascent);
	
		            String installingtext = CommonData.INSTALLING;
		            mcanvas.drawText(installingtext, (mFinishX - mStartX - mPaint.measureText(installingtext))/2 + mStartX, (mStartY + mFinishY + textHeight)/2, mPaint);
			    }
			    
			    if (mStatus == CommonData.STATUS_INSTALLED) {
			    	// The badge is a square of side 80 times the scale in the top-right corner of
			    	// the base rectangle; at scale 1.5 that is 120 pixels.
			    	int offset = (int)(80 * CommonData.mscale);
			        mcanvas.drawBitmap(mCommon.mPicInstalled, new Rect(0, 0, mCommon.mPicInstalled.getWidth(), mCommon.mPicInstalled.getHeight()), 
			        		new Rect(mFinishX - offset, mStartY, mFinishX, mStartY + offset), null);
			    }
			    // Both update statuses share the same badge position as the installed one.
			    if (mStatus == CommonData.STATUS_HAS_UPDATE || mStatus == CommonData.STATUS_HAS_UPDATE_DOWNLOADED ) {
			    	int offset = (int)(80 * CommonData.mscale);
			        mcanvas.drawBitmap(mCommon.mPicUpdate, new Rect(0, 0, mCommon.mPicUpdate.getWidth(), mCommon.mPicUpdate.getHeight()), 
			        		new Rect(mFinishX - offset, mStartY, mFinishX, mStartY + offset), null);
			    }
            }
        }
    }
    
    public void resize(int x,int y){
    	// Sets absolute offsets from the base position rather than adding to the current
    	// rectangle, so resize(10, 0) twice gives the same result as once.
    	mDesRec.left = mStartX + x;
    	mDesRec.top = mStartY + y;
    	
    	mDesRec.right = mFinishX + x;
    	mDesRec.bottom = mFinishY + y;
    }
    
    public void recycle(){

    }

    public Bitmap getMsrcImg() {
        return mSrcImg;
    }
    
    public void setMsrcImg(Bitmap msrcImg) {
        mSrcImg = msrcImg;
        // A null bitmap keeps the previous source rectangle.
        if(msrcImg != null){
        	mSrcRec = new Rect(0,0,msrcImg.getWidth(),msrcImg.getHeight());
        }
    }
    
    /**
     * resize must run before the start and finish fields shift, because it offsets from their old
     * values.
     */
    public void relativePosition(int x,int y){
    	resize(x,y);
    	mStartX += x;
    	mStartY += y;
    	mFinishX += x;
    	mFinishY += y;
    }
    
    public void setStatus(int nStatus) {
    	mStatus = nStatus;
    }
     
    public GameData getMgamedata() {
        return mGamedata;
    }

    public void setMgamedata(GameData mgamedata) {
        this.mGamedata = mgamedata;
    }


    
    public float getMprogress() {
        return mProgress;
    }

    public void setMprogress(float mprogress) {
        this.mProgress = mprogress;
    }
    
    public int getStatus() {    
        return mStatus;
    }

    public int getmDownImgCount() {
        return mDownImgCount;
    }

    public void setmDownImgCount(int mDownImgCount) {
        this.mDownImgCount = mDownImgCount;
    }
    
    public void setFocus(boolean bFocus){
        mbFocus = bFocus;
    }
    
    public boolean getFocus(){
        return mbFocus;
    }
    
    public void setUse(boolean bUse){
        this.mbUse = bUse;
    }
    
    public void setDisable(boolean bDisable){
        this.mbDisable = bDisable;
    }
    
    public void setDisableImg(Bitmap disableImg){
        this.mDisableImg = disableImg;
    }
    
    public boolean getUse(){
        return this.mbUse ;
    }
    
    public boolean getDisable(){
        return this.mbDisable;
    }
    
    public Rect getRect(){
    	return mDesRec;
    }
    
    public void setVisible(boolean visible) {
        this.mbVisible = visible;
        // Hiding also disables, and showing again clears the disabled flag, undoing any earlier
        // setDisable(true).
        this.setDisable(!visible);
    }

    public void setOtherFocusImg(Bitmap otherFocusImg) {
    	this.mOtherFocusImg = otherFocusImg;
    }
    
    public void setProgressImg(Bitmap ProgressImg) {
    	this.mProgressImg = ProgressImg;
    }
    
    /**
     * These rectangles are used only when the button is focused, mFocusImg is null and
     * mOtherFocusImg is set; until then they are empty.
     */
    public void setOtherFocusPos(Rect srcRect, Rect desRect) {
    	this.mOtherSrcRect = srcRect;
    	this.mOtherDesRect = desRect;
    }
    public void setFocusLinks(int upId, int downId, int leftId, int rightId){
    	mUpBtnId = upId;
    	mDownBtnId = downId;
    	mLeftBtnId = leftId;
    	mRightBtnId = rightId;
    }
}
