/*
 * Builds and runs a game catalogue screen. On construction it draws a background and title, then
 * loads the catalogue on a background thread, showing a spinning circle until an event reports
 * success, or an error message if the load fails. A success event triggers init, which lays out
 * one large featured button and a two-by-two grid of game buttons keyed 0 to 4 and wires their
 * focus links. After that the OK key moves the focused game through download, install and launch
 * according to its status, while download, install and texture events update progress, statuses,
 * images and toast tips. Events stamped with a serial number other than this instance's are
 * ignored.
 */
package com.drarorix.moregame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.drarorix.moregame.event.Event;
import com.drarorix.moregame.event.EventDispatcher;
import com.drarorix.moregame.util.DownloadUtil;
import com.drarorix.moregame.util.FileUtil;
import com.drarorix.moregame.util.JsonUtil;
import com.drarorix.moregame.util.PackageUtil;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ContentWidget extends Widget{
	private Image mImgBG = null;
	private Image mImgTitle = null;
	
	private Button mBtnGamead = null;
	private Button mBtnGames[] = null;

	private ArrayList<GameData> mGameDatas =null;
	private GameData mGameData = null;

	private DataManager mDataManager = null;
	private Event mEvent = null;
	private MainView mMainView = null;
	private StatisticsTool mStatisticstool = null;
	/**
	 * Stays false until init has built the buttons; before that, draw, resize and updatestatus
	 * skip the buttons and getButtonByGameData returns null.
	 */
	private boolean mInited = false;
	/**
	 * Set by a failed fetch event; while it is true and mInited is false, draw shows the error
	 * text and OK retries the fetch.
	 */
	private boolean mFetchInfoFailed = false;
	
	private Paint mPaint = null;
	/**
	 * Construction time as fourteen digits, from year down to second; handleEvent drops any event
	 * whose serial differs from it.
	 */
	private String mserialnum = "";
	private Format mformat = null;
	
	private Matrix mMatrix = null;
	/**
	 * Spinner angle in degrees, lowered by 5 on each draw while loading.
	 */
	private float mRotateAngle = 0;
	
	public ContentWidget(MainView mainview){
		super(mainview);
		
		mMainView = mainview;
		mDataManager = new DataManager(mainview.getContext());
		
		mformat = new SimpleDateFormat("yyyyMMddHHmmss");
		mserialnum = mformat.format(new Date());
		
		mStatisticstool = StatisticsTool.getInstance(mMainView.getContext());
		
		// This is a static field, so a later instance overwrites the serial the statistics tool
		// sees.
		StatisticsTool.mserialnum = mserialnum;
		
		// Background and title are built before the fetch starts so draw has them while loading;
		// init needs the fetched data and runs later.
		initIndependent();
		
		fetchGameInfo();
		
	}
	
	/**
	 * 访问网络拉取数据
	 */
	public void fetchGameInfo(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Both cache files share the external directory; the timestamp file decides
				// whether the cached JSON may be reused.
				String localTimeStampFilePath = FileUtil.getExternalMyPath() + "/" + CommonData.LOCAL_INFO_TIMESTAMP;
				String localMoreGamesInfoFilePath = FileUtil.getExternalMyPath() + "/" + CommonData.LOCAL_INFO_FILE;
				boolean bRet = false;
				boolean bParseRet = false;
				
				if(FileUtil.dirExist(localTimeStampFilePath)){// 存在本地时间戳
					String localTimeStamp = FileUtil.getFileContent(localTimeStampFilePath);
					String timestampUrl = mMainView.getContext().getString(R.string.timestamp_url);
					String remoteTimeStamp = PackageUtil.getInstance(mMainView.getContext()).getHttpResponse(timestampUrl);
					// equalsIgnoreCase returns false for a null response, so an unreachable
					// timestamp URL is treated as an update and the JSON is requested from the
					// network.
					if(localTimeStamp.equalsIgnoreCase(remoteTimeStamp)){// 远端时间戳未更新
						String json = FileUtil.getFileContent(localMoreGamesInfoFilePath);
						// If the cached JSON fails to parse, there is no network retry: bRet stays
						// false and the failure event is sent.
						bParseRet = JsonUtil.parseGameJson(json, mDataManager);
						if(bParseRet){
							bRet = true;
							EventDispatcher.sendFetchInfoEvent(mMainView.getContext(), CommonData.EVENT_CODE_FETCHINFO_SUCCEED);// 发送解析json成功的消息
						}
					}else{// 远端时间戳已经更新
						String getJsonUrl = mMainView.getContext().getString(R.string.json_url);
						String remoteJson = PackageUtil.getInstance(mMainView.getContext()).getHttpResponse(getJsonUrl);
						bParseRet = JsonUtil.parseGameJson(remoteJson, mDataManager);
						if(bParseRet){
							bRet = true;
							EventDispatcher.sendFetchInfoEvent(mMainView.getContext(), CommonData.EVENT_CODE_FETCHINFO_SUCCEED);
							// The cache is written only after a successful parse, so an unparsable
							// response never replaces the previous cache; the success event goes
							// out before the writes.
							FileUtil.writeToFile(localTimeStampFilePath,remoteTimeStamp);
							FileUtil.writeToFile(localMoreGamesInfoFilePath,remoteJson);
						}
					}
				}else{// 本地时间戳不存在
					// With no local timestamp, both URLs are requested without any comparison, and
					// on success the caches are seeded from them.
					String timestampUrl = mMainView.getContext().getString(R.string.timestamp_url);
					String remoteTimeStamp = PackageUtil.getInstance(mMainView.getContext()).getHttpResponse(timestampUrl);
					String getJsonUrl = mMainView.getContext().getString(R.string.json_url);
					String remoteJson = PackageUtil.getInstance(mMainView.getContext()).getHttpResponse(getJsonUrl);
					bParseRet = JsonUtil.parseGameJson(remoteJson, mDataManager);
					if(bParseRet){
						bRet = true;
						EventDispatcher.sendFetchInfoEvent(mMainView.getContext(), CommonData.EVENT_CODE_FETCHINFO_SUCCEED);
						FileUtil.writeToFile(localTimeStampFilePath,remoteTimeStamp);
						FileUtil.writeToFile(localMoreGamesInfoFilePath,remoteJson);
					}
				}
				// A run ends with either a success event from the branch that parsed or this
				// failure event; handleEvent turns these into init or the error screen.
				if(!bRet){// 最终获取或解析json信息失败
					EventDispatcher.sendFetchInfoEvent(mMainView.getContext(), CommonData.EVENT_CODE_FETCHINFO_FAILED);
				}
			}
		}).start();
	}
	
	public void initIndependent(){
		// Design coordinates are scaled by mscale and shifted by the offsets; e.g. with mscale 1.5
		// and moffsetX 10 the title's left edge is (int)(75*1.5+10) = 122.
		int imgTitleX = (int) (75 * CommonData.mscale + CommonData.moffsetX);
		int imgTitleY = (int) (0  * CommonData.mscale + CommonData.moffsetY);

		int imgTitleXF = (int) ((mCommon.mPicTitle.getWidth()+75)  * CommonData.mscale + CommonData.moffsetX);
		int imgTitleYF = (int) (mCommon.mPicTitle.getHeight()  * CommonData.mscale + CommonData.moffsetY);

		mImgTitle = new Image(new Rect(0, 0, mCommon.mPicTitle.getWidth(), mCommon.mPicTitle.getHeight()), 
				new Rect(imgTitleX, imgTitleY, imgTitleXF, imgTitleYF), mCommon.mPicTitle, mCommon);
		
		
		int imgBgX = (int) (0  * CommonData.mscale + CommonData.moffsetX);
		int imgBgY = (int) (0  * CommonData.mscale + CommonData.moffsetY);

		
		// The background is stretched over the whole DEFAULTWIDTH by DEFAULTHEIGHT design area,
		// whatever the bitmap's own size.
		int imgBgXF = (int) (CommonData.DEFAULTWIDTH  * CommonData.mscale + CommonData.moffsetX);
		int imgBgYF = (int) (CommonData.DEFAULTHEIGHT  * CommonData.mscale + CommonData.moffsetY);
		
		mImgBG = new Image(new Rect(0, 0, mCommon.mPicBG.getWidth(), mCommon.mPicBG.getHeight()), 
				new Rect(imgBgX, imgBgY, imgBgXF, imgBgYF), mCommon.mPicBG, mCommon);
		
		
		// The spinner and the error text in draw share this matrix and paint.
		mMatrix = new Matrix();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}
	
	public void init(){
		
		// Reads the list held by mDataManager, the same object the fetch passed to parseGameJson;
		// mGameData here is a blank placeholder for slots without data.
		mGameDatas = mDataManager.getDataList();
		mGameData = new GameData();
	mEvent = new Event();
	
	// Focus frames overhang each button by 24 scaled pixels on every side.
	int imgfocusoffset = (int) (24 * CommonData.mscale);//聚焦图大出游戏图24像素
	
	int imgGameADX = (int) (114  * CommonData.mscale + CommonData.moffsetX);
	int imgGameADY = (int) (140  * CommonData.mscale + CommonData.moffsetY);
	
	int imgGameADXF = (int) (454  * CommonData.mscale + CommonData.moffsetX);
	int imgGameADYF = (int) (580  * CommonData.mscale + CommonData.moffsetY);
	
	// The featured button shows list entry 0, or the blank placeholder when the list is empty;
	// unlike the grid slots, it is not disabled in that case.
	mBtnGamead = new Button(mMainView.getContext(), mCommon,
			new Rect(0, 0, mCommon.mPicDefaultAD.getWidth(), mCommon.mPicDefaultAD.getHeight()),
			new Rect(imgGameADX, imgGameADY, imgGameADXF, imgGameADYF),
			mCommon.mPicDefaultAD, null, mGameDatas.size()<1?mGameData:mGameDatas.get(0));
	mbuttonMap.put(0, mBtnGamead);
	mBtnGamead.setProgressImg(mCommon.mPicMaskAD);
	mBtnGamead.setOtherFocusImg(mCommon.mPicFocusAD);
	mBtnGamead.setOtherFocusPos(new Rect(0, 0, mCommon.mPicFocusAD.getWidth(), mCommon.mPicFocusAD.getHeight()),
			new Rect(imgGameADX-imgfocusoffset, imgGameADY-imgfocusoffset, imgGameADXF+imgfocusoffset, imgGameADYF+imgfocusoffset));
	// -1 marks no neighbour; the featured button's only link is to key 1, the top-left grid cell.
	mBtnGamead.setFocusLinks(-1, -1, -1, 1);
	
	
	int imgGamesX = (int) (470  * CommonData.mscale + CommonData.moffsetX);
	int imgGamesY = (int) (140  * CommonData.mscale + CommonData.moffsetY);
	
	// Grid cells are 340 by 212 design pixels on a pitch of 356 across and 228 down, which leaves
	// a 16-pixel gap each way.
	int picw = 340, pich = 212;
	
	// The loops write indices 0 to 3, so CommonData.mGameCount must be at least 4; grid cell
	// mBtnGames[n] sits under map key n+1 because key 0 is the featured button.
	mBtnGames = new Button[CommonData.mGameCount];
	for(int i = 0; i < 2; i++){
		for(int j = 0; j < 2; j++){
			// Example with mscale 1 and zero offsets: row 1, column 1 is key 4, drawn from 826,368
			// to 1166,580 and showing list entry 4.
			mBtnGames[i*2+j] = new Button(mMainView.getContext(), mCommon,
					new Rect(0, 0, mCommon.mPicDefault.getWidth(), mCommon.mPicDefault.getHeight()),
					new Rect((int) (j*356*CommonData.mscale)+imgGamesX, 
						     (int) (i*228*CommonData.mscale)+imgGamesY,
						     (int) (j*356*CommonData.mscale)+imgGamesX+(int) (picw * CommonData.mscale),
						     (int) (i*228*CommonData.mscale)+imgGamesY+(int) (pich * CommonData.mscale)),
					mCommon.mPicDefault, null, mGameDatas.size()<=(i*2+j+1)?mGameData:mGameDatas.get(i*2+j+1));
			
			// Slot key k gets list entry k, so with three entries keys 1 and 2 hold games and keys
			// 3 and 4 are disabled placeholders.
			if(mGameDatas.size()<=(i*2+j+1)){
				mBtnGames[i*2+j].setDisable(true);
			}
			mbuttonMap.put(i*2+j+1, mBtnGames[i*2+j]);
			mBtnGames[i*2+j].setOtherFocusImg(mCommon.mPicFocus);
			mBtnGames[i*2+j].setProgressImg(mCommon.mPicMask);
			// In the example above, key 4's focus frame spans 802,344 to 1190,604.
			mBtnGames[i*2+j].setOtherFocusPos(new Rect(0, 0, mCommon.mPicFocus.getWidth(), mCommon.mPicFocus.getHeight()),
					new Rect((int) (j*356*CommonData.mscale)+imgGamesX-imgfocusoffset, 
						     (int) (i*228*CommonData.mscale)+imgGamesY-imgfocusoffset,
						     (int) (j*356*CommonData.mscale)+imgGamesX+(int) (picw * CommonData.mscale)+imgfocusoffset,
						     (int) (i*228*CommonData.mscale)+imgGamesY+(int) (pich * CommonData.mscale)+imgfocusoffset));
		}
	}
	
	// Here i is the map key of mBtnGames[i-1]. Key 1 gets -1, 3, 0, 2: no link upward, key 3
	// beneath it, the featured key 0 to its left and key 2 to its right. Key 4 gets 2, -1, 3, -1.
	for(int i = 1; i < CommonData.mGameCount; i++){
		mBtnGames[i-1].setFocusLinks(i<3?-1:i-2, i>2?-1:i+2, i%2==1?0:i-1, i%2==0?-1:i+1);
	}
	
	// Focus starts on the featured button; mInited is set last so that code checking it reaches
	// the buttons only after all are built.
	setFocus(0);
	mInited = true;
	}
	/**
	 * Each call turns the spinner 5 degrees further counter-clockwise, so its speed follows the
	 * draw rate; preRotate spins the bitmap about its own centre before the translation centres it
	 * on the ACTUALWIDTH by ACTUALHEIGHT screen.
	 */
	private void setRotateMatrix(){
		mRotateAngle -= 5;
		
		mMatrix.reset();
		mMatrix.setTranslate((CommonData.ACTUALWIDTH - mCommon.mPicCircle.getWidth())/2, 
				(CommonData.ACTUALHEIGHT - mCommon.mPicCircle.getHeight())/2);
		mMatrix.preRotate(mRotateAngle, mCommon.mPicCircle.getWidth()/2, mCommon.mPicCircle.getHeight()/2);
	}

	@Override
	public void draw(Canvas canvas){
		super.draw(canvas);
		
		// The filter adds anti-aliasing and bitmap filtering to everything drawn on this canvas,
		// including bitmaps drawn with a null paint.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));

		mImgBG.draw(canvas);
		mImgTitle.draw(canvas);

		// One of three screens is drawn: the buttons once inited, the spinner while loading, or
		// the centred error text after a failed fetch.
		if(mInited){
			for(int i = 0; i < CommonData.mGameCount; i++){
				Button btn = mbuttonMap.get(i);
				btn.draw(canvas);
			}
		}else if(!mFetchInfoFailed){// 正在拉取游戏信息
			setRotateMatrix();
			mPaint.setAlpha(200);
			canvas.drawBitmap(mCommon.mPicCircle, mMatrix, mPaint);
		}else if(mFetchInfoFailed){// 拉取游戏信息出错
			mPaint.setColor(Color.WHITE);
			mPaint.setAlpha(255);
			mPaint.setTextSize(30 * CommonData.mscale);
			// The text is centred horizontally by its measured width; ACTUALHEIGHT/2 is its
			// baseline, so it sits just above the vertical centre.
			canvas.drawText(CommonData.FETCHGAMEINFO_FAILED, (CommonData.ACTUALWIDTH - mPaint.measureText(CommonData.FETCHGAMEINFO_FAILED))/2, CommonData.ACTUALHEIGHT/2, mPaint);
		}
	}
	
	/**
	 * Turns the error code of the pending mEvent into a toast that names the game; events for
	 * packages not in the list are dropped without a toast, and mEvent is cleared on both paths.
	 */
	private void handleDownloadCode(){

		if(mDataManager.getGameDataByName(mEvent.getPackageName()) == null)
		{
			mEvent = null;
			return ;
		}
		
		String tip = "";
		switch(mEvent.getErrorCode()){
		// Codes 101 to 103 get the INSTALL_FAILED tips; any code with no case of its own gets
		// INSTALL_FAILED_OTHER.
		case 101:
			tip = mDataManager.getGameDataByName(mEvent.getPackageName()).getName()+CommonData.INSTALL_FAILED_ALREADY_EXISTS;
			break;
		case 102:
			tip = mDataManager.getGameDataByName(mEvent.getPackageName()).getName()+CommonData.INSTALL_FAILED_INVALID_APK;
			break;
		case 103:
			tip = mDataManager.getGameDataByName(mEvent.getPackageName()).getName()+CommonData.INSTALL_FAILED_INVALID_URI;
			break;
		case CommonData.EVENT_CODE_DOWNLOAD_GAME_NOINTERNET:
			tip = mDataManager.getGameDataByName(mEvent.getPackageName()).getName()+CommonData.NOTNETWORKING;
			break;
		case CommonData.EVENT_CODE_DOWNLOAD_GAME_NOSDCARD:
			tip = mDataManager.getGameDataByName(mEvent.getPackageName()).getName()+CommonData.NOTSDCARD;
			break;
		case CommonData.EVENT_CODE_DOWNLOAD_GAME_FILENOTEXIST:
			tip = mDataManager.getGameDataByName(mEvent.getPackageName()).getName()+CommonData.PACKAGESMALLERTHAN0;
			break;
		case CommonData.EVENT_CODE_DOWNLOAD_GAME_NOENOUGHSPACEINSDCARD:
			// This is the only tip without the game name in front.
			tip = CommonData.SDCARDOUTOFFREESPACE;
			break;
		case CommonData.EVENT_CODE_DOWNLOAD_GAME_DOWNLOADCANCEL:
			tip = mDataManager.getGameDataByName(mEvent.getPackageName()).getName()+CommonData.DOWNLOADCANCELLED;
			break;
		case CommonData.EVENT_CODE_DOWNLOAD_GAME_DOWNLOADURLERROR:
			tip = mDataManager.getGameDataByName(mEvent.getPackageName()).getName()+CommonData.DOWNLOADURLERROR;
			break;
		case CommonData.EVENT_CODE_DOWNLOAD_GAME_FILEIOERROR:
			tip = mDataManager.getGameDataByName(mEvent.getPackageName()).getName()+CommonData.FILEIOERROR;
			break;
		case CommonData.EVENT_CODE_DOWNLOAD_GAME_DOWNLOADFINISH:
			tip = mDataManager.getGameDataByName(mEvent.getPackageName()).getName()+CommonData.DOWNFINISH;
			break;
		default:
			tip = mDataManager.getGameDataByName(mEvent.getPackageName()).getName()+CommonData.INSTALL_FAILED_OTHER;
			break;
		}
		
		Toast.makeText(mMainView.getContext(), tip, Toast.LENGTH_SHORT).show();
		mEvent = null;
	}
	
	@Override
	public void onKeyDown(int keycode)
	{
		super.onKeyDown(keycode);
		// After a failed fetch, OK retries the load and clears the flag so draw goes back to the
		// spinner.
		if(mFetchInfoFailed && mCommon.compaKeyOkValue(keycode)){
			fetchGameInfo();
			mFetchInfoFailed  = false;
		}else if (mCommon.compaKeyOkValue(keycode) && mInited){
			meButton = getFocusBtnId();

			// A negative focus id skips the action.
			if (meButton >= 0)
			{
				Button btn = mbuttonMap.get(getFocusBtnId());
				GameData gameData = btn.getMgamedata();
				// This is the same path the PACKAGE event branch deletes, built from the external
				// directory and the game's file name.
				String fileFullPath = FileUtil.getExternalMyPath() + "/" + btn.getMgamedata().getFileName();
				
				// Each OK moves the game one step: not installed starts a download, downloaded
				// installs from the local file, installed launches, an update starts a download,
				// and a downloaded update installs; any other status does nothing.
				switch(btn.mStatus) {
				case CommonData.STATUS_NOT_INSTALLED:
					DownloadUtil.downloadGame(mMainView.getContext(), gameData);

					btn.setStatus(CommonData.STATUS_DOWNLOADING);
					// Progress restarts at 0, and EVENT_CODE_DOWNLOADING events raise it in
					// handleEvent.
					btn.setMprogress(0);
					break;
				case CommonData.STATUS_DOWNLOADED:
					Log.v("download", "keydown");
					PackageUtil.getInstance(mMainView.getContext()).installPackage(fileFullPath, gameData.getLink());
					btn.setStatus(CommonData.STATUS_INSTALLING);
					break;
				case CommonData.STATUS_INSTALLED://已安装好
					PackageUtil.getInstance(mMainView.getContext()).startPackage(gameData.getLink());
					break;
				case CommonData.STATUS_HAS_UPDATE:
					btn.setStatus(CommonData.STATUS_DOWNLOADING);
					DownloadUtil.downloadGame(mMainView.getContext(), gameData);
					break;
				case CommonData.STATUS_HAS_UPDATE_DOWNLOADED:
					btn.setStatus(CommonData.STATUS_INSTALLING);
					PackageUtil.getInstance(mMainView.getContext()).installPackage(fileFullPath, gameData.getLink());
					break;
				default:
					break;
				}
			}
			
		} else if (keycode == KeyEvent.KEYCODE_ESCAPE 
				|| keycode == KeyEvent.KEYCODE_BACK
				) {
			// Escape and back leave the screen whether or not loading has finished.
			Log.v(CommonData.LOG_TAG, "exit game" );			
			mMainView.exitGame();
		}
	}
	
	@Override
	public void resize(int x, int y){
		super.resize(x, y);

		// Before init there are no buttons to move.
		if(mInited){
			for(int i = 1; i < CommonData.mGameCount; i++){
				mBtnGames[i-1].resize(x, y);
			}
			mBtnGamead.resize(x, y);
		}
	}
	
	@Override
	public void update(){
	}
	/**
	 * Recomputes each button's status from PackageUtil using the game's file name and md5,
	 * replacing any status set earlier, such as INSTALLING.
	 */
	private void updatestatus(){
		
		if(mInited){
			for(int i = 0; i < CommonData.mGameCount; i++){
				Button btn = mbuttonMap.get(i);
				btn.mStatus = PackageUtil.getInstance(mMainView.getContext()).getStatus(btn.getMgamedata(), 
						btn.getMgamedata().getFileName(),btn.getMgamedata().getFilemd5());
				Log.v("========================", "status" + btn.mStatus);
			}
		}
	}
	
	@Override
	public void handleEvent(Event event){
		if(event != null){
			// The base class sees every event, including those this instance then ignores because
			// of their serial.
			super.handleEvent(event);
			
			if(event.getserialnum() != mserialnum){
				return;
			}
			
			// Kept in mEvent for handleDownloadCode, which reads it and then clears it.
			mEvent = event;
			if(mEvent.getmType().equalsIgnoreCase(Event.EVENT_REFRESH)){
				updatestatus();
			}else if(event.getmType().equalsIgnoreCase(Event.EVENT_PACKAGE)){
				// A PACKAGE event removes the downloaded file and its .md5 file for a listed game.
				GameData tempGamedata = mDataManager.getGameDataByName(mEvent.getPackageName());
				if(tempGamedata != null){
					String filePath = FileUtil.getExternalMyPath() + "/" + tempGamedata.getFileName();
					String md5Path = filePath + ".md5";
					FileUtil.deleteFile(filePath);
					FileUtil.deleteFile(md5Path);
					Log.v(CommonData.LOG_TAG, "delete " + filePath + " and " + md5Path);
				}
			}else{
				//上报数据
				if(mEvent.getErrorCode() != CommonData.EVENT_CODE_DOWNLOADING){
					// Every code except progress ticks goes to statistics, the fetch results
					// included.
					mStatisticstool.doStatistics(mEvent.getPackageName(), String.valueOf(mEvent.getErrorCode()));
				}
				if(mEvent.getErrorCode() == CommonData.EVENT_CODE_FETCHINFO_SUCCEED){// 远程访问数据成功，解析json成功
					Log.v(CommonData.LOG_TAG, "=============init");
					init();
				}else if(mEvent.getErrorCode() == CommonData.EVENT_CODE_FETCHINFO_FAILED){// 远程访问数据失败，解析json失败
					mFetchInfoFailed = true;
				}else{
					mGameData = mDataManager.getGameDataByName(mEvent.getPackageName());
					if(mGameData != null){
						Button button = getButtonByGameData(mGameData);
						if(button != null){
							// The digit count of the code picks its family: four digits for the
							// download codes handled here, three for install results, five for
							// texture downloads; e.g. 101 has three digits.
							if(String.valueOf(mEvent.getErrorCode()).length() == 4){
								if(mEvent.getErrorCode() == CommonData.EVENT_CODE_DOWNLOADING){// 下载中，更新进度条 
									button.setMprogress(mEvent.getProgress());
								}else if(mEvent.getErrorCode() == CommonData.EVENT_CODE_DOWNLOAD_GAME_DOWNLOADFINISH){// 下载完成
									// Statuses are refreshed before INSTALLING is set, so the
									// refresh cannot overwrite it; the install uses the event's
									// file path, and the game leaves the download map before its
									// tip is shown.
									updatestatus();
								
									// 下载完成后自动安装
									PackageUtil.getInstance(mMainView.getContext()).installPackage(event.getFilePath(), event.getPackageName());
									button.setStatus(CommonData.STATUS_INSTALLING);
									
									DownloadUtil.removeGameFromDownloadMap(button.getMgamedata().getLink());
									
									handleDownloadCode();
								}else{// 下载出错，提示用户
									// On a download error the game leaves the download map, the
									// user gets a tip, and the statuses are recomputed.
									DownloadUtil.removeGameFromDownloadMap(button.getMgamedata().getLink());
									
									handleDownloadCode();
									
									updatestatus();
								}
							}else if(String.valueOf(mEvent.getErrorCode()).length() == 3){//更新按钮信息
								if(mEvent.getErrorCode() == CommonData.INSTALL_FINISH_CODE){
									updatestatus();
								}else{
									handleDownloadCode();
									updatestatus();
								}
							}else if(String.valueOf(mEvent.getErrorCode()).length() == 5){
								
								if(mEvent.getErrorCode() == CommonData.EVENT_CODE_DOWNLOAD_TEXTURE_SUCCEED){
									// A downloaded texture replaces the button's image, read from
									// the event's file path.
									button.setMsrcImg(mCommon.getImageFromSdcardFile(mEvent.getFilePath()));
								}else if(mEvent.getErrorCode() == CommonData.EVENT_CODE_DOWNLOAD_TEXTURE_FAILED){
									// A failed texture download is retried while this button's
									// count is below 10, so there are at most 10 retries per
									// button.
									if(button.getmDownImgCount() < 10){
										DownloadUtil.downloadTexture(mMainView.getContext(), mGameData);
										button.setmDownImgCount(button.getmDownImgCount() + 1);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Searches keys 0 to mGameCount-1 in order using GameData.equals; returns null before init or
	 * when no button holds the game.
	 */
	private Button getButtonByGameData(GameData gamedata){
		if(mInited){
			for(int i = 0; i < CommonData.mGameCount; i++){
				if(mbuttonMap.get(i).getMgamedata().equals(gamedata)){
					return mbuttonMap.get(i);
				}
			}
		}
		return null;
	}
	
	@Override
	public void recycle(){
		super.recycle();
		mStatisticstool.setmExit(true);
	}
}
