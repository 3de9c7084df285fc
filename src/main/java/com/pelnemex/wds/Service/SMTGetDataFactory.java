/*
 * Instantiates a DataModelInterface reflectively from a fully qualified class name; any failure
 * prints the trace and returns null.
 */
package com.pelnemex.wds.Service;

import com.pelnemex.wds.Model.DataModelInterface;

public class SMTGetDataFactory {

	public static DataModelInterface getInstance(String modelname) {
		DataModelInterface f = null;
		try {
			f = (DataModelInterface) Class.forName(modelname).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}
}
