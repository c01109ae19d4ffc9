/*
 * Reports download progress for one URL as EVENT_URL_DOWNLOAD_PROGRESS events that carry sourceUrl
 * and an integer percent. Any file already at the target path is deleted before a download. After
 * a download, KV storage under download_cache records that sourceUrl maps to targetFilePath.
 */
package com.garlerel.h5frame.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garlerel.h5frame.event.HandlerCenter;
import com.garlerel.h5frame.storage.KVStorageService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UrlDownloadProgressTask extends DownloadTask {
    /**
     * Holds the last percent sent by progress(float). It starts at 0, so 5 is the first step that
     * can be sent.
     */
    private int old = 0;
    private Context ctx = null;

    public UrlDownloadProgressTask(Context ctx,String url, String saveTo) {
        super(url, saveTo);
        this.ctx = ctx;
    }

    @Override
    public void progress(float progress) {

        int percent = (int) (progress * 100);
        // Only forward 5 percent steps are sent. For example, 0.47 gives 47 and is skipped, while
        // 0.50 gives 50 and is sent when old is below 50. Any value of 100 or more is sent on
        // every call.
        if ((old < percent && percent % 5 == 0) || percent >= 100) {
            old = percent;

            Map<String, String> map = new HashMap<String, String>();
            map.put("sourceUrl", sourceUrl);
            map.put("percent", String.valueOf(percent));
            HandlerCenter.createEvent("EVENT_URL_DOWNLOAD_PROGRESS", JSON.toJSONString(map));
        }
    }

    @Override
    public void progress(int total ,int read) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("sourceUrl", sourceUrl);
        // Sent on every call with no throttling. If total is 0, the double division gives
        // Infinity, which casts to Integer.MAX_VALUE, or NaN when read is also 0, which casts to
        // 0.
        map.put("percent", String.valueOf((int) (read * 100.0 / total)));
        HandlerCenter.createEvent("EVENT_URL_DOWNLOAD_PROGRESS", JSON.toJSONString(map));
    }

    @Override
    public void doDonwload() {
        File targetFile = new File(targetFilePath);
        if (targetFile.exists()) {
            new File(targetFilePath).delete();
        }
        super.doDonwload();

    }

    @Override
    public void afteDownload() {
        KVStorageService.set(ctx, "download_cache", sourceUrl, targetFilePath);
    }

    @Override
    public void downloadFile() throws IOException {
        if (new File(targetFilePath).exists()) {
            new File(targetFilePath).delete();
        }
        super.downloadFile();
        KVStorageService.set(ctx,"download_cache",sourceUrl,targetFilePath);
    }
}
