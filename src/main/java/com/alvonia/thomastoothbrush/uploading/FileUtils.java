package com.alvonia.thomastoothbrush.uploading;

import android.os.Environment;

import java.io.File;

/**
 * SD卡上的应用目录。SDPATH ends with "/"; the teacher game keeps its downloads under
 * SDPATH + "teacher/", which ThomasActivity deletes on resume.
 */
public class FileUtils {

	public static String SDPATH = Environment.getExternalStorageDirectory() + "/thomastoothbrush/";

	/**
	 * 删除目录及其中的所有文件
	 */
	public static void deleteDir(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDir(f.getPath());
				} else {
					f.delete();
				}
			}
		}
		dir.delete();
	}

	/**
	 * 头像图片文件 SDPATH + name + ".jpg"; creates SDPATH, not the file.
	 */
	public static File createSDDirImage(String name) {
		File dir = new File(SDPATH);
		dir.mkdirs();
		return new File(dir, name + ".jpg");
	}

	/**
	 * 录音目录 (no trailing "/"), created if needed.
	 */
	public static String getVoiceDir() {
		return makeDir(SDPATH + "teacher/voice");
	}

	/**
	 * 图片目录 (no trailing "/"), created if needed.
	 */
	public static String getPicDir() {
		return makeDir(SDPATH + "teacher/pic");
	}

	private static String makeDir(String path) {
		new File(path).mkdirs();
		return path;
	}
}
