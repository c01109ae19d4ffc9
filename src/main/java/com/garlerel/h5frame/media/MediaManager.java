/*
 * Exposes media functions to the web page as a JavaScript bridge service named "mediaManager":
 * picking images and files, taking photos, scanning codes, previewing a gallery, recording and
 * playing audio, and sharing a screenshot. Most bridge calls only record the pending operation in
 * currentOpt and its JSON in paramJson, then ask the ParentActivity for a permission. The
 * activity's answer arrives in onEvent, which parses paramJson and triggers the matching result
 * handler. The handlers are built in init, so init must run before any bridge call, and they are
 * returned to the host by getActivityResultHandler. Recording results are stored in the inherited
 * data pool under a random token, which the page later passes to getData.
 */
package com.garlerel.h5frame.media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.yanzhenjie.permission.runtime.Permission;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.storagecard.StorageUtils;
import com.garlerel.baseprojectframelibrary.utils.PermissionUtils;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.ParentActivity;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.organization.ResultDataDto;
import com.garlerel.h5frame.service.NativeService;
import com.garlerel.h5frame.util.DataPool;
import com.garlerel.h5frame.util.StringUtils;
import com.garlerel.imagelibrary.activity.PicturePreviewActivity;
import com.garlerel.yxsmarteducationlibrary.recorder.RecordResult;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * Media Manager
 */

public class MediaManager extends DataPool<ResultDataDto> implements NativeService {
    private static final String TAG = "MediaManager";

    /**
     * Only records the request. The preview opens in onEvent once storage permission is granted,
     * with paramJson parsed as GalleryInputDto.
     */
    @JavascriptInterface
    public void gallery(String paramJson) {
        currentOpt = GALLERY;
        this.paramJson = paramJson;

        if (config.getCtx() instanceof ParentActivity) {
            ParentActivity activity =  (ParentActivity)config.getCtx();
            activity.getStorage();
        }
    }
    /**
     * 相册选取 功能； 选择后会直接压缩生成指定大小，返回文件包括路径+文件名称
     */
    @JavascriptInterface
    public void selectImageFile(String paramJson) {
        // The JSON is parsed as FileSelectOption when storage permission arrives; a blank string
        // falls back to default options.
        Timber.tag(TAG).e("selectImageFile");
        currentOpt = SELECTIMG;
        this.paramJson = paramJson;
        if (config.getCtx() instanceof ParentActivity) {
            ParentActivity activity =  (ParentActivity)config.getCtx();
            activity.getStorage();
        }
    }

    /**
     * 选取文件
     */
    @JavascriptInterface
    public void selectFile(String paramJson) {
        // Follows the same flow as selectImageFile, but the granted event ends in
        // fileSelectResultHandler.trigger.
        currentOpt = SELECTFILE;
        this.paramJson = paramJson;
        if (config.getCtx() instanceof ParentActivity) {
            ParentActivity activity =  (ParentActivity)config.getCtx();
            activity.getStorage();
        }
    }

