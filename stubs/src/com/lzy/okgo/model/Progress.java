// Stand-in for OkGo 3.x com.lzy.okgo.model.Progress, written from this app's callers: how far a
// download has got.
package com.lzy.okgo.model;

public class Progress {
    /** Bytes written so far. */
    public long currentSize;
    /** Expected size in bytes, -1 when the server does not say. */
    public long totalSize = -1;
    /** currentSize / totalSize, from 0 to 1 (0 while the total is unknown, 1 when done). */
    public float fraction;
}
