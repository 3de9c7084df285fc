/*
 * Callback that receives a finished fetch's result: a parsed model or a status string.
 */
package com.pelnemex.wds.Service;

public interface SMTGetDataListener {

	public abstract void onGetData(Object result);
}
