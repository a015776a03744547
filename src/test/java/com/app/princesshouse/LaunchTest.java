/*
 * Robolectric tests of the launch path. They cover how Splash picks the next screen from the
 * stored settings, the network state and the web service's replies, along with Select_language's
 * buttons and Login's field checks and server login. Each test seeds Preferences or the served
 * data and starts a screen. It then waits with next or waitUntil for the activity that screen
 * opens, the dialog it shows or the toast it raises.
 */
package com.app.princesshouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.Preferences;
import utils.Utils;

/** Splash's routing, the language choice and the login, against the web-service stand-in. */
public class LaunchTest extends AppTestCase {

    /**
     * Declared long, so 29 * DAY and 31 * DAY, 2,505,600,000 and 2,678,400,000, are computed
     * without int overflow.
     */
    static final long DAY = 24L * 3600 * 1000;

    void offline() {
        // With no active network set, getActiveNetworkInfo returns null and Utils.isOnline reports
        // false.
        shadowOf((ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A user who logged in and synced before, as Splash finds them on a later launch. */
    void returningUser(long lastLogin) {
        loggedIn("jane", "sunrise1", "StarConsultant", "en");
        // First_time "no" marks the first sync as done, and both timestamps are set to the same
        // time.
        Preferences.set_First_time(context, "no");
        Preferences.set_login_timestamp(context, lastLogin);
        Preferences.set_sync_timestamp(context, lastLogin);
        // Cleared so that Splash has to take the language from the stored setting.
        Utils.selected_language = "";
    }

    @Test
    public void newInstallChoosesLanguageAndStoredLanguageOpensLoginInIt() throws Exception {
        // With no stored language, a fresh launch opens the language choice.
        assertEquals(Select_language.class.getName(), next(start(Splash.class)).getComponent().getClassName());

        Preferences.set_language(context, "es");
        Intent login = next(start(Splash.class));
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // "Entrar" is the Spanish login title, which shows the stored language reached Login.
        assertEquals("Entrar", ((TextView) start(Login.class, login).findViewById(R.id.txt_login_title)).getText().toString());
    }

    @Test
    public void offlineUserOpensDashboardWithinThirtyDaysAndLoginPastThem() throws Exception {
        offline();
        // 29 days since the last login is still within the offline limit, so Splash opens
        // Dashboard without contacting the server.
        returningUser(System.currentTimeMillis() - 29 * DAY);
        assertEquals(Dashboard.class.getName(), next(start(Splash.class)).getComponent().getClassName());

        returningUser(System.currentTimeMillis() - 31 * DAY);
        // At 31 days, Splash drops the stored user and the first-sync flag and sends the user to
        // log in again.
        assertEquals(Login.class.getName(), next(start(Splash.class)).getComponent().getClassName());
        assertEquals("", Preferences.get_User_ID(context, "userid"));
        assertEquals("yes", Preferences.get_First_time(context, "first_time"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onlineLaunchChecksLoginRefreshesSalesAndChecksUpdates() throws Exception {
        returningUser(System.currentTimeMillis());
        ((List<Map<String, Object>>) data.get("users")).get(0).put("password", "sun&rise 1+");
        Preferences.set_user_pass(context, "sun&rise 1+");
        Intent dashboard = next(start(Splash.class));
        assertEquals(Dashboard.class.getName(), dashboard.getComponent().getClassName());
        // A successful online launch also refreshes the stored personal sales snapshot from the
        // server.
        assertTrue(Preferences.get_personal(context, "personal").contains("Jane: personal sales"));

        Map<String, Object> update = new HashMap<String, Object>();
        // An update published a day after now counts as new and raises the update alert.
        update.put("published", System.currentTimeMillis() + DAY);
        update.put("Value", "Version 2.0");
        ((List<Object>) data.get("updates")).add(update);
        Splash splash = start(Splash.class);
        // The alert appears only after background work, so the test waits for a dialog with the
        // update title rather than for any dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Update Available for Download".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available for Download", shadowOf(alert).getTitle().toString());
        // Accepting the update sends the user to SyncServer.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(SyncServer.class.getName(), next(splash).getComponent().getClassName());

        // A server refresh time later than the last sync makes Splash sync again and mark the role
        // as changed.
        data.put("last_refresh", System.currentTimeMillis() + DAY);
        assertEquals(SyncServer.class.getName(), next(start(Splash.class)).getComponent().getClassName());
        assertEquals("changed", Preferences.get_user_role_changed(context, "user_role_changed"));
    }

    @Test
    public void launchGoesOnWhenTheServerRepliesWithoutTheExpectedFields() throws Exception {
        returningUser(System.currentTimeMillis());
        // Splash treats such a reply as nothing new and still opens Dashboard.
        Utils.base_URL = Utils.base_sync_URL; // JSON errors with none of the fields
        assertEquals(Dashboard.class.getName(), next(start(Splash.class)).getComponent().getClassName());
        returningUser(System.currentTimeMillis());
        // The replace works only because the gateway's address contains its phlite path; an HTML
        // page instead of JSON sends the user to Login.
        Utils.base_URL = Utils.base_URL.replace("/phlite/", "/none/"); // an HTML error page
        assertEquals(Login.class.getName(), next(start(Splash.class)).getComponent().getClassName());
    }

    @Test
    public void failedLoginCheckClearsTheUserAndOpensLogin() throws Exception {
        returningUser(System.currentTimeMillis());
        // A stored password that the server rejects clears the user ID and sends Splash to Login.
        Preferences.set_user_pass(context, "changed-password");
        assertEquals(Login.class.getName(), next(start(Splash.class)).getComponent().getClassName());
        assertEquals("", Preferences.get_User_ID(context, "userid"));
    }

    @Test
    public void eachLanguageButtonStoresItsLanguageAndOpensLoginInIt() throws Exception {
        Select_language choice = start(Select_language.class);
        // Each button stores its language code and starts Login, whose button text shows the
        // choice took effect.
        choice.findViewById(R.id.btn_spanish).performClick();
        assertEquals("es", Preferences.get_language(context, "language"));
        Login login = start(Login.class, shadowOf(choice).getNextStartedActivity());
        assertEquals("Ingresar", ((TextView) login.findViewById(R.id.btn_login_Button)).getText().toString());

        choice = start(Select_language.class);
        choice.findViewById(R.id.btn_english).performClick();
        assertEquals("en", Preferences.get_language(context, "language"));
        login = start(Login.class, shadowOf(choice).getNextStartedActivity());
        assertEquals("Login", ((TextView) login.findViewById(R.id.btn_login_Button)).getText().toString());
    }

    Login loginWith(String name, String password) {
        // English is forced so the toast and dialog texts match the asserted strings.
        Utils.selected_language = "en";
        Login login = start(Login.class);
        ((EditText) login.findViewById(R.id.et_uname)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login_Button).performClick();
        return login;
    }

    @Test
    public void loginChecksTheFieldsAndTheUser() throws Exception {
        Login empty = loginWith("", "");
        // Masking with TYPE_MASK_CLASS checks that the username field is plain text, ignoring its
        // variation flags.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) empty.findViewById(R.id.et_uname)).getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals("Username Can't be Empty!", ShadowToast.getTextOfLatestToast());
        loginWith("jane", "");
        assertEquals("Password Can't be Empty!", ShadowToast.getTextOfLatestToast());

        Login login = loginWith("jane", "wrong");
        // The wrong-password reply arrives after the request completes, so the test waits until
        // the app's dialog shows its message view.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_message) != null);
        assertEquals("Invalid Username or Password",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_message)).getText().toString());
        // A rejected login stores no user ID.
        assertEquals("", Preferences.get_User_ID(context, "userid"));

        login = loginWith("jane", "sunrise1");
        assertEquals(SyncServer.class.getName(), next(login).getComponent().getClassName());
        // The stored ID is the numeric user ID from the web service, not the name typed in.
        assertEquals("1001", Preferences.get_User_ID(context, "userid"));
        assertEquals("StarConsultant", Preferences.get_user_role(context, "user_role"));
        // Login stores the Spanish snapshot as well, even though English is selected.
        assertTrue(Preferences.get_personal_es(context, "personal_es").contains("ventas personales"));
    }

    @Test
    public void loginOfflineShowsTheConnectionError() throws Exception {
        offline();
        loginWith("jane", "sunrise1");
        // The offline error uses a custom toast layout, so its text is read from the toast's own
        // view.
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastTextView_login);
        assertTrue(message.getText().toString().startsWith("Error \nUnable to connect"));
    }

    @Test
    public void loginReplyWithoutTheResultShowsTheError() throws Exception {
        Utils.base_URL = Utils.base_sync_URL;
        Login login = loginWith("jane", "sunrise1");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_message) != null);
        // A reply that lacks the login result is reported as a connection failure.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_message)).getText().toString().startsWith("Unable to connect"));
        // The progress dialog must already be dismissed once the error shows.
        assertTrue(!login.pDialog.isShowing());
    }
}
