/*
 * Turns package install and replace broadcasts into an app-installed message carrying the bare
 * package name, ignoring other actions and broadcasts without data.
 */
package com.drarorix.moregame.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drarorix.moregame.MessageSender;

public class PackageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null action becomes an empty string, so the equals checks below cannot fail on null
		// and simply match nothing.
		String action = "";
		if(intent.getAction() == null){
			action = "";
		}
		else{
			action = intent.getAction();
		}
		if (intent.getDataString() != null) {
			// Package broadcasts carry data such as "package:com.example.app", and dropping the
			// first 8 characters removes the "package:" prefix.
			String packageName = intent.getDataString().substring(8);
			Log.v("install", "the action is: "+ action);
			Log.v("install", "the ACTION_PACKAGE_ADDED is: "
					+ Intent.ACTION_PACKAGE_ADDED);
			Log.v("install", "the ACTION_PACKAGE_REPLACED is: "
					+ Intent.ACTION_PACKAGE_REPLACED);
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)
					|| Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
				MessageSender.getInstance().sendAppInstalledMessage(packageName);
			}
		}
	}
}
