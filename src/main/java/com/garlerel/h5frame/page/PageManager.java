/*
 * Exposes page and navigation controls to the script running in the WebView: each method marked
 * @JavascriptInterface can be called from the page, and the others are NativeService hooks. init
 * must run first, because every method reads the WebView and the hosting activity from the stored
 * Config. Calls that change the WebView (back, history clearing, zoom) are not applied directly;
 * they are posted through HandlerCenter.createEvent under a name that onEvent then matches to act
 * on the WebView. Dialogs and toasts are moved to the UI thread with runOnUiThread, since bridge
 * calls arrive on a background thread.
 */
package com.garlerel.h5frame.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.garlerel.R;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseprojectframelibrary.view.DialogAccountException;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.bundle.BundleManager;
import com.garlerel.h5frame.event.HandlerCenter;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.service.NativeService;
import com.garlerel.h5frame.util.StringUtils;
import com.garlerel.h5frame.util.ToastUtil;
import com.garlerel.mvp.view.ChangeMobileStepOneActivity;
import com.garlerel.setting.AboutkActivity;
import com.garlerel.setting.FeedBackActivity;
import com.garlerel.setting.SettingConfig;
import com.garlerel.setting.dialog.ClearDialog;
import com.garlerel.setting.entity.SettingInterfaceParams;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.view.ActSelectChild;
import com.garlerel.yxsmarteducationlibrary.main.contact.ActMineInfo;
import com.garlerel.yxsmarteducationlibrary.main.mine.ActModifyPassword;
import com.garlerel.yxsmarteducationlibrary.main.mine.ActModifyPasswordNew;
import com.garlerel.yxsmarteducationlibrary.main.mine.ShareActivity;
import com.garlerel.yxsmarteducationlibrary.settingservice.AboutActService;
import com.garlerel.yxsmarteducationlibrary.settingservice.FeedBackActService;
import com.garlerel.yxsmarteducationlibrary.settingservice.HelperActService;
import com.garlerel.yxsmarteducationlibrary.settingservice.SettingActService;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import java.util.List;

/**
 * 页面操作类
 */
public class PageManager implements NativeService {
    /**
     * Set only by init; until then every method that uses it throws a NullPointerException.
     */
    Config config;

    /**
     * Cached account dialog, so repeated login calls reuse one instance; it is cleared only when
     * the user confirms.
     */
    DialogAccountException mDialogAccountException;

    @JavascriptInterface
    public void switchInPackage(String pakageName) {
    }

    /**
     * Opens the bundle's url in a new H5Activity. A blank packageName falls back to the "package"
     * extra of the current page. A package with no bundle at all (not deployed, not in the assets,
     * not installed, no update zip) returns without opening anything and without telling the script.
     */
    @JavascriptInterface
    public void loadBundle(String packageName, String url) {
        Intent intent = new Intent(config.getCtx(), H5Activity.class);
        if (StringUtils.isBlank(packageName)) {
            packageName = config.getCtx().getIntent().getStringExtra("package");
        }
        BundleManager bundleManager = new BundleManager(config.getCtx());
        // Checked again after the fallback, because the current page may have no "package" extra
        // either.
        if (StringUtils.isBlank(packageName) || !bundleManager.isAppShow(packageName)) {
            return;
        }
        intent.putExtra("package", packageName);
        intent.putExtra("url", url);
        intent.putExtra("home_tag", false);
        config.getCtx().startActivity(intent);
    }

    /**
     * H5界面调用java原生方法调用原生返回上一步
     */
    @JavascriptInterface
    public void back() {
        // onEvent handles this event by stepping back in the WebView's history, or by finishing
        // the activity when there is no history left.
        HandlerCenter.createEvent("EVENT_WEBVIEW_BACK", "");
    }

    /**
     * H5界面调用java原生方法关闭当前页面
     */
    @JavascriptInterface
    public void close() {
        if (config.getCtx() != null) {
            // The null check lets a call that arrives with no hosting context do nothing instead
            // of throwing.
            config.getCtx().finish();
        }
    }

    /**
     * H5界面调用java原生方法使原生控件--隐藏TitleBar
     */
    @JavascriptInterface
    public void hideTitle() {
        HandlerCenter.createEvent("hide_title", "");
    }

