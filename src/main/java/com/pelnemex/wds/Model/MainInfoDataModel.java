/*
 * Parses an XML reply into one model holding the Msg, Code and Result status fields inherited from
 * PublicDataModel, the current lunar date, date, week and luck value, and two lists. Each
 * MUserEvent element becomes a MainEventModel and each MEventType element becomes an
 * EventTypeModel, added in document order. Parsing builds a new instance rather than filling the
 * receiver, so callers must use the returned object.
 */
package com.pelnemex.wds.Model;

import com.androidquery.util.XmlDom;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.ToString;

import org.xml.sax.SAXException;

@Data
@ToString
public class MainInfoDataModel extends PublicDataModel {
    private String CurChineseDate;
    private String CurDate;
    private String CurWeek;
    private String LuckValue;
    /**
     * Stays null on the returned model if the XML cannot be read, because the list is created only
     * after the header fields.
     */
    private List<MainEventModel> MainEvent;
    private List<EventTypeModel> MainEventType;

    @Override
    public MainInfoDataModel PraseXMLModel(String html) {
        MainInfoDataModel model = new MainInfoDataModel();

        try {
            XmlDom xDom = new XmlDom(html);

            model.setMsg(xDom.tag("Msg").text());
            model.setCode(xDom.tag("Code").text());
            model.setResult(xDom.tag("Result").text());
            model.setCurChineseDate(xDom.tag("CurrentDate_Lunar").text());
            // keep only the date part of an ISO timestamp
            model.setCurDate(xDom.tag("CurrentDate").text().split("T")[0]);
            model.setCurWeek(xDom.tag("CurrentWeek").text());
            model.setLuckValue(xDom.tag("LuckValue").text());
            // Both lists are created before the loops, so a reply with no events or types gives
            // empty lists rather than null.
            model.setMainEventType(new ArrayList<EventTypeModel>());
            model.setMainEvent(new ArrayList<MainEventModel>());
            List<XmlDom> userEvents = xDom.tags("MUserEvent");
            for (XmlDom event : userEvents) {
                MainEventModel ueModel = new MainEventModel();
                ueModel.setId(event.text("Id"));
                ueModel.setName(event.text("Name"));
                ueModel.setEventTypeName(event.text("EventTypeName"));
                ueModel.setEventColor(event.text("EventColor"));
                ueModel.setEventTimeType(event.text("EventTimeType"));
                ueModel.setEventTypeId(event.text("EventTypeId"));
                ueModel.setEventDate(event.text("EventDate"));
                ueModel.setLuckValue(event.text("LuckValue"));
                ueModel.setIsRemind(event.text("IsRemind"));
                model.getMainEvent().add(ueModel);
            }
            List<XmlDom> eventTypes = xDom.tags("MEventType");
            for (XmlDom type : eventTypes) {
                EventTypeModel etModel = new EventTypeModel();
                etModel.setId(type.text("Id"));
                etModel.setName(type.text("Name"));
                etModel.setColor(type.text("Color"));
                etModel.setIcon(type.text("Icon"));
                model.getMainEventType().add(etModel);
            }
        } catch (SAXException e) {
            e.printStackTrace();
        }

        return model;

    }
}
