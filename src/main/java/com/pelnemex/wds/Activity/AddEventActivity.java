/*
 * Lets the user create a new event, or edit one passed in as the parcelable extra "modifyModel",
 * by choosing a name, date, time, reminder flag and type. On start it fills the form from that
 * model if there is one, builds date and time pickers seeded with the current moment, and fetches
 * the type list from the web service to build a row of tappable type tiles. The picker callbacks
 * write formatted text into the date and time views, and the OK button reads those views back to
 * build the add or modify request. On a "true" result the alarm is added, changed or removed
 * through WDSAlarmManager, RESULT_OK is set and the activity finishes.
 */
package com.pelnemex.wds.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.pelnemex.wds.Helper.UnitHelper;
import com.pelnemex.wds.Manager.DataManager;
import com.pelnemex.wds.Manager.WDSAlarmManager;
import com.pelnemex.wds.Model.EventTypeModel;
import com.pelnemex.wds.Model.PublicDataModel;
import com.pelnemex.wds.Model.UserEventModel;
import com.pelnemex.wds.R;
import com.pelnemex.wds.Service.SMTGetDataListener;
import com.pelnemex.wds.Service.SMTGetDataService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddEventActivity extends FragmentActivity implements
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
	/**
	 * Upper bound on how many type tiles share one screen width. When there are this many types or
	 * more, each tile gets a fixed fifth of the width.
	 */
	final int NEWSSIZE = 5;

    private TimePickerDialog timePickerDialog;
    private DatePickerDialog datePickerDialog;
	public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
	/**
	 * Loading dialog shown around each web request and cancelled in both branches of every
	 * response listener.
	 */
	private ProgressDialog _PD;
	private AQuery _AQ;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
	Intent _intentService;
	/**
	 * Id of the highlighted event type, sent as eventtypeid. The value 0 means nothing is chosen
	 * yet, which lets initNewsTypeLayout fall back to the first type.
	 */
	private Integer _selectTypeId;
    /**
     * Non-null only in edit mode. It decides whether OK sends an add or a modify request, and it
     * supplies the event id and the old alarm.
     */
    private UserEventModel _modifyModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addevent_layout);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		// initView must run before initData, because initData shows _PD and initView is what
		// creates it.
		initView();
		initData();
	}

	void initView() {
		_PD = UnitHelper.GetLoadingProgressDialog(this);
		_AQ = new AQuery(this);
        _selectTypeId = 0;
        _modifyModel = getIntent().getParcelableExtra("modifyModel");

        if(_modifyModel!=null){
            _AQ.id(R.id.add_name).text(_modifyModel.getName());
            // eventDate is expected to hold the date and the time separated by a space. The part
            // after the space goes to the time view and the part before it to the date view, which
            // is the same form the pickers write.
            _AQ.id(R.id.add_time).text(_modifyModel.getEventDate().split(" ")[1]);
            _AQ.id(R.id.add_date).text(_modifyModel.getEventDate().split(" ")[0]);
            // Boolean.parseBoolean returns true only for "true" in any letter case, so any other
            // stored value leaves the switch off.
            _AQ.id(R.id.add_switch).checked(Boolean.parseBoolean(_modifyModel.getIsRemind()));
            // Preselects the model's type so that its tile is highlighted once the type list
            // arrives.
            _selectTypeId = Integer.parseInt(_modifyModel.getEventTypeId());
        }

		_AQ.id(R.id.add_back).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

        final Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Both pickers open on today's date and the current time, not on the values already shown
        // in edit mode.
        datePickerDialog = DatePickerDialog.newInstance(this, currentYear,
                currentMonth, currentDay, true);
        timePickerDialog = TimePickerDialog.newInstance(this,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true, true);

		_AQ.id(R.id.add_date).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(true);
				datePickerDialog.setYearRange(1902, 2028);
				datePickerDialog.setCloseOnSingleTapDay(false);
				datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
			}
		});

		_AQ.id(R.id.add_time).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                timePickerDialog.setVibrate(true);
                timePickerDialog.setCloseOnSingleTapMinute(false);
                timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
			}
		});

		_AQ.id(R.id.add_ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Edit mode is chosen purely by whether an event model came in with the intent.
                if(_modifyModel==null){
                    progressAddData();
                }else{
                    progressModifyData();
                }
			}
		});
	}

	public void initData() {
		_PD.show();
		// The third argument names the model class the service builds from the response. The
		// listener receives either a List of EventTypeModel or the "Error" marker.
		SMTGetDataService service = new SMTGetDataService(UnitHelper.getServiceURL()+"/userEventWebService.asmx/GetAllEventTypes",
                this, "com.pelnemex.wds.Model.EventTypeModel");
		service.setOnSMTGetDataListener(new SMTGetDataListener() {

			@Override
			public void onGetData(Object obj) {
				// The dialog is cancelled on both outcomes, and tiles are built only on success.
				if (obj == "Error") {
					_PD.cancel();
					Toast.makeText(AddEventActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
				} else {
					List<EventTypeModel> models = (List<EventTypeModel>) obj;
					_PD.cancel();
					initNewsTypeLayout(models);
				}
			}
		});
	}

    @Override
    public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog, int year, int month, int day) {
        currentYear=year;
        currentMonth=month;
        currentDay=day;
        // The picker's month is zero-based, so 1 is added and both fields are padded to two
        // digits: month 0 and day 5 become "-01-05" after the year. This text is later sent
        // verbatim as the date part of eventDate.
        _AQ.id(R.id.add_date).text(currentYear+"-"+String.format("%02d",currentMonth+1)+"-"+String.format("%02d",currentDay));
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Zero-padded 24-hour text; hour 9 and minute 5 give "09:05".
        _AQ.id(R.id.add_time).text(String.format("%02d",hourOfDay)+":"+String.format("%02d",minute));
    }

	/**
	 * Clears the container and adds one vertical tile per type, with the icon above the name. Each
	 * tile is tagged with its parsed id. Tapping a tile resets every tile to the unselected
	 * background, highlights the tapped one and stores its tag in _selectTypeId.
	 */
	private void initNewsTypeLayout(List<EventTypeModel> typeList) {
		((LinearLayout) findViewById(R.id.typelayout)).removeAllViews();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		// Final so the click listeners can reach it. It is filled as the tiles are created, so by
		// the time any tap happens it holds every tile.
		final List<LinearLayout> llayoutlist = new ArrayList<LinearLayout>();
		LinearLayout.LayoutParams params = null;
		for (int i = 0; i < typeList.size(); i++) {
			LinearLayout llayout = new LinearLayout(this);
			// On a 1080 px screen with 6 types, each tile is 216 px with no weight, so the row is
			// wider than the screen. With 3 types, each tile is 360 px with weight 1, so the tiles
			// share any space left over.
			if (typeList.size() >= NEWSSIZE) {
				params = new LinearLayout.LayoutParams((w_screen) / NEWSSIZE,
						LayoutParams.MATCH_PARENT);
				if (i != 0) {
					params.setMargins(0, 0, 0, 0);
				}
				llayout.setLayoutParams(params);
			} else {
				params = new LinearLayout.LayoutParams(
						(w_screen) / typeList.size(),
						LayoutParams.MATCH_PARENT, 1.0f);
				if (i != 0) {
					params.setMargins(0, 0, 0, 0);
				}
				llayout.setLayoutParams(params);
			}
			llayout.setOrientation(LinearLayout.VERTICAL);
			llayout.setPadding(5, 5, 5, 5);
			llayout.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.CENTER_HORIZONTAL);
			llayout.setBackgroundResource(R.drawable.corners_type2);

			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 2.0f);
			imageView.setLayoutParams(param);
			AQuery aq = new AQuery(this);
			// bmap is the preset image shown in the tile until the icon from getIcon() loads.
			Bitmap bmap = aq.getCachedImage(R.drawable.placeholder);
			aq.id(imageView).image(typeList.get(i).getIcon(), false,
					false, 0, 0, bmap, -1);
			llayout.addView(imageView);

			TextView textView = new TextView(this);
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 3.0f);
			textView.setLayoutParams(param1);
			textView.setTextSize(16);
			textView.setText(typeList.get(i).getName());
			textView.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.CENTER_HORIZONTAL);
			llayout.addView(textView);
			llayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					for (LinearLayout layout : llayoutlist) {
						layout.setBackgroundResource(R.drawable.corners_type2);
					}
					view.setBackgroundResource(R.drawable.corners_type3);
					// The tag read here is set a few lines below, which is still before any tap
					// can reach this listener.
					_selectTypeId = (Integer) view.getTag();
				}
			});

			// With no preselected type, the first tile becomes the selection, so an add request
			// always carries a type once the list has loaded.
			if (i == 0 && _selectTypeId == 0) {
				_selectTypeId = Integer.parseInt(typeList.get(i).getId());
				llayout.setBackgroundResource(R.drawable.corners_type3);
			}
			// In edit mode, highlights the tile whose id equals the model's type id. Both sides
			// are compared as ints.
			if (Integer.parseInt(typeList.get(i).getId())==_selectTypeId) {
				llayout.setBackgroundResource(R.drawable.corners_type3);
			}
			((LinearLayout) findViewById(R.id.typelayout)).addView(llayout);
			llayout.setTag(Integer.parseInt(typeList.get(i).getId()));
			llayoutlist.add(llayout);
		}
	}

	private void progressAddData() {
		// These checks return before any request is sent. A date or time view whose text still
		// equals the toast text has never received a picker value.
		if (TextUtils.isEmpty(_AQ.id(R.id.add_name).getText())) {
			Toast.makeText(this, "请输入事项名称", Toast.LENGTH_SHORT).show();
			return;
		}
		if (_AQ.id(R.id.add_date).getText().equals("请选择事项日期")) {
			Toast.makeText(this, "请选择事项日期", Toast.LENGTH_SHORT).show();
			return;
		}
		if (_AQ.id(R.id.add_time).getText().equals("请选择事项时间")) {
			Toast.makeText(this, "请选择事项时间", Toast.LENGTH_SHORT).show();
			return;
		}

		_PD.show();
        // Kept final so the response listener decides about the alarm using the switch state at
        // send time.
        final boolean isr = ((Switch)findViewById(R.id.add_switch)).isChecked();
		// All parameters travel in the query string, and only the name is URI-encoded. Date and
		// time are joined with a space, the same form that initView splits in edit mode.
		SMTGetDataService service = new SMTGetDataService(UnitHelper.getServiceURL()+
                "/userEventWebService.asmx/AddUserEvent?userId="
				+ DataManager.getInstance().getUserData().getUserId()
				+ "&loginKey="
				+ DataManager.getInstance().getUserData().getLoginKey()
				+ "&eventname="
				+ Uri.encode(_AQ.id(R.id.add_name).getText().toString())
				+ "&eventtypeid="
				+ _selectTypeId.toString()
				+ "&eventDate="
				+ _AQ.id(R.id.add_date).getText() + " "+ _AQ.id(R.id.add_time).getText()
				+ "&isRemind=" + (isr?"1":"0")
                ,
				this, "com.pelnemex.wds.Model.PublicDataModel");
		service.setOnSMTGetDataListener(new SMTGetDataListener() {

			@Override
			public void onGetData(Object obj) {
				if (obj == "Error") {
					_PD.cancel();
					Toast.makeText(AddEventActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				} else {
					PublicDataModel model = (PublicDataModel) obj;
					_PD.cancel();
					Toast.makeText(AddEventActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
					// The server message is shown on both outcomes, but only a "true" result
					// continues.
					if (model.getResult().equals("true")) {
                        if(isr){
                            UserEventModel tempmodel = new UserEventModel();
                            // The code in the response is used as the new event's id for the
                            // alarm.
                            tempmodel.setId(model.getCode());
                            tempmodel.setName(_AQ.id(R.id.add_name).getText().toString());
                            // Name and date are read from the views at response time, not at send
                            // time.
                            tempmodel.setEventDate(_AQ.id(R.id.add_date).getText()+" "+_AQ.id(R.id.add_time).getText());
                            WDSAlarmManager.getInstance().AddAlarm(AddEventActivity.this,tempmodel);
                        }
						Intent intent = new Intent();
						// Hands a success result back to the activity that launched this one.
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}

    /**
     * Uses the same checks and query as progressAddData, plus eventid taken from _modifyModel.
     */
    private void progressModifyData(){
        if (TextUtils.isEmpty(_AQ.id(R.id.add_name).getText())) {
            Toast.makeText(this, "请输入事项名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (_AQ.id(R.id.add_date).getText().equals("请选择事项日期")) {
            Toast.makeText(this, "请选择事项日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (_AQ.id(R.id.add_time).getText().equals("请选择事项时间")) {
            Toast.makeText(this, "请选择事项时间", Toast.LENGTH_SHORT).show();
            return;
        }
        _PD.show();
        final boolean isr = ((Switch)findViewById(R.id.add_switch)).isChecked();
        SMTGetDataService service = new SMTGetDataService(UnitHelper.getServiceURL()+
                "/userEventWebService.asmx/ModifyUserEvent?eventid="+_modifyModel.getId()+"&userId="
                + DataManager.getInstance().getUserData().getUserId()
                + "&loginKey="
                + DataManager.getInstance().getUserData().getLoginKey()
                + "&eventname="
                + Uri.encode(_AQ.id(R.id.add_name).getText().toString())
                + "&eventtypeid="
                + _selectTypeId.toString()
                + "&eventDate="
                + _AQ.id(R.id.add_date).getText() + " "+ _AQ.id(R.id.add_time).getText()
                + "&isRemind=" + (isr?"1":"0")
                ,
                this, "com.pelnemex.wds.Model.PublicDataModel");
        service.setOnSMTGetDataListener(new SMTGetDataListener() {

            @Override
            public void onGetData(Object obj) {
                if (obj == "Error") {
                    _PD.cancel();
                    Toast.makeText(AddEventActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                } else {
                    PublicDataModel model = (PublicDataModel) obj;
                    _PD.cancel();
                    Toast.makeText(AddEventActivity.this, model.getMsg(), Toast.LENGTH_LONG).show();
                    if (model.getResult().equals("true")) {
                        // With the switch on, the alarm is modified under the unchanged event id.
                        // With it off, the alarm is deleted using the original model.
                        if(isr){
                            UserEventModel tempmodel = new UserEventModel();
                            tempmodel.setId(_modifyModel.getId());
                            tempmodel.setName(_AQ.id(R.id.add_name).getText().toString());
                            tempmodel.setEventDate(_AQ.id(R.id.add_date).getText()+" "+_AQ.id(R.id.add_time).getText());
                            WDSAlarmManager.getInstance().ModifyAlarm(AddEventActivity.this,tempmodel);
                        }else{
                            WDSAlarmManager.getInstance().DeleteAlarm(AddEventActivity.this,_modifyModel);
                        }
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

}
