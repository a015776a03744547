/*
 * Robolectric tests of the first sync and the Dashboard it opens, run against the sample data that
 * AppTestCase serves. The sync tests check the stored flags and which documents reach the local
 * Couchbase Lite database for each role. The Dashboard tests seed the sales snapshot in
 * Preferences, start the screen with the intent the sync produced and let its delayed work settle.
 * They then inspect what its WebViews loaded, which intents its buttons send, and how its
 * WebViewClient answers resource requests.
 */
package com.app.princesshouse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.couchbase.lite.Database;

import java.util.List;

import org.junit.Test;

import utils.LiteViews;
import utils.Preferences;
import utils.Utils;

/** The first sync and the Dashboard it opens. */
public class DashboardTest extends AppTestCase {

    @Test
    public void firstSyncPullsTheUsersChannelsAndOpensDashboard() throws Exception {
        Intent dashboard = syncedAsJane("en");
        assertEquals(Dashboard.class.getName(), dashboard.getComponent().getClassName());
        assertEquals("no", Preferences.get_First_time(context, "first_time"));
        // The sync time must fall within the last minute, which shows it was stamped by this run
        // rather than left at the default 0.
        assertTrue(Preferences.get_sync_timestamp(context, 0) > System.currentTimeMillis() - 60000);
        Database database = LiteViews.open();
        assertTrue(database.getExistingDocument("news-1") != null);
        // dir-only is absent for this role, so only the documents meant for that role were pulled.
        assertTrue(database.getExistingDocument("dir-only") == null);
    }

    @Test
    public void changedRoleSyncsIntoAnEmptyDatabase() throws Exception {
        // A Director sync first puts dir-only into the database, and the next user's role must not
        // keep it.
        synced("maria", "estrella2", "Director", "en");
        assertTrue(LiteViews.open().getExistingDocument("dir-only") != null);
        // With the role marked as changed, the following sync must start from an empty database
        // and then reset the flag to "not".
        Preferences.set_user_role_changed(context, "changed");
        syncedAsJane("en");
        assertTrue(LiteViews.open().getExistingDocument("dir-only") == null);
        assertEquals("not", Preferences.get_user_role_changed(context, "user_role_changed"));
    }

    Dashboard dashboard(String language) throws Exception {
        Intent intent = syncedAsJane(language);
        // the sales snapshot as Login stores it
        Preferences.set_personel(context, "<p>personal</p>");
        Preferences.set_personel_es(context, "<p>personal es</p>");
        Preferences.set_group(context, "<p>group</p>");
        Preferences.set_group_es(context, "<p>group es</p>");
        Preferences.set_incentive(context, "<p>trip</p>");
        Preferences.set_incentive_es(context, "<p>trip es</p>");
        // The snapshot is stored after the sync and before Dashboard starts, so each button's
        // loaded HTML can be matched exactly.
        Dashboard dashboard = start(Dashboard.class, intent);
        settle();
        return dashboard;
    }

    static String loaded(WebView view) {
        // Robolectric records the last loadDataWithBaseURL call; this throws a
        // NullPointerException if the view never loaded data.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void snapshotButtonsSwitchTheSalesView() throws Exception {
        Dashboard dashboard = dashboard("en");
        // The personal snapshot is the one shown before any button is pressed.
        assertEquals("<p>personal</p>", loaded(dashboard.web_view_sales));
        dashboard.findViewById(R.id.dash_group).performClick();
        assertEquals("<p>group</p>", loaded(dashboard.web_view_sales));
        dashboard.findViewById(R.id.dash_trip_inc).performClick();
        assertEquals("<p>trip</p>", loaded(dashboard.web_view_sales));
    }

    @Test
    public void spanishTripIncentiveShows() throws Exception {
        Dashboard dashboard = dashboard("es");
        assertEquals("<p>personal es</p>", loaded(dashboard.web_view_sales));
        dashboard.findViewById(R.id.dash_trip_inc).performClick();
        assertEquals("<p>trip es</p>", loaded(dashboard.web_view_sales));
    }

