package com.pelnemex.wds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.pelnemex.wds.Manager.DataManager;
import com.pelnemex.wds.Model.LoginDataModel;
import com.wangjie.wheelview.WheelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.WdsWebService;

/** Shared by the tests: the stand-in web service in-process, a signed-in user, and the main looper. */
final class TestSupport {
    private TestSupport() {
    }

    /** A user the service knows, signed in on the phone as a login leaves it. */
    static WdsWebService.User signIn(WdsWebService service, LocalDate birthday) {
        WdsWebService.User user = new WdsWebService.User();
        user.id = "900";
        user.phone = "13800000000";
        user.pwd = "secret";
        user.sex = "0";
        user.loginKey = "key-900";
        user.birthday = birthday;
        service.users.put(user.phone, user);
        LoginDataModel model = new LoginDataModel();
        model.setUserId(user.id);
        model.setLoginKey(user.loginKey);
        DataManager.getInstance().setUserData(model);
        return user;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            idle();
        }
    }

    static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the app to start the given screen and gives its intent. */
    static Intent waitForStart(final Class<? extends Activity> screen) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    assertEquals(screen.getName(), next.getComponent().getClassName());
                    started[0] = next;
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the date field, picks the day in the picker and presses its done button. */
    static void pickDate(FragmentActivity activity, int field, int year, int month, int day) {
        click(activity, field);
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("datepicker");
        picker.onDayOfMonthSelected(year, month, day);
        picker.getView().findViewById(R.id.done).performClick();
        idle();
    }

    /** Scrolls the wheel by whole rows and lets go. */
    static void turnWheel(WheelView wheel, int rows) {
        idle();
        int rowHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
        wheel.scrollTo(0, rows * rowHeight);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(1000);
    }

    static WdsWebService.Event addEvent(WdsWebService service, String id, String name, LocalDateTime date, boolean remind) {
        WdsWebService.Event event = new WdsWebService.Event();
        event.id = id;
        event.userId = "900";
        event.name = name;
        event.typeId = "2";
        event.date = date;
        event.remind = remind;
        service.events.add(event);
        return event;
    }

    /** The rows' models, header rows left out. */
    static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<Object>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** The view of the row at that place in the list's models. */
    static View rowView(ListView list, int row) {
        return list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** For each step: types its value into its field (none where null), presses the button and expects its toast. */
    static void checkInTurn(Activity activity, int button, int[] fields, String[] values, String[] toasts) {
        for (int i = 0; i < toasts.length; i++) {
            if (values[i] != null) {
                type(activity, fields[i], values[i]);
            }
            click(activity, button);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    /** A finger put down, moved by dy and lifted. */
    static void drag(View view, float x, float y, float dy) {
        long t = System.currentTimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x, y + dy * step / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }
}
