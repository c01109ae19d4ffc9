package com.garlerel.h5frame.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Passes on what it reads from getOrgInput() and copies every byte into the clone file. On close
 * the clone becomes the file at the original path (field file), so a subclass can check it and
 * delete an incomplete copy.
 */
public abstract class FileCopyInputStream extends InputStream {

    /**
     * The file the copy ends up in once the stream is closed.
     */
    protected File file;
    private final File cloneFile;
    private InputStream input;
    private OutputStream cloneOutput;
    private boolean closed = false;

    public FileCopyInputStream(File orgFile, File cloneFile, InputStream input) {
        this.file = orgFile;
        this.cloneFile = cloneFile;
        this.input = input;
    }

    /**
     * The stream being copied; called on the first read when none was given to the constructor.
     */
    protected abstract InputStream getOrgInput();

    private InputStream in() {
        if (input == null) {
            input = getOrgInput();
        }
        return input;
    }

    private OutputStream out() throws IOException {
        if (cloneOutput == null) {
            cloneOutput = new FileOutputStream(cloneFile);
        }
        return cloneOutput;
    }

    @Override
    public int read() throws IOException {
        int b = in().read();
        if (b >= 0) {
            out().write(b);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = in().read(buffer, offset, length);
        if (n > 0) {
            out().write(buffer, offset, n);
        }
        return n;
    }

    @Override
    public int available() throws IOException {
        return in().available();
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            if (input != null) {
                input.close();
            }
        } finally {
            if (cloneOutput != null) {
                cloneOutput.close();
            }
            if (cloneFile.exists()) {
                if (file.exists()) {
                    file.delete();
                }
                if (!cloneFile.renameTo(file)) {
                    cloneFile.delete();
                }
            }
        }
    }
}
