/*
 * Robolectric tests of the month's events screen, AddEventActivity and reminders. The service's
 * event list is checked together with AlarmModel reminders kept in the local Database. The shadow
 * AlarmManager and NotificationManager show what gets scheduled and posted. Every test signs in
 * and initialises Database first. reminder stores an alarm directly, and nextAlarmTime reads the
 * soonest scheduled trigger.
 */
package com.pelnemex.wds;

import static com.pelnemex.wds.TestSupport.addEvent;
import static com.pelnemex.wds.TestSupport.click;
import static com.pelnemex.wds.TestSupport.idle;
import static com.pelnemex.wds.TestSupport.idleFor;
import static com.pelnemex.wds.TestSupport.pickDate;
import static com.pelnemex.wds.TestSupport.rowView;
import static com.pelnemex.wds.TestSupport.rows;
import static com.pelnemex.wds.TestSupport.signIn;
import static com.pelnemex.wds.TestSupport.text;
import static com.pelnemex.wds.TestSupport.type;
import static com.pelnemex.wds.TestSupport.waitFor;
import static com.pelnemex.wds.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import com.pelnemex.wds.Activity.AddEventActivity;
import com.pelnemex.wds.Activity.EventActivity;
import com.pelnemex.wds.Helper.Database;
import com.pelnemex.wds.Model.AlarmModel;
import com.pelnemex.wds.Model.UserEventModel;
import com.pelnemex.wds.Receiver.AlarmServiceBroadcastReciever;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

import standin.WdsWebService;