    /**
     * H5界面调用java原生方法退出客户端.
     */
    @JavascriptInterface
    public void exitProgram() {
        YxOaApplication.getInstance().clear();
    }

    @JavascriptInterface
    public void closeWebView() {
        // instanceof is false for null, so, like close(), this does nothing when there is no
        // context.
        if (config.getCtx() instanceof Activity) {
            config.getCtx().finish();
        }
    }

    /**
     * H5界面调用java原生方法使原生控件--显示TitleBar,并设置Title的文字
     *
     * @param titleText
     */
    @JavascriptInterface
    public void showTitle(String titleText) {
        // The title text travels as the event's data string.
        HandlerCenter.createEvent("title_text", titleText);
    }

    @JavascriptInterface
    public void showCloseTitle(String titleText) {
        HandlerCenter.createEvent("close_title_text", titleText);
    }

    @JavascriptInterface
    public void login() {
        // Bridge calls run off the UI thread, so the dialog is built and shown on the UI thread.
        config.getCtx().runOnUiThread(this::showAccountException);
    }

    private void showAccountException() {
        // The dialog and its click handler are built only on the first call, or after a confirm
        // has reset the field.
        if (mDialogAccountException == null) {
            mDialogAccountException = DialogAccountException.getInstance(config.getCtx());
            mDialogAccountException.setItemClick(new DialogAccountException.OnItemClick() {
                @Override
                public void ok() {
                    // On confirm, the user is logged out and the cached dialog is dropped so a
                    // later call builds a new one. The page is then finished.
                    CommonUtils.logoutSet();
                    mDialogAccountException = null;
                    config.getCtx().finish();
                }
            });
        }
        // Repeated login calls while the dialog is up do not show it a second time.
        if (!mDialogAccountException.isShowing()) {
            mDialogAccountException.show();
        }
    }

    @JavascriptInterface
    public void clearHistory() {
        // Sends the same event as cleanHistory; both end in WebView.clearHistory in onEvent.
        HandlerCenter.createEvent("event_webview_history_clear", "");
    }

    /**
     * 用于处理页面返回的url参数时需要清除历史记录
     */
    @JavascriptInterface
    public void cleanHistory() {
        HandlerCenter.createEvent("event_webview_history_clear", "");
    }

    @JavascriptInterface
    public boolean isOnlyReadingStudentApp() {
        return SharePreferencesManagers.INSTANCE.isSingle_YX_READING_STUDENT_APP();
    }

    @Override
    public void init(Config config) {
        this.config = config;
    }

