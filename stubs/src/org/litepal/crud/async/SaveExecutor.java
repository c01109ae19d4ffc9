// Stand-in for LitePal 1.x org.litepal.crud.async.SaveExecutor, written from this app's callers:
// the handle of a save running on a background thread; the listener hears the outcome on the main
// thread, also when it is set after the save has finished.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.SaveCallback;

public class SaveExecutor {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SaveCallback callback;
    private boolean finished;
    private boolean success;

    public SaveExecutor listen(SaveCallback callback) {
        boolean deliver;
        synchronized (this) {
            this.callback = callback;
            deliver = finished;
        }
        if (deliver) {
            post();
        }
        return this;
    }

    /** Called by the worker when the save is over. */
    public void finish(boolean success) {
        boolean deliver;
        synchronized (this) {
            this.finished = true;
            this.success = success;
            deliver = callback != null;
        }
        if (deliver) {
            post();
        }
    }

    private void post() {
        MAIN.post(() -> {
            SaveCallback cb;
            boolean ok;
            synchronized (SaveExecutor.this) {
                cb = callback;
                ok = success;
            }
            if (cb != null) {
                cb.onFinish(ok);
            }
        });
    }
}
