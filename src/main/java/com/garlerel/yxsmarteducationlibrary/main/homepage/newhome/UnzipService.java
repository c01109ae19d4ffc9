/*
 * Runs as a foreground IntentService that unpacks the plugin zips bundled with the app and then
 * brings the PluginDb table in line with the component records. onCreate starts the foreground
 * notification, and each intent is handled on the service's worker thread in three steps: create
 * .nomedia markers, call getBundlePath for each bundled zip, then copy components into PluginDb
 * when there are more components than PluginDb rows. Because the Observable is given no scheduler,
 * the whole chain runs synchronously inside onHandleIntent.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.newhome;

import android.app.IntentService;
import android.content.Intent;

import com.garlerel.baseframe.utils.ResourceUtil;
import com.garlerel.h5frame.bundle.BundleManager;
import com.garlerel.h5frame.config.PathConfigure;
import com.garlerel.h5frame.persist.Component;
import com.garlerel.h5frame.storage.DbHelper;
import com.garlerel.yxsmarteducationlibrary.utils.NotificationUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.litepal.crud.DataSupport;

import timber.log.Timber;

/**
 * Describe: 解压服务类
 */
public class UnzipService extends IntentService {

    public UnzipService(String name) {
        super(name);
    }

    /**
     * No-argument constructor Android uses to create the service; the worker thread gets an empty
     * name.
     */
    public UnzipService() {
        super("");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Promotes the service to the foreground with notification id 258 before any intent is
        // handled.
        startForeground(258, NotificationUtil.getServiceNotification(this, "一起成长", "service"));
    }

    /**
     * Empty .nomedia files in the cache and files directories tell the Android media scanner to
     * skip those folders; a failed create is only printed.
     */
    private void initNomediaFiles() {
        File file = new File(PathConfigure.getCacheDir() + "/.nomedia");
        Timber.e( "nomedia======%s exists%s", file.getAbsolutePath(), file.exists());
        if (!file.exists())
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        File file2 = new File(PathConfigure.getFileDir() + "/.nomedia");
        Timber.e( "nomedia2======%s exists%s", file2.getAbsolutePath(), file2.exists());
        if (!file2.exists())
            try {
                file2.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Assigned at the start of each onHandleIntent and read in onComplete to load the components.
     */
    DbHelper dbHelper;


    @Override
    protected void onHandleIntent(Intent intent) {
        intent.getStringExtra("appKey");
        dbHelper = DbHelper.getInstanceThread(this);
        initNomediaFiles();
        // Without subscribeOn, the block runs on the current worker thread during subscribe, so
        // unzipping and the PluginDb sync both finish before onHandleIntent returns and the next
        // intent starts.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                List<String> fileList = ResourceUtil.getBundleChildList(getApplicationContext());
                BundleManager bundleManager = new BundleManager(getApplicationContext());
                for (String file : fileList) {
                    String bundleAppKey;
                    try {
                        // An IOException skips only that file; a name without ".zip" makes
                        // substring throw an unchecked exception that ends the stream in onError.
                        bundleAppKey = file.substring(0, file.indexOf(".zip"));
                        bundleManager.getBundlePath(bundleAppKey);
                        e.onNext(bundleAppKey);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                e.onComplete();
            }
        }).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {
                // An error ends the stream without onComplete, so PluginDb is left as it was.
                Timber.e(e, "bundle unzip failed");
            }

            @Override
            public void onComplete() {
                List<Component> components = dbHelper.getWriteSession().getComponentDao().loadAll();
                int componentCount = components.size();
                int pluginDbCount = DataSupport.count(PluginDb.class);
                // Rebuilds only when components outnumber PluginDb rows: 5 components against 3
                // rows clears the table and writes 5 rows, while 3 against 3, or 2 against 3,
                // changes nothing.
                if (componentCount > pluginDbCount) {
                    DataSupport.deleteAll(PluginDb.class);
                    PluginDb pluginDb;
                    for (Component component : components) {
                        pluginDb = new PluginDb();
                        pluginDb.setVersion(component.getVersion());
                        pluginDb.setType(component.getType());
                        pluginDb.setStorage(component.getStorage());
                        pluginDb.setPath(component.getPath());
                        pluginDb.setAppkey(component.getAppkey());
                        // saveOrUpdate keyed on appkey turns components that share an app key into
                        // a single row.
                        pluginDb.saveOrUpdate("appkey = ?", component.getAppkey());
                    }

                }


            }
        });
    }


}
