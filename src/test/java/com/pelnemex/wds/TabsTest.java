/*
 * Drives NavigationActivity's tab host and the MainActivity it hosts under the tag iHome, against
 * the per-test service with user 900 signed in. openToday builds the tabs, links MainActivity to
 * its host and waits until the date is shown. Later steps change service data or the user record,
 * pull the list to refresh and wait until the screen shows the change. Expected luck values come
 * from WdsWebService.luck, so they follow the same formula the service answers with. The tab
 * controller kept in nav is torn down after every test that built it.
 */
package com.pelnemex.wds;

import static com.pelnemex.wds.TestSupport.addEvent;
import static com.pelnemex.wds.TestSupport.click;
import static com.pelnemex.wds.TestSupport.drag;
import static com.pelnemex.wds.TestSupport.idle;
import static com.pelnemex.wds.TestSupport.idleFor;
import static com.pelnemex.wds.TestSupport.signIn;
import static com.pelnemex.wds.TestSupport.text;
import static com.pelnemex.wds.TestSupport.waitFor;
import static com.pelnemex.wds.TestSupport.waitForStart;
import static com.pelnemex.wds.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnemex.wds.Activity.FeedbakActivity;
import com.pelnemex.wds.Activity.FriendActivity;
import com.pelnemex.wds.Activity.LoginActivity;
import com.pelnemex.wds.Activity.MainActivity;
import com.pelnemex.wds.Activity.NavigationActivity;
import com.pelnemex.wds.Activity.NewsListActivity;
import com.pelnemex.wds.Helper.Database;
import com.pelnemex.wds.Manager.DataManager;
import com.pelnemex.wds.Model.AlarmModel;
import com.pelnemex.wds.Model.MainEventModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.WdsWebService;

/** Tabs, today, share, side menu. */
public class TabsTest extends ServiceTestBase {
    private static final LocalDate BIRTHDAY = LocalDate.of(1990, 5, 20);
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the same object the service keeps in its users map, so changing loginKey or birthday
     * changes what the service answers on the next request.
     */
    private WdsWebService.User user;
    /**
     * Stays null in tests that never build the tabs, which is why tearDown checks it.
     */
    private ActivityController<NavigationActivity> nav;

    @Before
    public void setUp() throws Exception {
        user = signIn(service, BIRTHDAY);
    }

    @After
    public void tearDown() {
        if (nav != null) {
            nav.pause().stop().destroy();
        }
    }

