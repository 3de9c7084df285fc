/*
 * Hosts three screens as TabHost tabs, each running an activity from its own intent: MainActivity,
 * FriendActivity and EventActivity. A RadioGroup serves as the visible tab bar, and
 * onCheckedChanged switches tabs by tag while giving each button its highlighted or normal icon
 * and text color. onCreate also asks WDSAlarmManager to start its alarm schedule service.
 */
package com.pelnemex.wds.Activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.pelnemex.wds.Manager.WDSAlarmManager;
import com.pelnemex.wds.R;

public class NavigationActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private TabHost tabhost;
	private RadioGroup mainTab;
	private RadioButton rMain, rFriend, rEvent;
	private Intent iMain, iFriend, iEvent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigationtabs_layout);
		overridePendingTransition(R.anim.fade_in,  R.anim.fade_out); //淡入淡出
		// getTabHost relies on the layout set just above containing the TabHost.
		tabhost = this.getTabHost();
		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		mainTab.setOnCheckedChangeListener(this);
		rMain = (RadioButton) findViewById(R.id.radio_button0);
		rFriend = (RadioButton) findViewById(R.id.radio_button1);
		rEvent = (RadioButton) findViewById(R.id.radio_button2);
		iMain = new Intent(NavigationActivity.this, MainActivity.class);
		// The tag strings given here must match those passed to setCurrentTabByTag in
		// onCheckedChanged, or switching would not find the tab.
		tabhost.addTab(tabhost
				.newTabSpec("iHome")
				.setIndicator("首页", getResources().getDrawable(R.drawable.menu_icon_1))
				.setContent(iMain));

		iFriend = new Intent(NavigationActivity.this, FriendActivity.class);
		tabhost.addTab(tabhost
				.newTabSpec("iFriend")
				.setIndicator("好友", getResources().getDrawable(R.drawable.menu_icon_3))
				.setContent(iFriend));

		iEvent = new Intent(NavigationActivity.this, EventActivity.class);
		tabhost.addTab(tabhost
				.newTabSpec("iEvent")
				.setIndicator("事项", getResources().getDrawable(R.drawable.menu_icon_5))
				.setContent(iEvent));
		
		WDSAlarmManager.getInstance().callMathAlarmScheduleService(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup mainTab, int checkedId) {
		// Each case gives the checked button its highlighted icon and the accent color, resets the
		// other two to their normal icon and grey, then shows the matching tab; any other id
		// changes nothing.
		switch (checkedId) {
		case R.id.radio_button0:
			rMain.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu_icon_2), null, null);
			rFriend.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu_icon_3), null, null);
			rEvent.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu_icon_5), null, null);
			rMain.setTextColor(Color.parseColor("#fa9b08"));
			rFriend.setTextColor(Color.parseColor("#555555"));
			rEvent.setTextColor(Color.parseColor("#555555"));
			tabhost.setCurrentTabByTag("iHome");
			break;
		case R.id.radio_button1:
			rMain.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu_icon_1), null, null);
			rFriend.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu_icon_4), null, null);
			rEvent.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu_icon_5), null, null);
			rMain.setTextColor(Color.parseColor("#555555"));
			rFriend.setTextColor(Color.parseColor("#fa9b08"));
			rEvent.setTextColor(Color.parseColor("#555555"));
			tabhost.setCurrentTabByTag("iFriend");
			break;
		case R.id.radio_button2:
			rMain.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu_icon_1), null, null);
			rFriend.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu_icon_3), null, null);
			rEvent.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu_icon_6), null, null);
			rMain.setTextColor(Color.parseColor("#555555"));
			rFriend.setTextColor(Color.parseColor("#555555"));
			rEvent.setTextColor(Color.parseColor("#fa9b08"));
			tabhost.setCurrentTabByTag("iEvent");
			break;
		default:
			break;
		}
	}
}
