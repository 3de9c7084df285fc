/*
 * Builds the main menu screen from its layout and wires four buttons so that each click posts a
 * MenuEvent on the default EventBus. The logout button posts code 0 and the three menu buttons
 * post codes 1 to 3. Whatever subscribes to MenuEvent decides what each code does, so this
 * fragment holds no navigation logic.
 */
package com.pelnemex.wds.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.pelnemex.wds.Event.MenuEvent;
import com.pelnemex.wds.R;

import de.greenrobot.event.EventBus;

public class MainMenuFragment extends BaseFragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root element's layout_* attributes are not applied; the fragment
		// container sizes the view instead.
		_mView = inflater.inflate(R.layout.main_menu_fragmentlayout, null);
		// AQuery is bound to the inflated view, so the id lookups below search only this layout.
		_mAQ = new AQuery(_mView);

		_mAQ.id(R.id.btn_logout).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 0 means logout; subscribers must keep this numbering in step with the
				// button order.
				EventBus.getDefault().post(new MenuEvent(0));
			}
		});
		_mAQ.id(R.id.btn_menu1).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new MenuEvent(1));
			}
		});
		_mAQ.id(R.id.btn_menu2).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new MenuEvent(2));
			}
		});
		_mAQ.id(R.id.btn_menu3).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new MenuEvent(3));
			}
		});


		return _mView;
	}
	
}
