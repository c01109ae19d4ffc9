/*
 * Runs one app-update check against a server and reports each stage to registered listeners.
 * checkUpdate posts appKey, version and session as form parameters, parses the JSON body into a
 * response, and keeps its datas list of UpdateBean. The request runs on the IO scheduler and its
 * results arrive on the main thread. The singleton's isCheck flag drops overlapping calls until
 * onCompletes or onFail clears it. The first bean's upgrade code picks the outcome: 0 tells
 * listeners the app is current, while 1 or 2 tells them a new version exists and shows an
 * UpgradeDialog that reuses one UpgradeHintDialog.
 */
package com.garlerel.baseprojectframelibrary.update;

import android.app.Activity;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx2.adapter.ObservableBody;
import com.garlerel.baseprojectframelibrary.callback.JsonConvert;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.baseprojectframelibrary.entity.CheckUpdateParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CheckUpdateManager {

    /**
     * Eagerly built singleton, so the busy flag, hint dialog and listener list are shared by every
     * caller.
     */
    private static final CheckUpdateManager instance = new CheckUpdateManager();

    /**
     * Set before the request is built and cleared only in the callbacks, so a check is not
     * restarted while one is in flight.
     */
    private boolean isCheck = false;

    /**
     * Created on the first new version found and handed to each UpgradeDialog built after that.
     */
    private UpgradeHintDialog mDialog;

    /**
     * Stays null until the first addUpgradeListener call, which is why every notify loop checks
     * for null first.
     */
    private List<OnUpgradeListener> upgradeListenerList;

    private CheckUpdateManager(){

    }

    public static CheckUpdateManager getInstance(){
        return instance;
    }

    public void checkUpdate(CheckUpdateParams updateParams, Context context){
        // A call made while a check is pending returns without notifying listeners at all.
        if(isCheck) return;
        isCheck = true;
        if(upgradeListenerList != null){
            for (OnUpgradeListener onUpgradeListener : upgradeListenerList) {
                onUpgradeListener.onUpdateStart();
            }
        }

        HttpParams params = new HttpParams();
        params.put("appKey", updateParams.appKey);
        // Strips the suffix, so "1.2.0.debug" is sent as "1.2.0".
        params.put("appVersion",updateParams.appVersion.replace(".debug",""));
        params.put("sessionUuid", updateParams.sessiongUUUid);

        // An anonymous TypeToken subclass keeps the full nested generic type at runtime, which
        // JsonConvert needs to build the list of UpdateBean.
        Type type = new TypeToken<YxResponse<List<UpdateBean>>>() {}.getType();
        PostRequest<YxResponse<List<UpdateBean>>> request =
                OkGo.<YxResponse<List<UpdateBean>>>post(updateParams.url);
        request.params(params);
        request.converter(new JsonConvert<YxResponse<List<UpdateBean>>>(type));
        request.adapt(new ObservableBody<YxResponse<List<UpdateBean>>>())
                .map(new Function<YxResponse<List<UpdateBean>>, List<UpdateBean>>() {
                    @Override
                    public List<UpdateBean> apply(YxResponse<List<UpdateBean>> response) {
                        // RxJava 2 does not allow map to return null, so a response without datas
                        // ends the stream with an error instead.
                        return response.datas;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestCallback<List<UpdateBean>>(context) {
                    @Override
                    public void onCompletes() {
                        // Clearing the flag here lets the next checkUpdate call run.
                        isCheck = false;
                        if(upgradeListenerList != null){
                            for (OnUpgradeListener onUpgradeListener : upgradeListenerList) {
                                onUpgradeListener.onUpdateFinish();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(List<UpdateBean> updateBeans) {

                        // An empty list triggers no latest or new callback, and only the first
                        // bean is used.
                        if (updateBeans.size() <= 0) return;
                        UpdateBean bean = updateBeans.get(0);

                        // The code arrives as a string. parseInt throws on non-numeric text, and
                        // numbers other than 0, 1 or 2 match no case and do nothing.
                        int upgrade = Integer.parseInt(bean.upgrade);
                        switch (upgrade) {
                            case 0:
                                if(upgradeListenerList != null){
                                    for (OnUpgradeListener onUpgradeListener : upgradeListenerList) {
                                            onUpgradeListener.onUpgradeAlreadyLatest();
                                    }
                                }
                                break;

                            case 1:
                            case 2:
                                //发现新更新
                                if(upgradeListenerList != null){
                                    for (OnUpgradeListener onUpgradeListener : upgradeListenerList) {
                                        onUpgradeListener.onUpgradeAlreadyNew();
                                    }
                                }

                                // The context is cast to Activity, so callers must pass an
                                // Activity. Listeners are told before this check, even when no
                                // dialog is then shown.
                                if (((Activity) context).isFinishing()) break;

                                if(mDialog == null)
                                    mDialog = new UpgradeHintDialog();

                                UpgradeDialog upgradeDialog = new UpgradeDialog(context, bean,mDialog);
                                upgradeDialog.show();

                        }
                    }

                    @Override
                    public void onFail(Throwable t) {

                        // Clears the flag, reports the failure and then onUpdateFinish, so failure
                        // listeners also see the finish callback.
                        isCheck = false;

                        if(upgradeListenerList != null){
                            for (OnUpgradeListener onUpgradeListener : upgradeListenerList) {
                                onUpgradeListener.onUpgradeFailure(t);
                            }
                        }
                        isCheck = false;
                        if(upgradeListenerList != null){
                            for (OnUpgradeListener onUpgradeListener : upgradeListenerList) {
                                onUpgradeListener.onUpdateFinish();
                            }
                        }
                    }

                });
    }

    /**
     * Duplicates are not filtered, so adding the same listener twice makes it receive every
     * callback twice.
     */
    public void addUpgradeListener(OnUpgradeListener upgradeListener){
        if(upgradeListenerList == null){
            upgradeListenerList = new ArrayList<>();
        }
        upgradeListenerList.add(upgradeListener);
    }

    public void removeUpgradeListener(OnUpgradeListener upgradeListener){
        // ArrayList.remove drops only the first matching entry.
        if(upgradeListenerList != null && upgradeListenerList.contains(upgradeListener)){
            upgradeListenerList.remove(upgradeListener);
        }
    }


    /**
     * Callbacks arrive on the main thread. onUpdateStart comes first, then onUpgradeAlreadyLatest,
     * onUpgradeAlreadyNew or onUpgradeFailure, and onUpdateFinish comes from onCompletes or, after
     * a failure, from onFail.
     */
    public interface OnUpgradeListener{

        void onUpdateStart();

        void onUpdateFinish();

        void onUpgradeAlreadyNew();

        void onUpgradeAlreadyLatest();

        void onUpgradeFailure(Throwable t);

    }
}
