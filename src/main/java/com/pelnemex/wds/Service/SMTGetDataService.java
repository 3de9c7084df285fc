/*
 * Starts a page fetch as soon as it is constructed, and its Handler parses the returned text into
 * the named model class and reports to the listener. The listener must be set before that message
 * is handled.
 */
package com.pelnemex.wds.Service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.pelnemex.wds.Helper.WebSiteHelper;

public class SMTGetDataService {
	private SMTGetDataListener _mListener;
	private String _mClassName = "";

	public SMTGetDataService(String url, Activity at, String className) {
		_mClassName = className;
		WebSiteHelper.GetXMLHtml(handler, url, at);
	}

	public void setOnSMTGetDataListener(SMTGetDataListener listener) {
		_mListener = listener;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String htmlString = (String) msg.obj;
			// Null or empty text is reported as "Error".
			if (htmlString != null && htmlString.length() >= 1) {
				Object obj = SMTGetDataFactory.getInstance(_mClassName)
						.PraseXMLModel(htmlString);
				// A model whose string form is "[]", such as an empty list, is reported as "Empty"
				// instead.
				if(obj.toString().equals("[]")){
					_mListener.onGetData("Empty");
				}else{
					_mListener.onGetData(obj);
				}
				
			} else {
				_mListener.onGetData("Error");
			}
		}
	};
}
