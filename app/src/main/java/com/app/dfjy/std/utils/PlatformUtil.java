/*
 * Small package-manager helpers: checking whether a package is installed, reading this app's
 * version name through BaseAPP, and comparing dotted version strings numerically.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.dfjy.std.application.BaseAPP;

import java.util.List;

public class PlatformUtil {

	public final String PACKAGE_WECHAT = "com.tencent.mm"; // 微信包名
	public final String PACKAGE_MOBILE_QQ = "com.tencent.mobileqq"; // QQ包名
	public final String PACKAGE_QQ_LITE = "com.tencent.qqlite"; // QQLITE包名

	/**
	 * Scans every installed package for an exact name match. pkg must not be null, and the caller
	 * needs an instance because this method and the package constants are not static.
	 */
	public boolean isInstallApp(Context context,
			String pkg) {
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				if (pkg.equals(packageInfo.packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String getVersionName() {
		PackageManager packageManager = BaseAPP.getInstance().getPackageManager();
		PackageInfo packageInfo;

		String versionName = "";
		try {
			packageInfo = packageManager.getPackageInfo(
					BaseAPP.getInstance().getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 找不到包信息时返回空字符串
		}
		return versionName;
	}

	/**
	 * Compares segment by segment as integers, treating a missing segment as 0: "1.2" vs "1.10"
	 * gives 2 - 10 = -8, and "1.0" vs "1" gives 0. Only the sign is meaningful, and a non-numeric
	 * segment throws NumberFormatException.
	 */
	public static int compareVersion(String version1, String version2) {
		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");

		int maxLength = Math.max(parts1.length, parts2.length);
		for (int i = 0; i < maxLength; i++) {
			int part1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
			int part2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
			if (part1 != part2) {
				return part1 - part2;
			}
		}
		return 0;
	}

}
