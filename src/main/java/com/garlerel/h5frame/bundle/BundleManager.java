/*
 * Finds or creates the unpacked directory of an app bundle keyed by appKey, deploying it when
 * missing by unzipping a zip taken from the path recorded by UpdateManager, from the app's assets
 * under bundles/, or as a fallback from the installed-package or update folders. After each
 * deploy, the version read from the unpacked package_meta.json is written back through
 * UpdateManager with a source code: 0 after an asset deploy, 1 after a storage deploy. A bundle
 * counts as deployed only when both its directory and its package_meta.json exist.
 * isUnzipAndCheckUpdate builds on these checks to tell whether a bundle needs deploying or
 * updating against a given version.
 */
package com.garlerel.h5frame.bundle;

import android.content.Context;
import android.graphics.Bitmap;

import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.BitmapUtil;
import com.garlerel.h5frame.appupdate.LocalUpdateManager;
import com.garlerel.h5frame.appupdate.UpdateManager;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.persist.Component;
import com.garlerel.h5frame.storage.DbHelper;
import com.garlerel.h5frame.util.RegexUtil;
import com.garlerel.h5frame.util.StringUtils;
import com.garlerel.h5frame.util.ThreadLocalFileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

public class BundleManager {
    Context ctx;
    private static final String TAG = BundleManager.class.getSimpleName();
    UpdateManager   updateManager;
    PathConfigure pathConfigure;

    public BundleManager(Context ctx) {
        super();
        this.ctx = ctx;
        this.updateManager = new UpdateManager(ctx);
        pathConfigure = new PathConfigure(ctx);
    }

    /**
     * Checks four places in order: deploy directory, asset zip, installed zip, update folder; the
     * first hit returns true.
     */
    public boolean isAppShow(String appKey) {
        if (pathConfigure.getDeployFileDir(appKey).exists()) {
            return true;
        }
        if (isAsset(appKey)) {
            return true;
        }
        if (isExistInstalled(appKey)) {
            return true;
        }
        // isExitsUpdate can delete badly named files in the update folder as a side effect of this
        // check.
        if (isExitsUpdate(appKey)) {
            return true;
        }
        return false;
    }

    public boolean isDeploy(String appKey) {
        if (StringUtils.isBlank(appKey)) {
            return false;
        }
        // A directory without package_meta.json counts as not deployed, so it is deployed again on
        // the next path request.
        return pathConfigure.getDeployFileDir(appKey).exists() && getModuleMessageVersionFileIsExists(appKey);
    }

    public String getBundlePathUnLocalUpdateCheck(String appKey) throws IOException {
        DbHelper.release();
        File dir = pathConfigure.getDeployFileDir(appKey);

        // The path is returned with a trailing slash whether or not the deploy produced files,
        // since deployBundleAsset catches its own unpack failures.
        if (!isDeploy(appKey)) {
            deployBundle(appKey);
        }
        return dir.getAbsolutePath() + "/";
    }

    public String getBundlePath(String appKey) throws IOException {
        return getBundlePathUnLocalUpdateCheck(appKey);
    }

    public void deployBundle(String appKey) throws IOException {
        Component component = updateManager.inquireApp(appKey);
        // With no record or storage 0 the bundle comes from assets; for a storage-0 record the
        // stored path is used as the asset key, matching updateDb(0, appKey, appKey), which
        // records appKey itself as the path.
        if (component == null || component.getStorage() == 0) {
            deployBundleAsset(component == null ? appKey : component.getPath());
            return;
        }
        File f = new File(component.getPath());
        // A recorded zip that no longer exists falls back to the asset copy under the recorded
        // appkey.
        if (!f.exists()) {
            deployBundleAsset(component.getAppkey());
            return;
        }
        deployBundleSDCARD(component.getAppkey(), component.getPath());

    }

    /**
     * 安装更新或安装包功能，避免并发情况导致解压不完整
     */
    public synchronized void deployBundleSDCARD(String appKey, String zipPath) throws IOException {
        // The old directory is removed first so no files from a previous version survive the
        // unzip.
        FileUtil.deleteAll(pathConfigure.getDeployFileDir(appKey));
        File emp = pathConfigure.getDeployFileDir(appKey);
        FileUtil.unzipFile(new File(zipPath), emp);
        // A zip from outside the installed folder is copied there as appKey.zip, and that copy's
        // path is what gets recorded, so later deploys from the record use the copy.
        if (!zipPath.startsWith(pathConfigure.getInstalledPackagePath())) {
            File pkgFile = new File(pathConfigure.getInstalledPackagePath(), "/" + appKey + ".zip");
            FileUtil.copyFile(new File(zipPath), pkgFile);
            zipPath = pkgFile.getAbsolutePath();
        }
        Timber.tag(TAG).i("updated by zip " + zipPath);
        updateDb(appKey, zipPath);
    }

