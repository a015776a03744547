/*
 * Base class for Robolectric tests. Before each test it resets the shared Utils state, loads
 * SampleData, starts WebServiceStandIn and SyncGatewayStandIn on free ports and points Utils at
 * them; after the test it stops both. Its helpers start activities, then advance real time and the
 * paused main looper together until the next activity is requested or a condition holds. Other
 * helpers seed the stored login that Login would leave, read back visible text and WebView HTML
 * from a view tree, and fetch sample documents for a test to change before the sync.
 */
package com.app.princesshouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standins.SampleData;
import standins.SyncGatewayStandIn;
import standins.WebServiceStandIn;
import utils.Preferences;
import utils.Utils;

/** Starts the stand-ins with the sample data on free ports and points the app at them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Context context;
    protected Map<String, Object> data;
    protected WebServiceStandIn web;
    protected SyncGatewayStandIn gateway;

    @Before
    public void startStandIns() throws Exception {
        // AsyncTasks run inline, so each test's work ends within it.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        context = RuntimeEnvironment.getApplication();
        // Utils fields are static and can keep values from an earlier test, so each one a test may
        // change is reset here.
        Utils.context = context;
        Utils.selected_language = "";
        Utils.selected_period = Utils.sel_blog_item = Utils.sel_hotnews_item = Utils.sel_special_value = Utils.sel_video = "";
        Utils.sales_Url = "";
        Utils.connection_timeout = Utils.Settings = false;
        Utils.spinner_Array.clear();
        Utils.blog_url_Array.clear();
        data = SampleData.load();
        web = new WebServiceStandIn(data);
        // Port 0 lets the server take any free port; the address it returns replaces the fixed
        // one, so the app's requests reach this server.
        Utils.base_URL = web.start(0);
        gateway = new SyncGatewayStandIn(data);
        Utils.base_sync_URL = gateway.start(0);
    }

    @After
    public void stopStandIns() {
        web.stop();
        gateway.stop();
    }

    /** Lets the app's threads and the main looper run until the activity starts another one. */
    protected Intent next(Activity activity) throws InterruptedException {
        // At most 300 rounds of 50 ms, about 15 seconds; returns null if the activity starts
        // nothing in that time.
        for (int i = 0; i < 300; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            idle(50);
        }
        return null;
    }

    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
    }

    protected void idle(int millis) throws InterruptedException {
        // The real sleep lets background threads make progress; idleFor then runs the main-looper
        // tasks due within the same span of simulated time.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper past the screens' reveal delays while their tasks finish. */
    protected void settle() throws InterruptedException {
        // Forty 50 ms rounds give about two seconds of real and looper time, then four more looper
        // seconds run delayed posts without sleeping.
        for (int i = 0; i < 40; i++) {
            idle(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible before
        // returning it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(context, screen));
    }

    /** Stores a logged-in user as Login does, before the first sync. */
    protected void loggedIn(String name, String password, String role, String language) {
        // The language goes both into Utils and into the stored settings, since screens may read
        // either one.
        Utils.selected_language = language;
        Preferences.set_language(context, language);
        Preferences.set_user_name(context, name);
        Preferences.set_user_pass(context, password);
        // The user ID is set to the name here, whereas a real login stores the numeric ID from the
        // web service's reply.
        Preferences.set_User_ID(context, name);
        Preferences.set_user_role(context, role);
        // "yes" marks the first sync as still due, so SyncServer performs it.
        Preferences.set_First_time(context, "yes");
    }

    /** Logs in and runs the first sync through SyncServer; returns the intent it opens. */
    protected Intent synced(String name, String password, String role, String language) throws InterruptedException {
        loggedIn(name, password, role, language);
        return next(start(SyncServer.class));
    }

    protected Intent syncedAsJane(String language) throws InterruptedException {
        return synced("jane", "sunrise1", "StarConsultant", language);
    }

    /** Serves the sample data as the test changed it. */
    protected void serveChangedData() throws Exception {
        // The new gateway takes a new free port, so base_sync_URL is updated before the app's next
        // sync.
        gateway.stop();
        gateway = new SyncGatewayStandIn(data);
        Utils.base_sync_URL = gateway.start(0);
    }

    /** The sample document with this id, to change before the sync. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> document(String id) {
        for (Map<String, Object> document : (List<Map<String, Object>>) data.get("documents")) {
            if (id.equals(document.get("_id"))) {
                return document;
            }
        }
        // Returns null when no document has this id, and entries then throws.
        return null;
    }

    /** The entries of one language of a category document. */
    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> entries(String id, int language) {
        // Each category document's Value is a list indexed by language, and each element holds its
        // own Value list of entries.
        return (List<Map<String, Object>>) ((List<Map<String, Object>>) document(id).get("Value")).get(language).get("Value");
    }

    protected static String text(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text, null);
        return text.toString();
    }

    /** The HTML each shown WebView below the view loaded, in order. */
    protected static List<String> pages(View view) {
        List<String> pages = new ArrayList<String>();
        collect(view, new StringBuilder(), pages);
        return pages;
    }

    private static void collect(View view, StringBuilder text, List<String> pages) {
        // Views that are not VISIBLE are skipped together with all their children, so only what a
        // user could see is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        // pages is null when called from text, so WebViews are read only by pages; a WebView that
        // never loaded data is left out.
        if (view instanceof WebView && pages != null && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            pages.add(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, pages);
            }
        }
    }
}
