/*
 * Lets the user choose a birth date and an optional two-hour birth period, then sends both to the
 * user web service and moves to NavigationActivity once the server accepts them. The date comes
 * from a DatePickerDialog whose onDateSet callback writes the chosen date into tvBirthday. The
 * period comes from a WheelView shown in an AlertDialog, which stores the chosen index in
 * tvBirthdaytimetype_currentindex. The compute button reads both values back to build the request,
 * and the SMTGetDataListener callback closes the loading dialog and handles the reply.
 */
package com.pelnemex.wds.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class BirthdayActivity extends FragmentActivity implements DatePickerDialog.OnDateSetListener {
    protected TextView tvBirthday;
    protected TextView tvBirthdaytimetype;
    protected RelativeLayout computeLyt;
    protected ProgressDialog _PD;
    private DatePickerDialog datePickerDialog;
    public static final String DATEPICKER_TAG = "datepicker";
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Period index sent as the timeType query parameter. It starts at 0 and is overwritten each
     * time the wheel reports a selection.
     */
    private int tvBirthdaytimetype_currentindex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_layout);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        tvBirthdaytimetype_currentindex=0;

        // Loading dialog shared by the compute click and its reply callback. It is shown before
        // the request and cancelled in onGetData on both the error branch and the reply branch.
        _PD = UnitHelper.GetLoadingProgressDialog(this);
        computeLyt=(RelativeLayout)findViewById(R.id.birthday_lytstartcompute);
        tvBirthday = (TextView) findViewById(R.id.birthday_tvbirthday);
        tvBirthdaytimetype= (TextView) findViewById(R.id.birthday_tvbirthdaytimetype);
        // Today's date seeds the three current* fields, so the picker first opens on today.
        // onDateSet later overwrites these fields with the user's choice.
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The dialog is created once and reused on every tap; this activity is its
        // OnDateSetListener.
        datePickerDialog=DatePickerDialog.newInstance(this,currentYear , currentMonth, currentDay,true);
        tvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These settings are applied again on every tap, just before the dialog is shown
                // under DATEPICKER_TAG.
                datePickerDialog.setVibrate(true);
                datePickerDialog.setYearRange(1902, 2028);
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
            }
        });
        tvBirthdaytimetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new wheel and dialog are inflated on each tap. The inflated view has no parent
                // until the AlertDialog takes it through setView.
                View outerView = LayoutInflater.from(BirthdayActivity.this).inflate(R.layout.wheel_view, null);
                WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                wv.setOffset(1);
                // Thirteen entries, with the unknown option at position 0 followed by the twelve
                // two-hour periods.
                String[] arrays={"未知","丑时   01:00-02:59","寅时   03:00-04:59","卯时   05:00-06:59","辰时   07:00-08:59",
                        "巳时   09:00-10:59","午时   11:00-12:59","未时   13:00-14:59","申时   15:00-16:59","酉时   17:00-18:59",
                        "戌时   19:00-20:59","亥时  21:00-22:59","子时   23:00-00:59"};
                wv.setItems(Arrays.asList(arrays));
                // Reopens the wheel at the index stored by the last selection.
                wv.setSeletion(tvBirthdaytimetype_currentindex);
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        tvBirthdaytimetype.setText(item);
                        // The index kept is one less than the index the wheel reports. The same
                        // value is passed to setSeletion when the wheel reopens and is sent as
                        // timeType.
                        tvBirthdaytimetype_currentindex=selectedIndex-1;
                    }
                });
                // The OK button has no listener and only closes the dialog; the label and the
                // index are updated by onSelected.
                new AlertDialog.Builder(BirthdayActivity.this)
                        .setTitle("请选择出生时辰")
                        .setView(outerView)
                        .setPositiveButton("OK", null)
                        .show();
            }
        });
        computeLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String day = tvBirthday.getText().toString();
                // A label that still holds the prompt text is treated as "no date picked", and no
                // request is made.
                if (day.equals("请选择出生年月日")) {
                    Toast.makeText(BirthdayActivity.this, "请选择出生年月日", Toast.LENGTH_SHORT).show();
                } else {
                    _PD.show();
                    // The date goes into the URL exactly as onDateSet formatted it (yyyy-MM-dd),
                    // together with the stored period index. The reply is mapped to
                    // PublicDataModel, which is named by its class-name string.
                    SMTGetDataService service = new SMTGetDataService(UnitHelper.getServiceURL() + "/UserWebService.asmx/SetUserBirthday?userId=" + DataManager.getInstance().getUserData().getUserId() + "&loginKey=" + DataManager.getInstance().getUserData().getLoginKey() + "&birthday=" + day+"&timeType="+tvBirthdaytimetype_currentindex, BirthdayActivity.this, "com.pelnemex.wds.Model.PublicDataModel");
                    service.setOnSMTGetDataListener(new SMTGetDataListener() {
                        @Override
                        public void onGetData(Object obj) {
                            _PD.cancel();
                            // The service delivers the string "Error" instead of a model when the
                            // call fails.
                            if (obj == "Error") {
                                Toast.makeText(BirthdayActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                            } else {

                                PublicDataModel model = (PublicDataModel) obj;
                                // Only a result of "true" counts as success. Any other result
                                // shows the server's message and leaves the user on this screen so
                                // they can retry.
                                if (model.getResult().equals("true") ) {
                                    Toast.makeText(BirthdayActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                                    Intent itt = new Intent(BirthdayActivity.this, NavigationActivity.class);
                                    startActivity(itt);
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    // finish() removes this screen from the back stack, so Back
                                    // from NavigationActivity does not return here.
                                    finish();
                                } else {
                                    // A duration of 1 is Toast.LENGTH_LONG.
                                    Toast.makeText(BirthdayActivity.this, model.getMsg(), 1).show();
                                }
                            }
                        }
                    });
                }
            }
        });

    }
    /**
     * Stores the picked date and shows it zero-padded. The month is zero-based, so the month is
     * shown as month + 1. For example, year 1990, month 2 and day 5 becomes "1990-03-05".
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        currentYear = year;
        currentMonth = month;
        currentDay = day;
        tvBirthday.setText(currentYear + "-" + String.format("%02d", currentMonth+1) + "-" +String.format("%02d", currentDay));
    }
}
