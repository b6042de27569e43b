/*
 * Hosts the full-screen MainView and bridges background notifications to it: a main-thread Handler
 * registered with MessageSender turns app-installed messages into package events through
 * EventDispatcher, and each resume sends a refresh event. Screen-size queries and sendEvent give
 * MainView its dimensions and a way to queue events.
 */
package com.drarorix.moregame;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.drarorix.moregame.event.Event;
import com.drarorix.moregame.event.EventDispatcher;

public class MainActivity extends Activity {
	public MainView mMainview;
	private Handler mHandler = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainview = new MainView(this);
		mMainview.setFocusable(true);
		setContentView(mMainview);

		// Created in onCreate, so it is bound to the main thread's looper and handleMessage runs
		// there whatever thread sent the message.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle b;
				String packageName;
				b = msg.getData();
				int messageType = b.getInt(CommonData.MESSAGE_TYPE);
				switch (messageType) {
				// 应用安装完成
				case CommonData.HANDLE_TYPE_APP_INSTALLED:
					packageName = b.getString(CommonData.PACKAGE_NAME);
					EventDispatcher.sendPackageMessage(MainActivity.this,
							packageName, CommonData.INSTALL_FINISH_CODE);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}

		};

		// Until this runs, MessageSender drops install messages because it has no handler to send
		// them to.
		MessageSender.getInstance().setHandler(mHandler);

	}

	@Override
	protected void onResume() {
		super.onResume();
		EventDispatcher.sendRefreshEvent(this);
	}

	public int getWidth() {
		final DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public int getHeight() {
		final DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public void sendEvent(Event event) {
		if (mMainview != null) {
			mMainview.addEvent(event);
		}
	}
}
