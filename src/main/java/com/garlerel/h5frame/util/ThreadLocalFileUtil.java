/*
 * Keeps a per-thread record of temp files created in PathConfigure's cache directory.
 * releaseThreadFile deletes only the files the calling thread created, so it must run on that same
 * thread. clearExpireFile separately removes files with the tmp_file_ prefix that are more than
 * seven days old from the Context's cache directory.
 */
package com.garlerel.h5frame.util;

import android.content.Context;

import com.garlerel.h5frame.config.PathConfigure;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * 线程级临时文件管理, 该临时文件工具类依赖生命周期的释放和清理
 */
public class ThreadLocalFileUtil {
    private static final String TAG = ThreadLocalFileUtil.class.getSimpleName();

    private static final String TMP_FILE_PREFIX = "tmp_file_";

    /**
     * There is no initial value, so get() returns null until this thread creates its first file.
     */
    private static ThreadLocal<List<File>> tlFiles = new ThreadLocal<>();


    /**
     * 在缓存目录中创建当前线程的临时文件
     * @param ctx
     * @param suffix
     * @return
     * @throws IOException
     */

    public static File createTmpFile( final Context ctx, String suffix) throws IOException {
        // createTempFile builds the name from the prefix, a generated part and the suffix; a null
        // suffix gives ".tmp".
        File f = File.createTempFile(TMP_FILE_PREFIX, suffix, PathConfigure.getCacheDir());
        List<File> files = tlFiles.get();
        if (files == null) {
            files = new ArrayList<>(1);
            tlFiles.set(files);
        }
        files.add(f);
        return f;
    }


    /**
     * 删除当前线程可访问的所有临时文件
     */
    public static void releaseThreadFile() {
        List<File> files = tlFiles.get();
        if (files == null) {
            return;
        }
        for (File f : files) {
            Timber.tag(TAG).i("delete tmp file:" + f.getAbsolutePath());
            // The result of delete is not checked, and the list is dropped either way, so a file
            // that fails to delete stays on disk.
            f.delete();
        }
        // Removing the list lets a reused thread start with no recorded files.
        tlFiles.remove();
    }


    /**
     * 清理过期的文件
     * @param ctx
     */
    public static void clearExpireFile(final Context ctx) {
        File[] files = ctx.getCacheDir().listFiles();
        // listFiles returns null when the directory is missing or cannot be read.
        if (files == null) {
            return;
        }

        Long now = Long.valueOf(System.currentTimeMillis());
        for (File f : files) {
            // The comparison is strict. A file last modified eight days ago is deleted, but one
            // exactly seven days old is kept.
            if (f.getName().startsWith(TMP_FILE_PREFIX) && ((now.longValue() - f.lastModified()) > TimeUnit.DAYS.toMillis(7))) {
                f.delete();
            }
        }
    }



}
