/*
 * Robolectric tests of the welcome, login, register and birthday screens, run against the web
 * service in the inherited service field. Each test builds an activity and acts on it through
 * TestSupport helpers. It then waits for the next started activity, a toast or a change in the
 * service's stored users and codes, rather than asserting at once.
 */
package com.pelnemex.wds;

import static com.pelnemex.wds.TestSupport.checkInTurn;
import static com.pelnemex.wds.TestSupport.click;
import static com.pelnemex.wds.TestSupport.idle;
import static com.pelnemex.wds.TestSupport.pickDate;
import static com.pelnemex.wds.TestSupport.signIn;
import static com.pelnemex.wds.TestSupport.text;
import static com.pelnemex.wds.TestSupport.turnWheel;
import static com.pelnemex.wds.TestSupport.type;
import static com.pelnemex.wds.TestSupport.waitFor;
import static com.pelnemex.wds.TestSupport.waitForStart;
import static com.pelnemex.wds.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.pelnemex.wds.Activity.BirthdayActivity;
import com.pelnemex.wds.Activity.LoginActivity;
import com.pelnemex.wds.Activity.NavigationActivity;
import com.pelnemex.wds.Activity.RegisterActivity;
import com.pelnemex.wds.Activity.WelcomeActivity;
import com.pelnemex.wds.Manager.DataManager;
import com.wangjie.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.Callable;

import standin.WdsWebService;

