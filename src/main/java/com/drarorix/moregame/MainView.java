/*
 * Drives the game screen: the constructor computes scale and offsets into CommonData, installs a
 * ContentWidget as the active widget, and starts a 10 ms loop on a main-thread Handler. Each tick
 * drains queued events into the widget, lets it update and invalidates so draw paints it; exitGame
 * releases resources and finishes the activity.
 */
package com.drarorix.moregame;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.drarorix.moregame.event.Event;
import com.drarorix.moregame.util.DownloadUtil;

import java.util.ArrayList;
import java.util.List;

public class MainView extends View {
	private MainActivity mMainActivity = null;

	private Widget m_widget = null;
	public Common m_common = null;

	private Runnable mRunnable = null;
	private Runnable mRunnableLoad = null;

	private ContentWidget m_content = null;

	// 更新画面和异步处理所用的handler
	private Handler mHandler = new Handler();

	private List<Event> mEventList = null;

	private int w = 0;
	private int h = 0;

	public MainView(Context context) {
		super(context);
		mMainActivity = (MainActivity) context;
		// Created before any Widget, because the Widget constructor loads its progress image
		// through getCommon().
		m_common = new Common(getResources());
		m_widget = new Widget(this);
		mEventList = new ArrayList<Event>();
		// ContentWidget's fetch thread may send its event before this constructor returns.
		mMainActivity.mMainview = this;

		// w and h must be set before FixResolution, which reads them.
		CommonData.ACTUALWIDTH = w = mMainActivity.getWidth();
		CommonData.ACTUALHEIGHT = h = mMainActivity.getHeight();
		FixResolution();

		// 创建widget
		m_content = new ContentWidget(this);

		m_widget = m_content;

		/**********************************************************
		 * 刷新widget
		 *********************************************************/
		mRunnable = new Runnable() {

			@Override
			public void run() {
				update();

				updateStart();
			}
		};

		// 启动刷新
		updateStart();

		mRunnableLoad = new Runnable() {
			@Override
			public void run() {
				loadRest();
			}
		};

		new Thread(mRunnableLoad).start();
	}

	private void updateStart() {
		mHandler.postDelayed(mRunnable, 10);
	}

	/**
	 * Events are handled in arrival order before the widget's own update, and invalidate runs even
	 * when no widget is set.
	 */
	private void update() {
		// 有可能为空
		if (m_widget != null) {

			// 处理事件队列
			while (!mEventList.isEmpty()) {
				synchronized (mEventList) {
					// 取出队首事件
					Event event = mEventList.remove(0);
					// 处理事件
					m_widget.handleEvent(event);
				}
			}

			m_widget.update();
		}
		invalidate();
	}

	private void loadRest() {
		invalidate();
		postInvalidate();
	}

	public Common getCommon() {
		return m_common;
	}

	/***********************************************************************
	 * 函数名： FixResolution
	 * 
	 * 功能描述： 在不同分辨率下，适配分辨率
	 * 
	 * 输入参数：无
	 * 
	 * 输出参数：无
	 ***********************************************************************/
	private void FixResolution() {
		float margin_w, margin_h;
		// Fits a 16:9 layout, e.g. 1280x800: 11520 <= 12800, so moffsetY = (12800-11520)/32 = 40,
		// half the spare height, and mscale = 1280/DEFAULTWIDTH; integer division truncates and
		// only one offset is set.
		if ((w * 9) <= (h * 16)) {
			margin_h = ((h * 16) - (w * 9)) / 32;
			CommonData.moffsetY = margin_h;
			CommonData.mscale = (float) w / CommonData.DEFAULTWIDTH;
		} else if ((w * 9) > (h * 16)) {
			// Wider than 16:9, e.g. 1920x1000: (17280-16000)/18 = 71 pixels of side margin, scaled
			// by height instead.
			margin_w = ((w * 9) - (h * 16)) / 18;
			CommonData.moffsetX = margin_w;
			CommonData.mscale = (float) h / CommonData.DEFAULTHEIGHT;
		}
	}

	/**
	 * 绘制游戏画面
	 */
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (m_widget != null) {
			m_widget.draw(canvas);
		}
	}

	public boolean onKeyDown(int key, KeyEvent msg) {
		if (m_widget != null) {
			m_widget.onKeyDown(key);
		}
		return true;
	}

	// 退出游戏
	public void exitGame() {
		if (m_content != null) {
			m_content.recycle();
			m_content = null;
		}
		System.gc();
		// With m_widget null, update, draw and onKeyDown skip the widget from here on.
		m_widget = null;
		if (m_common != null) {
			m_common.recycle();
			m_common = null;
		}
		DownloadUtil.destroy();
		mMainActivity.finish();
	}

	/**
	 * 添加事件
	 */
	public synchronized void addEvent(Event event) {
		mEventList.add(event);
	}
}
