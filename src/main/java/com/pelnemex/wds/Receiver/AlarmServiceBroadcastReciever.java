/*
 * On any broadcast, scans every stored reminder and hands the soonest one that is active and later
 * than now to AlarmModel.schedule. If none qualifies, it cancels the alert broadcast in
 * AlarmManager.
 */
package com.pelnemex.wds.Receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnemex.wds.Helper.Database;
import com.pelnemex.wds.Model.AlarmModel;

/**
 * Schedules the soonest active reminder that is still to come. With none left, the pending alarm
 * is cancelled, so a removed reminder no longer fires.
 */
public class AlarmServiceBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Database is initialised with the application context on every broadcast, before getAll
        // reads from it.
        Database.init(context.getApplicationContext());
        AlarmModel next = null;
        long now = System.currentTimeMillis();
        for (AlarmModel alarm : Database.getAll()) {
            // The comparison is strictly greater than now, so a reminder due at this very
            // millisecond is skipped. Because before is strict, a tie keeps the reminder that came
            // first in getAll.
            if (alarm.getAlarmActive() && alarm.getAlarmTime().getTimeInMillis() > now
                    && (next == null || alarm.getAlarmTime().before(next.getAlarmTime()))) {
                next = alarm;
            }
        }
        if (next != null) {
            next.schedule(context);
        } else {
            Intent alertIntent = new Intent(context, AlarmAlertBroadcastReciever.class);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // AlarmManager.cancel removes alarms whose PendingIntent matches this one by target
            // class and request code 0.
            alarmManager.cancel(PendingIntent.getBroadcast(context, 0, alertIntent, PendingIntent.FLAG_CANCEL_CURRENT));
        }
    }
}
