// Stand-in for OkGo 3.x com.lzy.okgo.callback.Callback, written from this app's callers: receives
// a request's outcome and its download progress.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public interface Callback<T> {

    void onSuccess(Response<T> response);

    void downloadProgress(Progress progress);
}
