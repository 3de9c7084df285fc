/*
 * Turns an XML reply into a list of news items, one NewsDataModel per TNews element in document
 * order. Each field is copied as text from the child element of the same name. The instance it is
 * called on acts only as a parser and is never filled.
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
public class NewsDataModel implements DataModelInterface {
    private String FSysId;
    private String FTitle;
    private String FContent;
    private String FPublisherDate;
    private String FAuthor;
    private String FLogoUrl;

    @Override
    public List<NewsDataModel> PraseXMLModel(String html) {
        List<NewsDataModel> listModel = new ArrayList<NewsDataModel>();
        try {
            XmlDom xDom = new XmlDom(html);
            List<XmlDom> entries = xDom.tags("TNews");
            for (XmlDom entry : entries) {
                NewsDataModel model = new NewsDataModel();
                model.setFSysId(entry.text("FSysId"));
                model.setFTitle(entry.text("FTitle"));
                model.setFContent(entry.text("FContent"));
                model.setFPublisherDate(entry.text("FPublisherDate"));
                model.setFAuthor(entry.text("FAuthor"));
                model.setFLogoUrl(entry.text("FLogoUrl"));
                listModel.add(model);
            }
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return listModel;
    }

}
