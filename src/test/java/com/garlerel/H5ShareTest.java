/*
 * Robolectric tests for the page bridge's share service. A month report is drawn into a JPEG in
 * the cache directory and sent through the share sheet, a year report is shared as a link, and
 * blank requests show nothing. Each test opens the leave page, grants storage through
 * H5MediaTest.grantStorage and gets the service by name. It runs idle() before looking at the
 * latest dialog, and the pages are closed after every test.
 */
package com.garlerel;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.share.ShareManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.garlerel.H5BridgeTest.bridge;
import static com.garlerel.H5BridgeTest.idle;
import static com.garlerel.H5BridgeTest.openLeave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class H5ShareTest {

    @After
    public void closePages() {
        H5BridgeTest.closeAll();
    }

    @Test
    public void monthReportIsDrawnIntoAPictureForTheShareSheet() throws Exception {
        H5Activity h5 = openLeave("13800000002");
        H5MediaTest.grantStorage();
        ShareManager share = (ShareManager) bridge(h5).getService("shareManager");
        // The fields are built with fluentPut and serialised, so values such as updateBook go in
        // as JSON numbers while others such as words go in as strings.
        share.shareMonthReport(new JSONObject()
                .fluentPut("headUuid", "photo-6003").fluentPut("studentName", "李乐乐").fluentPut("schoolName", "城东第二小学")
                .fluentPut("className", "一年级3班").fluentPut("title", "十二月阅读报告").fluentPut("words", "3200")
                .fluentPut("book", "小王子").fluentPut("integral", "86").fluentPut("updateBook", 4)
                .fluentPut("writer", "2").fluentPut("writerBook", 2).fluentPut("thumbUpCount", 9).toJSONString());
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        // The sava_pic view is shown for a picture share, and the link share below expects it
        // GONE.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.sava_pic).getVisibility());
        File cache = PathConfigure.getCacheDir();
        // The file names already in the cache are recorded first, so only a picture made by this
        // share is picked up.
        Set<String> before = new HashSet<>(Arrays.asList(cache.list()));
        sheet.findViewById(R.id.share_wechat).performClick();
        // The sheet closes on the click itself, before the picture is drawn.
        assertFalse(sheet.isShowing());
        // the report is drawn into a picture, which is handed to the share stand-in for WeChat
        File[] picture = new File[1];
        // Drawing happens in the background, so the cache dir is polled for a new non-empty .jpg,
        // and the length check skips a file that is still empty.
        AppRun.waitUntil("report picture", () -> {
            for (File f : cache.listFiles()) {
                if (!before.contains(f.getName()) && f.getName().endsWith(".jpg") && f.length() > 0) {
                    picture[0] = f;
                }
            }
            return picture[0] != null;
        });
        Bitmap drawn = BitmapFactory.decodeFile(picture[0].getAbsolutePath());
        assertNotNull(drawn);
        // A width over 100 pixels shows that a real report was drawn.
        assertTrue(drawn.getWidth() > 100);
        // this host has no WeChat client, and the app says so
        AppRun.waitUntil("not-installed message", () -> "未安装该微信".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void yearReportIsSharedAsALinkAndBlankRequestsAreIgnored() throws Exception {
        H5Activity h5 = openLeave("13800000002");
        H5MediaTest.grantStorage();
        ShareManager share = (ShareManager) bridge(h5).getService("shareManager");
        // The latest dialog before the calls is kept, because blank input must not replace it.
        Dialog before = ShadowDialog.getLatestDialog();
        // An empty string and a whitespace-only string are tried, one for each kind of share.
        share.shareYearReport("");
        share.shareMonthReport(" ");
        idle();
        assertEquals(before, ShadowDialog.getLatestDialog());

        share.shareYearReport("{\"link\":\"reading/year.html?s=6003\",\"title\":\"年度阅读报告\",\"description\":\"李乐乐的一年\"}");
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(View.GONE, sheet.findViewById(R.id.sava_pic).getVisibility());
        sheet.findViewById(R.id.share_wechat).performClick();
        idle();
        // The sheet closes once the link share target is chosen.
        assertFalse(sheet.isShowing());
    }
}
