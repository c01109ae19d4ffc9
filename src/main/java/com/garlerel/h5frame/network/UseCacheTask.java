/*
 * Answers an Ajax request from the local network cache. It looks up the netcache row for the
 * request's cache key and, when a row exists, posts an event_ajax_request event shaped like a
 * successful response, so the page gets the stored content. As a Runnable it does this on run,
 * which only delegates to loadCache.
 */
package com.garlerel.h5frame.network;

import com.alibaba.fastjson.JSON;
import com.garlerel.h5frame.event.HandlerCenter;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.network.dto.AjaxRequestDto;
import com.garlerel.h5frame.network.dto.AjaxResponseDto;
import com.garlerel.h5frame.persist.KVStorage;
import com.garlerel.h5frame.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class UseCacheTask implements Runnable {
    private final static String TAG = UseCacheTask.class.getSimpleName();
    Config config = null;
    AjaxRequestDto request = null;
    String token = null;

    public UseCacheTask(Config config, AjaxRequestDto request, String token) {
        this.config = config;
        this.request = request;
        this.token = token;
    }

    @Override
    public void run() {
        loadCache();
    }

    public void loadCache() {
        // A blank cache key or a lookup with no rows returns without posting any event, so both
        // are silent.
        if (StringUtils.isBlank(request.getCacheKey())) {
            return;
        }
        List<KVStorage> list = config.getDbHelper().getReadSession().getKVStorageDao()
                .queryRaw("where component_name=? " +
                " and key =?", new String[]{"netcache", request.getCacheKey()});
        if (list.isEmpty()) {
            return;
        }
        // When several rows match, only the first one returned is used.
        KVStorage one = list.get(0);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("token", token);

        AjaxResponseDto ajaxResponse = new AjaxResponseDto();
        ajaxResponse.setRequest(request);
        ajaxResponse.setToken(token);
        ajaxResponse.setContent(one.getVal());
        ajaxResponse.setContentType(0);
        ajaxResponse.setStatusCode(200);
        // The response is always status 200, content type 0 and flagged as cached, and its content
        // is the stored value unchanged.
        ajaxResponse.setCache(true);
        data.put("flag", "success");
        data.put("response", ajaxResponse);
        HandlerCenter.createEvent("event_ajax_request", JSON.toJSONString(data));
        Timber.tag(TAG).i("useCache:%s", JSON.toJSONString(data));
    }

}