    @JavascriptInterface
    public void jumpToSettingControllerWithIndex(String index) {
        // index is a digit string. "5", or any value not listed, leaves intent null, so nothing
        // starts. A null index throws a NullPointerException, because a String switch calls
        // hashCode.
        Intent intent = null;
        switch (index) {
            case "0":
                //进入基本信息
                intent = new Intent(config.getCtx(), ActMineInfo.class);
                break;
            case "1":
                //孩子选择
                intent = new Intent(config.getCtx(), ActSelectChild.class);
                break;
            case "2":
                //换绑手机号
                intent = new Intent(config.getCtx(), ChangeMobileStepOneActivity.class);
                break;
            case "3":
                //修改密码
                if (StringUtils.isBlank(SharePreferencesManagers.INSTANCE.getBaseSessionUuid())) {
                    //无base_session_uuid时使用ActModifyPassword进行改密
                    intent = new Intent(config.getCtx(), ActModifyPassword.class);
                } else {
                    //有base_session_uuid时使用新的改密页面
                    intent = new Intent(config.getCtx(), ActModifyPasswordNew.class);
                }
                break;
            case "4":
                // 分享好友
                intent = new Intent(config.getCtx(), ShareActivity.class);
                break;
            case "5":
                break;
            case "6":
                //帮助反馈
                intent = new Intent(config.getCtx(), FeedBackActivity.class);
                Bundle bundle = new Bundle();
                // The settings pages get the service class names from getParams, serialized under
                // SETTING_ACT_PARAMS.
                bundle.putSerializable(SettingConfig.SETTING_ACT_PARAMS, getParams());
                intent.putExtras(bundle);
                break;
            case "7":
                //关于
                intent = new Intent(config.getCtx(), AboutkActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable(SettingConfig.SETTING_ACT_PARAMS, getParams());
                intent.putExtras(bundle1);
                break;
            case "8":
                //清除缓存
                config.getCtx().runOnUiThread(() -> {
                // clearDialog is a field, so the later lambda that cancels it can reach the same
                // instance.
                clearDialog = new ClearDialog(config.getCtx());
                //设置用户不能取消
                clearDialog.setCancelable(false);
                //显示dialog
                clearDialog.show();
                });
                // The clearing runs on the calling thread. runOnUiThread posts in order, so the
                // cancel below always runs after the show above has set clearDialog.
                CommonUtils.clearAppData();
                config.getCtx().runOnUiThread(() -> {
                clearDialog.cancel();
                clearDialog = null;
                });
                // 发送清除缓存通知
                Bundle clearBundle = new Bundle();
                clearBundle.putString("key_event", "frag_mine_clear_data");
                // Tells other screens through the event bus that app data was cleared, using the
                // "frag_mine_clear_data" key.
                MyEventBusUtil.post(new MyEventBusUtil.MyEvent(clearBundle));
                config.getCtx().runOnUiThread(() -> ToastUtil.showLong(YxOaApplication.context, "清除成功", R.drawable.icon_toast_success));
                break;
            case "9":
                // Logs out in place: no activity is started and the page stays open.
                CommonUtils.logoutSet();
                break;
        }

        if (intent != null) {
            config.getCtx().startActivity(intent);
        }
    }

    /**
     * Fills all four service fields with fully qualified class names, so the receiving screen gets
     * strings, not service instances.
     */
    private SettingInterfaceParams getParams() {
        SettingInterfaceParams params = new SettingInterfaceParams();
        params.aboutActInterface = AboutActService.class.getName();
        params.feedBackActInterface = FeedBackActService.class.getName();
        params.settingActInterface = SettingActService.class.getName();
        params.helperActInterface = HelperActService.class.getName();
        return params;
    }

    @JavascriptInterface
    public void setImgZoom(final boolean value) {
        // Event data is a String, so the flag becomes "true" or "false"; onEvent tests only for
        // "true".
        HandlerCenter.createEvent("event_set_webview_zoom", value ? "true" : "false");
    }

    public boolean isImgZoom() {
        // Lacks @JavascriptInterface, so the page cannot call it. It reads the live WebView
        // setting instead of any cached flag.
        return config.getWebView().getSettings().supportZoom();
    }

    private ClearDialog clearDialog;

    @Override
    public void onEvent(String eventName, String data) {
        // The event name alone decides the action; "load_url" takes its data as the URL to load.
        if (eventName.equals("load_url")) {
            config.getWebView().loadUrl(data);
        }
        if (eventName.equals("EVENT_WEBVIEW_BACK")) {
            // Going back past the first page closes the activity instead of doing nothing.
            if (config.getWebView().canGoBack()) {
                config.getWebView().goBack();
            } else {
                config.getCtx().finish();
            }
        }

        if (eventName.equals("event_webview_history_clear")) {
            config.getWebView().clearHistory();
        } else if (eventName.equals("event_set_webview_zoom")) {
            if (config.getWebView() != null) {
                // Any value other than "true", including null-free strings such as "false" or "",
                // turns zoom off.
                if (data.equals("true")) {
                    config.getWebView().getSettings().setUseWideViewPort(true);
                    config.getWebView().getSettings().setSupportZoom(true); // 设置可以支持缩放
                    config.getWebView().getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
                    config.getWebView().getSettings().setDisplayZoomControls(false);//隐藏原生的缩放控件
                } else {
                    config.getWebView().getSettings().setUseWideViewPort(false);
                    config.getWebView().getSettings().setSupportZoom(false); // 设置不支持缩放
                    config.getWebView().getSettings().setBuiltInZoomControls(false); // 不出现缩放工具
                    config.getWebView().getSettings().setDisplayZoomControls(false);//隐藏原生的缩放控件
                }
            }

        }
    }

    @Override
    public List<ActivityResultHandler> getActivityResultHandler() {
        // This service has no activity-result handlers and returns null, not an empty list.
        return null;
    }

    @Override
    public String getName() {
        return "pageManager";
    }

    @Override
    public void onFinish(Config config) {

    }
}