/** The month's events, adding and changing an event, reminders. */
public class EventTest extends ServiceTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    // the last minute and the first of this month: still to come and already past
    private final LocalDateTime future = LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth()).atTime(23, 59);
    private final LocalDateTime past = LocalDate.now().withDayOfMonth(1).atStartOfDay();

    @Before
    public void setUp() throws Exception {
        // Initialising Database before each test lets reminder(), the activities and the receivers
        // work on the same store.
        signIn(service, LocalDate.of(1990, 5, 20));
        Database.init(app);
    }

    private static long millis(LocalDateTime time) {
        // Converts local time to epoch milliseconds in the default zone, the unit in which the
        // shadow AlarmManager reports trigger times.
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static AlarmModel reminder(int id, String name, LocalDateTime time) {
        AlarmModel alarm = new AlarmModel();
        alarm.setId(id);
        alarm.setAlarmName(name);
        // The time is stored as "yyyy-MM-dd HH:mm" text, so seconds are dropped. The id matches
        // the event id, because an event's reminder is looked up by that id, as
        // Database.getAlarm(31) shows later.
        alarm.setAlarmTime(time.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        Database.create(alarm);
        return alarm;
    }

    private long nextAlarmTime() {
        // peekNextScheduledAlarm leaves the alarm in the shadow's list, whereas
        // getNextScheduledAlarm, used in the last test, removes it.
        return shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
    }

    @Test
    public void eventsOfTheMonthOpenIfToComeAndAreDeletedWithTheirReminder() throws Exception {
        // Two events this month: event 31 is still to come and has a reminder, and event 32 is
        // past and has none.
        addEvent(service, "31", "开会", future, true);
        addEvent(service, "32", "旧事", past, false);
        reminder(31, "开会", future);
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        ListView list = (ListView) events.findViewById(R.id.listView2);
        waitFor(() -> rows(list).size() == 2);
        LocalDate today = LocalDate.now();
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(events, R.id.event_date));

        // The item positions passed here run one ahead of the row indexes. Clicking the past row
        // only toasts, while the row to come opens AddEventActivity with that event as
        // modifyModel.
        list.performItemClick(rowView(list, 0), 1, 0);
        assertEquals("往事不堪回首,施主请勿纠结", ShadowToast.getTextOfLatestToast());
        list.performItemClick(rowView(list, 1), 2, 0);
        Intent edit = waitForStart(AddEventActivity.class);
        assertEquals("31", ((UserEventModel) edit.getParcelableExtra("modifyModel")).getId());
        // After the service-side rename, an OK result makes the screen reload from the service,
        // and the new name in row 1 proves the reload happened.
        service.events.get(0).name = "部门会议";
        shadowOf(events).receiveResult(edit, Activity.RESULT_OK, new Intent());
        waitFor(() -> rows(list).size() == 2 && "部门会议".equals(((UserEventModel) rows(list).get(1)).getName()));

        click(events, R.id.event_add);
        Intent add = waitForStart(AddEventActivity.class);
        // Adding event 33 on the service directly means that only the OK result, not
        // AddEventActivity itself, brings the list to three rows.
        addEvent(service, "33", "新事", future, false);
        shadowOf(events).receiveResult(add, Activity.RESULT_OK, new Intent());
        waitFor(() -> rows(list).size() == 3);

        click(events, R.id.event_edit);
        // idleFor advances the clock so edit mode can show the delete buttons before one is
        // clicked, and then lets the delete run.
        idleFor(100);
        // Row 1 is event 31, and deleting it removes both the service's record and its local
        // reminder.
        rowView(list, 1).findViewById(R.id.f_button).performClick();
        idleFor(500);
        waitFor(() -> service.events.size() == 2 && rows(list).size() == 2);
        assertNull(Database.getAlarm(31));
        idle();
        // The row now at index 1 is shown and not left hidden after the delete.
        assertEquals(View.VISIBLE, rowView(list, 1).getVisibility());
    }

    @Test
    public void monthsPageWithinThisYearAndStopAtJanuaryAndDecember() throws Exception {
        // An event on January 1 of this year, which should show only once the view has paged back
        // to January.
        addEvent(service, "34", "元旦", LocalDate.now().withDayOfYear(1).atTime(10, 0), false);
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        ListView list = (ListView) events.findViewById(R.id.listView2);
        int year = LocalDate.now().getYear();
        // Each press of the previous button steps back one month and updates the label at once,
        // e.g. from March to February and then January.
        for (int month = LocalDate.now().getMonthValue(); month > 1; month--) {
            click(events, R.id.event_pre);
            assertEquals(year + "年" + (month - 1) + "月", text(events, R.id.event_date));
        }
        waitFor(() -> rows(list).size() == 1);
        // From January, a further press is refused with a toast and the label stays on this year's
        // January, so paging never crosses into another year.
        click(events, R.id.event_pre);
        assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(year + "年1月", text(events, R.id.event_date));
        // Clearing the toasts lets the null check below prove that none of the 11 forward presses,
        // from January to December, was refused.
        ShadowToast.reset();
        for (int month = 1; month < 12; month++) {
            click(events, R.id.event_next);
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        click(events, R.id.event_next);
        assertEquals("已经没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(year + "年12月", text(events, R.id.event_date));
    }

    @Test
    public void addEventChecksItsFieldsAndStoresAndSchedulesTheReminder() throws Exception {
        AddEventActivity add = Robolectric.buildActivity(AddEventActivity.class).setup().get();
        LinearLayout tiles = (LinearLayout) add.findViewById(R.id.typelayout);
        // The four type tiles appear only after loading. The selected tile has the corners_type3
        // background, which starts on the first tile and moves when another tile is clicked.
        waitFor(() -> tiles.getChildCount() == 4);
        assertEquals(R.drawable.corners_type3, shadowOf(tiles.getChildAt(0).getBackground()).getCreatedFromResId());
        tiles.getChildAt(2).performClick();
        assertEquals(R.drawable.corners_type2, shadowOf(tiles.getChildAt(0).getBackground()).getCreatedFromResId());

        // Fields are checked in the order name, date, time, and each pass fills in the field just
        // reported so the next check is reached.
        String[] checks = {"请输入事项名称", "请选择事项日期", "请选择事项时间"};
        LocalDate day = LocalDate.now().plusDays(30);
        for (int i = 0; i < checks.length; i++) {
            click(add, R.id.add_ok);
            assertEquals(checks[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) {
                type(add, R.id.add_name, "体检");
            } else if (i == 1) {
                // pickDate takes a zero-based month, so one is subtracted from getMonthValue.
                pickDate(add, R.id.add_date, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            }
        }
        click(add, R.id.add_time);
        // The time picker is a support fragment tagged "timepicker". Setting 9:30 and pressing
        // done writes a zero-padded "09:30".
        View time = add.getSupportFragmentManager().findFragmentByTag("timepicker").getView();
        ((RadialPickerLayout) time.findViewById(R.id.time_picker)).setTime(9, 30);
        time.findViewById(R.id.done_button).performClick();
        assertEquals("09:30", text(add, R.id.add_time));
        click(add, R.id.add_switch);
        assertTrue(((Switch) add.findViewById(R.id.add_switch)).isChecked());

        click(add, R.id.add_ok);
        waitFor(add::isFinishing);
        WdsWebService.Event event = service.events.get(0);
        assertEquals("体检", event.name);
        // The third tile, index 2, is sent as typeId "3".
        assertEquals("3", event.typeId);
        assertEquals(day.atTime(9, 30), event.date);
        assertTrue(event.remind);
        // The reminder is stored under the event id the service assigned, parsed to an int.
        AlarmModel stored = Database.getAlarm(Integer.parseInt(event.id));
        assertEquals("体检", stored.getAlarmName());
        idle();
        // After idle, the soonest scheduled alarm is exactly 9:30 on the chosen day.
        assertEquals(millis(day.atTime(9, 30)), nextAlarmTime());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void modifyEventShowsItAndMovesItsReminder() throws Exception {
        // addEvent returns the service's own record, so the asserts below see the changes
        // AddEventActivity sends.
        WdsWebService.Event event = addEvent(service, "35", "开会", future, false);
        UserEventModel model = new UserEventModel();
        model.setId("35");
        model.setName("开会");
        model.setEventTypeId("2");
        model.setEventDate(future.toLocalDate() + " 23:59");
        // With type "2", the second tile (index 1) starts selected. IsRemind is given as the text
        // "false".
        model.setIsRemind("false");
        Intent intent = new Intent(app, AddEventActivity.class).putExtra("modifyModel", model);
        AddEventActivity add = Robolectric.buildActivity(AddEventActivity.class, intent).setup().get();
        LinearLayout tiles = (LinearLayout) add.findViewById(R.id.typelayout);
        waitFor(() -> tiles.getChildCount() == 4);
        assertEquals(R.drawable.corners_type3, shadowOf(tiles.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.corners_type2, shadowOf(tiles.getChildAt(0).getBackground()).getCreatedFromResId());
        // The time field shows the "HH:mm" tail of the event date.
        assertEquals("23:59", text(add, R.id.add_time));

        type(add, R.id.add_name, "部门会议");
        // Turning the switch on while saving creates reminder 35 under the new name and schedules
        // it at future.
        click(add, R.id.add_switch);
        click(add, R.id.add_ok);
        waitFor(add::isFinishing);
        assertEquals("部门会议", event.name);
        assertTrue(event.remind);
        assertEquals("部门会议", Database.getAlarm(35).getAlarmName());
        idle();
        assertEquals(millis(future), nextAlarmTime());

        // The second pass opens with reminder on; turning the switch off and saving deletes stored
        // reminder 35.
        model.setIsRemind("true");
        add = Robolectric.buildActivity(AddEventActivity.class, new Intent(intent).putExtra("modifyModel", model)).setup().get();
        click(add, R.id.add_switch);
        click(add, R.id.add_ok);
        waitFor(add::isFinishing);
        assertNull(Database.getAlarm(35));
    }

    @Test
    public void theSoonestReminderToComeIsScheduledAndFiringItNotifiesAndMovesOn() throws Exception {
        // Seconds and nanos are zeroed because stored reminder times keep only minutes, so
        // millis() matches the trigger times exactly.
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        // Ids are out of time order, so the receiver must choose by time: reminder 1 is past and
        // is skipped, and reminder 2, at two hours, comes before 3, at five.
        reminder(1, "过去的事", now.minusHours(1));
        reminder(3, "晚饭", now.plusHours(5));
        reminder(2, "早会", now.plusHours(2));
        app.sendBroadcast(new Intent(app, AlarmServiceBroadcastReciever.class));
        idle();
        // getNextScheduledAlarm also removes this alarm from the shadow's list, so nextAlarmTime
        // later sees only what firing it schedules.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(millis(now.plusHours(2)), alarm.triggerAtTime);

        // Sending the alarm's PendingIntent fires reminder 2. It posts a notification whose text
        // is built from the name and whose content intent opens this app, deletes reminder 2 and
        // schedules reminder 3.
        alarm.operation.send();
        idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("问大狮温馨提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("早会时间到了!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getPackageName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getPackageName());
        assertNull(Database.getAlarm(2));
        assertEquals(millis(now.plusHours(5)), nextAlarmTime());

        // With reminder 1 past and reminder 3 deleted, the receiver finds nothing to come and
        // cancels, leaving no scheduled alarm.
        Database.deleteEntry(3);
        app.sendBroadcast(new Intent(app, AlarmServiceBroadcastReciever.class));
        idle();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
