/*
 * Bridges two JavaScript share calls from the web page to native share dialogs, running the actual
 * share only after a storage-permission event arrives. A JS call stores its JSON payload and which
 * report is pending, then calls getStorage on the host when it is a ParentActivity. onEvent later
 * runs the pending share only if the event reports success, and clears the pending state after
 * every event. The month report renders an image file to share, while the year report builds a web
 * link from a stored base URI plus the payload's link.
 */
package com.garlerel.h5frame.share;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.garlerel.R;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxOaApplication;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.ParentActivity;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.organization.ResultDataDto;
import com.garlerel.h5frame.service.NativeService;
import com.garlerel.h5frame.share.bean.ShareMonthReportBean;
import com.garlerel.h5frame.share.bean.ShareYearReportBean;
import com.garlerel.h5frame.util.DataPool;
import com.garlerel.h5frame.util.StringUtils;
import com.garlerel.h5frame.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareManager extends DataPool<ResultDataDto> implements NativeService {

    private Config  config;
    /**
     * Payload from the latest JS call, parsed only when the permission event arrives; reset to
     * empty after every event.
     */
    private String paramJson = "";

    /**
     * Which share is pending; an empty value matches no case in doEvent, so nothing runs.
     */
    private String currentOpt = "";

    /**
     * Constant-initialized final strings, which lets them serve as case labels in doEvent.
     */
    private final String SHARE_MONTH_REPORT     = "share_month_report";
    private final String SHARE_YEAR_REPORT     = "share_year_Report";

    @Override
    public void init(Config config) {
        this.config = config;
    }


    @JavascriptInterface
    public void shareMonthReport(final String paramJson) {
        // A blank payload is ignored and leaves any earlier pending share untouched.
        if(StringUtils.isBlank(paramJson))return;
        currentOpt = SHARE_MONTH_REPORT;
        this.paramJson = paramJson;
        //先请求文件权限
        if (this.config.getCtx() instanceof ParentActivity) {
            // If the context is not a ParentActivity, nothing is requested here and the payload
            // waits for whatever event comes next.
            this.config.getCtx().getStorage();
        }
    }

    public void shareMonthReport () {
        ShareMonthReportBean opt = JSON.parseObject(paramJson, ShareMonthReportBean.class);

        new ShareDialog(config.getCtx(), new ShareDialog.SharePicListener() {
            @Override
            public File onSavePic() {
                // The image is rendered only when the dialog asks for it through onSavePic.
                return ShareMonthReportHelper.buildShareImg(config.getCtx(), opt);
            }
        }).show();
    }

    @JavascriptInterface
    public void shareYearReport(final String paramJson) {
        if(StringUtils.isBlank(paramJson))return;
        // The shared link is this base URI plus the payload's link, so without a base the call
        // shows a toast and returns before recording anything pending.
        if(StringUtils.isBlank(SharePreferencesManagers.INSTANCE.getCloudMUri())) {
            ToastUtil.showLong(YxOaApplication.context, "暂不支持分享");
            return;
        }
        currentOpt = SHARE_YEAR_REPORT;
        this.paramJson = paramJson;
        //先请求文件权限
        if (this.config.getCtx() instanceof ParentActivity) {
            this.config.getCtx().getStorage();
        }
    }

    public void shareYearReport () {
        ShareYearReportBean bean = JSON.parseObject(paramJson, ShareYearReportBean.class);

        new ShareDialog(config.getCtx(), new ShareDialog.ShareLinkListener() {

            @Override
            public UMWeb onSaveLink() {
                // Plain concatenation with no separator added: a base "A" and link "/b" give
                // "A/b".
                UMWeb web = new UMWeb(String.format("%s%s", SharePreferencesManagers.INSTANCE.getCloudMUri(), bean.getLink()));
                web.setTitle(bean.getTitle());
                web.setDescription(bean.getDescription());
                web.setThumb(new UMImage(config.getCtx(), R.drawable.reading_logo));
                return web;
            }
        }).show();
    }

    @Override
    public List<ActivityResultHandler> getActivityResultHandler() {
        return new ArrayList<>();
    }

    @Override
    public void onEvent(String key, String data) {
        // A null key would throw here, since equals is called on it.
        boolean cp = key.equals("event_get_stroage_permission");
        if(cp) {
            // Only the exact value "permission_sucess" triggers the share; null, empty or any
            // other value skips it.
            cp = data != null && data.length() > 0 && data.equals("permission_sucess");
            if(cp)doEvent();
        }

        // Reset runs for every key, so any unrelated event arriving first also drops the pending
        // share.
        paramJson = "";
        currentOpt = "";
    }

    private void doEvent() {
        switch (currentOpt) {
            case SHARE_MONTH_REPORT:
                this.shareMonthReport();
                break;
            case SHARE_YEAR_REPORT:
                this.shareYearReport();
                break;
        }
    }

    @Override
    public String getName() {
        return "shareManager";
    }

    @Override
    public void onFinish(Config config) {

    }
}
