/*
 * Process-wide singleton that holds the login state in memory along with two server base
 * addresses, and stores login and list data in the "DefaultData" SharedPreferences file. The
 * in-memory fields last only while the process lives, while the preference values persist across
 * restarts. Each preference accessor takes a Context because the file is looked up on every call
 * rather than cached.
 */
package com.pelnemex.wds.Manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.wds.Model.LoginDataModel;

public class DataManager {
	/**
	 * Kept in memory only, so it resets to false whenever the process restarts.
	 */
	private Boolean IsLogin = false; 

	private LoginDataModel UserData = null;

	/**
	 * Default base addresses; the setters change them only for this process.
	 */
	private String ServiceAddr = "http://203.0.113.10:5656/"; 
	private String UpdateServiceAddr = "http://203.0.113.20:9090"; 
	/**
	 * volatile is needed for the double-checked locking in getInstance, so other threads never see
	 * a half-built instance.
	 */
	private static volatile DataManager _UserDataManger;

	private DataManager() {

	}

	public void setIsLogin(Boolean IsLogin) {
		this.IsLogin = IsLogin;
	}

	public Boolean getIsLogin() {
		return IsLogin;
	}

	public void setUserData(LoginDataModel UserData) {
		this.UserData = UserData;
	}

	public LoginDataModel getUserData() {
		return UserData;
	}

	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from creating two instances.
	 */
	public static DataManager getInstance() {
		if (_UserDataManger == null) {
			synchronized (DataManager.class) {
				if (_UserDataManger == null) {
					_UserDataManger = new DataManager();
				}
			}
		}
		return _UserDataManger;
	}

	// ----------Default Handle-----------
	public Boolean getRememberLogin(Context context) {
		SharedPreferences SPreferences = context.getSharedPreferences(
				"DefaultData", Context.MODE_PRIVATE);
		// Defaults to true when the key has never been written.
		return SPreferences.getBoolean("RememberLogin", true);
	}

	public void setRememberLogin(Context context, Boolean value) {
		SharedPreferences SPreferences = context.getSharedPreferences(
				"DefaultData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = SPreferences.edit();
		editor.putBoolean("RememberLogin", value);
		// commit writes synchronously, and its success result is ignored.
		editor.commit();

	}

	public String getLoginName(Context context) {
		SharedPreferences SPreferences = context.getSharedPreferences(
				"DefaultData", Context.MODE_PRIVATE);
		// Returns an empty string, not null, until a name is saved.
		return SPreferences.getString("LoginName", "");
	}

	public void setLoginName(Context context, String value) {
		SharedPreferences SPreferences = context.getSharedPreferences(
				"DefaultData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = SPreferences.edit();
		editor.putString("LoginName", value);
		editor.commit();

	}

	public String getLoginPwd(Context context) {
		SharedPreferences SPreferences = context.getSharedPreferences(
				"DefaultData", Context.MODE_PRIVATE);
		// The stored value is kept exactly as passed to setLoginPwd.
		return SPreferences.getString("LoginPwd", "");
	}

	public void setLoginPwd(Context context, String value) {
		SharedPreferences SPreferences = context.getSharedPreferences(
				"DefaultData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = SPreferences.edit();
		editor.putString("LoginPwd", value);
		editor.commit();

	}

	public String getUserId(Context context) {
		SharedPreferences SPreferences = context.getSharedPreferences(
				"DefaultData", Context.MODE_PRIVATE);
		return SPreferences.getString("UserId", "");
	}

	public void setUserId(Context context, String value) {
		SharedPreferences SPreferences = context.getSharedPreferences(
				"DefaultData", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = SPreferences.edit();
		editor.putString("UserId", value);
		editor.commit();

	}
	
	public void setCollectionObject(Context context, String strObject) {
		SharedPreferences SPreferences = context.getSharedPreferences("DefaultData", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = SPreferences.edit();
		edit.putString("collectionlist",strObject);
		edit.commit();
	}
	
	
	public String getCollectionObject(Context context){
		SharedPreferences SPreferences = context.getSharedPreferences("DefaultData", Context.MODE_PRIVATE);
		// Unlike the other getters, this returns null when nothing has been stored.
		return SPreferences.getString("collectionlist", null);
	}

	public void setServiceAddr(String ServiceAddr) {
		this.ServiceAddr = ServiceAddr;
	}

	public String getServiceAddr() {
		return ServiceAddr;
	}

	public void setUpdateServiceAddr(String UpdateServiceAddr) {
		this.UpdateServiceAddr = UpdateServiceAddr;
	}

	public String getUpdateServiceAddr() {
		return UpdateServiceAddr;
	}

}
