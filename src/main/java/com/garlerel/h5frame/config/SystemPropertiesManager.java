/*
 * Keeps key/value settings, with database rows overriding defaults loaded once from the assets
 * file system.properties. The constructor loads the defaults; getSystemPropertyKey reads the
 * stored row first, and setSystemProperty writes or updates the row for a key.
 */
package com.garlerel.h5frame.config;

import android.content.Context;

import com.garlerel.h5frame.persist.SystemProperty;
import com.garlerel.h5frame.persist.SystemPropertyDao;
import com.garlerel.h5frame.storage.DbHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class SystemPropertiesManager {
	private Context context;
	private DbHelper dbHelper;

	PathConfigure pathConfigure = null;

	Properties properties = new Properties();

	public SystemPropertiesManager(Context ctx) {
		this.context = ctx;
		dbHelper = DbHelper.getInstanceThread(context);

		pathConfigure = new PathConfigure(ctx);
		InputStream inputStream = null;
		try {
			inputStream = pathConfigure
					.getAssetFileInputstream("system.properties");
			// If the asset is missing or unreadable, the error is printed and the defaults stay
			// empty.
			properties.load(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String getSystemPropertyKey(String key,String defaultVal){
		// A non-null defaultVal replaces the asset default. Example: no row for key and defaultVal
		// null gives the asset value; with a row present, its value wins either way.
		String defVal = (defaultVal == null) ? properties.getProperty(key) : defaultVal; 
		List<SystemProperty> prop = dbHelper.getReadSession()
				.getSystemPropertyDao().queryRaw("where key = ?", key);
		if(prop.isEmpty()){
			return defVal;
		}
		return prop.get(0).getVal();
	}
	
	public void setSystemProperty(String key, String val) {
		SystemPropertyDao dao = dbHelper.getWriteSession().getSystemPropertyDao();
		List<SystemProperty> properties = dao.queryRaw("where key = ?", key);
		SystemProperty property = null;
		// An existing row is reused and given the new value; otherwise a new row is made for the
		// key.
		if (properties.isEmpty()) {
			property = new SystemProperty();
			property.setKey(key);
		} else {
			property = properties.get(0);

		}
		property.setVal(val);
		dao.insertOrReplace(property);
	}
}
