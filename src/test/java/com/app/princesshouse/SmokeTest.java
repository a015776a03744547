package com.app.princesshouse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import standins.*;
import utils.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void flow() throws Exception {
        java.util.Map<String,Object> data = SampleData.load();
        Utils.base_URL = new WebServiceStandIn(data).start(0);
        Utils.base_sync_URL = new SyncGatewayStandIn(data).start(0);
        Splash splash = Robolectric.setupActivity(Splash.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("NEXT " + next.getComponent());
        Select_language sl = Robolectric.buildActivity(Select_language.class, next).setup().get();
        sl.findViewById(R.id.btn_english).performClick();
        next = shadowOf(sl).getNextStartedActivity();
        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        ((TextView) login.findViewById(R.id.et_uname)).setText("jane");
        ((TextView) login.findViewById(R.id.et_password)).setText("sunrise1");
        login.findViewById(R.id.btn_login_Button).performClick();
        for (int i = 0; i < 50 && (next = shadowOf(login).getNextStartedActivity()) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("NEXT " + next.getComponent());
        SyncServer sync = Robolectric.buildActivity(SyncServer.class, next).setup().get();
        for (int i = 0; i < 100 && (next = shadowOf(sync).getNextStartedActivity()) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("NEXT " + next.getComponent());
        Dashboard dash = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        for (int i = 0; i < 50; i++) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("ITEMS " + Utils.dashboard_items.size());
    }
}
