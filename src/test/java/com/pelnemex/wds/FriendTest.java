/*
 * Robolectric tests of the friends list and AddFriendActivity, run against the web service's
 * friend list. Friends are put on the service directly, and the list's rows are then checked, in
 * their exact order, after each reorder, delete or reload. Luck orders are computed with the
 * service's own luck function, so expectations follow the same numbers the service serves.
 */
package com.pelnemex.wds;

import static com.pelnemex.wds.TestSupport.checkInTurn;
import static com.pelnemex.wds.TestSupport.click;
import static com.pelnemex.wds.TestSupport.idle;
import static com.pelnemex.wds.TestSupport.idleFor;
import static com.pelnemex.wds.TestSupport.pickDate;
import static com.pelnemex.wds.TestSupport.rowView;
import static com.pelnemex.wds.TestSupport.rows;
import static com.pelnemex.wds.TestSupport.signIn;
import static com.pelnemex.wds.TestSupport.text;
import static com.pelnemex.wds.TestSupport.turnWheel;
import static com.pelnemex.wds.TestSupport.waitFor;
import static com.pelnemex.wds.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelnemex.wds.Activity.AddFriendActivity;
import com.pelnemex.wds.Activity.FriendActivity;
import com.pelnemex.wds.Model.FriendDataModel;
import com.wangjie.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.WdsWebService;

/** The friends list and adding a friend. */
public class FriendTest extends ServiceTestBase {

    @Before
    public void setUp() throws Exception {
        signIn(service, LocalDate.of(1990, 5, 20));
    }

    /**
     * Adds a friend record straight to the service's list, under the fixed userId "900".
     */
    private void addFriend(String id, String name, String sex, LocalDate birthday) {
        WdsWebService.Friend friend = new WdsWebService.Friend();
        friend.id = id;
        friend.userId = "900";
        friend.name = name;
        friend.sex = sex;
        friend.birthday = birthday;
        service.friends.add(friend);
    }

