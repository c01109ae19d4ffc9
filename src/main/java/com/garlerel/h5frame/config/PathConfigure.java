/*
 * Builds the app's storage paths, using external app storage when it is mounted and internal
 * storage otherwise. The static getFileDir and getCacheDir reach the application through
 * YxOaApplication.getInstance(), while ctx is used only for assets and the toast. Some getters
 * create their directory before returning it; getDeployFileDir, getUpdatePackagePath and
 * getInstalledPackagePath only build the path.
 */
package com.garlerel.h5frame.config;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.garlerel.application.YxOaApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PathConfigure {
	Context ctx;

	/**
	 * app数据目录
	 */
	public static File getFileDir(){
		// The choice is made on every call, so the result changes if storage is mounted or
		// unmounted between calls.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return YxOaApplication.getInstance().getExternalFilesDir(null);
		}
		return YxOaApplication.getInstance().
				getFilesDir();
	}
	/**
	 * app缓存目录
	 */
	public static File getCacheDir(){
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return YxOaApplication.getInstance().getExternalCacheDir();
		}
		return YxOaApplication.getInstance().getCacheDir();
	}
	
	public PathConfigure(Context coents) {
		this.ctx = coents;
	}

	/**
	 * 设置本地包所存储的位置
	 */
	public void getPackageFilePosition() {
		// Only ensures the bundles directory exists; nothing is returned.
		File fpath = new File(getFileDir(), "/bundles/");
		if (!fpath.exists()) {
			fpath.mkdirs();
		}
	}

	/**
	 * 获取资源文件夹，以应用名称为文件夹结尾
	 * @param name
	 * 文件夹名
	 */
	public File getDeployFileDir(String name) {
		return new File(getFileDir(), "/deploy/" + name);
	}

	/**
	 * 获取Asset种资源文件
	 * 
	 * @param name
	 *            文件名
	 * @throws IOException
	 */
	public InputStream getAssetFileInputstream(String name) throws IOException {
		return ctx.getAssets().open(name);
	}

	/**
	 * 获取临时文件地址
	 * 
	 * @return 临时目录文件
	 */

	public String getCachePath() {
		// The returned absolute path has no trailing slash, unlike getUpdatePackagePath and
		// getInstalledPackagePath.
		String cachePath = getCacheDir().getAbsolutePath() + "/tmp/";
		File tmp = new File(cachePath);
		if (!tmp.exists())
			tmp.mkdirs();
		return tmp.getAbsolutePath();
	}

	/**
	 * 更新包地址
	 * 
	 * @return 更新包路径
	 */
	public static String getUpdatePackagePath() {
		return getCacheDir().getAbsolutePath() + "/update/";
	}

	/**
	 * 本地安装包存放路径
	 */
	public String getInstalledPackagePath() {
		return getFileDir().getAbsolutePath() + "/installed/";
	}

	/**
	 * webview缓存路径
	 */
	public String getWebviewCachePath(String appid) {
		// One directory per appid, created on demand; a null appid gives a directory named null.
		String cache = getCacheDir().getAbsolutePath() + "/webcache/" + appid
				+ "/";
		File wctmp = new File(cache);
		if (!wctmp.exists())
			wctmp.mkdirs();
		return wctmp.getAbsolutePath();
	}

	/**
	 * 获取文件系统临时目录文件
	 */
	public String getFsTmpDir() {
		String tmpPath = getCacheDir().getAbsolutePath() + "/fs_cache/";
		File tmp = new File(tmpPath);
		if (!tmp.exists()) {
			tmp.mkdirs();
		}

		return tmp.getAbsolutePath();
	}

	/**
	 * 获取sd卡路径
	 * 
	 * @return sd卡根目录
	 */
	public String getSDCardPath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Below Android M this is the shared storage root; from M on it is the app's own
			// external files directory. When unmounted, a toast is shown and null is returned, so
			// callers must check.
			File sdDir = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? Environment
					.getExternalStorageDirectory() : YxOaApplication.getInstance().getExternalFilesDir(null);
			return sdDir.getAbsolutePath();
		}
		Toast.makeText(ctx, "未挂载储存卡,部分功能无法使用", Toast.LENGTH_LONG).show();
		return null;
	}
	
	
}
