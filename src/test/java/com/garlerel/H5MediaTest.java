/*
 * Robolectric tests that drive the page bridge's media service from an opened leave page and check
 * what reaches the page, the file server or the system. Each test opens the page with openLeave,
 * grants storage and fetches the service by name through bridge(h5).getService. It then calls a
 * service method with a JSON argument string and runs idle() so queued main-thread work is done
 * before results are read. Answers reach the page as javascript: URLs, read with lastUrl, and any
 * payload behind a token is fetched with getData(tokenOf(...)). The static helpers at the end
 * write the PNG files that the pickers and camera hand back, and map camera output uris to files.
 */
package com.garlerel;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlerel.baseframe.storagecard.StorageUtils;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.media.MediaManager;
import com.garlerel.h5frame.network.NetworkManager;
import com.garlerel.imagelibrary.activity.PicturePreviewActivity;
import com.garlerel.picturepicker.activity.PicturePickerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import static com.garlerel.H5BridgeTest.bridge;
import static com.garlerel.H5BridgeTest.idle;
import static com.garlerel.H5BridgeTest.lastUrl;
import static com.garlerel.H5BridgeTest.openLeave;
import static com.garlerel.H5BridgeTest.start;
import static com.garlerel.H5BridgeTest.tokenOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5MediaTest {

    /**
     * JUnit runs this after every test, passed or failed, so pages opened by one test are closed
     * before the next one starts.
     */
    @After
    public void closePages() {
        H5BridgeTest.closeAll();
    }

    /**
     * Follows two pictures picked with upload on through the picker activity, the upload request
     * and the answer the page is told about.
     */
    @Test
    public void picturesPickedForUploadReachTheFileServer() throws Exception {
        H5Activity h5 = openLeave("13800000002");
        grantStorage();
        MediaManager media = (MediaManager) bridge(h5).getService("mediaManager");
        // maxcount 2 matches the two items put in the ClipData below, and the token "pics" is the
        // key under which the ajax answer is stored and named in the callback URL.
        media.selectImageFile("{\"upload\":true,\"token\":\"pics\",\"maxcount\":2}");
        idle();
        // The picker runs as its own activity, and start returns it so that the chooser it opened
        // for a result can be answered through its shadow.
        PicturePickerActivity picker = start(PicturePickerActivity.class);
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        Intent picked = new Intent();
        // A multiple selection comes back as ClipData rather than as a single data uri: the first
        // item comes from newRawUri and the second is added with addItem.
        ClipData clip = ClipData.newRawUri("a", Uri.fromFile(png("a.png")));
        clip.addItem(new ClipData.Item(Uri.fromFile(png("b.png"))));
        picked.setClipData(clip);
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, picked);

        NetworkManager ajax = (NetworkManager) bridge(h5).getService("ajaxClient");
        // The upload finishes off the main thread, so the test polls until the page has been told
        // of the answer under "pics" instead of reading it at once.
        AppRun.waitUntil("upload answer", () -> "javascript:_android_on_ajax_result(\"pics\");".equals(lastUrl(h5)));
        // getData returns JSON whose data array holds the answer events, and the first one is the
        // upload's.
        JSONObject event = JSON.parseObject(ajax.getData("pics")).getJSONArray("data").getJSONObject(0);
        assertEquals("success", event.getString("flag"));
        // The server's reply body is itself a JSON string inside response.content, so it is parsed
        // a second time to reach the list of stored files.
        JSONArray files = JSON.parseObject(event.getJSONObject("response").getString("content")).getJSONArray("data");
        assertEquals(2, files.size());
        for (int i = 0; i < 2; i++) {
            // Each returned fileUuid must name a file the backend actually holds, not just appear
            // in the reply.
            assertNotNull(AppRun.backend().file(files.getJSONObject(i).getString("fileUuid")));
        }
        assertEquals(android.view.View.GONE, h5.findViewById(com.garlerel.xiangcheng.student.R.id.progress_bar).getVisibility());

        // a later storage permission, asked for by the share, does not open the picker again
        ((com.garlerel.h5frame.share.ShareManager) bridge(h5).getService("shareManager")).shareMonthReport("{\"studentName\":\"李乐乐\"}");
        idle();
        // nextStarted gives null when no picker activity was started, so the permission result
        // went to the share and not to the picture selection.
        assertEquals(null, AppRun.nextStarted(PicturePickerActivity.class));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Checks the camera and the file chooser: each is launched wrapped in a chooser intent, and
     * the chosen file's path is passed to _android_on_file_select.
     */
    @Test
    public void photoTakenAndFilePickedAreHandedToThePage() throws Exception {
        H5Activity h5 = openLeave("13800000002");
        grantStorage();
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.CAMERA);
        MediaManager media = (MediaManager) bridge(h5).getService("mediaManager");

        media.captureImage("{\"maxPixel\":400}");
        idle();
        ShadowActivity.IntentForResult camera = shadowOf(h5).getNextStartedActivityForResult();
        // The intent started for a result is the chooser, and the camera intent it offers sits in
        // its EXTRA_INTENT.
        Intent capture = camera.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Robolectric has no camera, so the test writes the picture to the EXTRA_OUTPUT uri
        // itself, as a camera app would, and then answers with an empty result intent.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(providedFile(output))) {
            out.write(pngBytes());
        }
        shadowOf(h5).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        String call = lastUrl(h5);
        assertTrue(call, call.startsWith("javascript:_android_on_file_select(\""));
        // The argument given to the page here is a file path, and that file must exist.
        assertTrue(new File(tokenOf(call)).isFile());

        media.selectFile("{\"maxSize\":100000}");
        idle();
        ShadowActivity.IntentForResult files = shadowOf(h5).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) files.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // note.png holds the same 40x30 picture bytes as every other helper file, and the test
        // expects them to pass the 100000-byte limit.
        File doc = png("note.png");
        shadowOf(h5).receiveResult(files.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        assertEquals("javascript:_android_on_file_select(\"" + doc.getAbsolutePath() + "\");", lastUrl(h5));

        // a file over the page's limit is refused
        media.selectFile("{\"maxSize\":10}");
        idle();
        files = shadowOf(h5).getNextStartedActivityForResult();
        // big.png has the very same bytes, so only the lower limit of 10 makes it too large.
        shadowOf(h5).receiveResult(files.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("big.png"))));
        assertEquals("文件过大，请重新选择", ShadowToast.getTextOfLatestToast());
        // The refused file leaves the last callback unchanged, so the page still holds note.png's
        // path.
        assertEquals("javascript:_android_on_file_select(\"" + doc.getAbsolutePath() + "\");", lastUrl(h5));
    }

    /**
     * Covers picture preview, keeping the screen on, and saving a screenshot before offering share
     * targets.
     */
    @Test
    public void previewScreenOnAndScreenshotShare() throws Exception {
        H5Activity h5 = openLeave("13800000002");
        grantStorage();
        MediaManager media = (MediaManager) bridge(h5).getService("mediaManager");

        // index 1 is passed along with the two uuids, and the service's answer is a started
        // preview activity.
        media.gallery("{\"fileUUid\":[\"pic-5001\",\"photo-6001\"],\"index\":1}");
        idle();
        // The preview is started through the application context, so it is read from the
        // application's shadow and not from the activity's.
        Intent preview = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());

        media.onScreen();
        idle();
        // getLatestWakeLock returns the lock most recently created through PowerManager, and
        // offScreen must release that same lock.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        media.offScreen();
        idle();
        assertFalse(lock.isHeld());

        media.shareScreenShot();
        idle();
        // The screenshot is written as screenshot.png under the "image/" config dir that
        // StorageUtils resolves.
        File shot = new File(StorageUtils.getConfigDirPath(AppRun.app(), "image/"), "screenshot.png");
        assertTrue(shot.isFile());
        // The share board is an AlertDialog whose list holds four targets.
        ListView board = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(4, board.getCount());
        assertEquals("微信", board.getItemAtPosition(0));
        assertEquals("QQ空间", board.getItemAtPosition(3));
        // The app for the last target is not installed under Robolectric, so picking it only shows
        // a toast.
        shadowOf(board).performItemClick(3);
        assertEquals("未安装该QQ", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Records from a paced silent microphone, checks the minimum length and the WAV result, and
     * plays the file back.
     */
    @Test
    public void recordingIsMadeIntoAWavAndPlayedBack() throws Exception {
        H5Activity h5 = openLeave("13800000002");
        grantStorage();
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the microphone: 20 ms of silence a read, as a real one paces them
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // Sleeping on each read makes the recorded length follow wall-clock time,
                    // which the two-second minimum below depends on.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        // Every player is told its media lasts 2300 ms, so playback can start without real
        // decoding.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2300, 0));
        MediaManager media = (MediaManager) bridge(h5).getService("mediaManager");

        // too short a recording is refused
        media.startRecord();
        idle();
        // Ending straight after starting gives well under two seconds, and the service answers
        // with an error in the result instead of a file.
        media.endRecord();
        AppRun.waitUntil("short record", () -> lastUrl(h5).startsWith("javascript:_android_on_record_complete("));
        assertEquals("录音时间不得小于2秒", JSON.parseObject(media.getData(tokenOf(lastUrl(h5))))
                .getJSONArray("data").getJSONObject(0).getString("error"));

        media.startRecord();
        idle();
        // 2200 ms of paced reads is past the two-second minimum.
        Thread.sleep(2200);
        media.endRecord();
        // The previous callback URL is kept in a one-element array for the lambda to compare
        // against, otherwise the short recording's callback would end the wait at once.
        String[] last = {lastUrl(h5)};
        AppRun.waitUntil("record", () -> !lastUrl(h5).equals(last[0]) && lastUrl(h5).startsWith("javascript:_android_on_record_complete("));
        JSONObject result = JSON.parseObject(media.getData(tokenOf(lastUrl(h5)))).getJSONArray("data").getJSONObject(0);
        // An empty error string marks success.
        assertEquals("", result.getString("error"));
        File wav = new File(result.getString("filePath"));
        assertTrue(wav.getName().endsWith(".wav"));
        // The reported fileSize must equal the length of the file on disk.
        assertEquals(wav.length(), result.getLongValue("fileSize"));
        // The bound is 44 + 32000 - 4000 = 28044 bytes, where 44 is the size of a canonical WAV
        // header, so it asks for close to 32000 bytes of samples.
        assertTrue(wav.length() > 44 + 8000 * 2 * 2 - 4000);

        media.playAuido(wav.getAbsolutePath());
        // The player is a private field, read by reflection to see that playback really began.
        Field player = MediaManager.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        assertTrue(((MediaPlayer) player.get(media)).isPlaying());
    }

    /**
     * Grants both storage permissions on the application's shadow so the service's permission
     * checks succeed; H5ShareTest uses it too.
     */
    static void grantStorage() {
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A 2x2 PNG file, as a gallery or file manager hands one over. */
    static File png(String name) throws Exception {
        // Falls back to the internal cache dir when getExternalCacheDir returns null.
        File file = new File(AppRun.app().getExternalCacheDir() == null ? AppRun.app().getCacheDir() : AppRun.app().getExternalCacheDir(), name);
        // The parent is created in case the cache dir does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pngBytes());
        }
        return file;
    }

    /** A 40x30 PNG picture. */
    static byte[] pngBytes() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                // The left 20 columns get one colour and the right 20 another, so the image is not
                // uniform.
                image.setRGB(x, y, x < 20 ? 0x2E7D32 : 0xFBC02D);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // ImageIO is the desktop JVM encoder, usable here because Robolectric tests run on the
        // JVM.
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The file behind a uri of the app's file provider (res/xml/utilsdb_file_paths.xml), as the camera writes it. */
    static File providedFile(Uri uri) {
        // Plain file uris map straight to their path.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        java.util.List<String> parts = uri.getPathSegments();
        File root;
        switch (parts.get(0)) {
            case "cache": root = AppRun.app().getCacheDir(); break;
            case "external_cache": root = AppRun.app().getExternalCacheDir(); break;
            case "files": root = AppRun.app().getFilesDir(); break;
            case "external_files": root = AppRun.app().getExternalFilesDir(null); break;
            // Any other root name is taken as external storage.
            default: root = android.os.Environment.getExternalStorageDirectory(); break;
        }
        return new File(root, String.join("/", parts.subList(1, parts.size())));
    }
}
