/*
 * Supplies the source stream for a FileCopyInputStream by running an okgo GET lazily, and on close
 * removes the copied file if it is empty or shorter than the length the server stated. getInstance
 * builds the instance and stores the request, and getOrgInput executes it the first time it is
 * asked.
 */
package com.garlerel.h5frame.network;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Response;

import timber.log.Timber;

public class FsCacheManager extends FileCopyInputStream {

    private static final String TAG = FsCacheManager.class.getSimpleName();
    GetRequest requestCall;
    HttpURLConnection huc = null;
    InputStream hucInputStream = null;
    long contentLength;

    private FsCacheManager(File orgFile, File cloneFile, InputStream steam) {
        super(orgFile, cloneFile, steam);
    }

    public static FsCacheManager getInstance(String url, File orgFile, File cloneFile) {
        FsCacheManager input = new FsCacheManager(orgFile, cloneFile, null);
        input.requestCall = OkGo.<File>get(url);
        return input;
    }

    @Override
    protected InputStream getOrgInput() {
        // A failed status or an IOException yields an empty stream, so readers see end of data
        // instead of an exception, and contentLength stays 0.
        if (hucInputStream == null) {
            try {
                Response execute = requestCall.execute();
                if (!execute.isSuccessful()) {
                    execute.close();
                    hucInputStream = new ByteArrayInputStream(new byte[]{});
                    return hucInputStream;
                }
                hucInputStream = execute.body().byteStream();
                contentLength = execute.body().contentLength();
            } catch (IOException e) {
                e.printStackTrace();
                hucInputStream = new ByteArrayInputStream(new byte[]{});
            }
        }
        return hucInputStream;
    }

    @Override
    public void close() throws IOException {
        super.close();
        // For example, a contentLength of 5000 with 3000 bytes in the inherited file deletes it;
        // when the length is unknown (-1), only an empty file is deleted.
        if (file.length() < contentLength || file.length() <= 0) {
            file.delete();
        }

        if (huc != null) {
            huc.disconnect();
        }
        Timber.tag(TAG).i("clone steam closed");
    }
}
