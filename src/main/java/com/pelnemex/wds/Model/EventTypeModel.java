/*
 * Holds one event type's Id, Name, Color and Icon strings, with equality and hashing over all
 * four. PraseXMLModel ignores the receiver's own fields. It parses a whole response into a fresh
 * list with one new instance per MEventType element.
 */
package com.pelnemex.wds.Model;

import com.androidquery.util.XmlDom;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class EventTypeModel implements DataModelInterface {

	private String Id;
	private String Name;
	private String Color;
	private String Icon;

	public boolean canEqual(Object other) {
		return other instanceof EventTypeModel;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o == this) {
			result = true;
		} else if (!(o instanceof EventTypeModel)) {
			result = false;
		} else {
			EventTypeModel other = (EventTypeModel) o;
			// Calling canEqual on the other object keeps equals symmetric if a subclass narrows
			// canEqual.
			if (!other.canEqual(this)) {
				result = false;
			} else {
				String thisId = this.getId();
				String otherId = other.getId();
				if (thisId == null ? otherId != null : !thisId
						.equals(otherId)) {
					result = false;
				} else {
					String thisName = this.getName();
					String otherName = other.getName();
					if (thisName == null ? otherName != null : !thisName
							.equals(otherName)) {
						result = false;
					} else {
						String thisColor = this.getColor();
						String otherColor = other.getColor();
						if (thisColor == null ? otherColor != null
								: !thisColor.equals(otherColor)) {
							result = false;
						} else {
							String thisIcon = this.getIcon();
							String otherIcon = other.getIcon();
							if (thisIcon == null ? otherIcon != null
									: !thisIcon.equals(otherIcon)) {
								result = false;
							} else
								result = true;
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		int result = 1;
		// The seed is 59 plus the Id hash (0 when null). Name, Color and Icon are then folded as
		// 59*acc + hash, matching the fields equals compares.
		result = 59 + (this.getId() == null ? 0 : this.getId().hashCode());
		result = 59 * result
				+ (this.getName() == null ? 0 : this.getName().hashCode());
		result = 59 * result
				+ (this.getColor() == null ? 0 : this.getColor().hashCode());
		result = 59 * result
				+ (this.getIcon() == null ? 0 : this.getIcon().hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "EventTypeModel(Id=" + this.getId() + ", Name=" + this.getName()
				+ ", Color=" + this.getColor() + ", Icon=" + this.getIcon()
				+ ")";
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

	public String getColor() {
		return Color;
	}

	public void setColor(String color) {
		Color = color;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	@Override
	public List<EventTypeModel> PraseXMLModel(String html) {
		List<EventTypeModel> listModel = new ArrayList<>();
		try {
			XmlDom xDom = new XmlDom(html);
			// A SAXException from parsing is printed, and the list, possibly empty, is still
			// returned, so callers never get null.
			List<XmlDom> entries = xDom.tags("MEventType");

			for (XmlDom dom : entries) {
				EventTypeModel model = new EventTypeModel();
				// Each field is copied as raw text from the child element of the same name, with
				// no conversion or checks.
				model.setId(dom.text("Id"));
				model.setName(dom.text("Name"));
				model.setColor(dom.text("Color"));
				model.setIcon(dom.text("Icon"));
				listModel.add(model);
			}
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return listModel;
	}
}