    /**
     * 拍照
     */
    @JavascriptInterface
    public void captureImage(String paramJson) {
        // Asks for the camera rather than storage. The granted camera event starts
        // imageCaptureResultHandler with the parsed options.
        Timber.tag(TAG).e("captureImage");
        currentOpt = TAKE_PHOTO;
        this.paramJson = paramJson;
        if (config.getCtx() instanceof ParentActivity) {
            ParentActivity activity =  (ParentActivity)config.getCtx();
            activity.getCamera();
        }
    }
    @JavascriptInterface
    public void shareScreenShot(){
        // Runs on the UI thread because screenshot reads the window's decor view. Storage
        // permission is checked before the PNG is written, and a refusal does nothing.
        config.getCtx().runOnUiThread(() -> {
        ParentActivity activity =  (ParentActivity)config.getCtx();
        PermissionUtils.getInstance().checkPermission(activity, Arrays.asList(Permission.Group.STORAGE),
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        String screenshot = screenshot();
                        // Appending "" turns a null path into the text "null" instead of passing
                        // null.
                        CommonUtils.shareSdk(config.getCtx(), screenshot+"");
                    }

                    @Override
                    public void onFail() {

                    }
                });

        });

    }
    /**
     * Draws the whole window into a bitmap, writes it as a PNG named screenshot.png in the image/
     * config directory (overwriting the previous one) and returns that path. It returns null when
     * no bitmap is drawn or the write fails.
     */
    private String screenshot(){
        View view = null;
        view = config.getCtx().getWindow().getDecorView();

        // Within 10 seconds of the last saved shot, the previous path is returned unchanged; for
        // example, a share 4 s after one at 0 s reuses the same file. Since lastUpdateTime starts
        // at 0, the first call always draws.
        if(System.currentTimeMillis()-lastUpdateTime<10000){ //避免短時間内多次分享截屏
            Timber.tag(TAG).e("短時間內多次分享 不生成新圖片");
            return path;
        }
        // Turning the cache off and on again drops any earlier drawing cache, so buildDrawingCache
        // captures the current screen.
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            try {
                String desPath = StorageUtils.getConfigDirPath(YxOaApplication.getInstance(), "image/");
                path = desPath + "screenshot" + ".png";
                File fileImage;
                    fileImage = new File(path);
                try (FileOutputStream out = new FileOutputStream(fileImage)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                }
                // Set only after a successful write, so a failed attempt does not start the
                // 10-second reuse window.
                lastUpdateTime=System.currentTimeMillis();
                return  path;
            } catch (Exception e) {

                e.printStackTrace();

            }
            return  null;
        }else{
            return  null;
        }
    }

    private static final int SAVE_BTIMAP_TIME=500;

    /**
     * Values of currentOpt. onEvent and onActivityResult route on them, so a later bridge call
     * replaces the pending operation; once run, it is cleared, so a later permission event (asked
     * for by another service) does not run it again.
     */
    private static final String GALLERY = "gallery";
    private static final String SELECTIMG = "select_img";
    private static final String TAKE_PHOTO = "take_photo";
    private static final String SCAN_CODE = "scan_code";
    private static final String SELECTFILE = "select_file";

    private Config config;
    /**
     * Pending operation; empty when nothing is pending.
     */
    private String currentOpt = "";
    /**
     * Built in init and listed by getActivityResultHandler in this order.
     */
    ImageSelectResultHandler imageSelectResultHandler = null;
    FileSelectResultHandler fileSelectResultHandler = null;
    ImageCaptureResultHandler imageCaptureResultHandler = null;
    ScanResultHandler mScanResultHandler = null;

    boolean isShare = false;


    /**
     * Recording starts in onEvent after the activity reports the record permission. pauseRecord
     * and endRecord act only on a recorder that was already created there.
     */
    @JavascriptInterface
    public void startRecord() {

        if (config.getCtx() instanceof ParentActivity) {
            ParentActivity activity =  (ParentActivity)config.getCtx();
            activity.checkRecord();
        }

    }

    @JavascriptInterface
    public void pauseRecord() {
        if (mAudioManager != null) {
            mAudioManager.pauseRecord();
        }
    }

    @JavascriptInterface
    public void endRecord() {

        if (mAudioManager != null) {
            mAudioManager.stopRecorder();
        }
    }

    /**
     * Reuses one player and resets it before setting a new source. prepare runs synchronously, and
     * an IOException leaves playback unstarted.
     */
    @JavascriptInterface
    public void playAuido(String audioPath) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void stopAuido() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * Reports the outcome to the page's _android_on_microphone_permissions function, "1" for
     * granted and "0" for refused, posted to the UI thread for the WebView.
     */
    @JavascriptInterface
    public void getMicrophonePermissions(){
        ParentActivity activity =  (ParentActivity)config.getCtx();
        PermissionUtils.getInstance().checkPermission(activity, Arrays.asList(Permission.Group.MICROPHONE),
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        config.getCtx().runOnUiThread(() -> config.getWebView().loadUrl("javascript:_android_on_microphone_permissions(\"1\");"));

                    }

                    @Override
                    public void onFail() {
                        config.getCtx().runOnUiThread(() -> config.getWebView().loadUrl("javascript:_android_on_microphone_permissions(\"0\");"));

                    }
                });



    }
    /**
     * Posts an event-bus event whose key_event is "event_screen" with isOpen true; offScreen posts
     * the same event with false.
     */
    @JavascriptInterface
    public void onScreen() {
        Bundle bundle = new Bundle();
        bundle.putString("key_event", "event_screen");
        bundle.putBoolean("isOpen",true);
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
    }
    @JavascriptInterface
    public void offScreen() {

        Bundle bundle = new Bundle();
        bundle.putString("key_event", "event_screen");
        bundle.putBoolean("isOpen",false);
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
    }



    private AudioManager mAudioManager;
    private MediaPlayer mediaPlayer;

    /**
     * JSON argument of the latest bridge call; it is cleared at the end of onEvent.
     */
    private String paramJson = "";

    @JavascriptInterface
    public void getISBNCode() {
        // paramJson is left as is, since the scan takes no options; the granted camera event
        // triggers mScanResultHandler.
        currentOpt = SCAN_CODE;
        if (config.getCtx() instanceof ParentActivity) {
            ParentActivity activity =  (ParentActivity)config.getCtx();
            activity.getCamera();
        }
    }
    /**
     * Passes the message data's "token" value to the page's _android_on_record_complete function.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            config.getWebView().loadUrl("javascript:_android_on_record_complete(\"" + msg.getData().get("token") + "\");");
            super.handleMessage(msg);
        }
    };

    @Override
    public String getName() {
        return "mediaManager";
    }

    /**
     * Creates the four result handlers used by onEvent and getActivityResultHandler, so it must
     * run before either.
     */
    @Override
    public void init(Config config) {
        this.config = config;
        imageSelectResultHandler = new ImageSelectResultHandler(config);
        fileSelectResultHandler = new FileSelectResultHandler(config);
        imageCaptureResultHandler = new ImageCaptureResultHandler(config);
        mScanResultHandler = new ScanResultHandler(config);
    }

    @Override
    public List<ActivityResultHandler> getActivityResultHandler() {
        return Arrays.asList(
                imageSelectResultHandler,
                fileSelectResultHandler,
                imageCaptureResultHandler,
                mScanResultHandler
        );
    }

    /**
     * Routes by event name and pending operation, and each branch acts only when permissionState
     * equals "permission_sucess". A branch that triggers clears currentOpt. Any exception is
     * logged and swallowed, and paramJson is cleared at the end whatever the event.
     */
    @Override
    public void onEvent(String eventName, String permissionState) {


        try {
            if (eventName.equals("event_get_stroage_permission")) {
                if (currentOpt.equals(SELECTIMG) && null != permissionState && permissionState.length() > 0 && permissionState.equals("permission_sucess")) {
                    FileSelectOption defaultOpt = new FileSelectOption();
                    FileSelectOption opt = StringUtils.isNotBlank(this.paramJson) ? JSON.parseObject(this.paramJson, FileSelectOption.class) : defaultOpt;
                    imageSelectResultHandler.trigger(opt);
                    currentOpt = "";
                } else if (currentOpt.equals(SELECTFILE) && null != permissionState && permissionState.length() > 0 && permissionState.equals("permission_sucess")) {
                    FileSelectOption defaultOpt = new FileSelectOption();
                    FileSelectOption opt = StringUtils.isNotBlank(this.paramJson) ? JSON.parseObject(this.paramJson, FileSelectOption.class) : defaultOpt;
                    fileSelectResultHandler.trigger(opt);
                    currentOpt = "";
                }else if(currentOpt.equals(GALLERY) && null != permissionState && permissionState.length() > 0 && permissionState.equals("permission_sucess")){
                    GalleryInputDto input= JSON.parseObject(this.paramJson, GalleryInputDto.class);
                    // A missing or empty id list ends here, and this return skips the paramJson
                    // reset at the end of the method.
                    if (input.getFileUUid() == null || input.getFileUUid().isEmpty())
                        return;

                    // The id list is copied into a new ArrayList before it goes to the preview,
                    // which opens at input.getIndex().
                    PicturePreviewActivity.IntentBuilder builder=PicturePreviewActivity.IntentBuilder.newInstance(
                            config.getCtx(),new ArrayList<String>(input.getFileUUid())
                    );
                    builder.setIndex(input.getIndex());

                    builder.start();
                    currentOpt = "";

                }
            } else if (eventName.equals("event_get_camara_permission")) {
                if (currentOpt.equals(TAKE_PHOTO) && null != permissionState && permissionState.length() > 0 && permissionState.equals("permission_sucess")) {
                    FileSelectOption defaultOpt = new FileSelectOption();
                    FileSelectOption opt = StringUtils.isNotBlank(this.paramJson) ? JSON.parseObject(this.paramJson, FileSelectOption.class) : defaultOpt;
                    imageCaptureResultHandler.trigger(opt);
                    currentOpt = "";
                } else if (currentOpt.equals(SCAN_CODE) && null != permissionState && permissionState.length() > 0 && permissionState.equals("permission_sucess")) {
                    mScanResultHandler.trigger();
                    currentOpt = "";
                }


            } else if (eventName.equals("event_check_record_permission")) {
                if (null != permissionState && permissionState.length() > 0 && permissionState.equals("permission_sucess")) {
                    // The recorder is created once, on the first granted event, when it clears
                    // stored PCM data and installs the listener. Later grants reuse it and only
                    // call startRecord.
                    if (mAudioManager == null) {
                        mAudioManager = new AudioManager();
                        mAudioManager.clearAllPcm();
                        mAudioManager.setResultListener(new AudioManager.ResultListener() {
                            @Override
                            public void resutl(@NotNull RecordResult recordResult) {
                                // Each result gets a fresh random token. The page receives only
                                // the token and fetches the data with getData(token).
                                String token = UUID.randomUUID().toString();
                                List<HashMap<String, Object>> data = new ArrayList<>(1);
                                // A null result leaves the stored data list empty.
                                if (recordResult != null) {
                                    HashMap<String, Object> map = new HashMap<String, Object>(3);
                                    map.put("filePath", recordResult.getFilePath());
                                    map.put("fileSize", recordResult.getFileSize());
                                    map.put("duration", recordResult.getDuration());
                                    map.put("error", recordResult.getError());
                                    data.add(map);
                                }
                                ResultDataDto resultDataDto = new ResultDataDto();
                                resultDataDto.setToken(token);
                                resultDataDto.setData(data);
                                addToPool(resultDataDto);
                                Timber.tag(TAG).e("resutl:   " + recordResult.getError());


                                // The page is notified on the UI thread, and only while the
                                // WebView exists and the activity is not finishing.
                                if (null != config.getWebView() && !config.getCtx().isFinishing()) {
                                    try {
                                        config.getCtx().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                config.getWebView().loadUrl("javascript:_android_on_record_complete(\"" + token + "\");");
                                                Timber.tag(TAG).e("run:   javascript:_android_on_record_complete(\"" + token + "\");");
                                            }
                                        });

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });
                    }
                    mAudioManager.startRecord();
                }


            }else if(eventName.equals("event_h5_pause")){
                // event_h5_pause stops any playing audio without releasing the player.
                if(mediaPlayer!=null){
                    mediaPlayer.stop();
                }
            }
        } catch (Exception e) {
            Timber.tag(TAG).i(e, "handler msg error");
        }
        paramJson = "";

    }

    /**
     * Releases the player and nulls the field, so a later playAuido builds a new one.
     */
    @Override
    public void onFinish(Config config) {

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Time in milliseconds of the last saved screenshot; 0 until the first one.
     */
    private long lastUpdateTime=0;
    /**
     * Path of the last saved screenshot, returned again inside the 10-second window.
     */
    private String path;

    /**
     * Returns the pooled result for the token as fastjson JSON, or an empty string when popData
     * gives null, as it may for an unknown token.
     */
    @JavascriptInterface
    public String getData(String token) {
        Timber.tag(TAG).e("getData:token:" + token);
        ResultDataDto data = popData(token);
        if (data == null)
            return "";
        String result = JSON.toJSONString(data);
        return result;
    }





    /**
     * Forwards a result only while currentOpt is SELECTIMG or TAKE_PHOTO. For any other value,
     * including empty, the result is ignored here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (currentOpt) {
            case SELECTIMG:
                imageSelectResultHandler.onActivityResult(requestCode, resultCode, data);
                break;

            case TAKE_PHOTO:
                imageCaptureResultHandler.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public interface PermissionSuccessListener {
        void onSuccess();

    }
}
