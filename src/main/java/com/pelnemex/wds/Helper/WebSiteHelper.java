/*
 * Wraps two network paths. One is a blocking SOAP call that returns the service's response object
 * or null. The other is an asynchronous page fetch that hands the body to a Handler, or shows a
 * dialog when there is no connection.
 */
package com.pelnemex.wds.Helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.io.IOException;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebSiteHelper {
	/**
	 * Each map entry becomes a request property, and the SOAP action is the namespace plus the
	 * method name. Version 110 is the ksoap2 code for SOAP 1.1, and the timeout is 20000 ms. This
	 * method blocks, and it returns null on I/O or parse errors or on an empty response.
	 */
	public static Object GetWebSerrviceRespone(String wsdlurl, String method, HashMap<String, Object> property) {
		String NAMESPACE = "http://tempuri.org/";
		SoapObject request = new SoapObject(NAMESPACE, method);
		for (String item : property.keySet()) {
			request.addProperty(item, property.get(item));
		}
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(110);
		soapEnvelope.bodyOut = request;
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(request);
		HttpTransportSE transportSE = new HttpTransportSE(wsdlurl, 20000);
		Object result = null;
		final String SOAP_ACTION = NAMESPACE + method;
		try {
			transportSE.call(SOAP_ACTION, soapEnvelope);
			Object myresult = soapEnvelope.getResponse();
			if (myresult != null) {
				result = myresult;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * When the network check fails, the dialog is the only outcome and the handler never receives
	 * a message.
	 */
	public static void GetXMLHtml(final Handler handler, String url, Activity CurrentActivity) {

		
		if(!UnitHelper.CheckNetWork(CurrentActivity)){
			new AlertDialog.Builder(CurrentActivity).setMessage("网络无法连接,请检查网络设置!").setPositiveButton("Ok", null).show();
		}else{
			
			AQuery aq = new AQuery(CurrentActivity);
			aq.ajax(url, String.class, new AjaxCallback<String>() {
				@Override
				public void callback(String url, String html, AjaxStatus status) {

					Message msg = new Message();
					msg.obj = html;
					// The message carries the fetched text as obj with no what code, so the
					// receiving handler must not rely on what.
					handler.sendMessage(msg);

				}
			});
		}
		

	}
}
