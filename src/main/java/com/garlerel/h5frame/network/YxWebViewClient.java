/*
 * Routes navigation, resource loading and load errors for an H5 page's WebView. tel: links are
 * handed to an ACTION_VIEW intent, and every other link loads in the WebView. http(s) requests
 * under config.getFsPath() that name a downloadFile or viewPic resource with a fileUuid are served
 * from a local file in the fs temp dir when it exists, otherwise through FsCacheManager, and every
 * other request loads normally. Load errors are logged: -1 with a non-network description closes
 * the page, and 404 reopens H5Activity when the page was opened with a url extra.
 */
package com.garlerel.h5frame.network;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.garlerel.application.YxOaApplication;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.util.RegexUtil;
import com.garlerel.h5frame.util.StringUtils;
import com.garlerel.h5frame.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Pattern;

import timber.log.Timber;

public class YxWebViewClient extends WebViewClient {
    private static final String TAG = YxWebViewClient.class.getSimpleName();

    Pattern pattern = Pattern.compile(".*/jquery-[\\d\\.]+\\.min\\.js");
    Config config = null;
    PathConfigure pathConfigure = null;

    public YxWebViewClient(Config config) {
        this.config = config;
        pathConfigure = new PathConfigure(config.getCtx());

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true consumes the navigation once the intent for the tel: URI has started.
        // Returning false lets the WebView load the URL itself.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            config.getCtx().startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // The two shouldInterceptRequest overloads are gated on API 21 in opposite directions, so
        // each request reaches getRedirect at most once: through this overload on 21 and above,
        // and through the String overload below 21.
        if (Build.VERSION.SDK_INT >= 21) {
            String url = request.getUrl().toString();
            return getRedirect(url, view);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Timber.e("H5页面错误 onReceivedError 错误码%s", errorCode + "" + "  " + description + "   " + failingUrl);
        onErrorCode(errorCode, description);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }


    @TargetApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        Timber.e("H5页面错误 onReceivedError 错误码%s", error.getErrorCode() + "" + "  " + error.getDescription());
        onErrorCode(error.getErrorCode(), error.getDescription().toString());
        super.onReceivedError(view, request, error);
    }

    /**
     * 统一处理页面错误码
     **/
    private void onErrorCode(int errorCode, String description) {
        switch (errorCode) {

            // A null description also counts as non-network in this check.
            case -1: {
                //错误信息不含网络相关内容时视为插件损坏并退出页面
                if ((description == null || !description.contains("net")) && config.getCtx() != null) {
                    ToastUtil.showShort(YxOaApplication.context, "插件已损坏");
                    config.getCtx().finish();
                }
            }
            break;
            case 404: {
                //如果是404且带有url参数就重新打开H5Activity
                if (StringUtils.isNotBlank(config.getCtx().getIntent().getStringExtra("url"))) {
                    Intent intent = new Intent(config.getCtx(), H5Activity.class);
                    intent.putExtra("home_tag", false);
                    intent.putExtra("package", config.getPackgeName());
                    config.getCtx().startActivity(intent);
                    config.getCtx().finish();
                }
            }
            break;

        }

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if (Build.VERSION.SDK_INT < 21) {
            return getRedirect(url, webView);
        }
        return super.shouldInterceptRequest(webView, url);
    }

    private WebResourceResponse getRedirect(String url, View webView) {

        // Only http(s) URLs under the file service prefix are candidates. An IOException while
        // building the response is printed and falls through to null, which lets the WebView fetch
        // the URL itself.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Timber.tag(TAG).i("request http url:%s", url);
            if (url.startsWith(config.getFsPath())) {
                try {
                    return getFsRedirection(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 文件控制器拦截器
     **/
    private WebResourceResponse getFsRedirection(String url) throws IOException {
        if (url == null || url.length() <= 0) {
            return null;
        }
        // The URL must name downloadFile.<ext> or viewPic.<ext> and carry a fileUuid. Otherwise
        // null hands the request back to the WebView.
        String suffix = RegexUtil.getGroup(url, "downloadFile\\.(\\w+)", 0);
        String picSuffix = RegexUtil.getGroup(url, "viewPic\\.(\\w+)", 0);
        if (StringUtils.isBlank(suffix) && StringUtils.isBlank(picSuffix)) {
            return null;
        }
        String fileId = RegexUtil.getGroup(url, "fileUuid=(\\w+)", 1);
        if (StringUtils.isBlank(fileId)) {
            return null;
        }
        // On API 24 and above this returns null, so on those versions the WebView always loads
        // file service URLs itself.
        if (Build.VERSION.SDK_INT >= 24) {
            return null;
        }
        String sizeArg = RegexUtil.getGroup(url, "size=(\\w+)", 1);
        // A non-blank size is lowercased and appended to the file name. For example, fileId ab12
        // with sizeArg M is looked up as ab12_size_m.
        if (!StringUtils.isBlank(sizeArg)) {
            fileId += "_size_" + sizeArg.toLowerCase();
        }
        String contentType = null;
        // The content type and encoding stay null for both kinds of response.
        File file = new File(pathConfigure.getFsTmpDir(), fileId);
        if (file.exists()) {
            Timber.tag(TAG).i("WebResourceResponse the local file is exists:%s", picSuffix);
            return new WebResourceResponse(contentType, null, new FileInputStream(file));
        }

        // On a miss the stream comes from FsCacheManager, which is given the URL, the final cache
        // file and a new fs_...tmp temp file in the cache path.
        return new WebResourceResponse(contentType, null,
                FsCacheManager.getInstance(url, file, File.createTempFile("fs_", "tmp", new File(pathConfigure.getCachePath()))));
    }
}
