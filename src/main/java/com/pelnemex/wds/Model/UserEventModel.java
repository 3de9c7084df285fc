/*
 * Holds one user event as twelve string fields, builds lists of them from XML, and passes them
 * between Android components as a Parcel. PraseXMLModel reads each MUserEvent element and copies
 * the text of each named child element into the matching field. writeToParcel and
 * CREATOR.createFromParcel are a pair that must write and read the fields in the same order,
 * because Parcel strings are read back by position. Lombok's @Data generates the getters and
 * setters that both paths use.
 */
package com.pelnemex.wds.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.androidquery.util.XmlDom;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.xml.sax.SAXException;

@Data
public class UserEventModel implements DataModelInterface,Parcelable{

    /**
     * Values stay as the raw strings taken from XML, with no parsing of dates, numbers or flags. A
     * new field has to be added to the XML parse, to writeToParcel and to createFromParcel, in the
     * same position in both Parcel methods.
     */
    private String Id,Name,EventTypeName,EventImgUrl,EventColor,EventTimeType,EventTypeId,EventChineseDay,EventDate,EventWeek,LuckValue,IsRemind;

    @Override
    public List<UserEventModel> PraseXMLModel(String xml) {
        // If the XML cannot be parsed, the SAXException is only printed and this empty list is
        // returned, so callers cannot tell bad XML from a document with no events.
        List<UserEventModel> listModel=new ArrayList<>();
        try{
            XmlDom dom = new XmlDom(xml);
            // Each MUserEvent element yields one model in document order, so a response with three
            // such elements returns a list of three.
            List<XmlDom> entries=dom.tags("MUserEvent");
            for (XmlDom entry : entries) {
                UserEventModel model=new UserEventModel();
                model.setId(entry.text("Id"));
                model.setName(entry.text("Name"));
                model.setEventTypeName(entry.text("EventTypeName"));
                model.setEventImgUrl(entry.text("EventImgUrl"));
                model.setEventColor(entry.text("EventColor"));
                model.setEventTimeType(entry.text("EventTimeType"));
                model.setEventTypeId(entry.text("EventTypeId"));
                model.setEventChineseDay(entry.text("EventChineseDay"));
                model.setEventDate(entry.text("EventDate"));
                model.setEventWeek(entry.text("EventWeek"));
                model.setLuckValue(entry.text("LuckValue"));
                model.setIsRemind(entry.text("IsRemind"));

                listModel.add(model);
            }
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return listModel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the Parcel layout, Id first and IsRemind last; createFromParcel reads
        // the fields back in exactly this order.
        dest.writeString(this.Id);
        dest.writeString(this.Name);
        dest.writeString(this.EventTypeName);
        dest.writeString(this.EventImgUrl);
        dest.writeString(this.EventColor);
        dest.writeString(this.EventTimeType);
        dest.writeString(this.EventTypeId);
        dest.writeString(this.EventChineseDay);
        dest.writeString(this.EventDate);
        dest.writeString(this.EventWeek);
        dest.writeString(this.LuckValue);
        dest.writeString(this.IsRemind);
    }

    public static final Parcelable.Creator CREATOR = new Creator() {

        @Override
        public Object[] newArray(int size) {
            return null;
        }

        @Override
        public Object createFromParcel(Parcel source) {

            // Reads the twelve strings in the order writeToParcel wrote them. Swapping any two
            // lines would put values into the wrong fields without any error.
            UserEventModel model=new UserEventModel();
            model.setId(source.readString());
            model.setName(source.readString());
            model.setEventTypeName(source.readString());
            model.setEventImgUrl(source.readString());
            model.setEventColor(source.readString());
            model.setEventTimeType(source.readString());
            model.setEventTypeId(source.readString());
            model.setEventChineseDay(source.readString());
            model.setEventDate(source.readString());
            model.setEventWeek(source.readString());
            model.setLuckValue(source.readString());
            model.setIsRemind(source.readString());

            return model;
        }
    };

}
