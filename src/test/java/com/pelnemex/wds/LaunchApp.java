/*
 * Boots the app's launcher activity under Robolectric against the service address in the
 * wds.service system property. It then polls the main looper for up to 20 s until the app asks to
 * start another activity. If one is started, that activity is built from the recorded intent and
 * its visible view tree is printed as texts and hints; if none is, the launcher's class name is
 * printed instead. The address is set on DataManager before anything is built, so the launcher's
 * setup already sees it.
 */
package com.pelnemex.wds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnemex.wds.Manager.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone's launcher does, with Robolectric as its host, against the web service
 * at -Dwds.service; runs the main looper until the app has moved on to its next screen and prints
 * that screen. Not one of the tests: mvn -q test -Dtest=LaunchApp -Dwds.service=http://127.0.0.1:8080/
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        DataManager.getInstance().setServiceAddr(System.getProperty("wds.service", "http://127.0.0.1:8080/"));
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest through the package manager, so the run
        // follows whichever activity is declared as the launcher without naming it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives create, start, resume and visible; asSubclass throws ClassCastException
        // if the named component is not an Activity.
        Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
        Intent next = null;
        // Each pass sleeps 20 ms so background threads can post their results, then idles the
        // looper to run them. getNextStartedActivity removes the intent it returns, so it is read
        // once.
        for (long deadline = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("The app stayed on " + launcher.getComponent().getClassName());
            return;
        }
        // Robolectric only records a started activity, so it is built here by hand with the
        // recorded intent to keep its extras.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * Depth-first walk that skips an invisible view together with its whole subtree. A TextView
     * prints its text, or else its hint in brackets; one with empty text and a null hint prints
     * nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
