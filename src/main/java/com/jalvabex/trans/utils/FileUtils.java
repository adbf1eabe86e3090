/*
 * Small file helpers over two storage areas. The copy, existence and path methods for data files
 * use the app's private directories from Context.getDir, which creates the directory if needed.
 * deleteFile, fileExist, readFileWithPath and write work under the app-specific external files
 * directory. The asset readers load a whole asset into memory. deleteFile and write are static
 * synchronized, so they share one class lock and never run at the same time.
 */
package com.jalvabex.trans.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class FileUtils {
	/**
	 * 复制assets下的文件到data中对应的文件夹
	 */
	public static void copyAssetFileToData(Context context,
			String assetsFileName, String dataDirName) {
		try {
			String dataDirPath = context.getDir(dataDirName,
					Context.MODE_PRIVATE).getAbsolutePath();
			InputStream is = context.getAssets().open(assetsFileName);
			// The asset name becomes a relative path, so its subfolders must already exist; an
			// existing file is overwritten, and an IOException is only printed.
			File outFile = new File(dataDirPath + "/" + assetsFileName);
			FileOutputStream fos = new FileOutputStream(outFile);

			byte[] buffer = new byte[1024];
			int length = -1;
			// Copies in 1024-byte chunks until read reports end of stream with -1.
			while ((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}
			fos.flush();
			is.close();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean hasDataFile(Context context, String fileName,
			String dirName) {
		File dir = context.getDir(dirName, Context.MODE_PRIVATE);
		String dirPath = dir.getAbsolutePath();
		File file = new File(dirPath + "/" + fileName);
		// A directory with that name does not count.
		return file.exists() && file.isFile();
	}

	public static String getDataFilePath(Context context, String fileName,
			String dirName) {
		File dir = context.getDir(dirName, Context.MODE_PRIVATE);
		String dirPath = dir.getAbsolutePath();
		// Builds the path only; the file may not exist.
		return dirPath + "/" + fileName;
	}

	/**
	 * 获取本地assets的文件，返回byte[]
	 */
	public static byte[] getByteFromAssets(Context context, String fileName) {
		try {
			InputStream is = context.getResources().getAssets().open(fileName);
			// The buffer is sized from available() and filled by one read call; an empty or
			// missing asset gives null.
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();
			if (buffer.length == 0) {
				return null;
			}
			return buffer;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取本地assets的文件，返回String
	 */
	public static String getStringFromAssets(Context context, String fileName) {
		if (TextUtils.isEmpty(fileName))
			return null;
		try {
			byte[] data = getByteFromAssets(context, fileName);
			if (null == data || data.length == 0)
				return null;
			// Decodes with the platform default charset, which is UTF-8 on Android.
			return new String(data);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 删除文件
	 */
	public synchronized static void deleteFile(Context context, String fileName) {
		File file = new File(context.getExternalFilesDir(null) + File.separator + fileName);
		// 如果文件存在，则直接删除
		if (file.exists())file.delete();
	}
	/**
	 * 文件是否存在
	 */
	public static boolean fileExist(Context context, String fileName) {
		File file = new File(context.getExternalFilesDir(null) + File.separator + fileName);
		return file.exists();
	}

	public static String readFileWithPath(Context context, String filepath) {
		// Returns null when the base directory or the file is missing.
		File sdcard_dir = new File(context.getExternalFilesDir(null) + File.separator);
		if (!sdcard_dir.exists()) return null;

		FileReader fr = null;
		try {
			fr = new FileReader(new File(sdcard_dir + File.separator + filepath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (fr == null) return null;
		BufferedReader br = new BufferedReader(fr);
		String line = null;

		StringBuilder sb = new StringBuilder("");
		while (true) {
			try {
				line = br.readLine();
				if (line == null) {
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// readLine drops line terminators and each line gets "\n" back, so "a\r\nb" reads as
			// "a\nb\n".
			sb.append(line + "\n");
		}

		try {
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Appends write_str plus "\r\n", creating the file if needed. Every path segment but the last
	 * becomes a folder, created one level at a time, and empty segments are skipped; for example,
	 * "logs/day/a.txt" creates logs and logs/day, then appends to logs/day/a.txt.
	 */
	synchronized public static void write(Context context, String write_str, String path) {
		BufferedWriter fw = null;
		try {
			File sdcard_dir = new File(context.getExternalFilesDir(null) + File.separator);
			if (!sdcard_dir.exists()) sdcard_dir.mkdir();

			String fileName = path;
			if (path.contains("/")) {
				String[] folders = path.split("\\/");
				for (int i = 0; i < folders.length; i ++) {
					fileName = folders[i];
					if (i < folders.length - 1 && !TextUtils.isEmpty(fileName)) {
						sdcard_dir = new File(sdcard_dir + File.separator + fileName);
						if (!sdcard_dir.exists()) sdcard_dir.mkdir();
					}
				}
			}
			String filePath = sdcard_dir + File.separator;

			// An empty path leaves filePath as the directory itself, so opening it fails and the
			// exception is only printed.
			if(!TextUtils.isEmpty(path)) filePath = sdcard_dir + File.separator + fileName;
			fw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true)));
			Calendar cur_calendar = Calendar.getInstance();
			long millis = System.currentTimeMillis();
			cur_calendar.setTimeInMillis(millis);
			fw.write(write_str);
			fw.write("\r\n");
			fw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	


}
