/*
 * Collects a friend's name, sex, birth date and an optional birth time slot chosen from a wheel
 * list, then sends them to the AddUserFriend web service. Tapping either sex row highlights it and
 * sets sex. The date picker writes a formatted date into add_date, and the wheel dialog writes the
 * chosen label into add_time and its adjusted index into tvBirthdaytimetype_currentindex. The OK
 * button checks the name and date, builds the request from these fields and, on a "true" result,
 * sets RESULT_OK and finishes.
 */
package com.pelnemex.wds.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.pelnemex.wds.Helper.UnitHelper;
import com.pelnemex.wds.Manager.DataManager;
import com.pelnemex.wds.Model.PublicDataModel;
import com.pelnemex.wds.R;
import com.pelnemex.wds.Service.SMTGetDataListener;
import com.pelnemex.wds.Service.SMTGetDataService;
import com.wangjie.wheelview.WheelView;

import java.util.Arrays;
import java.util.Calendar;

public class AddFriendActivity extends FragmentActivity implements
		DatePickerDialog.OnDateSetListener {
	public static final String DATEPICKER_TAG = "datepicker";
	private ProgressDialog _PD;
	private AQuery _AQ;
	/**
	 * 0 while add_rlyman is highlighted and 1 while add_rlywoman is, sent as the sex parameter.
	 */
	private Integer sex;
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	/**
	 * Holds the wheel's selectedIndex minus one and starts at the int default of 0. It is sent as
	 * timeType and passed back to setSeletion when the wheel is reopened.
	 */
	private int tvBirthdaytimetype_currentindex;
	private DatePickerDialog datePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriend_layout);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		initView();
	}

	void initView() {
		_PD = UnitHelper.GetLoadingProgressDialog(this);
		_AQ = new AQuery(this);
		// The first row starts highlighted with sex 0, so sex always has a value to send.
		_AQ.id(R.id.add_rlyman).background(R.drawable.corners_type_man);
		_AQ.id(R.id.add_rlywoman).background(0);
		sex = 0;
		_AQ.id(R.id.add_back).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		_AQ.id(R.id.add_rlyman).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_AQ.id(R.id.add_rlyman).background(R.drawable.corners_type_man);
				_AQ.id(R.id.add_rlywoman).background(0);
				sex = 0;
			}
		});

		_AQ.id(R.id.add_rlywoman).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_AQ.id(R.id.add_rlywoman).background(
						R.drawable.corners_type_woman);
				_AQ.id(R.id.add_rlyman).background(0);
				sex = 1;
			}
		});

		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		datePickerDialog = DatePickerDialog.newInstance(this, currentYear,
				currentMonth, currentDay, true);

		_AQ.id(R.id.add_date).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(true);
				datePickerDialog.setYearRange(1902, 2028);
				datePickerDialog.setCloseOnSingleTapDay(false);
				datePickerDialog.show(getSupportFragmentManager(),
						DATEPICKER_TAG);
			}
		});

		_AQ.id(R.id.add_time).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh wheel and dialog are built on each tap, so between openings only the
				// stored index carries over.
				View outerView = LayoutInflater.from(AddFriendActivity.this)
						.inflate(R.layout.wheel_view, null);
				WheelView wv = (WheelView) outerView
						.findViewById(R.id.wheel_view_wv);

				wv.setOffset(1);
				String[] arrays = { "未知", "丑时   01:00-02:59",
						"寅时   03:00-04:59", "卯时   05:00-06:59",
						"辰时   07:00-08:59", "巳时   09:00-10:59",
						"午时   11:00-12:59", "未时   13:00-14:59",
						"申时   15:00-16:59", "酉时   17:00-18:59",
						"戌时   19:00-20:59", "亥时  21:00-22:59",
						"子时   23:00-00:59" };
				wv.setItems(Arrays.asList(arrays));
				wv.setSeletion(tvBirthdaytimetype_currentindex);
				wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						_AQ.id(R.id.add_time).text(item);
						// A selectedIndex of 1 stores 0. The label goes into add_time for display,
						// but the request sends only the index.
						tvBirthdaytimetype_currentindex = selectedIndex - 1;
					}
				});
				// The positive button has a null listener and only closes the dialog, because
				// onSelected has already applied the choice.
				new AlertDialog.Builder(AddFriendActivity.this)
						.setTitle("请选择出生时辰").setView(outerView)
						.setPositiveButton("OK", null).show();
			}
		});

		_AQ.id(R.id.add_ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(_AQ.id(R.id.add_name).getText())) {
					Toast.makeText(AddFriendActivity.this, "请输入姓名",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the name and date are required; the time slot stays at its default index
				// when never picked.
				if (_AQ.id(R.id.add_date).getText().equals("请选择出生年月日")) {
					Toast.makeText(AddFriendActivity.this, "请选择出生年月日",
							Toast.LENGTH_SHORT).show();
					return;
				}
				_PD.show();
				// Only the name is URI-encoded, and the birthday is sent as the text the date
				// picker wrote.
				SMTGetDataService service = new SMTGetDataService(
						UnitHelper.getServiceURL()
								+ "/UserFriendWebService.asmx/AddUserFriend?userId="
								+ DataManager.getInstance().getUserData()
										.getUserId()
								+ "&loginKey="
								+ DataManager.getInstance().getUserData()
										.getLoginKey() + "&name="
								+ Uri.encode(_AQ.id(R.id.add_name).getText().toString()) + "&sex="
								+ sex.toString() + "&birthday="
								+ _AQ.id(R.id.add_date).getText() + "&timeType="
								+ tvBirthdaytimetype_currentindex,
						AddFriendActivity.this,
						"com.pelnemex.wds.Model.PublicDataModel");
				service.setOnSMTGetDataListener(new SMTGetDataListener() {

					@Override
					public void onGetData(Object obj) {
						// The dialog is cancelled on both outcomes, and the server message is
						// shown only when a model came back.
						if (obj == "Error") {
							_PD.cancel();
							Toast.makeText(AddFriendActivity.this, "获取失败",
									Toast.LENGTH_SHORT).show();
						} else {
							PublicDataModel model = (PublicDataModel) obj;
							_PD.cancel();
							Toast.makeText(AddFriendActivity.this, model.getMsg(),
									Toast.LENGTH_LONG).show();
							// The activity stays open unless the result is exactly "true".
							if (model.getResult().equals("true")) {
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					}
				});
			}
		});
	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
		currentYear = year;
		currentMonth = month;
		currentDay = day;
		// The zero-based month gets 1 added and both fields are padded to two digits, so month 0
		// and day 5 give "-01-05" after the year.
		_AQ.id(R.id.add_date).text(
				currentYear + "-" + String.format("%02d", currentMonth + 1)
						+ "-" + String.format("%02d", currentDay));
	}
}