    private void updateDb(String appkey, String zipPath) {
        updateDb(1, appkey, zipPath);
    }

    public void deployBundleAsset(String appKey) throws IOException {
        FileUtil.deleteAll(pathConfigure.getDeployFileDir(appKey));
        InputStream is = null;

        try {
            String sourceFile = "bundles/" + appKey + ".zip";
            is = pathConfigure.getAssetFileInputstream(sourceFile);

            File destFile = ThreadLocalFileUtil.createTmpFile(ctx, "bundles");
            FileUtil.writeToFile(is, destFile);
            FileUtil.unzipFile(destFile, pathConfigure.getDeployFileDir(appKey));
            destFile.delete();
            // Source 0 with appKey as the path; deployBundle later treats that path as the asset
            // key.
            updateDb(0, appKey, appKey);
        } catch (Exception p) {
            // Reached when the asset zip is missing or unpacking fails: the installed zip is tried
            // first, then the update folder.
            try {
                if (isExistInstalled(appKey)) {
                    deployBundleSDCARD(appKey, pathConfigure.getInstalledPackagePath() + appKey + ".zip");
                } else if (isExitsUpdate(appKey)) {
                    LocalUpdateManager manager = new LocalUpdateManager(ctx);
                    manager.unzipUpdate();
                }
            } catch (Exception e) {
                // If the fallback also fails, both the installed and the update zip for this key
                // are deleted, so isAppShow stops finding them there.
                String installedZip = pathConfigure.getInstalledPackagePath() + appKey + ".zip";
                File installedFile = new File(installedZip);
                FileUtil.deleteAll(installedFile);
                String updatingeZip = PathConfigure.getUpdatePackagePath() + appKey + ".zip";
                File updatingFile = new File(updatingeZip);
                FileUtil.deleteAll(updatingFile);
            }

        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    public void updateDb(int source, String appkey, String zipPath) {
        // The version comes from the deployed package_meta.json; when the file is absent or gives
        // no appkey it is recorded as "0.0", e.g. rs {"", ""} gives version "0.0".
        String[] rs = getAppKeyAndVersion(appkey);
        String newAppKey = rs[0];
        String version = rs[1];
        if (StringUtils.isBlank(newAppKey)) {
            version = "0.0";
        }
        updateManager.createOrUpdateAppversion(appkey, version, source, zipPath, 5);
    }

    /**
     * True when the bundle is found nowhere (after recording it with source 1), when it is
     * available but not deployed, or when its deployed version differs from systemVersion; the
     * comparison is on strings, so "1.2" against "1.2.0" counts as an update.
     */
    public boolean isUnzipAndCheckUpdate(String appKey, String systemVersion) {
        boolean isUpdate = false;
        if (isAppShow(appKey)) {
            if (isDeploy(appKey)) {
                String version = getAppKeyAndVersion(appKey)[1];
                if (!systemVersion.equals(version)) {
                    isUpdate = true;
                }
            } else {
                isUpdate = true;
            }
        } else {
            updateDb(1, appKey, appKey);
            isUpdate = true;
        }

        return isUpdate;
    }

    /**
     * boolean型类比大小
     */
    @SuppressWarnings("unused")
    private boolean compareToVersion(String sourceStr, String targetStr) {
        try {
            String[] sourceStrList = sourceStr.split("\\.");
            String[] targetStrList = targetStr.split("\\.");
            boolean flag = false;
            for (int i = 0; i < sourceStrList.length; i++) {
                if (i < targetStrList.length) {
                    flag = true;
                    if (Integer.valueOf(sourceStrList[i]) > Integer.valueOf(targetStrList[i])) {
                        return true;
                    }
                    if (Integer.valueOf(sourceStrList[i]) < Integer.valueOf(targetStrList[i])) {
                        return false;
                    }
                }

            }

            // When all shared segments are equal, the longer source wins: "1.2.1" vs "1.2" is
            // true; flag stays false, giving false, when either string splits into no segments,
            // such as "."; a non-numeric segment also gives false.
            if (flag) {
                return targetStrList.length < sourceStrList.length ? true : false;
            }
        } catch (NumberFormatException e) {
            return false;
        }

        return false;
    }

    /**
     * Returns {appkey, version} from package_meta.json, with both left as empty strings when the
     * file is absent or does not load.
     */
    public String[] getAppKeyAndVersion(String appKey) {
        String[] rs = new String[]{"", ""};

        File jsonFile = new File(pathConfigure.getDeployFileDir(appKey), "package_meta.json");
        if (jsonFile.exists()) {
            PackageMetaDto pkg = FileUtil.loadObjectFromFile(PackageMetaDto.class, jsonFile,
                    "utf-8");
            if (pkg != null) {
                rs[0] = pkg.getAppkey();
                rs[1] = pkg.getVersion();
            }
        }
        return rs;
    }

    /**
     * Reads the same file as getAppKeyAndVersion but returns only the version, or an empty string.
     */
    public String getAppVersion(String appkey) {
        String[] rs = new String[]{"", ""};
        File jsonFile = new File(pathConfigure.getDeployFileDir(appkey), "package_meta.json");
        if (jsonFile.exists()) {
            PackageMetaDto pkg = FileUtil.loadObjectFromFile(PackageMetaDto.class, jsonFile,
                    "utf-8");
            if (pkg != null) {
                rs[0] = pkg.getAppkey();
                rs[1] = pkg.getVersion();
            }
        }
        return rs[1];
    }

    private boolean isExitsUpdate(String appKey) {
        String updateDir = PathConfigure.getUpdatePackagePath();
        File dir = new File(updateDir);
        File[] files;
        if (!dir.exists()){
            return false;
        }
        files = dir.listFiles();
        if (files.length == 0) {
            return false;
        } else {
            for (int i = 0; i < files.length; i++) {
                // Update files must look like name_version.ext; any other entry is deleted, and
                // with a greedy first group "my_app_1.0.zip" yields the key "my_app".
                if (!files[i].getName().matches("(.+)_(.+)\\.(.+)")) {
                    FileUtil.deleteAll(files[i]);
                    continue;
                }
                String upItemKey = RegexUtil.getGroup(files[i].getName(), "(.+)_(.+)\\.(.+)", 1);
                // A blank appKey matches the first well-named update file of any app.
                if (StringUtils.isNotBlank(appKey)) {
                    if (appKey.equals(upItemKey)) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isExistInstalled(String appKey) {
        File file = new File(pathConfigure.getInstalledPackagePath(), appKey + ".zip");
        if (file.exists()) {
            return true;
        }
        return false;
    }

    private boolean isAsset(String appKey) {
        boolean isInstall = false;
        try {
            String assetPath = "bundles/" + appKey + ".zip";
            // The stream is opened only to prove the asset exists and is closed at once; any
            // exception counts as absent.
            try (InputStream in = pathConfigure.getAssetFileInputstream(assetPath)) {
                isInstall = true;
            }
        } catch (Exception e) {
            isInstall = false;
        }
        return isInstall;
    }

    public Bitmap getModuleMessageIcon(String appKey) {

        // Builds its own PathConfigure from the application instance rather than using the field;
        // the icon path is iconAndTitle/icon.png inside the deploy directory.
        PathConfigure pathConfigure = new PathConfigure(YxOaApplication.getInstance());

        File file = pathConfigure.getDeployFileDir(appKey);

        String deployDir = file.getAbsolutePath() + "/iconAndTitle";

        String icon = deployDir + "/icon.png";
        Bitmap bitmap = BitmapUtil.getImageByPath(icon);
        return bitmap;
    }

    public boolean getModuleMessageVersionFileIsExists(String appKey) {
        // 获取文件路径
        PathConfigure pathConfigure = new PathConfigure(YxOaApplication.getInstance());
        // 获取项目文件包
        File file = pathConfigure.getDeployFileDir(appKey);
        // json文件的路径
        File jsonFile = new File(file, "package_meta.json");
        // Uses the same package_meta.json test as isDeploy, without checking the directory
        // separately.
        if (jsonFile.exists()) {
            return true;
        }
        return false;
    }

}
