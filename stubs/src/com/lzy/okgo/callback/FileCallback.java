// Stand-in for OkGo 3.x com.lzy.okgo.callback.FileCallback, written from this app's callers: the
// callback of a file download (the file is written by convert.FileConvert, which reports its
// progress here).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;

import java.io.File;

public abstract class FileCallback implements Callback<File> {

    public FileCallback() {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }
}
