/*
 * Holds one alarm's settings (id, active flag, trigger time, vibrate flag, name) as a Serializable
 * value with equality and hashing over all five fields. The trigger time lives in one mutable
 * Calendar that the string getter and string setter both read and write using the same "yyyy-MM-dd
 * HH:mm" pattern. schedule puts the whole object into a broadcast intent for
 * AlarmAlertBroadcastReciever and registers it with AlarmManager. getTimeUntilNextAlarmMessage
 * turns the same Calendar into a countdown string measured from the current clock.
 */
package com.pelnemex.wds.Model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelnemex.wds.Receiver.AlarmAlertBroadcastReciever;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmModel implements Serializable {
	/**
	 * Fixed serial version, so a serialized copy, such as the one put into the schedule intent, is
	 * checked against this constant instead of a computed one.
	 */
	private static final long serialVersionUID = 8699489847426803789L;

	private int id;
	private Boolean alarmActive = true;
	/**
	 * Defaults to the moment of construction; getAlarmTime returns this same object, so a caller
	 * that changes it changes the model.
	 */
	private Calendar alarmTime = Calendar.getInstance();
	private Boolean vibrate = true;
	private String alarmName = "Alarm Clock";
	
	public boolean canEqual(Object other) {
		return other instanceof AlarmModel;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o == this) {
			result = true;
		} else if (!(o instanceof AlarmModel)) {
			result = false;
		} else {
			AlarmModel other = (AlarmModel) o;
			// Asking the other object's canEqual keeps equals symmetric if a subclass narrows
			// canEqual.
			if (!other.canEqual(this)) {
				result = false;
			} else {
				if (getId() != other.getId()) {
					result = false;
				} else {
					Boolean otherAlarmActive = other
							.getAlarmActive();
					Boolean thisAlarmActive = this.getAlarmActive();
					if (thisAlarmActive == null ? otherAlarmActive != null
							: !thisAlarmActive.equals(otherAlarmActive)) {
						result = false;
					} else {
						Calendar otherAlarmTime = other.getAlarmTime();
						Calendar thisAlarmTime = this.getAlarmTime();
						// Calendar.equals compares both the instant and the calendar's settings,
						// so the same moment in a different time zone is not equal.
						if (thisAlarmTime == null ? otherAlarmTime != null
								: !thisAlarmTime.equals(otherAlarmTime)) {
							result = false;
						} else {
							Boolean otherVibrate = other
									.getVibrate();
							Boolean thisVibrate = this.getVibrate();
							if (thisVibrate == null ? otherVibrate != null
									: !thisVibrate.equals(otherVibrate)) {
								result = false;
							} else {
								String otherAlarmName = other
										.getAlarmName();
								String thisAlarmName = this
										.getAlarmName();
								if (thisAlarmName == null ? otherAlarmName != null
										: !thisAlarmName.equals(otherAlarmName)) {
									result = false;
								} else
									result = true;
							}
						}
					}
				}
			}
		}
		return result;
	}
	@Override
	public int hashCode() {
		// Seeds with 59 + id, then folds each field as hash*59 + fieldHash, with null counted as
		// 0. These are the same five fields equals compares, so equal alarms hash alike.
		int hashcode = 59 + getId();
		Boolean alarmActive = getAlarmActive();
		int code = alarmActive == null ? 0 : alarmActive.hashCode();
		hashcode = hashcode * 59 + code;

		Calendar alarmTime = getAlarmTime();
		code = alarmTime == null ? 0 : alarmTime.hashCode();
		hashcode = hashcode * 59 + code;

		Boolean vibrate = getVibrate();
		code = vibrate == null ? 0 : vibrate.hashCode();
		hashcode = hashcode * 59 + code;

		String alarmName = getAlarmName();
		code = alarmName == null ? 0 : alarmName.hashCode();
		hashcode = hashcode * 59 + code;
		return hashcode;
	}
	public String toString() {
		return "AlarmModel(id=" + getId() + ", alarmActive=" + getAlarmActive()
				+ ", alarmTime=" + getAlarmTime() + ", vibrate="
				+ getVibrate() + ", alarmName=" + getAlarmName() + ")";
	}
	
	
	public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public Boolean getAlarmActive()
    {
        return alarmActive;
    }

    public void setAlarmActive(Boolean alarmActive)
    {
        this.alarmActive = alarmActive;
    }

    public Calendar getAlarmTime()
    {
        return alarmTime;
    }

    public Boolean getVibrate()
    {
        return vibrate;
    }

    public void setVibrate(Boolean vibrate)
    {
        this.vibrate = vibrate;
    }

    public String getAlarmName()
    {
        return alarmName;
    }

    public void setAlarmName(String alarmName)
    {
        this.alarmName = alarmName;
    }

    /**
     * 获取AlarmTime的值，的字符串
     * */
    public String getAlarmTimeString()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return sdf.format(alarmTime.getTime());
    }

    /**
     * 根据时间字符串设置
     * */
    public void setAlarmTime(String alarmTimeStr)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        try
        {
            // Replaces the whole instant, so seconds and milliseconds become zero. On a
            // ParseException the stack trace is printed and the previous time is kept.
            alarmTime.setTime(sdf.parse(alarmTimeStr));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 调用这个方法就可以安排你的闹钟启动任务了
     * 为了避免同时两个或两个以上的闹钟,每次执行时,它应该在前取消它以前的预警
     * */
    public void schedule(Context context)
    {
    	// Marked active before the model is attached, so the copy the receiver gets reports
    	// active.
    	this.setAlarmActive(true);

        Intent myIntent = new Intent(context, AlarmAlertBroadcastReciever.class);
        myIntent.putExtra("alarm",this);

        // Intent matching ignores extras, and the request code is always 0. With
        // FLAG_CANCEL_CURRENT, each call therefore cancels the PendingIntent issued for any
        // earlier AlarmModel.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The trigger time is read once here as wall-clock milliseconds, so a later change to
        // alarmTime needs another schedule call.
        alarmManager.set(AlarmManager.RTC_WAKEUP, this.getAlarmTime().getTimeInMillis(), pendingIntent);
    }


    /**
     * 这个是基于AlarmTime消息显示到下次警报时间
     * */
    public String getTimeUntilNextAlarmMessage()
    {
    	String alertString;
    	long timeDifference = getAlarmTime().getTimeInMillis() - System.currentTimeMillis();
    	
    	// Each unit subtracts the larger units already counted. Example: 90,061,000 ms gives days
    	// 1, hours 25-24=1, minutes 1501-1440-60=1 and seconds 90061-86400-3600-60=1.
    	long days = timeDifference / (1000 * 60 * 60 * 24);
    	long hours = (timeDifference / (1000*60*60)) - (days * 24);
    	long minutes = (timeDifference / (1000*60)) - (days*24*60) - (hours*60);
    	long seconds = (timeDifference / (1000)) - (days*24*60*60) - (hours*60*60) - (minutes*60);
    	
    	alertString = "下一次提醒时间在：";

    	// The largest nonzero unit picks the format. A time already past gives a difference that
    	// truncates toward zero and lands in the seconds branch.
    	if (days > 0)
    	{
    		alertString += String.format("%d 天, %d 小时, %d 分 and %d 秒后", days, hours, minutes, seconds);
    	}else if (hours > 0){
    		alertString += String.format("%d 小时, %d 分 and %d 秒后", hours, minutes, seconds);
    	}else if (minutes > 0){
    		alertString += String.format("%d 分, %d 秒后", minutes, seconds);
    	}else{
    		alertString +=  String.format("%d 秒后", seconds);
    	}
    	
    	return alertString;
    }
}
