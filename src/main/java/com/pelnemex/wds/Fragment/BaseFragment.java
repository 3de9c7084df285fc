/*
 * Base fragment that keeps the inflated root view, a page index and an AQuery helper for
 * subclasses to fill in.
 */
package com.pelnemex.wds.Fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.androidquery.AQuery;

public class BaseFragment extends Fragment {
	protected View _mView;
	protected int _mPageIndex;
	protected AQuery _mAQ;
}
