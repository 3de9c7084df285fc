/*
 * Holds the outcome of a login response: the Msg, Code and Result status fields inherited from
 * PublicDataModel, plus ten user fields declared here. PraseXMLModel builds a new instance and
 * always fills the three status fields. It fills the user fields only when Result is exactly
 * "true", so a failed login leaves them null. equals and hashCode cover only the ten fields
 * declared here, so two models that differ only in Msg, Code or Result are equal and hash alike.
 */
package com.pelnemex.wds.Model;

import com.androidquery.util.XmlDom;

import org.xml.sax.SAXException;

public class LoginDataModel extends PublicDataModel {
	private String UserName;
	private String NickName;
	private String FaceUrl;
	private String LoginKey;
	private String UserType;
	private String UserState;
	private String Birthday_Lunar;
	private String Birthday_Country;
	private String IsLogin;
	private String UserId;

	public String toString() {
		return "LoginDataModel(UserName=" + getUserName() + ", NickName="
				+ getNickName() + ", FaceUrl=" + getFaceUrl() + ", LoginKey="
				+ getLoginKey() + ", UserType=" + getUserType()
				+ ", UserState=" + getUserState() + ", Birthday_Lunar="
				+ getBirthday_Lunar() + ", Birthday_Country="
				+ getBirthday_Country() + ", IsLogin=" + getIsLogin()
				+ ", UserId=" + getUserId() + ")";
	}

