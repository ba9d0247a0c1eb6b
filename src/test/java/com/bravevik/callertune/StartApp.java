package com.bravevik.callertune;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: the backend stand-in behind the JVM's http proxy, then MainActivity as the
 * launcher starts it, and prints what the home screen shows.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer().useAsProxy();
        System.out.println("Backend stand-in on 127.0.0.1:" + backend.port());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity home = Robolectric.buildActivity(StartActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        System.out.println("Home screen (" + home.getClass().getSimpleName() + "):");
        print(home.getWindow().getDecorView());
        backend.stop();
    }

    static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
