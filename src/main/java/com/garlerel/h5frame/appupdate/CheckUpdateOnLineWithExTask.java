/*
 * Asks a remote check-for-update endpoint whether a newer package exists for one locally recorded
 * component and, if so, downloads it into the shared update folder. Both check methods look up the
 * component through UpdateManager and read the endpoint base from the first stored ChannelEntity.
 * They post the app key, current version and session id, and handle the reply on an IO thread.
 * doCheckSync also reports the outcome through a plugin download callback. Each reply handler
 * closes the DbHelper obtained in the constructor.
 */
package com.garlerel.h5frame.appupdate;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableBody;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.baseprojectframelibrary.callback.JsonConvert;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.h5frame.appupdate.dto.CheckForUpdateOutput;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.network.DownloadTask;
import com.garlerel.h5frame.persist.Component;
import com.garlerel.h5frame.storage.DbHelper;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.ChannelEntity;
import com.garlerel.yxsmarteducationlibrary.main.homepage.AppBundleTask;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import timber.log.Timber;

public class CheckUpdateOnLineWithExTask {

	private static final String TAG = CheckUpdateOnLineWithExTask.class.getSimpleName();
	Context context;
	DbHelper dbHelper;
	UpdateManager updateManager;
	PathConfigure pathConfigure;
	
	public CheckUpdateOnLineWithExTask(Context context) {
		this.context = context;
		dbHelper = DbHelper.getInstanceThread(context);
		updateManager = new UpdateManager(context);
		this.pathConfigure = new PathConfigure(context);
	}

	/**
	 * Returns as soon as the request is subscribed. An unknown app key returns before any request
	 * is made. Any exception while building the request is logged and closes the DbHelper; this
	 * includes the one thrown when no ChannelEntity is stored.
	 */
	public void doCheck(String appkey) {
		try {
			
			Component component = updateManager.inquireApp(appkey);
			if(component == null){
				return ;
			}
			final Component cs = component;
			List<String> yxAppKey = new ArrayList<String>();
			List <String> appVersionNo = new ArrayList<>();
			yxAppKey.add(cs.getAppkey());
			appVersionNo.add(cs.getVersion());
          String url= DataSupport.findFirst(ChannelEntity.class).getCheckUpdateApiPath() + "v1.0/checkForUpdateTenant.json";
			HttpParams param = new HttpParams();
			// Each list holds exactly one entry; passing false asks OkGo not to replace an
			// existing value under the same key.
			for (String s : yxAppKey) {
				param.put("appKey",s,false);
			}
			for (String s : appVersionNo) {
				param.put("appVersion",s,false);
			}
			param.put("sessionUuid", SharePreferencesManagers.INSTANCE.getSessionUuid());


			Type type1 = new TypeToken<String>() {}.getType();
				PostRequest<String> postRequest = OkGo.post(url);
				postRequest.params(param);
				postRequest.converter(new JsonConvert<String>(type1));
				Observable<String> observable = (Observable<String>) postRequest.adapt(new ObservableBody());
				// Both subscribing and observing use the IO scheduler, so the handlers below run
				// off the Android main thread.
				observable.subscribeOn(Schedulers.io())
						.observeOn(Schedulers.io())
						.subscribe(new RequestCallback<String>() {
							@Override
							public void onSuccess(String response) {
								try {
									Timber.tag(TAG).d("调用更新接口返回数据:"+response);
									JSONObject jasonObject = JSON.parseObject(response);
									// Any flag other than success, compared case-insensitively,
									// ends handling without a download; a missing flag throws and
									// lands in the catch below.
									if(!jasonObject.getString("flag").toLowerCase().equals("success")){
										return;
									}
									String datas = jasonObject.getString("datas");
									List<CheckForUpdateOutput> output =JSON.parseArray(datas,CheckForUpdateOutput.class);

									for (CheckForUpdateOutput outputExe : output) {
										if(outputExe.getAppKey().equals(cs.getAppkey())){
											// An upgrade value of 0 or an identical latest version
											// means there is nothing to fetch, and the break also
											// stops the scan at the first entry for this app key.
											if (outputExe.getUpgrade()==0||outputExe.getLatestVersion().equals(cs.getVersion())) {
												break;
											}
											String fileExe=".zip";
											if (cs.getType()==UpdateManager.TYPE_ANDROID) {
												fileExe=".apk";
											}
											String urlStr= outputExe.getDownloadUrl();
											// The name follows key_version.extension so
											// LocalUpdateManager.unzipUpdate can parse it later;
											// key demo and version 1.2 give demo_1.2.apk for an
											// Android-type component and demo_1.2.zip for any
											// other type.
											String filePath = PathConfigure.getUpdatePackagePath() + "/" + outputExe.getAppKey() + "_" + outputExe.getLatestVersion() + fileExe;
											// Both key and version come from the server, so the
											// download is refused when they would put the file
											// anywhere but directly inside the update folder.
											if (!isInUpdateFolder(filePath)) {
												break;
											}
											DownloadTask task = new DownloadTask(urlStr,filePath);
											task.doDonwload();
											break;
										}
									}
									dbHelper.close();

								} catch (Exception e) {
									e.printStackTrace();
									dbHelper.close();
								}
							}
							@Override
							public void onCompletes() {

							}

							@Override
							public void onFail(Throwable error) {
								Timber.tag(TAG).i("更新服务暂不可用");
								dbHelper.close();
							}
						});
		} catch (Exception e) {
			Timber.tag(TAG).i("更新服务暂不可用");
			e.printStackTrace();
			dbHelper.close();
		}
	}
	/**
	 * Canonicalizes both paths so dot segments and separators are resolved, then requires the
	 * file's parent to be the update folder itself. A key such as a/b gives the parent update/a
	 * and returns false, as does any IOException.
	 */
	private static boolean isInUpdateFolder(String filePath) {
		try {
			File base = new File(PathConfigure.getUpdatePackagePath() + "/").getCanonicalFile();
			File parent = new File(filePath).getCanonicalFile().getParentFile();
			return parent != null && parent.equals(base);
		} catch (IOException e) {
			return false;
		}
	}