    /**
     * Maps the list's current rows to names in displayed order, so whole orderings can be
     * compared.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (Object row : rows(list)) {
            names.add(((FriendDataModel) row).getName());
        }
        return names;
    }

    /**
     * Polls until the names equal the expected list in order, because every reorder reloads the
     * list from the service.
     */
    private static void waitForNames(final ListView list, final List<String> expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(list).equals(expected);
            }
        });
    }

    @Test
    public void friendsComeInFourOrdersAndAreDeletedInEditMode() throws Exception {
        // Three friends with different birthdays; sex "0" and "1" separate the boys' order from
        // the girls' order.
        LocalDate[] birthdays = {LocalDate.of(1990, 1, 1), LocalDate.of(1992, 2, 2), LocalDate.of(1985, 3, 3)};
        addFriend("11", "小明", "0", birthdays[0]);
        addFriend("12", "小红", "1", birthdays[1]);
        addFriend("13", "小刚", "0", birthdays[2]);
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.listView2);
        waitFor(() -> rows(list).size() == 3);

        click(friends, R.id.friend_order_girl);
        // Girls' order puts the only girl first, and the two boys follow in loading order; boys'
        // order puts the boys first and the girl last.
        waitForNames(list, java.util.Arrays.asList("小红", "小明", "小刚"));
        click(friends, R.id.friend_order_boy);
        waitForNames(list, java.util.Arrays.asList("小明", "小刚", "小红"));
        List<String> byLuck = new ArrayList<String>(java.util.Arrays.asList("小明", "小红", "小刚"));
        // Sorts by luck, highest first, matching the luck1 order; reversing it gives luck2, lowest
        // first.
        byLuck.sort((a, b) -> luck(birthdays, b) - luck(birthdays, a));
        click(friends, R.id.friend_order_luck1);
        waitForNames(list, byLuck);
        java.util.Collections.reverse(byLuck);
        click(friends, R.id.friend_order_luck2);
        waitForNames(list, byLuck);
        // After luck2, n_time shows the luck of the first row, which is the lowest value.
        String lowest = String.valueOf(luck(birthdays, byLuck.get(0)));
        waitFor(() -> text(friends, R.id.n_time).equals(lowest));

        click(friends, R.id.friend_edit);
        // Edit mode relabels the edit button "完成" (done).
        assertEquals("完成", text(friends, R.id.friend_edit));
        idleFor(100);
        View delete = rowView(list, 0).findViewById(R.id.f_button);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting row 0 removes that friend, the lowest in luck, from both the service and the
        // list.
        delete.performClick();
        idleFor(500);
        waitFor(() -> service.friends.size() == 2 && rows(list).size() == 2);
        assertTrue(!names(list).contains(byLuck.get(0)));
        idle();
        // The row now at index 0 is shown and not left hidden after the delete.
        assertEquals(View.VISIBLE, rowView(list, 0).getVisibility());
    }

    @Test
    public void aDeleteAnsweredAfterAReloadRemovesThatFriend() throws Exception {
        addFriend("11", "小明", "0", LocalDate.of(1990, 1, 1));
        addFriend("12", "小红", "1", LocalDate.of(1992, 2, 2));
        addFriend("13", "小刚", "0", LocalDate.of(1985, 3, 3));
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.listView2);
        waitForNames(list, java.util.Arrays.asList("小明", "小红", "小刚"));
        click(friends, R.id.friend_edit);
        idleFor(100);
        // the service answers neither the delete nor the reload in girls' order until both are asked
        synchronized (service) {
            // The delete and the switch to girls' order are both sent while the lock is held. The
            // list must still end up in girls' order without 小明, even though the reload was sent
            // before the delete was answered.
            rowView(list, 0).findViewById(R.id.f_button).performClick();
            idleFor(500);
            friends.findViewById(R.id.friend_order_girl).performClick();
        }
        waitFor(() -> service.friends.size() == 2);
        waitForNames(list, java.util.Arrays.asList("小红", "小刚"));
    }

    private static int luck(LocalDate[] birthdays, String name) {
        // Looks up the name's birthday by its place in the fixed name order, then computes luck
        // with timeType 0 for today.
        int i = java.util.Arrays.asList("小明", "小红", "小刚").indexOf(name);
        return WdsWebService.luck(birthdays[i], 0, LocalDate.now());
    }

    @Test
    public void addOpensAddFriendAndReloadsOnItsSuccess() throws Exception {
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.listView2);
        // The add button opens AddFriendActivity, and its OK result alone reloads the list, which
        // then shows the friend added on the service.
        click(friends, R.id.friend_add);
        Intent add = waitForStart(AddFriendActivity.class);
        addFriend("14", "小美", "1", LocalDate.of(1995, 7, 8));
        shadowOf(friends).receiveResult(add, Activity.RESULT_OK, new Intent());
        waitFor(() -> rows(list).size() == 1);
    }

    @Test
    public void addFriendChecksNameThenBirthdayAndAdds() throws Exception {
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        // The name is checked before the birthday.
        checkInTurn(add, R.id.add_ok, new int[] {0, R.id.add_name}, new String[] {null, "小美"},
                new String[] {"请输入姓名", "请选择出生年月日"});

        click(add, R.id.add_rlywoman);
        // The month is zero-based, so 6 becomes July 8 on the service.
        pickDate(add, R.id.add_date, 1995, 6, 8);
        click(add, R.id.add_time);
        // Wheel index 12 is the 23:00-00:59 period, and that index is stored as timeType 12.
        turnWheel((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv), 12);
        assertEquals("子时   23:00-00:59", text(add, R.id.add_time));
        click(add, R.id.add_ok);
        waitFor(() -> service.friends.size() == 1);
        WdsWebService.Friend friend = service.friends.get(0);
        assertEquals("小美", friend.name);
        assertEquals("1", friend.sex);
        assertEquals(LocalDate.of(1995, 7, 8), friend.birthday);
        assertEquals(12, friend.timeType);
        waitFor(add::isFinishing);
        // AddFriendActivity finishes with RESULT_OK, the result FriendActivity reloads on.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }
}
