package com.torvarel.msdxblog.apkUtil.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads an APK's info through aapt.
 */
public class ApkUtil {

	private String mAaptPath;

	public void setmAaptPath(String mAaptPath) {
		this.mAaptPath = mAaptPath;
	}

	/**
	 * Runs "aapt dump badging"; the package name stays null when aapt prints no "package:" line.
	 */
	public ApkInfo getApkInfo(String apkPath) throws IOException {
		Process process = new ProcessBuilder(mAaptPath, "dump", "badging", apkPath)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		ApkInfo apkInfo = new ApkInfo();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf8"));
			String tmp = null;
			while ((tmp = br.readLine()) != null) {
				// package: name='com.example.demo' versionCode='' versionName=''
				if (tmp.startsWith("package:")) {
					int start = tmp.indexOf("name='") + 6;
					apkInfo.setPackageName(tmp.substring(start, tmp.indexOf('\'', start)));
				}
			}
		} finally {
			closeIO(br);
		}
		return apkInfo;
	}

	public static void closeIO(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// closes quietly
			}
		}
	}
}