    @Test
    public void hotNewsShowsTheFirstThreeByPriorityThenDate() throws Exception {
        Dashboard dashboard = dashboard("en");
        List<String> news = pages(dashboard.ll_hotnews);
        // Exactly three pages load, in the order that priority and then date give for the sample
        // items.
        assertEquals(3, news.size());
        assertTrue(news.get(0).contains("Catalog is here"));
        assertTrue(news.get(1).contains("Open house"));
        assertTrue(news.get(2).contains("Team call"));
        assertTrue(text(dashboard.ll_hotnews).contains("More Hot News"));
    }

    @Test
    public void specialsShowTheFirstPeriodAndTheSpinnerSwitchesIt() throws Exception {
        Dashboard dashboard = dashboard("en");
        List<String> specials = pages(dashboard.p1_layout);
        assertEquals(1, specials.size());
        assertTrue(specials.get(0).contains("Specials for Period 1."));
        String[] periods = new String[dashboard.special_adapter.getCount()];
        for (int i = 0; i < periods.length; i++) {
            periods[i] = dashboard.special_adapter.getItem(i).toString();
        }
        // Period 10 comes after Period 2, so periods are ordered by number; a text sort would put
        // it before Period 2.
        assertArrayEquals(new String[] {"Period 1", "Period 2", "Period 10"}, periods);

        // Choosing a period makes Dashboard start itself again with the choice kept in
        // Utils.selected_period, so the test starts that intent and settles again.
        dashboard.special_spinner.setSelection(2);
        Intent restart = next(dashboard);
        assertEquals("Period 10", Utils.selected_period);
        dashboard = start(Dashboard.class, restart);
        settle();
        assertTrue(pages(dashboard.p1_layout).get(0).contains("Specials for Period 10."));

        dashboard.button_cspecial.performClick();
        Intent specialsPage = next(dashboard);
        assertEquals(Specials_fullpage.class.getName(), specialsPage.getComponent().getClassName());
        // The button opens the page link of the period now selected.
        assertEquals("/specials/p10-a.html", specialsPage.getStringExtra("link"));
    }

    @Test
    public void magazineButtonsOpenTheirTargets() throws Exception {
        Dashboard dashboard = dashboard("en");
        // The magazine buttons are found by their label anywhere under rl_main.
        clickText(dashboard.rl_main, "Latest Recipes");
        Intent article = next(dashboard);
        assertEquals(Article.class.getName(), article.getComponent().getClassName());
        assertEquals("/blog/template.html", article.getStringExtra("link"));
        assertEquals("Recipes", article.getStringExtra("tag"));
        assertEquals("Blog", article.getStringExtra("cat"));
        clickText(dashboard.rl_main, "About Us");
        Intent page = next(dashboard);
        assertEquals(Article_fullPage.class.getName(), page.getComponent().getClassName());
        assertEquals("/pages/about.html", page.getStringExtra("link"));
    }

    /**
     * Clicks every TextView whose text equals the label; it searches the whole tree, does not
     * check visibility and does not stop at the first match.
     */
    static void clickText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void webViewRequestsAreAnsweredFromTheDatabase() throws Exception {
        Dashboard dashboard = dashboard("en");
        WebView hot = dashboard.web_view_hot;
        // Image and stylesheet URLs are answered by the WebViewClient itself, each with its MIME
        // type.
        WebResourceResponse image = shadowOf(hot).getWebViewClient().shouldInterceptRequest(hot, "http://localhost/images/logo.png");
        assertEquals("image/png", image.getMimeType());
        byte[] png = new byte[4];
        image.getData().read(png);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, png);
        WebResourceResponse css = shadowOf(hot).getWebViewClient().shouldInterceptRequest(hot, "http://localhost/css/style.css");
        assertEquals("text/css", css.getMimeType());
        // A path with no stored data returns null, which leaves the WebView to load the URL on its
        // own.
        assertTrue(shadowOf(hot).getWebViewClient().shouldInterceptRequest(hot, "http://localhost/missing.png") == null);
        WebView sales = dashboard.web_view_sales;
        // The sales WebView uses the same lookup, so its stylesheet resolves too.
        assertEquals("text/css", shadowOf(sales).getWebViewClient().shouldInterceptRequest(sales, "http://localhost/css/style.css").getMimeType());
        settle();
        // After a further settle, the dynamic scroll area has been revealed.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.scrol_dynamic).getVisibility());
    }
}
