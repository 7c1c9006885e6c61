package com.torvarel.msdxblog.apkUtil.utils;

/**
 * What ApkUtil reads from an APK.
 */
public class ApkInfo {

	private String mPackageName;

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}
}
