package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.princesshouse.AppTestCase;

import java.net.ServerSocket;
import java.net.Socket;

import objects.Obj_sort;

import org.junit.Test;

/** The rules the screens rest on: who may see a page, the stored settings, a time-out. */
public class RulesTest extends AppTestCase {

    @Test
    public void aPageShowsOnlyToRolesThatMaySeeItWithinItsDates() throws Exception {
        syncedAsJane("en");
        LiteViews views = new LiteViews();
        Utils.list_sorted.clear();
        assertTrue(views.get_searchresult("/news/n1.html").contains("New catalog"));
        assertEquals("#a50050", Utils.border_color);
        Obj_sort sorted = Utils.list_sorted.get(0);
        assertEquals("/news/n1.html", sorted.url);
        assertEquals("true", sorted.priority);
        assertEquals("11/01/2026 09:00:00", sorted.from_date);
        assertEquals("", views.get_searchresult("/news/n5.html"));
        assertEquals("", views.get_searchresult("/news/n4.html"));
        assertEquals("", views.get_searchresult("/news/missing.html"));
        Preferences.set_user_role(context, "Director");
        assertTrue(views.get_searchresult("/news/n5.html").contains("Leaders meeting"));
        assertEquals("", views.get_searchresult("/news/n4.html"));

        Utils.full_url_Array.clear();
        assertTrue(views.get_searchresult_blog("/blog/tip-1.html").contains("Hosting tip"));
        assertEquals("[/blog/tip-1-full.html]", Utils.full_url_Array.toString());
        assertEquals("10/03/2026 10:00:00", views.sort_list("/blog/tip-1.html"));
    }

    @Test
    public void eachGetterReadsWhatItsSetterWrote() {
        Preferences.set_language(context, "es");
        Preferences.set_User_ID(context, "id");
        Preferences.set_user_name(context, "name");
        Preferences.set_user_pass(context, "pass");
        Preferences.set_user_role(context, "role");
        Preferences.set_user_role_changed(context, "changed");
        Preferences.set_user_website(context, "site");
        Preferences.set_First_time(context, "no");
        Preferences.set_personel(context, "p");
        Preferences.set_personel_es(context, "pe");
        Preferences.set_group(context, "g");
        Preferences.set_group_es(context, "ge");
        Preferences.set_incentive(context, "i");
        Preferences.set_incentive_es(context, "ie");
        Preferences.set_message(context, "m");
        Preferences.set_message_es(context, "me");
        Preferences.set_inspmessage(context, "s");
        Preferences.set_inspmessage_es(context, "se");
        Preferences.set_login_timestamp(context, 5);
        Preferences.set_sync_timestamp(context, 7);
        assertEquals("es id name pass role changed site no p pe g ge i ie m me s se 5 7", String.join(" ",
                Preferences.get_language(context, "language"), Preferences.get_User_ID(context, "userid"),
                Preferences.get_user_name(context, "user_name"), Preferences.get_user_pass(context, "user_pass"),
                Preferences.get_user_role(context, "user_role"), Preferences.get_user_role_changed(context, "user_role_changed"),
                Preferences.get_user_website(context, "website"), Preferences.get_First_time(context, "first_time"),
                Preferences.get_personal(context, "personal"), Preferences.get_personal_es(context, "personal_es"),
                Preferences.get_group(context, "group"), Preferences.get_group_es(context, "group_es"),
                Preferences.get_incentive(context, "incentives"), Preferences.get_incentive_es(context, "incentives_es"),
                Preferences.get_message(context, "message"), Preferences.get_message_es(context, "message_es"),
                Preferences.get_inspmessage(context, "inspmessage"), Preferences.get_inspmessage_es(context, "inspmessage_es"),
                "" + Preferences.get_login_timestamp(context, 0), "" + Preferences.get_sync_timestamp(context, 0)));
        Utils.selected_language = "es";
        assertEquals("se", Utils.get_insp_message());
    }

    @Test
    public void aServerThatDoesNotAnswerTimesOut() throws Exception {
        ServerSocket silent = new ServerSocket(0);
        Post_URL.TIMEOUT = 300;
        try {
            assertEquals("", Post_URL.post_login_url("http://localhost:" + silent.getLocalPort() + "/service/auth_users"));
            assertTrue(Utils.connection_timeout);
        } finally {
            Post_URL.TIMEOUT = 20000;
            silent.close();
        }
    }
}
