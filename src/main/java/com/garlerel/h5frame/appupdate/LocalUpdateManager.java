/*
 * Installs update packages already downloaded into the update folder. unzipUpdate parses each file
 * name and skips any package whose MD5 disagrees with the hash in the student's stored app list. A
 * package whose version differs from the recorded Component is installed: zip bundles are deployed
 * through BundleManager, and apk files are handed to the system installer.
 */
package com.garlerel.h5frame.appupdate;

import android.content.Context;
import android.content.Intent;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxDbUtils;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.h5frame.bundle.BundleManager;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.persist.Component;
import com.garlerel.h5frame.storage.DbHelper;
import com.garlerel.h5frame.util.RegexUtil;
import com.garlerel.h5frame.util.StringUtils;
import com.garlerel.yxsmarteducationlibrary.db.entity.PlugApps;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.AppListResult;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;
import com.garlerel.yxsmarteducationlibrary.utils.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LocalUpdateManager {
	Context context;
	PathConfigure pathConfigure;
	DbHelper dbHelper;
	String appkey;

	/**
	 * Loaded once in the constructor from the PlugApps record of the current student id; it stays
	 * null when there is no record, and then no hash check is done.
	 */
	private List<AppListResult> mAppListResults;

	public LocalUpdateManager(Context context) {
		this.context = context;
		this.dbHelper = DbHelper.getInstanceThread(context);
		this.pathConfigure = new PathConfigure(context);
		PlugApps apps = YxDbUtils.getYxEducationDbHelper().findById(new PlugApps(), SharePreferencesManagers.INSTANCE.getStudentId());
		if (apps != null) {
			mAppListResults = JsonUtil.getList(apps.getAppContents(), AppListResult.class);
		}


	}

	/**
	 * synchronized keeps two scans on the same instance from handling the same files at the same
	 * time.
	 */
	synchronized public void unzipUpdate() {

		String dirPath = PathConfigure.getUpdatePackagePath();
		File updatesFile = new File(dirPath);
		if (!updatesFile.exists()) {
			return;
		}
		File[] files = updatesFile.listFiles();
		if (files.length == 0) {
			return;
		}
		// package file names look like <appkey>_<version>.<extension>
		for (File file : files) {
			if(file.getName().matches("(.+)_(.+)\\.(.+)")){
				boolean isTenantFlag = false;
				// With greedy groups, a name such as my_app_1.2.zip splits at its last underscore
				// and last dot into my_app, 1.2 and zip.
				String appkey = RegexUtil.getGroup(file.getName(), "(.+)_(.+)\\.(.+)", 1);
				String version = RegexUtil.getGroup(file.getName(), "(.+)_(.+)\\.(.+)", 2);
				String fileExe = RegexUtil.getGroup(file.getName(), "(.+)_(.+)\\.(.+)", 3);
				if(mAppListResults != null){
					String fileMD5 = MD5Utils.getFileMD5(file);
					for(AppListResult appListResult : mAppListResults){
						// Only a non-blank hash that differs from the file's digest marks the
						// package as a mismatch, and a mismatched file is then left in the folder
						// untouched.
						if(appListResult.getAppKey().equals(appkey) && StringUtils.isNotBlank(appListResult.getHash()) && !appListResult.getHash().equals(fileMD5)){
							isTenantFlag = true;
						}
					}
				}
				if (!isTenantFlag) {
					// A blank this.appkey lets every package through; otherwise only files for
					// that key are handled.
					if(!StringUtils.isNotBlank(this.appkey) || this.appkey.equals(appkey) ) {
						List<Component> cpnts = dbHelper.getReadSession().getComponentDao().queryRaw(" where appkey =?", appkey);
						// An install happens when nothing is recorded yet or the recorded version
						// differs; an equal version marks the file as stale, and it is deleted.
						if (cpnts.isEmpty() || !cpnts.get(0).getVersion().equals(version)) {
							if (fileExe.equals("zip")) {
								try {
									updateByZip(appkey, file);
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									// The zip is removed even when deployment throws; apk files
									// stay in place after the installer is launched.
									file.delete();
								}
							}
							if (fileExe.equals("apk")) {
								updateByApk(file);
							}
						} else {
							file.delete();
						}
					}
				}

			}
		}
	}

	public void updateByApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(CommonUtils.getUriFromFile(context, file), "application/vnd.android.package-archive");
		// NEW_TASK is needed to start an activity from a non-Activity context, and the read grant
		// lets the installer open the URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	public void updateByZip(String appkey, File file) throws IOException {
		BundleManager bundleManager = new BundleManager(context);
		bundleManager.deployBundleSDCARD(appkey, file.getPath());
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

}
