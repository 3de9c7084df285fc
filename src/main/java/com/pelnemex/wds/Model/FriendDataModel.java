/*
 * Holds one friend record as seven strings (Id, Name, Sex, TimeTypeStr, TimeType, Birthday,
 * LuckValue), all kept as text with no conversion. equals and hashCode cover all seven fields in
 * the same order, so equal records hash alike. PraseXMLModel ignores the receiver's own state. It
 * builds a fresh list with one model per MUserFriend element in the response.
 */
package com.pelnemex.wds.Model;

import com.androidquery.util.XmlDom;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class FriendDataModel implements DataModelInterface {
	private String Id;
	private String Name;
	private String Sex;
	private String TimeTypeStr;
	private String TimeType;
	private String Birthday;
	private String LuckValue;

	public String toString() {
		return "FriendDataModel(Id=" + getId() + ", Name=" + getName()
				+ ", Sex=" + getSex() + ", TimeTypeStr=" + getTimeTypeStr()
				+ ", TimeType=" + getTimeType() + ", Birthday=" + getBirthday()
				+ ", LuckValue=" + getLuckValue() + ")";
	}

	public boolean canEqual(Object other) {
		return other instanceof FriendDataModel;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o == this) {
			result = true;
		} else if (!(o instanceof FriendDataModel)) {
			result = false;
		} else {
			FriendDataModel other = (FriendDataModel) o;
			// Asking the other object's canEqual keeps equals symmetric if a subclass narrows
			// canEqual.
			if (!other.canEqual(this)) {
				result = false;
			} else {
				String thisId = getId();
				String otherId = other.getId();
				if (thisId == null ? otherId != null : !thisId
						.equals(otherId)) {
					result = false;
				} else {
					String thisName = getName();
					String otherName = other.getName();
					if (thisName == null ? otherName != null : !thisName
							.equals(otherName)) {
						result = false;
					} else {
						String thisSex = getSex();
						String otherSex = other.getSex();
						if (thisSex == null ? otherSex != null : !thisSex
								.equals(otherSex)) {
							result = false;
						} else {
							String thisTimeTypeStr = getTimeTypeStr();
							String otherTimeTypeStr = other.getTimeTypeStr();
							// Each step compares one field null-safely: two nulls match, null
							// against a value does not, and otherwise String.equals decides. The
							// first mismatch ends the chain with false.
							if (thisTimeTypeStr == null ? otherTimeTypeStr != null
									: !thisTimeTypeStr.equals(otherTimeTypeStr)) {
								result = false;
							} else {
								String thisTimeType = getTimeType();
								String otherTimeType = other.getTimeType();
								if (thisTimeType == null ? otherTimeType != null
										: !thisTimeType.equals(otherTimeType)) {
									result = false;
								} else {
									String thisBirthday = getBirthday();
									String otherBirthday = other.getBirthday();
									if (thisBirthday == null ? otherBirthday != null
											: !thisBirthday
													.equals(otherBirthday)) {
										result = false;
									} else {
										String thisLuckValue = getLuckValue();
										String otherLuckValue = other
												.getLuckValue();
										if (thisLuckValue == null ? otherLuckValue != null
												: !thisLuckValue
														.equals(otherLuckValue)) {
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
		return result;
	}

	@Override
	public int hashCode() {
		int hashcode = 1;
		// The seed is 59 plus the Id hash, then each later field is folded as 59*acc + hash, with
		// null as 0 and int overflow wrapping silently. Example with every field null: 59, then
		// 3481, then 205379, and so on.
		hashcode = 59 + (getId() == null ? 0 : getId().hashCode());
		hashcode = 59 * hashcode
				+ (getName() == null ? 0 : getName().hashCode());
		hashcode = 59 * hashcode
				+ (getSex() == null ? 0 : getSex().hashCode());
		hashcode = 59
				* hashcode
				+ (getTimeTypeStr() == null ? 0 : getTimeTypeStr().hashCode());
		hashcode = 59
				* hashcode
				+ (getTimeType() == null ? 0 : getTimeType().hashCode());
		hashcode = 59 * hashcode
				+ (getBirthday() == null ? 0 : getBirthday().hashCode());
		hashcode = 59
				* hashcode
				+ (getLuckValue() == null ? 0 : getLuckValue().hashCode());
		return hashcode;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getTimeTypeStr() {
		return TimeTypeStr;
	}

	public void setTimeTypeStr(String timeTypeStr) {
		TimeTypeStr = timeTypeStr;
	}

	public String getTimeType() {
		return TimeType;
	}

	public void setTimeType(String timeType) {
		TimeType = timeType;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getLuckValue() {
		return LuckValue;
	}

	public void setLuckValue(String luckValue) {
		LuckValue = luckValue;
	}

	/**
	 * Implements the interface method through a covariant List return type.
	 */
	public List<FriendDataModel> PraseXMLModel(String html) {
		List<FriendDataModel> listModel = new ArrayList<>();
		try {
			XmlDom xDom = new XmlDom(html);
			// A SAXException from parsing is printed, and the list, possibly empty, is still
			// returned, so callers never get null.
			List<XmlDom> entries = xDom.tags("MUserFriend");

			for (XmlDom dom : entries) {
				FriendDataModel model = new FriendDataModel();
				// Fields are copied as raw child text, so Birthday and LuckValue stay strings for
				// callers to interpret.
				model.setId(dom.text("Id"));
				model.setName(dom.text("Name"));
				model.setSex(dom.text("Sex"));
				model.setTimeTypeStr(dom.text("TimeTypeStr"));
				model.setTimeType(dom.text("TimeType"));
				model.setBirthday(dom.text("Birthday"));
				model.setLuckValue(dom.text("LuckValue"));
				listModel.add(model);
			}
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return listModel;
	}
}
