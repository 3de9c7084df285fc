package com.pelnemex.wds.Model;

import com.androidquery.util.XmlDom;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * One event type read from an MEventType element. All fields are kept as the raw strings from the
 * XML.
 */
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
			// The other side's canEqual must accept this, so a subclass can opt out and keep
			// equals symmetric.
			if (!other.canEqual(this)) {
				result = false;
			} else {
				java.lang.String this$Id = this.getId();
				String other$Id = other.getId();
				if (this$Id == null ? other$Id != null : !this$Id
						.equals(other$Id)) {
					result = false;
				} else {
					java.lang.String this$Name = this.getName();
					String other$Name = other.getName();
					if (this$Name == null ? other$Name != null : !this$Name
							.equals(other$Name)) {
						result = false;
					} else {
						java.lang.String this$Color = this.getColor();
						String other$Color = other.getColor();
						if (this$Color == null ? other$Color != null
								: !this$Color.equals(other$Color)) {
							result = false;
						} else {
							java.lang.String this$Icon = this.getIcon();
							String other$Icon = other.getIcon();
							if (this$Icon == null ? other$Icon != null
									: !this$Icon.equals(other$Icon)) {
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
		// The initial 1 is overwritten. The hash starts from 59 plus the Id hash, and each later
		// field multiplies by 59, in the same field order as equals.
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
			// Collects every MEventType element; none found gives an empty list.
			List<XmlDom> entries = xDom.tags("MEventType");

			for (XmlDom dom : entries) {
				EventTypeModel model = new EventTypeModel();
				model.setId(dom.text("Id"));
				model.setName(dom.text("Name"));
				model.setColor(dom.text("Color"));
				model.setIcon(dom.text("Icon"));
				listModel.add(model);
			}
		} catch (SAXException e) {
			// A malformed document fails in the XmlDom constructor, so the result is an empty
			// list.
			e.printStackTrace();
		}
		return listModel;
	}
}