    private MainActivity openToday() throws Exception {
        nav = Robolectric.buildActivity(NavigationActivity.class).setup();
        // The tab's activity is reachable through LocalActivityManager only because RealTabShadows
        // lets the real tab code run.
        final MainActivity main = (MainActivity) nav.get().getLocalActivityManager().getActivity("iHome");
        // Robolectric's ShadowActivity answers getParent() from a field of its own; a device links the tab's host
        shadowOf(main).setParent(nav.get());
        // The date text is filled only once today's info has arrived from the service.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main, R.id.main_tvcurdate).length() > 0;
            }
        });
        return main;
    }

    private static void pullToRefresh(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.listView2);
        // Presses at the list's horizontal centre 60 px down and drags 400 px further down, which
        // is a pull-to-refresh gesture.
        drag(list, list.getWidth() / 2f, 60, 400);
    }

    private static String refreshMessage(ListView list) {
        // Adapter position 0 is the refresh header, and its first child is the TextView that shows
        // the refresh status.
        ViewGroup holder = (ViewGroup) list.getAdapter().getView(0, null, list);
        return ((TextView) holder.getChildAt(0)).getText().toString();
    }

    @Test
    public void tabsSwitchOneHighlightAtATimeAndTheNextReminderIsScheduled() throws Exception {
        // ServiceTestBase deactivated the Database, so it is initialised again here before the
        // alarm two days ahead at 09:30 is stored.
        Database.init(app);
        AlarmModel alarm = new AlarmModel();
        alarm.setId(5);
        alarm.setAlarmName("开会");
        alarm.setAlarmTime(LocalDate.now().plusDays(2) + " 09:30");
        Database.create(alarm);

        nav = Robolectric.buildActivity(NavigationActivity.class).setup();
        idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Building the tabs must schedule the stored alarm at exactly its own time in
        // milliseconds.
        assertEquals(alarm.getAlarmTime().getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        NavigationActivity tabs = nav.get();
        assertTrue(tabs.getLocalActivityManager().getActivity("iHome") instanceof MainActivity);
        int[] buttons = {R.id.radio_button0, R.id.radio_button1, R.id.radio_button2};
        // icons[chosen][i] is the top icon of button i while button chosen is selected. For
        // example, chosen 1 expects menu_icon_1, menu_icon_4 and menu_icon_5.
        int[][] icons = {{R.drawable.menu_icon_2, R.drawable.menu_icon_3, R.drawable.menu_icon_5},
                {R.drawable.menu_icon_1, R.drawable.menu_icon_4, R.drawable.menu_icon_5},
                {R.drawable.menu_icon_1, R.drawable.menu_icon_3, R.drawable.menu_icon_6}};
        String[] tags = {"iHome", "iFriend", "iEvent"};
        // The order 1, 2, 0 leaves the first tab shown at start, so every click changes the
        // selection.
        for (int chosen : new int[] {1, 2, 0}) {
            click(tabs, buttons[chosen]);
            assertEquals(tags[chosen], tabs.getTabHost().getCurrentTabTag());
            for (int i = 0; i < 3; i++) {
                RadioButton button = (RadioButton) tabs.findViewById(buttons[i]);
                // Only the selected button has the orange text #fa9b08; every other button shows
                // #555555.
                assertEquals(Color.parseColor(i == chosen ? "#fa9b08" : "#555555"), button.getCurrentTextColor());
                assertEquals(icons[chosen][i], shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId());
            }
        }
        // The iEvent activity exists once its tab has been visited.
        assertTrue(tabs.getLocalActivityManager().getActivity("iEvent") != null);
    }

    @Test
    public void todayShowsLuckDatesTypesAndTodaysEventsAndRefreshesOnPull() throws Exception {
        // An event at noon today for user 900, so it belongs in today's list.
        addEvent(service, "70", "开会", LocalDate.now().atTime(12, 0), false);
        MainActivity main = openToday();
        LocalDate today = LocalDate.now();
        final ListView list = (ListView) main.findViewById(R.id.listView2);
        assertEquals(today.toString(), text(main, R.id.main_tvcurdate));
        assertEquals(today.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA), text(main, R.id.main_tvcurweek));
        assertTrue(text(main, R.id.main_tvcurchinesedate).contains("月"));
        // The luck number is shown as two images, tens then units; 73, for example, shows
        // num_icon_7 and then num_icon_3.
        int luck = WdsWebService.luck(BIRTHDAY, 0, today);
        assertEquals(digit(luck / 10), resId(main, R.id.main_lucknum1));
        assertEquals(digit(luck % 10), resId(main, R.id.main_lucknum2));
        assertEquals(4, ((LinearLayout) main.findViewById(R.id.typelayout)).getChildCount());
        // Header rows are subtracted, so exactly the one event added above is listed.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("开会", ((MainEventModel) list.getAdapter().getItem(2)).getName());

        addEvent(service, "71", "看电影", LocalDate.now().atTime(12, 0), false);
        pullToRefresh(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() - list.getHeaderViewsCount() == 2;
            }
        });

        // The phone still holds key-900, so the next refresh is refused and the header shows the
        // service's expired-login message.
        user.loginKey = "signed-in-elsewhere";
        pullToRefresh(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refreshMessage(list).equals("登录已失效,请重新登录");
            }
        });
    }

    /**
     * Maps a digit from 0 to 9 to its drawable; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int digit(int value) {
        return new int[] {R.drawable.num_icon_0, R.drawable.num_icon_1, R.drawable.num_icon_2, R.drawable.num_icon_3,
                R.drawable.num_icon_4, R.drawable.num_icon_5, R.drawable.num_icon_6, R.drawable.num_icon_7,
                R.drawable.num_icon_8, R.drawable.num_icon_9}[value];
    }

    private static int resId(MainActivity main, int id) {
        // The shadow reports the resource id the ImageView's drawable was loaded from.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Each band's colour starts just above its lower bound; the digits show tens then units. */
    @Test
    public void luckBandsAndDigits() throws Exception {
        final MainActivity main = openToday();
        // Each pair is a luck value and the expected RGB colour. 20 and 7 share a colour, and 7
        // also checks that the tens digit shows as 0.
        int[][] bands = {{91, 0xea4940}, {90, 0xF48B18}, {80, 0x20ce65}, {70, 0x52b0f8}, {60, 0x6d6d6d}, {40, 0x3f3e3e},
                {20, 0x161515}, {7, 0x161515}};
        for (final int[] band : bands) {
            // Picks a birthday for which the service computes today's luck as the band's value.
            user.birthday = birthdayWithLuck(band[0]);
            pullToRefresh(main);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return resId(main, R.id.main_lucknum1) == digit(band[0] / 10)
                            && resId(main, R.id.main_lucknum2) == digit(band[0] % 10);
                }
            });
            // ColorDrawable's colour includes alpha, so opaque 0xff is ORed in; 91, for example,
            // expects 0xffea4940.
            assertEquals(0xff000000 | band[1], ((ColorDrawable) main.findViewById(R.id.sharelayout).getBackground()).getColor());
        }
    }

    /**
     * Steps forward a day at a time from 1950-01-01 until luck today matches; the loop would never
     * end if no day produced that value.
     */
    private static LocalDate birthdayWithLuck(int luck) {
        LocalDate day = LocalDate.of(1950, 1, 1);
        while (WdsWebService.luck(day, 0, LocalDate.now()) != luck) {
            day = day.plusDays(1);
        }
        return day;
    }

    @Test
    public void shareSendsTheLuckAreaToWechat() throws Exception {
        MainActivity main = openToday();
        click(main, R.id.main_ivshare);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // Picks the dialog's second entry and expects the share-success toast.
        items.performItemClick(items.getChildAt(1), 1, items.getItemIdAtPosition(1));
        waitForToast("分享成功");
    }

    @Test
    public void sideMenuOpensAndEachChoiceClosesItAndDoesItsJob() throws Exception {
        MainActivity main = openToday();
        // The second child of the activity's root layout is the sliding content; a positive
        // translationX means the side menu is open.
        View content = ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        View menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_fragmentlayout).getView();
        int[] choices = {R.id.btn_menu1, R.id.btn_menu2, R.id.btn_menu3, R.id.btn_logout};
        Class<?>[] screens = {FriendActivity.class, NewsListActivity.class, FeedbakActivity.class, LoginActivity.class};
        for (int i = 0; i < choices.length; i++) {
            click(main, R.id.menu_btn);
            // Half a second of looper time lets the slide animation finish.
            idleFor(500);
            assertTrue(content.getTranslationX() > 0);
            assertTrue(menu.findViewById(choices[i]).performClick());
            idleFor(500);
            assertEquals(0, content.getTranslationX(), 0);
            // waitForStart removes each started intent, so the next pass sees only the activity
            // its own choice started.
            waitForStart(screens[i].asSubclass(android.app.Activity.class));
        }
        // Logout is the last choice; it clears the saved login name and the user data and finishes
        // MainActivity.
        assertEquals("", DataManager.getInstance().getLoginName(app));
        assertEquals(null, DataManager.getInstance().getUserData());
        assertTrue(main.isFinishing());

        // Pressing the menu button twice opens the menu and then closes it again.
        click(main, R.id.menu_btn);
        idleFor(500);
        click(main, R.id.menu_btn);
        idleFor(500);
        assertEquals(0, content.getTranslationX(), 0);
    }

    @Test
    public void backOnATabAsksToLeaveAndClosesTheTabs() throws Exception {
        MainActivity main = openToday();
        // Back is consumed and shows a confirm dialog; its positive button finishes the whole tab
        // host, not only this tab.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(nav.get().isFinishing());
    }
}
