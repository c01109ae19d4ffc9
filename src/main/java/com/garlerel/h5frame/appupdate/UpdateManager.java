/*
 * Keeps the local record of installed components, keyed by app key, and starts remote update
 * checks for them. Installed versions live in Component rows reached through DbHelper, with a
 * PluginDb record kept alongside. The check methods build a fresh CheckUpdateOnLineWithExTask on
 * each call.
 */
package com.garlerel.h5frame.appupdate;

import android.content.Context;

import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.persist.Component;
import com.garlerel.h5frame.persist.ComponentDao;
import com.garlerel.h5frame.storage.DbHelper;
import com.garlerel.yxsmarteducationlibrary.main.homepage.AppBundleTask;
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.PluginDb;

import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * app更新管理
 */
public class UpdateManager {
	/**
	 * Storage codes passed as the storage argument of createOrUpdateAppversion.
	 */
	public static final int STORAGE_ASSET = 0;
	public static final int STORAGE_SDCARD = 1;
	
	public static final int TYPE_HYBRID = 5;
	/**
	 * Component type codes; TYPE_ANDROID makes the online check save the package as .apk, and any
	 * other type as .zip.
	 */
	public static final int TYPE_ANDROID = 2;
	
	
	Context context;
	DbHelper dbHelper;
	PathConfigure pathConfigure;
	
	public UpdateManager(Context context) {
		this.context = context;
		this.dbHelper = DbHelper.getInstanceThread(context);
		this.pathConfigure = new PathConfigure(context);
	}
	/**
	 * 创建初使化资源版信息
	 * @param appkey
	 * @param version
	 * @param storage
	 * @param path 资源路径名
	 */
	public void createOrUpdateAppversion(String appkey, String version, int storage, String path, int type){
		// Upsert by app key: an existing row keeps its create date, while every call resets path,
		// storage, state 1, update date, version and type.
		ComponentDao  scd =dbHelper.getWriteSession().getComponentDao();
		List<Component> es = scd.queryRaw("where  Appkey=?", appkey);
		Component se;
		if(es.isEmpty()){
			se = new Component();
			se.setAppkey(appkey);			
			se.setCreate_dt(new Date());
		}else{
			se = es.get(0);
		}
		
		se.setPath(path);
		se. setStorage(storage);
		se.setState(1);
		se.setUpdate_dt(new Date());
		se.setVersion(version);
		se.setType(type);
		scd.insertOrReplace(se);
		// create the PluginDb record if it does not exist yet
		PluginDb pluginDb = DataSupport.where("appkey = ?", appkey).findFirst(PluginDb.class);
		// An existing PluginDb record is left as it is; only a missing one is written.
		if(pluginDb == null){
			pluginDb = new PluginDb();
			pluginDb.setAppkey(appkey);
			pluginDb.setPath(path);
			pluginDb.setStorage(storage);
			pluginDb.setType(type);
			pluginDb.setVersion(version);
			pluginDb.saveOrUpdate("appkey = ?", appkey);
		}
	}
	
	
	public Component inquireApp(String appkey){
		List<Component> components = dbHelper.getReadSession().getComponentDao().queryRaw("where  Appkey=?", appkey);
		if(components.isEmpty()){
			return null;
		}
		// When several rows share the key, only the first is returned.
		return components.get(0);
	}
	
	public List<Component> inquireComponentList(){		
		// An empty where clause makes the raw query return every Component row.
		return dbHelper.getReadSession().getComponentDao().queryRaw("");		
	}
	
	public void checkUpdate(String appkey){
		CheckUpdateOnLineWithExTask task = new CheckUpdateOnLineWithExTask(context);
		task.doCheck(appkey);
	}

	public boolean checkUpdateSync(String appkey, AppBundleTask.DownloadPluginCallback callback){
		CheckUpdateOnLineWithExTask task = new CheckUpdateOnLineWithExTask(context);
		return  task.doCheckSync(appkey,callback);
	}
	
	public void checkUpdate(){
		
	}
}
