/*
 * Static file helpers: reading a stream into text, mapping a file to a JSON object or to
 * Properties, copying, recursive deletion, and zip extraction into a directory. loadObjectFromFile
 * builds on readAll, and unzipFile writes each entry through writeToFile. Most methods print or
 * log failures and return a fallback; only unzipFile and writeToFile throw IOException.
 */
package com.garlerel.h5frame.bundle;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import timber.log.Timber;

public class FileUtil {

	private static final String TAG=FileUtil.class.getSimpleName();

	/**
	 * Parses the file's text, decoded with charset cs, into cls with fastjson; a missing file or
	 * unparsable text is logged and yields null.
	 */
	public static <T> T loadObjectFromFile(Class<T> cls, File file, String cs) {
		InputStream is=null;
		try {
			is=new FileInputStream(file);
			return JSON.parseObject(FileUtil.readAll(is, cs),cls);
		} catch (Exception e) {
			Timber.tag(TAG).e(e, "json file to object 错误");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Never returns null: on failure the error is logged and an empty or partly loaded Properties
	 * comes back.
	 */
	public static Properties loadPropertiesFromFile(final File file) {
		Properties properties = new Properties();
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			properties.load(is);
		} catch (Exception e) {
			Timber.tag(TAG).e(e, "读取properties错误");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return properties;
	}

	/**
	 * Reads 1024-char chunks until read returns -1. An IOException, including an unsupported
	 * charset name, is printed and the text read so far is returned. Closing the reader also
	 * closes is.
	 */
	public static String readAll(InputStream is, String cs) {
		char[] data = new char[1024];
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(is, cs));
			int n = -1;
			while (true) {
				n = reader.read(data);
				if (n > 0) {
					sb.append(data, 0, n);
				} else {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	public static void deleteAll(File root) {
		if (!root.exists())
			return;
		if (root.isFile()) {
			root.delete();
			return;
		} else if (!root.isDirectory())
			return;

		// dirs is a breadth-first queue; dirs4Del gets each directory before its contents, since
		// its files are added while it is processed and its subdirectories only when they are
		// dequeued later.
		List<File> dirs = new ArrayList<File>();
		List<File> dirs4Del = new ArrayList<File>();
		dirs.add(root);
		while (!dirs.isEmpty()) {
			File cur = dirs.remove(0);
			dirs4Del.add(cur);
			File[] files = cur.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (f.isDirectory()) {
						dirs.add(f);
					} else {
						dirs4Del.add(f);
					}
				}
			}
		}
		// Reversing puts every entry before its parent, so directories are empty when deleted:
		// root holding a/x.txt records [root, a, x.txt] and deletes x.txt, then a, then root.
		Collections.reverse(dirs4Del);
		while (!dirs4Del.isEmpty()) {
			File file = dirs4Del.remove(0);
			file.delete();
		}
	}

	@SuppressWarnings("unchecked")
	public static void unzipFile(File file, File dest) throws IOException {

		ZipFile zipFile = new ZipFile(file);
		Enumeration enumeration = zipFile.entries();
		InputStream inputStream = null;
		try {
			String destPath = dest.getCanonicalPath();
			while (enumeration.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) enumeration.nextElement();
				File destFile = new File(dest, entry.getName());
				// reject entries that would land outside the target directory
				String entryPath = destFile.getCanonicalPath();
				// Canonical paths resolve .. and links; the entry must be dest itself or lie
				// beneath it, and the added separator keeps /data/appx from passing for /data/app.
				// An entry like ../x resolves outside and aborts, with earlier entries already
				// written.
				if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
					throw new IOException("Illegal zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					destFile.mkdirs();
				} else {
					if (!destFile.getParentFile().exists()) {
						destFile.getParentFile().mkdirs();
					}
					// writeToFile closes each entry stream, so the close in finally only repeats
					// it for the last one.
					inputStream = zipFile.getInputStream(entry);
					FileUtil.writeToFile(inputStream, destFile);
				}
			}
		} finally {
			zipFile.close();
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	/**
	 * Overwrites dest; errors are only printed, so a failed copy can leave dest missing or partial
	 * without the caller knowing.
	 */
	public static void copyFile(File source, File dest) {
		InputStream is = null;
		OutputStream os = null;
		byte[] buff = new byte[8192];
		try {
			if (!dest.getParentFile().exists()) {
				dest.getParentFile().mkdirs();
			}
			is = new FileInputStream(source);
			os = new FileOutputStream(dest);
			int n = -1;
			while ((n = is.read(buff)) > 0) {
				os.write(buff, 0, n);
			}
			os.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Replaces file's contents and closes is as well as the output, so the caller gives up the
	 * stream; copy errors are rethrown after both closes.
	 */
	public static void writeToFile(InputStream is, File file) throws IOException {
		FileOutputStream outputStream = null;
		byte[] buff = new byte[8192];
		try {
			outputStream = new FileOutputStream(file);
			int count = 0;
			while ((count = is.read(buff)) > 0) {
				outputStream.write(buff, 0, count);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
