package com.garlerel.h5frame.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.event.HandlerCenter;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.network.dto.AjaxRequestDto;
import com.garlerel.h5frame.organization.ResultDataDto;
import com.garlerel.h5frame.persist.KVStorage;
import com.garlerel.h5frame.service.NativeService;
import com.garlerel.h5frame.storage.KVStorageService;
import com.garlerel.h5frame.thread.BackgroundThreadPool;
import com.garlerel.h5frame.util.DataPool;
import com.garlerel.h5frame.util.StringUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * The page's network client, registered as "ajaxClient": ajax requests (answered from the
 * "netcache" store first when asked), file uploads to the file server and downloads.
 * <p>
 * Results come back as events of HandlerCenter and are passed to the page here:
 * <ul>
 * <li>event_ajax_request and event_ajax_request_upload_file_individualky: the event
 * {token, flag, response} is pooled under its token and the page gets
 * _android_on_ajax_result(token); it reads {"token", "data": [event]} with getData(token).</li>
 * <li>event_download_file_complete: {token, sourceUrl, filePath} is pooled the same way and the
 * page gets _android_on_download_complete(token).</li>
 * <li>EVENT_URL_DOWNLOAD_PROGRESS: the page gets _android_on_download_progress(sourceUrl, percent)
 * for the downloads it started.</li>
 * </ul>
 */
public class NetworkManager extends DataPool<ResultDataDto> implements NativeService {

    private static final String TAG = NetworkManager.class.getSimpleName();

    /**
     * KV store component of cached ajax responses, read back by UseCacheTask.
     */
    private static final String NET_CACHE = "netcache";
    /**
     * KV store component mapping a downloaded url to its local file, written by
     * UrlDownloadProgressTask.
     */
    private static final String DOWNLOAD_CACHE = "download_cache";

    private Config config;

    /**
     * Uploads started for a picker while its progress bar is shown; their result hides it.
     */
    private final Set<String> uploadTokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Urls this page is downloading, whose progress it is told.
     */
    private final Set<String> downloadUrls = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Tokens of the downloads this page started, each with its url.
     */
    private final Map<String, String> downloadTokens = new ConcurrentHashMap<>();

    /**
     * Sends an ajax request as a form POST. requestJson holds url, requestHeaders (an object or its
     * JSON text), body (form-encoded text), useCache and cacheKey; method and contentType are only
     * echoed back in the response's request.
     * With useCache and a cacheKey the cached response, if any, is answered first (cache true) and
     * the fresh one follows under the same token.
     */
    @JavascriptInterface
    public void request(String token, String requestJson) {
        AjaxRequestDto request = toRequest(requestJson);
        if (request == null || StringUtils.isBlank(request.getUrl())) {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("token", token);
            eventMap.put("flag", "fail");
            HandlerCenter.createEvent(HandlerCenter.EVENT_AJAX_REQUEST, JSON.toJSONString(eventMap));
            return;
        }
        if (request.getUseCache()) {
            new UseCacheTask(config, request, token).loadCache();
        }
        new RequestTask(request, token).getRequestFormNet();
    }

