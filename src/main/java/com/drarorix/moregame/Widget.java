/*
 * Base class for screen widgets: it owns a map of Buttons keyed by id, a child widget list and a
 * progress image loaded from assets at construction. Subclasses override handleEvent and update,
 * while this class draws every button, moves D-pad focus along each button's neighbour ids while
 * skipping disabled ones, repositions buttons and recycles them.
 */
package com.drarorix.moregame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.drarorix.moregame.event.Event;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 管理游戏widget的基类，同时包含有button集合和图片
 */
public class Widget {

	/**
	 * 焦点控件Id
	 */
	protected int meButton = -1;

	protected Resources mRes = null;

	/**
	 * 起始位置x
	 */
	int mX = 0;

	/**
	 * 起始位置y
	 */
	int mY = 0;

	protected MainView mMainView = null;

	protected Common mCommon = null;

	public Map<Integer, Button> getButtonMap() {
		return mbuttonMap;
	}

	/**
	 * 按钮键值对集合
	 */
	protected Map<Integer, Button> mbuttonMap;

	/**
	 * 子widget链表
	 */
	protected List<Widget> mchildWidgetList;

	final String PROGRESS = "progress.png";

	Bitmap mProgressImg = null;

	int progressImgW = 0;

	int progressImgH = 0;

	public Widget(MainView mainView) {
		mMainView = mainView;
		mRes = mMainView.getResources();
		mCommon = mMainView.getCommon();
		mbuttonMap = new HashMap<Integer, Button>();
		mbuttonMap.clear();
		mchildWidgetList = new LinkedList<Widget>();
		mchildWidgetList.clear();
		// Loaded through MainView's Common, so the view must have created Common before any Widget
		// is built.
		mProgressImg = mCommon.getImageFromAssetsFile(PROGRESS);
		progressImgW = mProgressImg.getWidth();
		progressImgH = mProgressImg.getHeight();
	}

	/**
	 * 绘制函数 重写绘制函数
	 */
	public void draw(Canvas canvas) {
		// 绘制按钮队列
		Collection<Button> c = mbuttonMap.values();
		Iterator<Button> it = c.iterator();
		while (it.hasNext()) {
			Button nextButton = it.next();
			nextButton.draw(canvas);
		}
	}

	/**
	 * 按键相应函数
	 */
	public void onKeyDown(int keycode) {
		// Example: if button 2 has focus, its mRightBtnId is 5, button 5 is disabled and its
		// mRightBtnId is 7, RIGHT moves focus to 7; if the chain reaches -1, focus stays where it
		// is.
		Button btn = mbuttonMap
				.get(getFocusBtnId());
		int btnId = -1;
		switch (keycode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			btnId = btn.mUpBtnId;
			while (btnId != -1
					&& mbuttonMap.get(btnId).getDisable()) {
				btnId = mbuttonMap
						.get(btnId).mUpBtnId;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			btnId = btn.mRightBtnId;
			while (btnId != -1
					&& mbuttonMap.get(btnId).getDisable()) {
				btnId = mbuttonMap
						.get(btnId).mRightBtnId;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			btnId = btn.mDownBtnId;
			while (btnId != -1
					&& mbuttonMap.get(btnId).getDisable()) {
				btnId = mbuttonMap
						.get(btnId).mDownBtnId;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			btnId = btn.mLeftBtnId;
			while (btnId != -1
					&& mbuttonMap.get(btnId).getDisable()) {
				btnId = mbuttonMap
						.get(btnId).mLeftBtnId;
			}
			break;
		default:
		}
		if (btnId != -1) {
			setFocus(btnId);
		}
	}

	/**
	 * 处理事件
	 * 
	 * @param event
	 *            事件对象
	 */
	public void handleEvent(Event event) {
	}

	/**
	 * 设置起始坐标
	 * 
	 * @param x
	 * @param y
	 */
	public void resize(int x, int y) {
		mX = x;
		mY = y;

		// 修改原按钮位置
		Collection<Button> c = mbuttonMap.values();
		Iterator<Button> it = c.iterator();
		while (it.hasNext()) {
			Button nextButton = it.next();
			// Each button receives the absolute origin, not a delta.
			nextButton.resize(x, y);
		}

	}

	/**
	 * 相对坐标
	 * 
	 * @param x
	 * @param y
	 */
	public void relativePosition(int x, int y) {
		mX += x;
		mY += y;

		// Accumulates the offset into mX and mY, then reapplies the new origin to all buttons.
		resize(mX, mY);
	}

	/**
	 * 清除焦点
	 */
	public void clearFocus() {
		// 对Map内部的记录进行迭代
		Iterator<Map.Entry<Integer, Button>> it = mbuttonMap
				.entrySet().iterator();
		while (it.hasNext()) {
			// 下一个条目
			Map.Entry<Integer, Button> entry = it.next();
			entry.getValue().setFocus(false);
		}
	}

	/**
	 * 获得聚焦按钮
	 */
	public Integer getFocusBtnId() {
		// Defaults to id 1 when no button has focus; otherwise the first focused button in map
		// order.
		Integer eBtn = 1;
		// 对Map内部的记录进行迭代
		Iterator<Map.Entry<Integer, Button>> it = mbuttonMap
				.entrySet().iterator();
		while (it.hasNext()) {
			// 下一个条目
			Map.Entry<Integer, Button> entry = it.next();
			Button nextButton = entry.getValue();
			if (nextButton.getFocus()) {
				eBtn = entry.getKey();
				break;
			}
		}
		return eBtn;
	}

	/**
	 * 更新画面，用于动画渲染
	 */
	public void update() {
	}

	/**
	 * 设置焦点
	 */
	public void setFocus(Button btn) {
		// Disabled buttons cannot take focus; clearing every button first leaves btn as the only
		// focused one.
		if (!btn.getDisable()) {
			clearFocus();
			btn.setFocus(true);
		}
	}

	public void setFocus(int btnId) {
		if (btnId != -1) {
			setFocus(mbuttonMap.get(btnId));
			// meButton is recorded even when the target is disabled and focus did not move.
			meButton = btnId;
		}
	}

	public void recycle() {
		// 循环遍历所有按钮，回收资源
		Iterator<Map.Entry<Integer, Button>> it = mbuttonMap
				.entrySet().iterator();
		while (it.hasNext()) {
			// 下一个条目
			Map.Entry<Integer, Button> entry = it.next();
			Button nextButton = entry.getValue();
			nextButton.recycle();
		}
	}
}
