/*
 * Static key-value storage for native code, keyed by a consumer name and a key and backed by the
 * local database through DbHelper. get returns the first matching row, and set writes a row,
 * reusing an existing row's id. Each call obtains and closes its own helper.
 */
package com.garlerel.h5frame.storage;

import android.content.Context;

import com.garlerel.h5frame.persist.KVStorage;
import com.garlerel.h5frame.persist.KVStorageDao;

import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class KVStorageService {

	private static final String TAG = "KVStorageService";

	public static KVStorage get(Context context,String consumer, String key) {
		DbHelper dbHelper = DbHelper.getInstanceLocal(context);
		KVStorageDao kvStorageDao = dbHelper.getReadSession().getKVStorageDao();
		StringBuffer sb = new StringBuffer();
		sb.append("where component_name=? ");
		sb.append(" and key =?");
		// Only the first match is used; no match returns null.
		List<KVStorage> list = kvStorageDao.queryRaw(sb.toString(),
				consumer, key);
		dbHelper.close();
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	public static void set(Context context,String consumer, String key, String value) {

		Timber.tag(TAG).i(String.valueOf(context != null));
		DbHelper dbHelper = DbHelper.getInstanceLocal(context);
		KVStorageDao kvStorageDao = dbHelper.getWriteSession().getKVStorageDao();
		KVStorage kvStorage = new KVStorage();
		kvStorage.setComponent_name(consumer);
		kvStorage.setKey(key);
		kvStorage.setVal(value);
		kvStorage.setUpdate_dt(new Date());

		// Looks up any existing row for the same consumer and key, through a separate get call
		// with its own helper.
		KVStorage old = KVStorageService.get(context,consumer, key);
		if (old != null) {
			// Copying the id makes insertOrReplace overwrite that row instead of adding a second
			// one for the same key.
			kvStorage.setId(old.getId());
		}
		kvStorageDao.insertOrReplace(kvStorage);
		dbHelper.close();
	}
}
