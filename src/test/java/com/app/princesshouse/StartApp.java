package com.app.princesshouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standins.SampleData;
import standins.SyncGatewayStandIn;
import standins.WebServiceStandIn;

/**
 * The start, not a test: starts the stand-in servers on the ports of Utils.base_URL and
 * Utils.base_sync_URL, opens Splash as the launcher would, and prints each screen it reaches
 * with its visible text until the app waits for a touch. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Map<String, Object> data = SampleData.load();
        // These ports must match Utils.base_URL and Utils.base_sync_URL, or the app reaches no
        // server.
        new WebServiceStandIn(data).start(8081);
        new SyncGatewayStandIn(data).start(4984);
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        while (screen != null) {
            StringBuilder text = new StringBuilder();
            visibleText(screen.getWindow().getDecorView(), text);
            System.out.println("== " + screen.getClass().getSimpleName() + text);
            Intent next = null;
            // Each round moves the main looper's clock 100 ms and sleeps 50 ms of real time for
            // background threads; 100 rounds give about 10 s of app time and 5 s of wall time per
            // screen.
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                next = shadowOf(screen).getNextStartedActivity();
            }
            // A screen that starts nothing within the rounds ends the walk as the one waiting for
            // a touch.
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("== waiting for a touch");
    }

    private static void visibleText(View view, StringBuilder text) {
        // A hidden view's children are skipped as well.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
