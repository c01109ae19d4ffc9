/*
 * Gives the web page a get, set, remove and clear API over the KVStorage table. It is scoped to
 * the config's package name and the current session UUID, with the session service found by name
 * on each call. init must run first, since every method reads config.
 */
package com.garlerel.h5frame.storage;

import android.webkit.JavascriptInterface;

import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.persist.KVStorage;
import com.garlerel.h5frame.persist.KVStorageDao;
import com.garlerel.h5frame.service.NativeService;

import java.util.Date;
import java.util.List;

/**
 * H5 使用该接口保存数据,App中使用KVStorageService
 *
 */
public class StorageService implements NativeService {

	/**
	 * Null until init is called.
	 */
	Config config = null;

	@JavascriptInterface
	public String getItem(String key) {
		KVStorageDao kvStorageDao = config.getDbHelper().getReadSession().getKVStorageDao();
		KVStorage en = getEn(kvStorageDao, key);
		// A missing key and a failed lookup both give null.
		if (en == null)
			return null;
		return en.getVal();
	}

	@JavascriptInterface
	public void setItem(String key, String value) {
		SessionService sessionService = (SessionService) config.getService("sessionManager");
		KVStorageDao kvStorageDao = config.getDbHelper().getWriteSession().getKVStorageDao();
		KVStorage en = getEn(kvStorageDao, key);
		if (en == null) {
			en = new KVStorage();
			en.setKey(key);
			en.setComponent_name(config.getPackgeName());
			// Package and session are stamped only on new rows; an existing row keeps its own
			// scope.
			en.setSessionUuid(sessionService.getCurrentSessionUuid());
		}
		en.setVal(value);
        en.setUpdate_dt(new Date());
		// A row found by getEn keeps its id, so this replaces it in place.
		kvStorageDao.insertOrReplace(en);
	}

	@JavascriptInterface
	public void removeItem(String key) {
		KVStorageDao kvStorageDao = config.getDbHelper().getWriteSession().getKVStorageDao();
		KVStorage en = getEn(kvStorageDao, key);
		if (en != null) {
			kvStorageDao.delete(en);
		}
	}

	@JavascriptInterface
	public void clear() {
		SessionService sessionService = (SessionService) config.getService("sessionManager");
		KVStorageDao kvStorageDao = config.getDbHelper().getWriteSession().getKVStorageDao();
		List<KVStorage> l;
		// A null session needs "is null", because "= ?" bound to null matches no rows in SQL.
		if (sessionService.getCurrentSessionUuid() == null) {
			l = kvStorageDao.queryRaw("where component_name=? and session_uuid is null", config.getPackgeName());
		} else {
			l = kvStorageDao.queryRaw("where component_name=? and session_uuid =?", config.getPackgeName(),
					sessionService.getCurrentSessionUuid());
		}
		// Deletes every row in the current scope in one transaction; an empty list deletes
		// nothing.
		kvStorageDao.deleteInTx(l);
	}

	private KVStorage getEn(KVStorageDao kvStorageDao, String key) {
		try {
			// Any exception here yields null, so setItem then inserts a fresh row.
			SessionService sessionService = (SessionService) config.getService("sessionManager");
			List<KVStorage> list;
			if (sessionService.getCurrentSessionUuid() == null) {
				list = kvStorageDao.queryRaw("where component_name=? and session_uuid is null and key =?", config.getPackgeName(), key);
			} else {
				list = kvStorageDao.queryRaw("where component_name=? and session_uuid =? and key =?", config.getPackgeName(),
					sessionService.getCurrentSessionUuid(), key);
			}
			if (list.isEmpty()) {
				return null;
			}
			// Only the first match is used.
			return list.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void init(Config config) {
		this.config = config;
	}

	@Override
	public List<ActivityResultHandler> getActivityResultHandler() {
		return null;
	}

	@Override
	public void onEvent(String str, String jsonStr) {

	}

	@Override
	public void onFinish(Config config) {

	}

	@Override
	public String getName() {
		// Registration name under which config.getService finds this service.
		return "storageManager";
	}
}
