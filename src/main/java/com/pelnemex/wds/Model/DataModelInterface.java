/*
 * Declares the single parse-from-text method the model classes implement.
 */
package com.pelnemex.wds.Model;

public abstract interface DataModelInterface {
	public abstract Object PraseXMLModel(String html);
}
