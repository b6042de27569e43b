/*
 * Lazily created singleton that carries app-installed notifications to whichever Handler was
 * registered, packing the message type and package name into a Bundle so the handler's thread
 * processes them.
 */
package com.drarorix.moregame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MessageSender {
	private static MessageSender mMessageInstance = null;

	public Handler mMessageHandler = null;

	public static MessageSender getInstance() {
		if (mMessageInstance == null) {
			mMessageInstance = new MessageSender();
		}
		return mMessageInstance;
	}

	public void setHandler(Handler handler) {
		mMessageHandler = handler;
	}

	public void sendAppInstalledMessage(String packageName) {
		Message msg = new Message();
		Bundle b = new Bundle();
		// Must match the case handled in MainActivity.
		b.putInt(CommonData.MESSAGE_TYPE, CommonData.HANDLE_TYPE_APP_INSTALLED);
		b.putString(CommonData.PACKAGE_NAME, packageName);

		msg.setData(b);
		// With no handler set the message is silently dropped.
		if (mMessageHandler != null) {
			mMessageHandler.sendMessage(msg);
		}
	}
}