	public boolean canEqual(Object other) {
		return other instanceof LoginDataModel;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o == this) {
			result = true;
		} else if (!(o instanceof LoginDataModel)) {
			result = false;
		} else {
			LoginDataModel other = (LoginDataModel) o;
			// Asking the other object's canEqual keeps equals symmetric if a subclass narrows
			// canEqual.
			if (!other.canEqual(this)) {
				result = false;
			} else {
				// Fields are compared in declaration order and null-safely: two nulls match, null
				// against a value fails, and otherwise String.equals decides. The first mismatch
				// ends with false.
				String thisUserName = getUserName();
				String otherUserName = other.getUserName();
				if (thisUserName == null ? otherUserName != null : !thisUserName
						.equals(otherUserName)) {
					result = false;
				} else {
					String thisNickName = getNickName();
					String otherNickName = other.getNickName();
					if (thisNickName == null ? otherNickName != null
							: !thisNickName.equals(otherNickName)) {
						result = false;
					} else {
						String thisFaceUrl = getFaceUrl();
						String otherFaceUrl = other.getFaceUrl();
						if (thisFaceUrl == null ? otherFaceUrl != null
								: !thisFaceUrl.equals(otherFaceUrl)) {
							result = false;
						} else {
							String thisLoginKey = getLoginKey();
							String otherLoginKey = other.getLoginKey();
							if (thisLoginKey == null ? otherLoginKey != null
									: !thisLoginKey.equals(otherLoginKey)) {
								result = false;
							} else {
								String thisUserType = getUserType();
								String otherUserType = other.getUserType();
								if (thisUserType == null ? otherUserType != null
										: !thisUserType.equals(otherUserType)) {
									result = false;
								} else {
									String thisUserState = getUserState();
									String otherUserState = other
											.getUserState();
									if (thisUserState == null ? otherUserState != null
											: !thisUserState
													.equals(otherUserState)) {
										result = false;
									} else {
										String thisBirthday_Lunar = getBirthday_Lunar();
										String otherBirthday_Lunar = other
												.getBirthday_Lunar();
										if (thisBirthday_Lunar == null ? otherBirthday_Lunar != null
												: !thisBirthday_Lunar
														.equals(otherBirthday_Lunar)) {
											result = false;
										} else {
											String thisBirthday_Country = getBirthday_Country();
											String otherBirthday_Country = other
													.getBirthday_Country();
											if (thisBirthday_Country == null ? otherBirthday_Country != null
													: !thisBirthday_Country
															.equals(otherBirthday_Country)) {
												result = false;
											} else {
												String thisIsLogin = getIsLogin();
												String otherIsLogin = other
														.getIsLogin();
												if (thisIsLogin == null ? otherIsLogin != null
														: !thisIsLogin
																.equals(otherIsLogin)) {
													result = false;
												} else {
													String thisUserId = getUserId();
													String otherUserId = other
															.getUserId();
													if (thisUserId == null ? otherUserId != null
															: !thisUserId
																	.equals(otherUserId)) {
														result = false;
													} else
														result = true;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		int hashcode = 1;
		// The seed is 59 plus the UserName hash (0 when null), then each remaining field is folded
		// as 59*acc + hash in declaration order. The inherited status fields are not included,
		// which matches equals.
		hashcode = 59 + (getUserName() == null ? 0 : getUserName().hashCode());
		hashcode = 59 * hashcode
				+ (getNickName() == null ? 0 : getNickName().hashCode());
		hashcode = 59 * hashcode
				+ (getFaceUrl() == null ? 0 : getFaceUrl().hashCode());
		hashcode = 59 * hashcode
				+ (getLoginKey() == null ? 0 : getLoginKey().hashCode());
		hashcode = 59 * hashcode
				+ (getUserType() == null ? 0 : getUserType().hashCode());
		hashcode = 59 * hashcode
				+ (getUserState() == null ? 0 : getUserState().hashCode());
		hashcode = 59
				* hashcode
				+ (getBirthday_Lunar() == null ? 0 : getBirthday_Lunar()
						.hashCode());
		hashcode = 59
				* hashcode
				+ (getBirthday_Country() == null ? 0 : getBirthday_Country()
						.hashCode());
		hashcode = 59 * hashcode
				+ (getIsLogin() == null ? 0 : getIsLogin().hashCode());
		hashcode = 59 * hashcode
				+ (getUserId() == null ? 0 : getUserId().hashCode());
		return hashcode;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getFaceUrl() {
		return FaceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		FaceUrl = faceUrl;
	}

	public String getLoginKey() {
		return LoginKey;
	}

	public void setLoginKey(String loginKey) {
		LoginKey = loginKey;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getUserState() {
		return UserState;
	}

	public void setUserState(String userState) {
		UserState = userState;
	}

	public String getBirthday_Lunar() {
		return Birthday_Lunar;
	}

	public void setBirthday_Lunar(String birthday_Lunar) {
		Birthday_Lunar = birthday_Lunar;
	}

	public String getBirthday_Country() {
		return Birthday_Country;
	}

	public void setBirthday_Country(String birthday_Country) {
		Birthday_Country = birthday_Country;
	}

	public String getIsLogin() {
		return IsLogin;
	}

	public void setIsLogin(String isLogin) {
		IsLogin = isLogin;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public LoginDataModel PraseXMLModel(String html) {
		// The receiver is never modified; each call returns a separate instance, even when parsing
		// fails.
		LoginDataModel model = new LoginDataModel();
		try {
			XmlDom xDom = new XmlDom(html);
			// The status fields are read first because Result decides whether the user fields are
			// read at all.
			model.Msg = xDom.tag("Msg").text();
			model.Code = xDom.tag("Code").text();
			model.Result = xDom.tag("Result").text();

			// Only the exact, case-sensitive string "true" counts as success; any other value,
			// such as "True", leaves every user field null.
			if (model.getResult().equals("true")) {
				model.UserName = xDom.tag("UserName").text();
				model.NickName = xDom.tag("NickName").text();
				model.FaceUrl = xDom.tag("FaceUrl").text();
				model.LoginKey = xDom.tag("LoginKey").text();
				model.UserType = xDom.tag("UserType").text();
				model.UserState = xDom.tag("UserState").text();
				model.Birthday_Lunar = xDom.tag("Birthday_Lunar").text();
				model.Birthday_Country = xDom.tag("Birthday_Country").text();
				model.IsLogin = xDom.tag("IsLogin").text();
				model.UserId = xDom.tag("UserId").text();
			}
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return model;
	}
}
