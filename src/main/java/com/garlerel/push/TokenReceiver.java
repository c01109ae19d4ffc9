/*
 * When this broadcast arrives, it reads the device push token. It uploads that token only if a
 * session uuid is stored and the push channel is above zero. The upload sends the token, the app
 * key, an empty string and the channel to the push-token endpoint. The request is composed with
 * RxUtils.io2main() before it is subscribed. All three callbacks are empty, so success, failure
 * and completion are all ignored, and the receiver's only other effect is a log line.
 */
package com.garlerel.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.net.RxUtils;
import com.garlerel.pushsdk.YxPushManager;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.remoteservice.RequestHttp;

import java.util.List;

import timber.log.Timber;

public class TokenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The token is read before the check, so the same value is both logged and sent.
        String token = YxPushManager.getInstance().getDeviceToken(context);
        //如果在登录后，获取token，则刷新推送信息
        if (!SharePreferencesManagers.INSTANCE.getSessionUuid().isEmpty()&&YxPushManager.getInstance().getChannel() > 0) {
            Timber.e("push token is updated deviceToken =%s "
                    +"YxPushManager.getInstance().getChannel() %s"
                    ,token,YxPushManager.getInstance().getChannel());
            // RequestConfig.APPKEY identifies the app to the endpoint. The channel is read again
            // from the push manager for the request.
            RequestHttp.updateAccountPushToken(token, RequestConfig.APPKEY, "",
                    YxPushManager.getInstance().getChannel())
                    .compose(RxUtils.io2main())
                    .subscribe(new RequestCallback<YxResponse<List<Object>>>(this) {
                        @Override
                        public void onSuccess(YxResponse<List<Object>> listYxResponse) {

                        }

                        @Override
                        public void onFail(Throwable e) {

                        }

                        @Override
                        public void onCompletes() {

                        }

                    });
        }
    }
}
