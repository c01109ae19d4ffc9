/*
 * Measures every input first, writes a 44-byte header built from the total size and the fixed
 * format, then copies each file's bytes after it unchanged. No samples are converted, so the
 * inputs must already match the constants.
 */
package com.garlerel.h5frame.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Joins raw PCM recordings (8000 Hz, mono, 16 bit, as AudioManager records them) into one WAV
 * file.
 */
public class PcmToWav {

    /**
     * These three values must describe the recorded data, since they only go into the header.
     */
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;

    /**
     * Writes the PCM files, in list order, after a WAV header into destinationPath. Returns false
     * when the list is empty, a file is missing, or writing fails.
     */
    public static boolean mergePCMFilesToWAVFile(List<String> filePathList, String destinationPath) {
        if (filePathList == null || filePathList.isEmpty() || destinationPath == null) {
            return false;
        }
        long dataSize = 0;
        for (String path : filePathList) {
            File file = new File(path);
            // All files are checked before the destination is opened, so a missing input leaves
            // any existing destination untouched.
            if (!file.isFile()) {
                return false;
            }
            // The header's data size is the sum of the lengths measured here.
            dataSize += file.length();
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file at this path.
            out = new FileOutputStream(destinationPath);
            out.write(header(dataSize));
            byte[] buffer = new byte[4096];
            for (String path : filePathList) {
                InputStream in = new FileInputStream(path);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            out.flush();
            return true;
        } catch (IOException e) {
            // Any read or write error is logged and reported as false.
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The 44-byte RIFF/WAVE header of a PCM file with dataSize bytes of samples.
     */
    private static byte[] header(long dataSize) {
        // Bytes per second: 8000 samples x 1 channel x 2 bytes = 16000. blockAlign is the 2 bytes
        // of one sample frame.
        long byteRate = (long) SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        int blockAlign = CHANNELS * BITS_PER_SAMPLE / 8;
        // The RIFF size counts everything after its first 8 bytes, i.e. the 36 remaining header
        // bytes plus the data. Two seconds of audio, 32000 bytes, gives 32036.
        long riffSize = dataSize + 36;
        byte[] h = new byte[44];
        h[0] = 'R';
        h[1] = 'I';
        h[2] = 'F';
        h[3] = 'F';
        putInt(h, 4, riffSize);
        h[8] = 'W';
        h[9] = 'A';
        h[10] = 'V';
        h[11] = 'E';
        h[12] = 'f';
        h[13] = 'm';
        h[14] = 't';
        h[15] = ' ';
        // The fmt chunk is 16 bytes long, and format tag 1 marks uncompressed PCM.
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, CHANNELS);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        putShort(h, 32, blockAlign);
        putShort(h, 34, BITS_PER_SAMPLE);
        h[36] = 'd';
        h[37] = 'a';
        h[38] = 't';
        h[39] = 'a';
        putInt(h, 40, dataSize);
        return h;
    }

    /**
     * Writes little-endian, as WAV requires. Only the low 32 bits are kept, so sizes past 4 GiB
     * wrap.
     */
    private static void putInt(byte[] b, int offset, long value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
        b[offset + 2] = (byte) ((value >> 16) & 0xff);
        b[offset + 3] = (byte) ((value >> 24) & 0xff);
    }

    private static void putShort(byte[] b, int offset, int value) {
        b[offset] = (byte) (value & 0xff);
        b[offset + 1] = (byte) ((value >> 8) & 0xff);
    }
}
