/*
 * Reads the Msg, Code and Result status elements of an XML reply into a new model.
 * MainInfoDataModel extends it and reads the same three elements first.
 */
package com.pelnemex.wds.Model;

import com.androidquery.util.XmlDom;

import lombok.Data;
import lombok.ToString;

import org.xml.sax.SAXException;

@Data
@ToString
public class PublicDataModel implements DataModelInterface {
    protected String Msg;
    protected String Code;
    protected String Result;

    @Override
    public PublicDataModel PraseXMLModel(String html) {
        PublicDataModel model = new PublicDataModel();

        try {
            XmlDom xDom = new XmlDom(html);

            model.setMsg(xDom.tag("Msg").text());
            model.setCode(xDom.tag("Code").text());
            model.setResult(xDom.tag("Result").text());

        } catch (SAXException e) {
            e.printStackTrace();
        }

        return model;
    }
}
