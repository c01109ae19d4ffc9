// Stand-in for LitePal 1.x org.litepal.crud.callback.SaveCallback, written from this app's callers.
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
