/*
 * Holds the per-activity settings and native service registry, with getters marked
 * @JavascriptInterface so page script can call them. Construction reads the asset
 * component_class.conf and instantiates each listed class by reflection. It keeps those that are
 * NativeService instances, keyed by their getName, and then builds a table of their
 * ActivityResultHandlers by request code. The activity forwards onActivityResult, onEvent and
 * onFinish here, and each call is routed to the matching handler or to every service. The media
 * handlers in this code take their request codes from genRequestCode when they are constructed.
 */
package com.garlerel.h5frame.jscontext;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.ParentActivity;
import com.garlerel.h5frame.bundle.FileUtil;
import com.garlerel.h5frame.media.MediaManager;
import com.garlerel.h5frame.service.NativeService;
import com.garlerel.h5frame.storage.DbHelper;
import com.garlerel.h5frame.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public class Config {

    private static final String TAG = Config.class.getSimpleName();
    /**
     * Maps request code to handler and is filled by initActivityResultHandler. A later handler
     * with the same code replaces an earlier one.
     */
    private Map<Integer, ActivityResultHandler> activityResultHandlerMap = new ConcurrentHashMap<>();
    private String apiPath;
    private String fsPath;
    /**
     * Counter behind genRequestCode. It starts at 0 and grows by one per call.
     */
    private int requestCodeIdx = 0;
    private String apiVersion = "v1.0";
    private boolean debug;
    private String basePath;
    private String htmlPath;
    private String packgeName;
    private ParentActivity ctx;
    private WebView webView;
    /**
     * Keyed by each service's getName in init, or by the caller's key in setService. A duplicate
     * key replaces the earlier service.
     */
    private HashMap<String, NativeService> serviceMap = new HashMap<>();
    private DbHelper dbHelper;

    /**
     * This constructor leaves basePath, apiPath and htmlPath null until their setters are called.
     */
    public Config(ParentActivity ctx) {
        this.ctx = ctx;
        dbHelper = DbHelper.getInstanceLocal(ctx);
        init();
    }

    /**
     * Notifies every loaded service that the owning activity is finishing. It does nothing when no
     * service is loaded.
     */
    public void onFinish() {
        if (serviceMap.size() > 0) {
            for (NativeService service : serviceMap.values()) {
                service.onFinish(this);
            }
        }
    }

    public Config(ParentActivity ctx, String basePath) {
        this.ctx = ctx;
        this.basePath = basePath;
        apiPath = basePath + "api/";
        htmlPath = basePath + "html/";
        dbHelper = DbHelper.getInstanceLocal(ctx);
        init();
    }

    public void init() {
        try {
            String conf = FileUtil.readAll(ctx.getAssets().open("component_class.conf"), "utf-8");
            // Splitting on runs of CR/LF means Windows line endings and blank lines produce no
            // empty entries. Lines that are blank, or that start with # once trimmed, are skipped.
            for (String line : conf.split("[\r\n]+")) {
                if (!StringUtils.isBlank(line) && !line.trim().startsWith("#")) {
                    Object o = null;
                    try {
                        // Each line must name a class that has an accessible no-argument
                        // constructor. A class that fails to load or instantiate is printed and
                        // skipped, and a loaded class that is not a NativeService is dropped.
                        o = Class.forName(line).newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    if (o instanceof NativeService) {
                        ((NativeService) o).init(this);
                        serviceMap.put(((NativeService) o).getName(), (NativeService) o);
                    }
                }
            }

            // Must run after every service is registered, because it reads
            // getActivityResultHandler from each one. An IOException while reading the asset skips
            // both steps, leaving no services and no handlers.
            initActivityResultHandler();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getApiPath() {
        return apiPath;
    }

    @JavascriptInterface
    public String getFsPath() {
        return fsPath;
    }

    @JavascriptInterface
    public String getApiVersion() {
        return apiVersion;
    }

    @JavascriptInterface
    public String getBasePath() {
        return basePath;
    }

    @JavascriptInterface
    public String getHtmlPath() {
        return htmlPath;
    }

    @JavascriptInterface
    public boolean isDebug() {
        return debug;
    }

    @JavascriptInterface
    public Object getService(String name) {
        Timber.tag(TAG).e("getService:   %s", name);
        return serviceMap.get(name);
    }

    @JavascriptInterface
    public String getPackgeName() {
        return packgeName;
    }

    /**
     * Returns a new list, so changing it does not change the registry.
     */
    public ArrayList<Object> getServiceList() {
        return new ArrayList<Object>(serviceMap.values());
    }

    /**
     * A service added here after construction has no entries in the request-code table unless
     * initActivityResultHandler runs again.
     */
    public void setService(String key, NativeService value) {
        serviceMap.put(key, value);
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public void setFsPath(String fsPath) {
        this.fsPath = fsPath;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setPackgeName(String packgeName) {
        this.packgeName = packgeName;
    }

    /**
     * Post-increment: the first call returns 0, the next returns 1, and so on.
     */
    public int genRequestCode() {
        return requestCodeIdx++;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public ParentActivity getCtx() {
        return ctx;
    }

    public DbHelper getDbHelper() {
        return dbHelper;
    }

    public void initActivityResultHandler() {
        for (NativeService service : serviceMap.values()) {
            List<ActivityResultHandler> list = service.getActivityResultHandler();
            if (list != null && !list.isEmpty()) {
                for (ActivityResultHandler h : list) {
                    activityResultHandlerMap.put(Integer.valueOf(h.getRequestCode()), h);
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches by request code. An exception thrown by the handler is printed and swallowed,
        // so it never reaches the activity.
        ActivityResultHandler handler = activityResultHandlerMap.get(requestCode);
        if (handler != null) {
            try {
                handler.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // request code of the image crop activity
            if (requestCode == 6709) {
                // When no handler claims this code, the result goes to the service registered
                // under "mediaManager".
                MediaManager mediaManager = (MediaManager) serviceMap.get("mediaManager");
                mediaManager.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    /**
     * Forwards the event name and data to each service in HashMap iteration order, which is
     * unspecified.
     */
    public void onEvent(String what, String data) {
        for (NativeService s : serviceMap.values()) {
            s.onEvent(what, data);
        }
    }

    /**
     * Closes the DbHelper obtained in the constructor, so the instance from getDbHelper is closed
     * too.
     */
    public void close(){
        dbHelper.close();
    }

}
