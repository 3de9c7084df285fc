/*
 * Handles a fired alarm. It broadcasts to AlarmServiceBroadcastReciever, removes the alarm carried
 * in the intent's "alarm" extra through WDSAlarmManager, and posts a notification that names the
 * alarm. Tapping the notification returns to the app. If a process named after the package is
 * running, GetAppIntent builds a launcher intent aimed at the app's top activity; otherwise
 * WelcomeActivity opens in a new task. isRunning and GetAppIntent both query ActivityManager and
 * are called only from onReceive.
 */
package com.pelnemex.wds.Receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.pelnemex.wds.Activity.WelcomeActivity;
import com.pelnemex.wds.Manager.WDSAlarmManager;
import com.pelnemex.wds.Model.AlarmModel;
import com.pelnemex.wds.R;

import java.util.List;

public class AlarmAlertBroadcastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {

        // This explicit broadcast to the service receiver goes out before the alarm is handled;
        // the null permission means the receiver needs no permission to get it.
        Intent mathAlarmServiceIntent = new Intent(context, AlarmServiceBroadcastReciever.class);
        context.sendBroadcast(mathAlarmServiceIntent, null);

        // Requires the sender to have put a Serializable AlarmModel under the key "alarm". The
        // alarm is deleted through WDSAlarmManager before the notification is built.
        AlarmModel alarm = (AlarmModel)intent.getExtras().getSerializable("alarm");
        WDSAlarmManager.getInstance().DeleteAlarm(context,alarm);

        Bitmap btm= BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("问大狮温馨提醒")
                        .setContentText(alarm.getAlarmName()+"时间到了!");

        mBuilder.setTicker("问大狮温馨提醒"+alarm.getAlarmName()+"时间到了!");
        mBuilder.setLargeIcon(btm);
        // DEFAULT_ALL turns on the default sound, vibration and lights for this notification.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        String packageName = context.getPackageName();
        Intent resultIntent;
        if(isRunning(context,packageName))
        {
            resultIntent = GetAppIntent(context,packageName);
        }
        else
        {
            resultIntent = new Intent(context, WelcomeActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse the same PendingIntent
        // slot, and each new alarm replaces the intent's extras.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Because the notification id is fixed at 0, a later alarm replaces the earlier alarm's
        // notification instead of adding a second one.
        mNotificationManager.notify(0, mBuilder.build());
    }

    /**
     * Matches a process name equal to the package name, so only the main process counts; a process
     * named like "package:remote" would not match.
     */
    public boolean isRunning(Context context, String packName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
        boolean yes = false;
        for (RunningAppProcessInfo ra : list) {
            String processName = ra.processName;
            if (processName != null && processName.equals(packName)) {
                yes = true;
                break;
            }
        }
        return yes;
    }

    /**
     * Starts from the package's launch intent. If none of the up to 20 running tasks has one of
     * this package's activities on top, that launch intent is returned unchanged.
     */
    private Intent GetAppIntent(Context context,String packageName)
    {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> task_info = activityManager.getRunningTasks(20);
        for(int i=0;i<task_info.size();i++)
        {
            if(packageName.equals(task_info.get(i).topActivity.getPackageName()))
            {
                String claName = task_info.get(i).topActivity.getClassName();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);  //设置Action 和Category
                try {
                    // If the class cannot be loaded, the launch intent keeps its default
                    // component, but the flags below are still added.
                    intent.setComponent(new ComponentName(context, Class.forName(claName)));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // NEW_TASK is needed to start an activity from the PendingIntent.
                // RESET_TASK_IF_NEEDED brings the app's existing task to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                break;
            }
        }
        return intent;
    }



}
