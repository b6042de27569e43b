package com.drarorix.moregame.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drarorix.moregame.CommonData;

import java.io.File;

public class InstallPackageUtil {

	/**
	 * Hands the APK to the device's package installer. The end of the install reaches the app
	 * through PackageReceiver.
	 */
	public static int install(Context context, String path) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return CommonData.INSTALL_SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			return CommonData.INSTALL_FAILED;
		}
	}
}
