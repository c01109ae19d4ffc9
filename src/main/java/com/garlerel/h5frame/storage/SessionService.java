/*
 * Exposes the stored session UUID to the page as a JS-callable method. It registers as
 * "sessionManager", the name StorageService looks up to scope its rows by session. Its other
 * lifecycle hooks do nothing.
 */
package com.garlerel.h5frame.storage;

import android.webkit.JavascriptInterface;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.service.NativeService;

import java.util.List;

/**
 * 用户当前会话管理
 *
 */
public class SessionService implements NativeService {

	Config config = null;
	@JavascriptInterface
	public String getCurrentSessionUuid() {
        return SharePreferencesManagers.INSTANCE.getSessionUuid();
	}

	@Override
	public void init(Config config) {
		this.config = config;
	}

	@Override
	public List<ActivityResultHandler> getActivityResultHandler() {
		// Returns null rather than an empty list.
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
		return "sessionManager";
	}

}
