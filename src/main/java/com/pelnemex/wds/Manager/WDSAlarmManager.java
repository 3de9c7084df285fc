/*
 * Turns user events into alarm rows and, after each change, broadcasts to the alarm service
 * receiver so it can reschedule. The event's id string is parsed into the alarm row id, which
 * links each event to at most one alarm. Every method initialises the Database helper from the
 * application context first, because the Database methods need it. Add and modify also show a
 * toast with the time left until the alarm.
 */
package com.pelnemex.wds.Manager;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelnemex.wds.Helper.Database;
import com.pelnemex.wds.Model.AlarmModel;
import com.pelnemex.wds.Model.UserEventModel;
import com.pelnemex.wds.Receiver.AlarmServiceBroadcastReciever;

public class WDSAlarmManager {

	private static volatile WDSAlarmManager _AlarmManager;

	private WDSAlarmManager() {

	}

	public static WDSAlarmManager getInstance() {
		if (_AlarmManager == null) {
			synchronized (WDSAlarmManager.class) {
				if (_AlarmManager == null) {
					_AlarmManager = new WDSAlarmManager();
				}
			}
		}
		return _AlarmManager;
	}

	/**
	 * Integer.parseInt throws NumberFormatException if the event id is not numeric, and the insert
	 * fails silently if a row with that id already exists.
	 */
	public void AddAlarm(Context ct, UserEventModel model) {
		Database.init(ct.getApplicationContext());
		AlarmModel amodel = new AlarmModel();
		amodel.setAlarmActive(true);
		amodel.setAlarmName(model.getName());
		amodel.setAlarmTime(model.getEventDate());
		amodel.setId(Integer.parseInt(model.getId()));
		amodel.setVibrate(true);
		Database.create(amodel);
		callMathAlarmScheduleService(ct);
		Toast.makeText(ct, amodel.getTimeUntilNextAlarmMessage(), Toast.LENGTH_SHORT).show();
	}

	public void ModifyAlarm(Context ct, UserEventModel model) {
		Database.init(ct.getApplicationContext());
		AlarmModel amodel = new AlarmModel();
		amodel.setAlarmActive(true);
		amodel.setAlarmName(model.getName());
		amodel.setAlarmTime(model.getEventDate());
		amodel.setId(Integer.parseInt(model.getId()));
		amodel.setVibrate(true);
		// an event whose reminder was off has no row yet
		if (Database.update(amodel) == 0) {
			Database.create(amodel);
		}
		callMathAlarmScheduleService(ct);
		Toast.makeText(ct, amodel.getTimeUntilNextAlarmMessage(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only the parsed id affects the delete; the other fields set here are not used for matching.
	 */
	public void DeleteAlarm(Context ct, UserEventModel model) {
		Database.init(ct.getApplicationContext());
		AlarmModel amodel = new AlarmModel();
		amodel.setAlarmActive(true);
		amodel.setAlarmName(model.getName());
		amodel.setAlarmTime(model.getEventDate());
		amodel.setId(Integer.parseInt(model.getId()));
		amodel.setVibrate(true);
		Database.deleteEntry(amodel);
		callMathAlarmScheduleService(ct);
	}
	
	public void DeleteAlarm(Context ct, AlarmModel model) {
		Database.init(ct.getApplicationContext());
		Database.deleteEntry(model);
		callMathAlarmScheduleService(ct);
	}

	/**
	 * Sends an explicit broadcast to AlarmServiceBroadcastReciever with no permission required,
	 * asking it to reschedule from the updated table.
	 */
	public void callMathAlarmScheduleService(Context ct) {
		Intent mathAlarmServiceIntent = new Intent(ct, AlarmServiceBroadcastReciever.class);
		ct.sendBroadcast(mathAlarmServiceIntent, null);
	}
}
