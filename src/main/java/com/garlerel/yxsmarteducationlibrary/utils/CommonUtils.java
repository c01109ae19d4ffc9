package com.garlerel.yxsmarteducationlibrary.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxDbUtils;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.base.ActManager;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.BitmapUtil;
import com.garlerel.baseframe.utils.DeviceUtil;
import com.garlerel.baseframe.utils.FileUtils;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.baseprojectframelibrary.entity.CheckUpdateParams;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.bundle.FileUtil;
import com.garlerel.h5frame.bundle.PackageMetaDto;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.imagelibrary.activity.PicturePreviewActivity;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CurrentAccountInfoEntity;
import com.garlerel.yxsmarteducationlibrary.main.ActMainTab;
import com.garlerel.yxsmarteducationlibrary.main.newmessage.NewPushMessage;
import com.garlerel.h5frame.share.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

/**
 * App-wide helpers: session state, opening the main screen and plugin (H5) pages, the bundled
 * plugin title and icon, and small phone, clipboard and file actions.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /** Intent extras H5Activity reads. */
    public static final String EXTRA_PACKAGE = "package";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TENANT_ID = "tenantId";
    public static final String EXTRA_TARGET = "target";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_STUDENT_ID = "studentId";
    public static final String EXTRA_ACTION_TYPE = "actionType";

    /**
     * Page of a plugin bundle that opens one message: the target (message reference) is appended,
     * then "&amp;name=value" pairs. Same fragment-parameter form as the scan schema.
     */
    public static final String MODULE_MESSAGE_SCHEMA = "index.html#__YUE_XUN_MESSAGE_SCHEMA=";

    /** A deployed bundle: &lt;deploy dir&gt;/package_meta.json {appkey, version, name} and iconAndTitle/icon.png. */
    private static final String PACKAGE_META_FILE = "package_meta.json";
    private static final String ICON_AND_TITLE_DIR = "iconAndTitle";
    private static final String ICON_FILE = "icon.png";

    /**
     * Extras a notification puts on its intent. They are handed on from the screen the
     * notification opened (login) to the main screen and from there to the plugin page.
     */
    private static final List<String> NOTIFY_EXTRAS = Arrays.asList(AppConfig.PARAM_BOOLEAN_PUSH,
            EXTRA_PACKAGE, EXTRA_URL, AppConfig.PARAM_MESSAGE_ID, EXTRA_MESSAGE_ID, AppConfig.PARAM_HOME_TAG,
            EXTRA_ACTION_TYPE, EXTRA_TENANT_ID, EXTRA_STUDENT_ID, EXTRA_TARGET);

    private CommonUtils() {
    }

    // ---------------------------------------------------------------- session

    /**
     * Logged in means a session and the account info of the chosen child are stored.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(SharePreferencesManagers.INSTANCE.getSessionUuid())
                && !TextUtils.isEmpty(SharePreferencesManagers.INSTANCE.getCurrentAccountInfo());
    }

    /**
     * Opens the databases of the current account, tenant and student (and the shared one).
     */
    public static void initDb() {
        YxDbUtils.open(YxOaApplication.getInstance());
    }

    /**
     * Ends the session on this device: the session and the chosen child are forgotten (the last
     * login account stays for the login form), notifications and the badge are cleared, and the
     * login screen opens as the only screen.
     */
    public static void logoutSet() {
        Context context = YxOaApplication.getInstance();
        SharePreferencesManagers prefs = SharePreferencesManagers.INSTANCE;
        prefs.setSessionUuid("");
        prefs.setBaseSessionUuid("");
        prefs.setCurrentAccountInfo("");
        prefs.setTenantId(0L);
        prefs.setAccountId(0L);
        prefs.setStudentId(-1L);
        prefs.setClassId(0L);
        prefs.setStudentName("");
        prefs.setClassName("");
        prefs.setSchoolName("");
        prefs.setCurrentAccountDynamicsCount("");
        prefs.setCurrentAccountDynamicsPhoto("");
        prefs.setCurrentAccountDynamicsNew(false);
        prefs.setAppPluginUpdateTime(0L);

        NotificationUtil.clearAll(context);
        setShortCutBadge(context, 0);

        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        ActManager.getInstance().clear();
    }

    /**
     * True when the account info belongs to the account, tenant and child now logged in. Info
     * left from another login or child is not shown as "mine".
     */
    public static boolean isOnlyInfo(CurrentAccountInfoEntity info) {
        if (info == null) {
            return false;
        }
        SharePreferencesManagers prefs = SharePreferencesManagers.INSTANCE;
        if (info.accountId != null && prefs.getAccountId() != 0 && info.accountId != prefs.getAccountId()) {
            return false;
        }
        if (info.tenantId != null && prefs.getTenantId() != 0 && info.tenantId != prefs.getTenantId()) {
            return false;
        }
        return info.studentId == null || prefs.getStudentId() <= 0 || info.studentId == prefs.getStudentId();
    }

    /**
     * Tells the "mine" screens that the stored account info changed.
     */
    public static void updataMyInfo() {
        Bundle bundle = new Bundle();
        bundle.putString(AppConfig.KEY_EVENT, AppConfig.EVENT_FRAG_MINE_MY_INFO_UPDATE);
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
    }

    // ---------------------------------------------------------------- main screen, notifications

    /**
     * Opens the main tabs as the only screen and closes the caller. The notification extras of
     * from (if any) go along, so the main screen can open the message's page.
     */
    public static void goToMain(Activity activity, Intent from) {
        Intent intent = new Intent(activity, ActMainTab.class);
        intentFilter(intent, from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Copies the notification extras of from into to; other extras of from stay behind.
     */
    public static void intentFilter(Intent to, Intent from) {
        if (to == null || from == null || from.getExtras() == null) {
            return;
        }
        Bundle extras = new Bundle(from.getExtras());
        for (String key : new ArrayList<>(extras.keySet())) {
            if (!NOTIFY_EXTRAS.contains(key)) {
                extras.remove(key);
            }
        }
        to.putExtras(extras);
    }

    /**
     * On the main screen: if it was opened from a message notification, opens that message's
     * plugin page once. "url" holds the message target; the page is the module's message page.
     */
    public static void notifyActionHandler(Activity activity, Intent intent) {
        if (activity == null || intent == null
                || !intent.getBooleanExtra(AppConfig.PARAM_BOOLEAN_PUSH, false)) {
            return;
        }
        String packageName = intent.getStringExtra(EXTRA_PACKAGE);
        if (TextUtils.isEmpty(packageName) || !isLogin()) {
            return;
        }
        String target = intent.getStringExtra(EXTRA_URL);
        Intent h5Intent = new Intent(activity, H5Activity.class);
        // Message ids, tenant, student and target go along; package and url are set below.
        intentFilter(h5Intent, intent);
        h5Intent.putExtra(EXTRA_PACKAGE, packageName);
        h5Intent.putExtra(EXTRA_URL, moduleMessageUrl(packageName) + (target == null ? "" : target));
        h5Intent.putExtra(AppConfig.PARAM_HOME_TAG, true);
        if (!h5Intent.hasExtra(EXTRA_ACTION_TYPE)) {
            // 2: opened from a notification.
            h5Intent.putExtra(EXTRA_ACTION_TYPE, 2);
        }
        // Handled once: a later resume or re-creation of the main screen opens nothing.
        intent.removeExtra(AppConfig.PARAM_BOOLEAN_PUSH);
        activity.startActivity(h5Intent);
    }

    /**
     * On a plugin page opened from a message: reports that message as read ("messageId", else
     * "message_id", which callers put as a String or a number) and asks for the unread counts
     * again. A message of another tenant or child is left alone here; the page then offers the
     * switch, and the page opened after it reports the message.
     */
    public static void notifyActionMessageHandler(Intent intent) {
        if (intent == null || intent.getExtras() == null || !isLogin()) {
            return;
        }
        Object raw = intent.getExtras().get(EXTRA_MESSAGE_ID);
        if (raw == null) {
            raw = intent.getExtras().get(AppConfig.PARAM_MESSAGE_ID);
        }
        String messageId = raw == null ? null : String.valueOf(raw);
        if (TextUtils.isEmpty(messageId) || "null".equals(messageId)) {
            return;
        }
        SharePreferencesManagers prefs = SharePreferencesManagers.INSTANCE;
        Object tenantId = intent.getExtras().get(EXTRA_TENANT_ID);
        if (tenantId != null && !String.valueOf(tenantId).equals(String.valueOf(prefs.getTenantId()))) {
            return;
        }
        Object studentId = intent.getExtras().get(EXTRA_STUDENT_ID);
        if (studentId != null && !"-1".equals(String.valueOf(studentId))
                && !String.valueOf(studentId).equals(String.valueOf(prefs.getStudentId()))) {
            return;
        }
        RequestHttp.updatePushMessageAccount(messageId)
                .compose(RxUtils.<YxResponse<List<Object>>>io2main())
                .subscribe(new Observer<YxResponse<List<Object>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(YxResponse<List<Object>> response) {
                        Bundle bundle = new Bundle();
                        bundle.putString(AppConfig.KEY_EVENT, AppConfig.EVENT_REFRESH_UNREAD_COUNT);
                        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.tag(TAG).e(e, "updatePushMessageAccount %s", messageId);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * A notification's message belongs to the greeting plugins when its module is one of them;
     * such messages open no page.
     */
    public static boolean isBlessing(NewPushMessage message) {
        if (message == null) {
            return false;
        }
        return AppConfig.YX_GREET_APP.equals(message.getModuleName())
                || AppConfig.YX_BIRTHDAY_GREET_APP.equals(message.getModuleName());
    }

    /**
     * Sets the unread number on the launcher icon (0 removes it) where the launcher supports it.
     */
    public static void setShortCutBadge(Context context, int count) {
        if (context == null) {
            return;
        }
        int badge = Math.max(count, 0);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        try {
            if (DeviceUtil.getSystem() == DeviceUtil.SYSTEM_HUAWEI) {
                Bundle extras = new Bundle();
                extras.putString("package", context.getPackageName());
                extras.putString("class", component.getClassName());
                extras.putInt("badgenumber", badge);
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, extras);
            } else {
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", badge);
                intent.putExtra("badge_count_package_name", context.getPackageName());
                intent.putExtra("badge_count_class_name", component.getClassName());
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            Timber.tag(TAG).d(e, "badge not supported");
        }
    }

    // ---------------------------------------------------------------- plugin pages

    /**
     * Intent for a plugin page: bundle key and page url (relative to the bundle).
     */
    public static Intent getH5Activity(Context context, String packageName, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    /**
     * Intent for the page of one message; tenant and student let the page ask for a child switch
     * when the message is another child's.
     */
    public static Intent getH5Activity(Context context, String packageName, String url, String tenantId,
                                       String target, String messageId, String studentId) {
        Intent intent = getH5Activity(context, packageName, url);
        intent.putExtra(EXTRA_TENANT_ID, tenantId);
        intent.putExtra(EXTRA_TARGET, target);
        intent.putExtra(EXTRA_MESSAGE_ID, messageId);
        intent.putExtra(EXTRA_STUDENT_ID, studentId);
        return intent;
    }

    /**
     * Opens a plugin page; a null url opens the bundle's start page. actionType tells the page
     * (and the visit record) how it was reached.
     */
    public static void startH5Activity(Context context, String packageName, String url, int actionType) {
        if (context == null) {
            return;
        }
        Intent intent = getH5Activity(context, packageName, url);
        intent.putExtra(EXTRA_ACTION_TYPE, actionType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Start of the page url that shows one item of a plugin; the caller appends the item (message
     * target or article id). The banner plugin has its own article page.
     */
    public static String moduleMessageUrl(String appKey) {
        if (appKey != null && appKey.equals(AppConfig.BANNER_PAKAGE_INTENT)
                && !TextUtils.isEmpty(AppConfig.BANNER_URL_INTENT)) {
            String url = AppConfig.BANNER_URL_INTENT;
            while (url.startsWith("/")) {
                url = url.substring(1);
            }
            return url;
        }
        return MODULE_MESSAGE_SCHEMA;
    }

    /**
     * The name the deployed bundle gives itself ("name" of its package_meta.json), or "" when the
     * bundle is not deployed.
     */
    public static String moduleMessageTitle(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return "";
        }
        File deployDir = new PathConfigure(YxOaApplication.getInstance()).getDeployFileDir(appKey);
        File metaFile = new File(deployDir, PACKAGE_META_FILE);
        PackageMetaDto meta = metaFile.isFile() ? FileUtil.loadObjectFromFile(PackageMetaDto.class, metaFile, "utf-8") : null;
        return meta == null || meta.getName() == null ? "" : meta.getName().trim();
    }

    /**
     * The deployed bundle's icon, or null.
     */
    public static Bitmap getModuleMessageIcon(String appKey) {
        String path = getModuleMessageIconPath(appKey);
        return TextUtils.isEmpty(path) ? null : BitmapUtil.getImageByPath(path);
    }

    /**
     * Path of the deployed bundle's icon, or "" when there is none.
     */
    public static String getModuleMessageIconPath(String appKey) {
        File icon = iconAndTitleFile(appKey, ICON_FILE);
        return icon != null && icon.isFile() ? icon.getAbsolutePath() : "";
    }

    private static File iconAndTitleFile(String appKey, String name) {
        if (TextUtils.isEmpty(appKey)) {
            return null;
        }
        File deployDir = new PathConfigure(YxOaApplication.getInstance()).getDeployFileDir(appKey);
        return new File(new File(deployDir, ICON_AND_TITLE_DIR), name);
    }

    /**
     * Removes unpacked and stored plugin packages (after an app update), so every plugin is
     * unpacked again from the packages of the new version.
     */
    public static void clearPluginZip(Context context) {
        PathConfigure pathConfigure = new PathConfigure(context);
        FileUtil.deleteAll(new File(PathConfigure.getFileDir(), "deploy"));
        FileUtil.deleteAll(new File(pathConfigure.getInstalledPackagePath()));
        FileUtil.deleteAll(new File(PathConfigure.getUpdatePackagePath()));
    }

    /**
     * Clears the cached files (web page cache, downloaded images, temporary files) of the app.
     * Accounts, settings and plugins stay.
     */
    public static void clearAppData() {
        Context context = YxOaApplication.getInstance();
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            FileUtil.deleteAll(child);
        }
    }

    // ---------------------------------------------------------------- update, app info

    /**
     * Parameters of the app's update check: this app's key and version and the session.
     */
    public static CheckUpdateParams getCheckUpdateParams() {
        CheckUpdateParams params = new CheckUpdateParams();
        params.url = RequestConfig.buildUrl(RequestConfig.CHECK_UPDATE);
        params.appKey = AppConfig.APP_UPGRADE_KEY;
        params.appVersion = AppConfig.APP_VERSION;
        params.sessiongUUUid = SharePreferencesManagers.INSTANCE.getSessionUuid();
        return params;
    }

    /**
     * The installed version name, or "" if it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * User-Agent of the app's own requests, e.g.
     * "com.garlerel.xiangcheng.student/1.1 (Linux; Android 14; Pixel 7)". Kept to printable ASCII,
     * as HTTP header values must be.
     */
    public static String getUserAgent(Context context) {
        String agent = context.getPackageName() + "/" + getVersionName(context)
                + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        StringBuilder ascii = new StringBuilder();
        for (int i = 0; i < agent.length(); i++) {
            char c = agent.charAt(i);
            ascii.append(c >= 0x20 && c < 0x7f ? c : '_');
        }
        return ascii.toString();
    }

    // ---------------------------------------------------------------- files

    /**
     * A Uri other apps may open for the file (the app's FileProvider).
     */
    public static Uri getUriFromFile(Context context, File file) {
        return FileUtils.getUriFromFile(context, file);
    }

    /**
     * A local file path for a picked or downloaded Uri. Content that has no reachable file is
     * copied into the cache first. "" when the Uri cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equalsIgnoreCase(scheme)) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return "";
        }
        String path = null;
        try {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                path = getDocumentPath(context, uri);
            } else {
                path = queryDataColumn(context, uri, null, null);
            }
        } catch (Exception e) {
            Timber.tag(TAG).d(e, "no direct path for %s", uri);
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            String[] split = docId.split(":");
            if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                return new File(Environment.getExternalStorageDirectory(), split[1]).getAbsolutePath();
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            try {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(docId));
                return queryDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            String[] split = docId.split(":");
            if (split.length < 2) {
                return null;
            }
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Files.getContentUri("external");
            }
            return queryDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection,
                selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            Timber.tag(TAG).d(e, "no display name for %s", uri);
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment() == null ? "file" : uri.getLastPathSegment();
        }
        name = new File(name).getName();
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File out = new File(dir, name);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return "";
            }
            FileUtil.writeToFile(in, out);
            return out.getAbsolutePath();
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "copy %s", uri);
            out.delete();
            return "";
        }
    }

    // ---------------------------------------------------------------- phone, clipboard, share

    public static void copyTxt(Context context, String text) {
        copyTxt(context, text, context.getString(R.string.utilsdb_copied));
    }

    /**
     * Puts the text on the clipboard and shows toast.
     */
    public static void copyTxt(Context context, String text, String toast) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return;
        }
        manager.setPrimaryClip(ClipData.newPlainText("copy", text == null ? "" : text));
        if (!TextUtils.isEmpty(toast)) {
            ToastUtil.showShort(context, toast);
        }
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void intentToDial(Context context, String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showShort(context, context.getString(R.string.utilsdb_phone_empty));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum.trim()));
        startOutside(context, intent);
    }

    /**
     * Opens a new text message to the number.
     */
    public static void intentToSendMessage(Context context, String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showShort(context, context.getString(R.string.utilsdb_phone_empty));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNum.trim()));
        startOutside(context, intent);
    }

    private static void startOutside(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtil.showShort(context, context.getString(R.string.utilsdb_no_app));
        }
    }

    /**
     * Shows a head photo (by its file uuid) full size, square on the shorter screen side, with the
     * picture shown now as placeholder.
     */
    public static void intentToLookPhoto(Activity activity, ImageView imageView, String photoUuid) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add(photoUuid);
        PicturePreviewActivity.IntentBuilder builder = PicturePreviewActivity.IntentBuilder.newInstance(activity, urlList);
        builder.setImageSize(width, width);
        builder.setImageDefault(R.drawable.icon_head_default);
        Drawable drawable = imageView == null ? null : imageView.getDrawable();
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            builder.setImageDefault(((BitmapDrawable) drawable).getBitmap());
        }
        builder.start();
    }

    /**
     * Shares the image file (a screenshot) through the configured share platforms.
     */
    public static void shareSdk(Context context, String imagePath) {
        if (!(context instanceof Activity)) {
            return;
        }
        File file = imagePath == null ? null : new File(imagePath);
        if (file == null || !file.isFile()) {
            ToastUtil.showShort(context, context.getString(R.string.utilsdb_share_no_image));
            return;
        }
        List<SHARE_MEDIA> platforms = new ArrayList<>();
        YxOaApplication app = YxOaApplication.getInstance();
        if (!TextUtils.isEmpty(app.getAppInfoString(context, "WEIXIN_APP_ID"))) {
            platforms.add(SHARE_MEDIA.WEIXIN);
            platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        if (!TextUtils.isEmpty(app.getAppInfoString(context, "QQ_APP_ID"))) {
            platforms.add(SHARE_MEDIA.QQ);
            platforms.add(SHARE_MEDIA.QZONE);
        }
        if (platforms.isEmpty()) {
            ToastUtil.showShort(context, context.getString(R.string.utilsdb_share_no_platform));
            return;
        }
        UMImage image = new UMImage(context, file);
        image.setThumb(new UMImage(context, file));
        new ShareAction((Activity) context)
                .setDisplayList(platforms.toArray(new SHARE_MEDIA[0]))
                .withMedia(image)
                .setCallback(ShareDialog.shareListener())
                .open();
    }
}
