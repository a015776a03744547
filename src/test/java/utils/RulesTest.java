/*
 * Checks the LiteViews rules for who may see a page and between which dates, and checks that
 * Post_URL gives up on a server that never answers.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.princesshouse.AppTestCase;

import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import objects.Obj_sort;

import org.junit.Test;

/** The rules the screens rest on: who may see a page, a time-out. */
public class RulesTest extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void aPageShowsOnlyToRolesThatMaySeeItWithinItsDates() throws Exception {
        // a page seen from today until today
        Map<String, Object> today = new HashMap<String, Object>(document("news-1"));
        // Copies news-1 under a new id and URL, and lets StarConsultant see it only from today
        // 00:00:00 until the same time.
        today.put("_id", "news-today");
        today.put("Url", "/news/today.html");
        Map<String, Object> window = new HashMap<String, Object>();
        window.put("visible", "true");
        window.put("FromDate", new SimpleDateFormat("MM/dd/yyyy").format(new Date()) + " 00:00:00");
        window.put("ToDate", window.get("FromDate"));
        // A page with this date window still counts as visible today.
        today.put("PHAccess", Collections.singletonMap("StarConsultant", window));
        ((List<Object>) data.get("documents")).add(today);
        serveChangedData();
        syncedAsJane("en");
        LiteViews views = new LiteViews();
        // Cleared so that entry 0 is the one this lookup adds.
        Utils.list_sorted.clear();
        assertTrue(views.get_searchresult("/news/n1.html").contains("New catalog"));
        // A lookup also sets Utils.border_color from the page it finds.
        assertEquals("#a50050", Utils.border_color);
        Obj_sort sorted = Utils.list_sorted.get(0);
        assertEquals("/news/n1.html", sorted.url);
        assertEquals("true", sorted.priority);
        assertEquals("11/01/2026 09:00:00", sorted.from_date);
        // n5, n4 and an unknown URL all give an empty string for this role.
        assertEquals("", views.get_searchresult("/news/n5.html"));
        assertEquals("", views.get_searchresult("/news/n4.html"));
        assertEquals("", views.get_searchresult("/news/missing.html"));
        assertTrue(views.get_searchresult("/news/today.html").contains("New catalog"));
        // As Director, n5 becomes visible, but n4 stays hidden.
        Preferences.set_user_role(context, "Director");
        assertTrue(views.get_searchresult("/news/n5.html").contains("Leaders meeting"));
        assertEquals("", views.get_searchresult("/news/n4.html"));

        Utils.full_url_Array.clear();
        assertTrue(views.get_searchresult_blog("/blog/tip-1.html").contains("Hosting tip"));
        // A blog lookup records the matching full-page link.
        assertEquals("[/blog/tip-1-full.html]", Utils.full_url_Array.toString());
        // sort_list returns the post's from date.
        assertEquals("10/03/2026 10:00:00", views.sort_list("/blog/tip-1.html"));
    }

    @Test
    public void aServerThatDoesNotAnswerTimesOut() throws Exception {
        // Port 0 picks a free port, and the socket never accepts, so no reply ever comes.
        ServerSocket silent = new ServerSocket(0);
        // A 300 ms limit keeps the wait short.
        Post_URL.TIMEOUT = 300;
        try {
            // A time-out gives an empty string and sets Utils.connection_timeout.
            assertEquals("", Post_URL.post_login_url("http://localhost:" + silent.getLocalPort() + "/service/auth_users"));
            assertTrue(Utils.connection_timeout);
        } finally {
            // The finally block restores the 20000 ms limit even when an assertion fails, so later
            // tests use the usual value.
            Post_URL.TIMEOUT = 20000;
            silent.close();
        }
    }
}
