/*
 * Queues plugin update tasks for a five-thread pool. addAppBundleTask submits a task at once only
 * when not paused and isUnSubmit is clear; otherwise it parks the task in waitTaskList. Each
 * task's end callback calls completed, which submits a waiting task or clears isUnSubmit.
 * completed posts "repair_plugin_success" once both maps are empty. pause blocks further
 * submissions without touching running work, and resume submits a waiting task when none is
 * running.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage;

import android.os.Bundle;

import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * 轻应用包管理器
 */

public class AppBundleManager {
    /**
     * Static; set to the running task's appKey by its start callback and reset to "" by end and by
     * init.
     */
    public static String currentKey;
    private int mPoolSize = 5;
    private static final String TAG = "AppBundleManager";
    private static AppBundleManager appBundleManager;
    private ExecutorService executorService;
    private Map<String, AppBundleTask> waitTaskList;      //等待队列
    private Map<String, AppBundleTask> currentTaskList;   //当前队列
    /**
     * While true, addAppBundleTask only queues and completed submits nothing.
     */
    boolean isPause;
    private Map<String, Future> futureMap;
    /**
     * Set when a task is submitted and cleared only when completed finds nothing it may submit;
     * while set, new tasks wait.
     */
    AtomicBoolean isUnSubmit;   //是否未提交

    private AppBundleManager() {
        currentTaskList = new ConcurrentHashMap<>();
        waitTaskList = new ConcurrentHashMap<>();
        init();
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static AppBundleManager getInstance() {
        if (appBundleManager == null) {
            appBundleManager = new AppBundleManager();
        }
        return appBundleManager;
    }

    /**
     * Resets currentKey and isUnSubmit and creates a fresh pool and future map. The task maps are
     * created in the constructor, so calling init again keeps queued tasks.
     */
    public void init() {
        currentKey = "";
        isUnSubmit = new AtomicBoolean();
        executorService             // 短线程尽量重用
                = Executors.newFixedThreadPool(mPoolSize);
        futureMap = new ConcurrentHashMap<>();
        isUnSubmit.set(false);
    }


    public synchronized void addAppBundleTask(AppBundleTask task) {
        // Duplicates are detected by appKey in waitTaskList only, so a task whose key is currently
        // running is accepted again.
        if (isExist(task)) {
            Timber.tag(TAG).d("task already exist");
            return;
        }
        // The listener ties the task back to the manager: start publishes the key, and end posts
        // an event and then calls completed, which advances the queue.
        task.setUpdateListener(new AppBundleTask.UpdateListener() {
            @Override
            public void start(String key) {
                AppBundleManager.currentKey = key;
                Bundle bundle = new Bundle();
                bundle.putString("key_event", "event_frag_app_update_start");
                bundle.putString("key_event_frag_app_update_start", key);
                MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
            }

            @Override
            public void end(String key) {
                AppBundleManager.currentKey = "";
                Bundle bundle = new Bundle();
                bundle.putString("key_event", "app_update_end");
                bundle.putString("key_app_update_end", key);
                MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
                completed(key);
            }
        });
        //判断任务是否要挂起
        if (isPause || isUnSubmit.get()) {
            //在等待任务中去执行
            waitTaskList.put(task.appKey, task);
        } else {
            isUnSubmit.set(true);
            currentTaskList.put(task.appKey, task);
            Future future = executorService.submit(task);
            futureMap.put(task.appKey, future);
        }
    }

    /**
     * Runs on whichever thread ends the task. A waiting task is submitted before the finished key
     * is removed. ConcurrentHashMap iteration follows hash order, so the next task is not
     * necessarily the oldest.
     */
    public synchronized void completed(String key) {
        //判断是否需要提交任务
        if (waitTaskList.size() > 0 && !isPause) {
            //提交等待队列中的一个任务
            Iterator<String> iterator = waitTaskList.keySet().iterator();
            if (iterator.hasNext()) {
                String taskKey = iterator.next();
                currentTaskList.put(taskKey, waitTaskList.get(taskKey));
                Future future = executorService.submit(waitTaskList.get(taskKey));
                futureMap.put(taskKey, future);
                waitTaskList.remove(taskKey);
            }
        } else {
            isUnSubmit.set(false);
        }
        currentTaskList.remove(key);
        futureMap.remove(key);
        // Both maps empty means no running or queued work remains, e.g. a single task that
        // finished with nothing waiting.
        if (waitTaskList.size() == 0 && currentTaskList.size() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("key_event", "repair_plugin_success");
            MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
        }
    }

    /**
     * Empties the future and running maps but leaves waitTaskList and isUnSubmit unchanged.
     */
    public void clear() {
        futureMap.clear();
        currentTaskList.clear();
    }

    public void resume() {
        //取消挂起
        isPause = false;
        //判断有没有正在执行的任务，有的话就等
        if (currentTaskList.size() > 0) {
            Timber.tag(TAG).d("现在有任务在处理");
        } else {//没有的话就提交任务
            Timber.tag(TAG).d("现在没有任务在处理" + "waitTaskList.size()：" + waitTaskList.size());
            if (waitTaskList.size() > 0) {
                Iterator<String> iterator = waitTaskList.keySet().iterator();
                if (iterator.hasNext()) {
                    String key = iterator.next();
                    isUnSubmit.set(true);
                    currentTaskList.put(key, waitTaskList.get(key));
                    Future future = executorService.submit(waitTaskList.get(key));
                    futureMap.put(key, future);
                    waitTaskList.remove(key);
                }
            }
        }
    }

    /**
     * Blocks only future submissions; a task already submitted keeps running.
     */
    public void pause() {
        isPause = true;
    }

    private boolean isExist(AppBundleTask task) {
        String key = task.appKey;
        if (waitTaskList.get(key) == null) {
            return false;
        } else {
            return true;
        }
    }
}