/** Welcome, login, register, birthday, leaving and no network. */
public class AccountTest extends ServiceTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Writes the credentials through DataManager, the way a past login would, so WelcomeActivity
     * finds them when it starts.
     */
    private void storeLogin(String phone, String pwd) {
        DataManager.getInstance().setLoginName(app, phone);
        DataManager.getInstance().setLoginPwd(app, pwd);
    }

    @Test
    public void welcomeWithoutStoredLoginOpensLogin() throws Exception {
        // With nothing stored, the welcome screen opens LoginActivity and finishes itself.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitForStart(LoginActivity.class);
        waitFor(welcome::isFinishing);
    }

    @Test
    public void welcomeLogsInWithTheStoredLogin() throws Exception {
        // The user returned by signIn carries the phone, password, login key and birthday that the
        // service holds for it.
        WdsWebService.User user = signIn(service, LocalDate.of(1990, 5, 20));
        storeLogin(user.phone, user.pwd);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitForStart(NavigationActivity.class);
        assertEquals(user.loginKey, DataManager.getInstance().getUserData().getLoginKey());

        // Once the service's record has no birthday, the same automatic login goes to
        // BirthdayActivity instead of the tabs.
        user.birthday = null;
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitForStart(BirthdayActivity.class);

        // The service refuses a wrong stored password. Its message is toasted, and the user lands
        // on LoginActivity while the welcome screen finishes.
        storeLogin(user.phone, "wrong");
        WelcomeActivity refused = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitForStart(LoginActivity.class);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        // With the service stopped, the request fails outright, and a generic failure toast
        // replaces the server's message.
        service.stop();
        WelcomeActivity unreachable = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitForStart(LoginActivity.class);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertTrue(unreachable.isFinishing());
    }

    @Test
    public void loginStoresTheLoginAndOpensTheTabs() throws Exception {
        WdsWebService.User user = signIn(service, LocalDate.of(1990, 5, 20));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register link opens RegisterActivity without finishing the login screen, which the
        // rest of the test keeps using.
        click(login, R.id.login_tvreg);
        waitForStart(RegisterActivity.class);

        type(login, R.id.login_etphone, user.phone);
        type(login, R.id.login_etpwd, user.pwd);
        click(login, R.id.login_lytlogin);
        waitForStart(NavigationActivity.class);
        // A successful login saves the typed phone and password through DataManager, which the
        // welcome screen reads later.
        assertEquals(user.phone, DataManager.getInstance().getLoginName(app));
        assertEquals(user.pwd, DataManager.getInstance().getLoginPwd(app));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginChecksPhoneThenPasswordThenTheServer() throws Exception {
        WdsWebService.User user = signIn(service, null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Phone is checked before password: with both fields empty the phone prompt shows, and
        // once a phone is typed the password prompt shows.
        checkInTurn(login, R.id.login_lytlogin, new int[] {0, R.id.login_etphone}, new String[] {null, user.phone},
                new String[] {"请输入手机号码", "请输入登录密码"});
        type(login, R.id.login_etpwd, "wrong");
        click(login, R.id.login_lytlogin);
        waitForToast("用户名或密码错误");
        // Unlike the welcome screen, a refused login keeps the login screen open for another try.
        assertFalse(login.isFinishing());

        type(login, R.id.login_etpwd, user.pwd);
        click(login, R.id.login_lytlogin);
        // This user was signed in with a null birthday, so a correct login goes to
        // BirthdayActivity and not to the tabs.
        waitForStart(BirthdayActivity.class);
    }

    @Test
    public void registerSendsACodeCountsDownAndRegisters() throws Exception {
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        final String phone = "13900000001";
        type(reg, R.id.reg_etphone, phone);
        click(reg, R.id.reg_tvgetvcode);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Accepts any count from 80 to 89, so the wait still succeeds if a few seconds of
                // the countdown have already passed.
                return text(reg, R.id.reg_tvgetvcode).matches("重新获取\\((89|8\\d)\\)");
            }
        });
        // The get-code button stays disabled while it counts down, so a second code can't be
        // requested.
        assertFalse(reg.findViewById(R.id.reg_tvgetvcode).isEnabled());

        type(reg, R.id.reg_etpwd, "pw");
        // The code is read back from what the service recorded for this phone when the code was
        // requested.
        type(reg, R.id.reg_etvcode, service.codes.get(phone));
        click(reg, R.id.reg_rlywoman);
        click(reg, R.id.reg_lytreg);
        waitForToast("注册成功");
        // Choosing the woman option reaches the service as sex "1".
        assertEquals("1", service.users.get(phone).sex);
        assertEquals("pw", service.users.get(phone).pwd);
    }

    @Test
    public void registerChecksEachFieldThenTheServer() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Fields are checked in the order phone, password, code, then sex, so sex is still missing
        // after the three fields are filled.
        checkInTurn(reg, R.id.reg_lytreg, new int[] {0, R.id.reg_etphone, R.id.reg_etpwd, R.id.reg_etvcode},
                new String[] {null, "13800000000", "pw", "0000"}, new String[] {"请输入手机号码", "请输入登录密码", "请输入验证码", "请选择性别"});
        click(reg, R.id.reg_rlyman);
        // The service now holds "1234" for this phone, which differs from the typed "0000", so the
        // server answers with a code error.
        service.codes.put("13800000000", "1234");
        click(reg, R.id.reg_lytreg);
        waitForToast("验证码错误");

        // With the code corrected, the test expects the service to refuse this phone as already
        // registered once signIn has added a user.
        signIn(service, null);
        type(reg, R.id.reg_etvcode, "1234");
        click(reg, R.id.reg_lytreg);
        waitForToast("该手机号已注册");
    }

    @Test
    public void birthdayPicksDateAndHourAndOpensTheTabs() throws Exception {
        WdsWebService.User user = signIn(service, null);
        BirthdayActivity birthday = Robolectric.buildActivity(BirthdayActivity.class).setup().get();
        click(birthday, R.id.birthday_lytstartcompute);
        // With no birthday picked yet, computing is refused with a prompt.
        assertEquals("请选择出生年月日", ShadowToast.getTextOfLatestToast());

        // pickDate takes a zero-based month, as DatePicker does, so 4 shows as "05" on the screen.
        pickDate(birthday, R.id.birthday_tvbirthday, 1990, 4, 20);
        assertEquals("1990-05-20", text(birthday, R.id.birthday_tvbirthday));
        click(birthday, R.id.birthday_tvbirthdaytimetype);
        WheelView wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view_wv);
        // Wheel index 2 is the 03:00-04:59 period, and that index 2 is what the service stores as
        // timeType.
        turnWheel(wheel, 2);
        assertEquals("寅时   03:00-04:59", text(birthday, R.id.birthday_tvbirthdaytimetype));

        click(birthday, R.id.birthday_lytstartcompute);
        waitForStart(NavigationActivity.class);
        assertEquals(LocalDate.of(1990, 5, 20), user.birthday);
        assertEquals(2, user.timeType);
    }

    @Test
    public void backOnLoginAsksToLeave() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // onKeyDown returns true for Back, consuming the key, and shows a confirmation dialog
        // instead of finishing.
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(login.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The activity is only finishing after the positive button's click has run.
        idle();
        assertTrue(login.isFinishing());
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, requesting a code shows an alert, and the service never records
        // a code for the phone.
        shadowOf(cm).setActiveNetworkInfo(null);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.reg_etphone, "13900000002");
        click(reg, R.id.reg_tvgetvcode);
        assertEquals("网络无法连接,请检查网络设置!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(service.codes.get("13900000002"));
    }
}