    /**
     * Downloads url into the app's cache. A url downloaded before whose file is still there is
     * answered from the "download_cache" store without downloading again.
     */
    @JavascriptInterface
    public void download(String token, String url) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        Context ctx = config.getCtx();
        downloadUrls.add(url);
        if (token != null) {
            downloadTokens.put(token, url);
        }
        KVStorage cached = KVStorageService.get(ctx, DOWNLOAD_CACHE, url);
        if (cached != null && StringUtils.isNotBlank(cached.getVal()) && new File(cached.getVal()).isFile()) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("token", token);
            eventMap.put("sourceUrl", url);
            eventMap.put("filePath", cached.getVal());
            HandlerCenter.createEvent(HandlerCenter.EVENT_DOWNLOAD_FILE_COMPLETE, JSON.toJSONString(eventMap));
            return;
        }
        File dir = new File(new PathConfigure(ctx).getCachePath(), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String target = new File(dir, UUID.randomUUID().toString() + "_" + fileName(url)).getAbsolutePath();
        final UrlDownloadProgressTask task = new UrlDownloadProgressTask(ctx, url, target);
        task.token = token;
        BackgroundThreadPool.runLongTask(new Runnable() {
            @Override
            public void run() {
                task.doDonwload();
            }
        });
    }

    /**
     * The pooled result for token as JSON, once; "" when there is none.
     */
    @JavascriptInterface
    public String getData(String token) {
        ResultDataDto data = popData(token);
        if (data == null) {
            return "";
        }
        return JSON.toJSONString(data);
    }

    /**
     * Uploads one file to the file server; the result comes as event_ajax_request with token.
     */
    public void uploadFile(String path, String token) {
        if (token != null) {
            uploadTokens.add(token);
        }
        new UploadTask(config.getFsPath(), token, path).doUpload();
    }

    /**
     * Uploads the files one after another; one event_ajax_request_upload_file_individualky with
     * token carries the uuids of all of them.
     */
    public void uploadFileListIndividually(List<String> paths, String token) {
        if (paths == null || paths.isEmpty()) {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("token", token);
            eventMap.put("flag", "fail");
            HandlerCenter.createEvent(HandlerCenter.EVENT_AJAX_REQUEST_UPLOAD_FILE_INDIVIDUALLY, JSON.toJSONString(eventMap));
            return;
        }
        if (token != null) {
            uploadTokens.add(token);
        }
        new UploadTask(config.getFsPath(), token, paths).doUploadIndividually();
    }

    /**
     * Opens url in the app the system picks for it (a browser for web pages).
     */
    public static void openUrlBySystem(Context ctx, String url) {
        if (ctx == null || StringUtils.isBlank(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "no app opens %s", url);
        }
    }

    @Override
    public void init(Config config) {
        this.config = config;
    }

    @Override
    public String getName() {
        return "ajaxClient";
    }

    @Override
    public List<ActivityResultHandler> getActivityResultHandler() {
        return null;
    }

    @Override
    public void onEvent(String eventName, String data) {
        try {
            if (HandlerCenter.EVENT_AJAX_REQUEST.equals(eventName)
                    || HandlerCenter.EVENT_AJAX_REQUEST_UPLOAD_FILE_INDIVIDUALLY.equals(eventName)) {
                JSONObject event = JSON.parseObject(data);
                String token = event.getString("token");
                if (token != null && uploadTokens.remove(token) && config.getCtx() instanceof H5Activity) {
                    ((H5Activity) config.getCtx()).showProgressBar(false);
                }
                saveCache(event);
                toPage(token, event, "_android_on_ajax_result");
            } else if (HandlerCenter.EVENT_DOWNLOAD_FILE_COMPLETE.equals(eventName)) {
                JSONObject event = JSON.parseObject(data);
                String sourceUrl = event.getString("sourceUrl");
                String token = event.getString("token");
                if (token == null || downloadTokens.remove(token) != null) {
                    if (!downloadTokens.containsValue(sourceUrl)) {
                        downloadUrls.remove(sourceUrl);
                    }
                    toPage(token, event, "_android_on_download_complete");
                }
            } else if (HandlerCenter.EVENT_URL_DOWNLOAD_PROGRESS.equals(eventName)) {
                JSONObject event = JSON.parseObject(data);
                String sourceUrl = event.getString("sourceUrl");
                if (sourceUrl != null && downloadUrls.contains(sourceUrl) && pageAlive()) {
                    config.getWebView().loadUrl("javascript:_android_on_download_progress("
                            + org.json.JSONObject.quote(sourceUrl) + "," + event.getIntValue("percent") + ");");
                }
            }
        } catch (Exception e) {
            Timber.e(e, "%s onEvent %s", TAG, eventName);
        }
    }

    @Override
    public void onFinish(Config config) {
        uploadTokens.clear();
        downloadUrls.clear();
        downloadTokens.clear();
    }

    /**
     * A fresh successful answer to a request with useCache and a cacheKey is kept under
     * ("netcache", cacheKey) for the next request.
     */
    private void saveCache(JSONObject event) {
        if (!"success".equals(event.getString("flag"))) {
            return;
        }
        JSONObject response = event.getJSONObject("response");
        if (response == null || response.getBooleanValue("cache")) {
            return;
        }
        JSONObject request = response.getJSONObject("request");
        if (request == null || !request.getBooleanValue("useCache")) {
            return;
        }
        String cacheKey = request.getString("cacheKey");
        String content = response.getString("content");
        if (StringUtils.isBlank(cacheKey) || content == null) {
            return;
        }
        KVStorageService.set(config.getCtx(), NET_CACHE, cacheKey, content);
    }

    private void toPage(String token, JSONObject event, String callback) {
        if (token == null) {
            return;
        }
        ResultDataDto dto = new ResultDataDto();
        dto.setToken(token);
        dto.setData(Collections.singletonList(event));
        addToPool(dto);
        if (pageAlive()) {
            config.getWebView().loadUrl("javascript:" + callback + "(" + org.json.JSONObject.quote(token) + ");");
        }
    }

    private boolean pageAlive() {
        return config.getWebView() != null && config.getCtx() != null && !config.getCtx().isFinishing();
    }

    private static AjaxRequestDto toRequest(String requestJson) {
        if (StringUtils.isBlank(requestJson)) {
            return null;
        }
        try {
            JSONObject obj = JSON.parseObject(requestJson);
            AjaxRequestDto request = new AjaxRequestDto();
            request.setUrl(obj.getString("url"));
            if (StringUtils.isNotBlank(obj.getString("method"))) {
                request.setMethod(obj.getString("method").trim().toUpperCase());
            }
            request.setRequestHeaders(obj.getString("requestHeaders"));
            request.setBody(obj.getString("body"));
            request.setContentType(obj.getString("contentType"));
            request.setUseCache(obj.getBooleanValue("useCache"));
            request.setCacheKey(obj.getString("cacheKey"));
            return request;
        } catch (Exception e) {
            Timber.e(e, "%s bad request %s", TAG, requestJson);
            return null;
        }
    }

    /**
     * The last path segment of url, reduced to letters, digits, '.', '-' and '_'.
     */
    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            name = name.replaceAll("[^\\w.\\-]", "_");
        }
        if (StringUtils.isBlank(name) || name.matches("\\.+")) {
            return "file";
        }
        return name;
    }
}
