/*
 * Declares one callback carrying whether the window now has focus; each implementer decides how to
 * react.
 */
package com.pelnemex.wds.Fragment;

public interface IOnFocusListenable {
	public void onWindowFocusChanged(boolean hasFocus);
}