	public Component getComponent(String appKey) {
		Component component = updateManager.inquireApp(appKey);
		if(component == null){
			return null;
		}
		return component;
	}

	/**
	 * Answers the callback with false and returns false at once when no ChannelEntity or component
	 * exists. Otherwise it returns true as soon as the request is subscribed, and the real outcome
	 * arrives later through the callback.
	 */
	public boolean doCheckSync(String appkey, AppBundleTask.DownloadPluginCallback callback) {
		ChannelEntity channel = DataSupport.findFirst(ChannelEntity.class);
		final Component cs = getComponent(appkey);
		if (channel == null || cs == null) {
			callback.callback(false);
			return false;
		}
		String url= channel.getCheckUpdateApiPath() + "v1.0/checkForUpdateTenant.json";
		HttpParams param = new HttpParams();
		param.put("appKey",cs.getAppkey());
		param.put("appVersion",cs.getVersion());
		param.put("sessionUuid", SharePreferencesManagers.INSTANCE.getSessionUuid());

		Type type1 = new TypeToken<String>() {}.getType();
		PostRequest<String> postRequest = OkGo.post(url);
		postRequest.params(param);
		postRequest.converter(new JsonConvert<String>(type1));
		Observable<String> observable = (Observable<String>) postRequest.adapt(new ObservableBody());
		observable.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(new RequestCallback<String>(context) {
					@Override
					public void onSuccess(String response) {
						boolean started = false;
						try {
							// An empty response skips parsing but still closes the DbHelper and
							// reports false below.
							if (!StringUtils.isEmpty(response)) {
								try {
									Timber.tag(TAG).d("调用更新接口返回数据:" + response);
									JSONObject jasonObject = JSON.parseObject(response);
									String datas = jasonObject.getString("datas");
									List<CheckForUpdateOutput> output = JSON.parseArray(datas, CheckForUpdateOutput.class);

									for (CheckForUpdateOutput outputExe : output) {
										if (outputExe.getAppKey().equals(cs.getAppkey())) {
											if (outputExe.getUpgrade() == 0 || outputExe.getLatestVersion().equals(cs.getVersion())) {
												break;
											}
											String fileExe = ".zip";
											if (cs.getType() == UpdateManager.TYPE_ANDROID) {
												fileExe = ".apk";
											}
											String urlStr = outputExe.getDownloadUrl();
											String filePath = PathConfigure.getUpdatePackagePath() + "/" + outputExe.getAppKey() + "_" + outputExe.getLatestVersion() + fileExe;
											// An entry whose path falls outside the update folder
											// is skipped and the scan goes on; if no entry starts
											// a download, started stays false.
											if (!isInUpdateFolder(filePath)) {
												continue;
											}
											DownloadTask task = new DownloadTask(urlStr, filePath);
											task.doDonwloadPluginAppZip(callback);
											started = true;
											break;
										}
									}
								} catch (Exception e) {
									// Parse errors are only printed, so started stays false and
									// the callback still receives false.
									e.printStackTrace();
								}
							}
							dbHelper.close();
						} catch (Exception e) {
							e.printStackTrace();
							dbHelper.close();
						}
						// Once a download starts, it answers the callback itself.
						if (!started) {
							callback.callback(false);
						}
					}
					@Override
					public void onCompletes() {

					}
					@Override
					public void onFail(Throwable error) {
						Timber.tag(TAG).i("更新服务暂不可用");
						callback.callback(false);
						dbHelper.close();
					}
				});
		return true;
	}


}
