/*
 * Computes MD5 digests and renders them as lowercase hexadecimal text, either for a file's
 * contents or for a string's bytes. getFileMD5 streams the file through a MessageDigest and hands
 * the raw digest to bytesToHexString. getPwd hashes a string and does its own hex encoding with
 * the same two-characters-per-byte rule. Failures come back as null for files and as an empty
 * string for strings.
 */
package com.garlerel.yxsmarteducationlibrary.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * 获取文件的md5值
     *
     * @param file
     * @return 失败会返回null
     */
    public static String getFileMD5(File file) {
        // A directory or missing path yields null before any stream is opened; a null file
        // reference throws a NullPointerException here.
        if (!file.isFile()) {
            return null;   //不是文件直接返回
        }
        MessageDigest mDigest = null;
        int bytesRead = -1;
        byte[] buffer = new byte[1024];  //设置流读文件缓冲区
        FileInputStream mFileInputStream = null;
        try {
            mDigest = MessageDigest.getInstance("MD5");   //指定mDigest为md5算法
            // The file is read in 1024-byte chunks, so memory use stays fixed whatever the file
            // size. Only the first bytesRead bytes of each chunk go into the digest, so a short
            // last chunk adds no stale bytes from the previous read.
            mFileInputStream = new FileInputStream(file);
            //开始读文件流
            while ((bytesRead = mFileInputStream.read(buffer, 0, 1024)) != -1) {
                //buffer是要更新摘要的数据，0是偏移量，bytesRead是要从指定byte数组data中截取的长度
                mDigest.update(buffer, 0, bytesRead);   //更新摘要
            }
            mFileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an unreadable file, returns null, so the digest below is only
            // computed after a complete read.
            return null;
        } finally {
            if (mFileInputStream != null) {
                try {
                    mFileInputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        byte[] bytes = mDigest.digest();  //digest()返回二进制哈希值
        return bytesToHexString(bytes);   //二进制转字符串
    }

    /**
     * Hashes the string's bytes in the platform default charset, so the same text can hash
     * differently where that charset differs. Returns "" if MD5 is unavailable.
     */
    public static String getPwd(String input) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance("md5");
            byte[] bytes = input.getBytes();
            String strHexString = "";
            for (byte aByte : mDigest.digest(bytes)) {
                // Masking with 0xff turns the signed byte into 0..255: byte -1 becomes 255 and
                // prints as "ff", while 10 is under 16 and gets a leading zero to give "0a".
                int number = aByte & 0xff;
                if ((number < 16) && number >= 0) {
                    strHexString += "0";
                }
                String hexString = Integer.toHexString(number);
                strHexString += hexString;
            }
            return strHexString;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";

    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder mStringBuilder = new StringBuilder("");
        // Null or empty input returns null. Otherwise each byte becomes exactly two lowercase hex
        // characters, so a 16-byte MD5 digest gives 32 characters.
        if (bytes == null || bytes.length <= 0) return null;
        for (int i = 0; i < bytes.length; i++) {
            int number = bytes[i] & 0xff; //与0xFF进行与运算是为了获取正数
            String hex = Integer.toHexString(number);
            if (hex.length() < 2) mStringBuilder.append(0);
            mStringBuilder.append(hex);
        }
        return mStringBuilder.toString();
    }
}
