/*
 * A Runnable wrapper that runs LocalUpdateManager's scan of the update folder on another thread;
 * the other methods pass straight through to the same manager, so an app key set here filters the
 * next scan.
 */
package com.garlerel.h5frame.appupdate;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class LocalUpdateCheckTask implements Runnable {

	LocalUpdateManager localUpdateManager;

	public LocalUpdateCheckTask(Context context) {
		localUpdateManager = new LocalUpdateManager(context);
	}

	@Override
	public void run() {
		localUpdateManager.unzipUpdate();
	}


	public void updateByApk(File file) {
		localUpdateManager.updateByApk(file);
	}

	public void updateByZip(String appkey, File file) throws IOException {
		localUpdateManager.updateByZip(appkey,file);
	}

	public String getAppkey() {
		return localUpdateManager.getAppkey();
	}

	public void setAppkey(String appkey) {
		localUpdateManager.setAppkey(appkey);
	}

}
