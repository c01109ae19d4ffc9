/*
 * Shows a help page in a WebView, loading the URL that a HelperActInterface returns; that class is
 * named in the launching intent's params and created by reflection. The view stays hidden until a
 * page finishes loading, and a progress bar is shown from page start until finish or a legacy
 * error. The title's right button opens a dialog that can start the phone dialer with a service
 * number taken from a string resource. Lifecycle and account-exception callbacks go to the loaded
 * service, as on the other setting screens, and onDestroy destroys the WebView before calling
 * super.
 */
package com.garlerel.setting;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.garlerel.R;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.baseprojectframelibrary.view.DialogAccountException;
import com.garlerel.setting.dialog.DialogCallForServe;
import com.garlerel.setting.entity.SettingInterfaceParams;
import com.garlerel.setting.extrainterface.HelperActInterface;

public class HelperActivity extends BaseSettingAct {
    private static final String TAG = "ModifyLoginPasswordActivity>>>>>>>>>>>>>>>>";
    /**
     * Set to null in onDestroy after destroy(), so code that might run later must check it.
     */
    WebView webView;
    ProgressBar progressBar;
    SettingInterfaceParams settingInterfaceParams;
    /**
     * Null if params are missing or reflection fails; no URL is loaded then.
     */
    HelperActInterface service = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper_layout);
        initView();
        initData();
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent myEvent) {
        super.onEvent(myEvent);
        // Opens the account-exception dialog only for the "unLoginError" event, and its OK button
        // hands off to the service if one is loaded.
        if (myEvent.getBundle().get("key_event").equals("unLoginError")) {
            DialogAccountException dialogAccountException = DialogAccountException.getInstance(HelperActivity.this);
            dialogAccountException.setItemClick(new DialogAccountException.OnItemClick() {
                @Override
                public void ok() {
                    if(service!=null)
                    service.accountException();
                }

            });
            dialogAccountException.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (service != null) {
            service.actResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (service != null) {
            service.actPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the reference dropped before super.onDestroy().
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    private void initView() {
        initTitle();
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView.setNetworkAvailable(true);
        setupWebSettings(webView.getSettings());
        WebChromeClient chromeClient = createWebChromeClient();
        // The factory methods are protected, so a subclass can return null to keep the WebView's
        // default client; the null checks allow for that.
        if (chromeClient != null)
            webView.setWebChromeClient(chromeClient);

        WebViewClient webViewClient = createWebViewClient();
        if (webViewClient != null)
            webView.setWebViewClient(webViewClient);

        // The URL is loaded before the view and spinner are set to hidden. The page callbacks
        // arrive later on the main thread, so onPageStarted and onPageFinished then show the
        // spinner and the page.
        loadUrl();

        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
    }
    /**
     * JavaScript is enabled, zoom is off, form data and passwords are not saved, and wide viewport
     * together with overview mode fits the page to the screen width. Subclasses can override this.
     */
    protected void setupWebSettings(WebSettings settings) {
        settings.setBuiltInZoomControls(false);// 隐藏缩放按钮
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);// 为图片添加放大缩小功能（html代码中的viewport及双击屏幕缩放无效了，要实现就必须同时设置 setUseWideViewPort(true) 和 setLoadWithOverviewMode(true) ２个函数，必须同时非真 ）
        settings.setLoadWithOverviewMode(true);// 自适应屏幕（无缩放按钮）的优先级比setUseWideViewPort高 网页自适应 如 : 新浪微博网页
    }
    View.OnClickListener click = new View.OnClickListener(){

        @Override
        public void onClick(View view) {

        }
    };
    /**
     * Created anew on each right-button tap and set to null once the user calls or cancels.
     */
    DialogCallForServe dialogCallForServe;
    private void initTitle() {
        CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.common_title_view);

        commonTitleView.setTiteText(R.string.helper);
        commonTitleView.setLfetRight(true, true);
        commonTitleView.setTitleLeftBg(R.drawable.icon_left_arrow);
        commonTitleView.setTitleRightTxt(this.getString(R.string.frag_app_expire_connect));
        commonTitleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {
                dialogCallForServe = new DialogCallForServe(HelperActivity.this);
                dialogCallForServe.setItemClick(new DialogCallForServe.OnItemClick() {
                    @Override
                    public void call() {
                        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in
                        // but does not place the call, so no call permission is needed.
                        Uri uri = Uri.parse("tel:" + HelperActivity.this.getString(R.string.expire_dial_phone));
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(it);
                        dialogCallForServe.cancel();
                        dialogCallForServe = null;
                    }

                    @Override
                    public void cancel() {
                        dialogCallForServe.cancel();
                        dialogCallForServe = null;
                    }
                });
                dialogCallForServe.show();
                // The dialog shows the same number string that the dialer receives.
                dialogCallForServe.setContent(HelperActivity.this.getString(R.string.expire_dial_phone));

            }
        });

    }

    private void loadUrl(){
        Intent intent = getIntent();
        if(intent!=null){
            settingInterfaceParams = (SettingInterfaceParams)intent.getSerializableExtra(SettingConfig.SETTING_ACT_PARAMS);
        }
        if(settingInterfaceParams==null){
            ToastUtil.showLong(this.getApplicationContext(),getString(R.string.yx_setting_params_null));
            finish();
            // finish() does not end the method, so return keeps a null params object from reaching
            // Class.forName.
            return;
        }

        Class clazz = null;
        try {
            // The class name comes from the params. A failure is only logged, which leaves service
            // null and the WebView empty and hidden.
            clazz = Class.forName(settingInterfaceParams.helperActInterface);
            service = (HelperActInterface) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(service!=null){
            service.actOncreate(this);
            // The page address comes from the service after its actOncreate call.
            webView.loadUrl(service.getUrl());
        }
    }
    protected WebChromeClient createWebChromeClient () {
        return new AdWebChromeClient();
    }

    protected WebViewClient createWebViewClient () {
        return new AboutWebViewClient();
    }

    /**
     * Adds nothing to the default chrome client and only exists so createWebChromeClient has a
     * type to return.
     */
    public class AdWebChromeClient extends WebChromeClient {
    }

    public class AboutWebViewClient extends WebViewClient {

        String trickyUrl;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {

            super.onPageFinished(webView, s);

            // Uses the outer activity's field, because the parameter has the same name. The page
            // is shown after every finished load, not just the first.
            HelperActivity.this.webView.setVisibility(View.VISIBLE);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // The spinner shows for every page start, including links followed inside the page.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The legacy error callback only hides the spinner; the WebView stays hidden unless
            // onPageFinished runs afterwards.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        @TargetApi(23)
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            // The newer per-request error overload only calls super and leaves the spinner as it
            // is.
            super.onReceivedError(webView, webResourceRequest, webResourceError);

        }
    }

    private void initData() {

    }
}
