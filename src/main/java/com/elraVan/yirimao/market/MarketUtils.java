/*
 * Helpers for app stores on the device. One method finds the packages that declare an app-market
 * launcher activity, and another narrows a list of package names to those installed. Two more open
 * a store's details page for a package. The query methods return fresh lists and never null, and
 * the list is empty when the context or input is missing. The two launch methods build the same
 * market details intent and differ only on failure: one shows a toast, the other calls back.
 */
package com.elraVan.yirimao.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.telrofen.cmnObject.util.ToastOpt;
import com.elraVan.yirimao.foundation.market.MarketCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：应用市场任意门
 */
public class MarketUtils {
	
	/**
	 * 获取当前手机安装的所有应用商店的包名
	 */
	public static ArrayList<String> queryInstalledMarketPkgs(Context context) {
		ArrayList<String> pkgs = new ArrayList<String>();
		if (context == null) {
			return pkgs;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory("android.intent.category.APP_MARKET");
		PackageManager pManager = context.getPackageManager();
		// Matches activities declaring both MAIN and the APP_MARKET category, so a store with two
		// such activities yields its package name twice in the result.
		List<ResolveInfo> resolveInfos = pManager.queryIntentActivities(intent, 0);
		if (resolveInfos == null || resolveInfos.size() == 0) {
			return pkgs;
		}
		
		String pkg = "";
		int length = resolveInfos.size();
		for (int index = 0; index < length; index++) {
			// An entry whose activityInfo or package name cannot be read is reset to empty and
			// skipped below instead of ending the loop.
			try {
				pkg = resolveInfos.get(index).activityInfo.packageName;
			} catch (Exception e) {
				e.printStackTrace();
				pkg = "";
			}
			if (TextUtils.isEmpty(pkg)) {
				continue;
			}
			pkgs.add(pkg);
		}
		return pkgs;
	}
	
	/**
	 * 过滤掉没有安装的应用商店包名
	 */
	public static ArrayList<String> filterInstalledPkgs(Context context, ArrayList<String> oriPkgs) {
		ArrayList<String> pkgs = new ArrayList<String>();
		if (context == null) {
			return pkgs;
		}
		if (oriPkgs == null || oriPkgs.size() == 0) {
			return pkgs;
		}
		
		PackageManager pManager = context.getPackageManager();
		List<PackageInfo> packageInfos = pManager.getInstalledPackages(0);
		int installSize = packageInfos.size();
		int noinstalledSize = oriPkgs.size();
		String pkg = "";
		
		// Keeps the input order and its duplicates: input [a, x, a] with only a installed gives
		// [a, a]. Each input name scans the installed list until its first match, so cost grows as
		// inputs times installed packages.
		for (int noInstall_index = 0; noInstall_index < noinstalledSize; noInstall_index++) {
			for (int install_index = 0; install_index < installSize; install_index++) {
				try {
					pkg = packageInfos.get(install_index).applicationInfo.packageName;
				} catch (Exception e) {
					e.printStackTrace();
					pkg = "";
				}
				if (TextUtils.isEmpty(pkg)) {
					continue;
				}
				if (pkg.equals(oriPkgs.get(noInstall_index))) {
					pkgs.add(pkg);
					break;
				}
			}
		}
		
		return pkgs;
	}
	
	/**
	 * [启动应用商店下载应用列表页]
	 * @param pkgName : 所要下载的应用的包名
	 * @param marketPkgName：应用市场包名
	 * @param act ：当前界面的上下文
	 */
	public static void launchAppDetail(String pkgName, String marketPkgName, Context act) {
		try {
			if (TextUtils.isEmpty(pkgName))
				return;
			Uri uri = Uri.parse("market://details?id=" + pkgName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Without a store package, any app that handles market URIs may open it; with one,
			// only that store is asked, and a store that is absent makes startActivity throw into
			// the catch.
			if (!TextUtils.isEmpty(marketPkgName)) {
				intent.setPackage(marketPkgName);
			}
			// NEW_TASK lets a context that is not an Activity start the store.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(intent);
		} catch (Exception e) {
			ToastOpt.createToast(act, "谢谢支持，请到应用商店去给个好评");
			e.printStackTrace();
		}
	}
	
	/**
	 * 启动app商店，进行自动更新
	 */
	public static void launchAppDetailUpdate(String pkgName, String marketPkgName, Context act, MarketCallBack callBack) {
		try {
			if (TextUtils.isEmpty(pkgName)) {
				return;
			}
			Uri uri = Uri.parse("market://details?id=" + pkgName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if (!TextUtils.isEmpty(marketPkgName)) {
				intent.setPackage(marketPkgName);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(intent);
		} catch (Exception e) {
			// The callback fires only when starting the store throws; it is not called on success
			// or when pkgName is empty.
			if (callBack != null) {
				callBack.callback();
			}
			e.printStackTrace();
		}
	}

}
