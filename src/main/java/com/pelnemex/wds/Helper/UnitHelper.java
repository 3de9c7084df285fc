/*
 * Stateless static helpers shared by the screens: one trims the service address that DataManager
 * holds so paths can be appended, two build dialogs, one validates a phone number and one checks
 * connectivity. Each call reads what it needs at the moment it runs.
 */
package com.pelnemex.wds.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnemex.wds.Manager.DataManager;

public class UnitHelper {

	/**
	 * DataManager's service address without its trailing "/", so callers can append "/...asmx/...".
	 */
	public static String getServiceURL() {
		String addr = DataManager.getInstance().getServiceAddr();
		// Only one trailing slash is removed, so "svc/" becomes "svc" while "svc//" becomes
		// "svc/".
		return addr.endsWith("/") ? addr.substring(0, addr.length() - 1) : addr;
	}

	/**
	 * 加载中对话框,调用者在请求前后显示和取消
	 */
	public static ProgressDialog GetLoadingProgressDialog(Context context) {
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage("加载中...");
		return pd;
	}

	/**
	 * 退出提示框. A tab's activity closes together with the tab host it sits in.
	 */
	public static void showExitDialog(Activity activity) {
		// getParent is non-null when the activity runs embedded in a host activity. The dialog is
		// built on that host, and that host is what the positive button finishes.
		final Activity host = activity.getParent() != null ? activity.getParent() : activity;
		new AlertDialog.Builder(host).setMessage("确定要退出吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						host.finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 中国大陆手机号码: 11 digits starting with 1.
	 */
	public static boolean isPhoneNumberValid(String phone) {
		// String.matches must match the whole string, so 12 digits or a trailing letter fail. A
		// null phone throws NullPointerException.
		return phone.matches("1\\d{10}");
	}

	/**
	 * 检查网络是否连接
	 */
	public static boolean CheckNetWork(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that case counts as
		// offline.
		return info != null && info.isConnected();
	}
}
