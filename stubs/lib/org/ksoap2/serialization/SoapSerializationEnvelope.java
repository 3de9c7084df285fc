package org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope, which no registry serves: a SOAP 1.1 envelope
 * around bodyOut, and the method's result read back from the reply into bodyIn.
 */
public class SoapSerializationEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    public Object bodyIn;
    /** Properties in the method's namespace, as .NET services read them. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() {
        return bodyIn;
    }

    public void write(XmlSerializer writer) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        String propertyNamespace = dotNet ? request.namespace : "";
        writer.startDocument("UTF-8", null);
        writer.setPrefix("v", ENV);
        writer.startTag(ENV, "Envelope").startTag(ENV, "Body");
        writer.setPrefix("n0", request.namespace);
        writer.startTag(request.namespace, request.name);
        for (Map.Entry<String, Object> property : request.properties.entrySet()) {
            writer.startTag(propertyNamespace, property.getKey()).text(String.valueOf(property.getValue()))
                    .endTag(propertyNamespace, property.getKey());
        }
        writer.endTag(request.namespace, request.name).endTag(ENV, "Body").endTag(ENV, "Envelope");
        writer.endDocument();
    }

    /** The first element in the Body is the method's response, and its first child the result. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (!(parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
            if (parser.next() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no SOAP Body in the reply");
            }
        }
        parser.nextTag();
        if ("Fault".equals(parser.getName())) {
            while (!(parser.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(parser.getName()))) {
                parser.next();
            }
            throw new IOException(parser.nextText());
        }
        bodyIn = parser.nextTag() == XmlPullParser.START_TAG ? parser.nextText() : null;
    }
}
