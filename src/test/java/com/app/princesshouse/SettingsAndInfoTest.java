/*
 * Starts Settings, the help center and the policy screens, and checks what each control changes:
 * the stored preferences, the Utils flags and the activity started next. Settings is always opened
 * through one helper, as if it came from the Dashboard. The language tests set
 * Utils.selected_language before each start, because each policy screen shows only the layout for
 * that language.
 */
package com.app.princesshouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import utils.Preferences;
import utils.Utils;

/** Settings, the help center and the policy screens. */
public class SettingsAndInfoTest extends AppTestCase {

    /**
     * Opens Settings with from_class "Dashboard", the same way each test in this class starts it.
     */
    Settings settings() {
        Intent intent = new Intent(context, Settings.class);
        intent.putExtra("from_class", "Dashboard");
        return start(Settings.class, intent);
    }

    @Test
    public void languageSwitchRelabelsAndRestartsTheDashboard() throws Exception {
        loggedIn("jane", "sunrise1", "StarConsultant", "en");
        Settings settings = settings();
        // The Spanish button stores "es" and relabels the open screen without restarting it.
        settings.findViewById(R.id.btn_spanish_settings).performClick();
        assertEquals("es", Preferences.get_language(context, "language"));
        assertEquals("Idioma", ((TextView) settings.findViewById(R.id.txt_lang_title_settings)).getText().toString());
        // The settings icon returns to Dashboard and sets Utils.Settings to false.
        settings.findViewById(R.id.img_setting_settings).performClick();
        assertEquals(Dashboard.class.getName(), next(settings).getComponent().getClassName());
        assertEquals(false, Utils.Settings);

        // Starts a fresh Settings screen, because the previous one has already moved on to the
        // Dashboard.
        settings = settings();
        settings.findViewById(R.id.txt_privacy_settings).performClick();
        assertEquals(Privacy_policy.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() throws Exception {
        loggedIn("jane", "sunrise1", "StarConsultant", "en");
        Settings settings = settings();
        settings.findViewById(R.id.rl_menu_logout).performClick();
        // Logout asks first; only the positive button clears the user.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Login.class.getName(), next(settings).getComponent().getClassName());
        // Both the user id and the password are emptied.
        assertEquals("", Preferences.get_User_ID(context, "userid"));
        assertEquals("", Preferences.get_user_pass(context, "user_pass"));
    }

    @Test
    public void syncPullsTheUsersDocuments() throws Exception {
        loggedIn("jane", "sunrise1", "StarConsultant", "en");
        final Settings settings = settings();
        settings.findViewById(R.id.rl_menu_sync).performClick();
        // The sync runs in the background, so the test waits until its progress dialog is hidden.
        waitUntil(() -> !settings.pDialog.isShowing());
        assertTrue(!settings.pDialog.isShowing());
        assertNotNull(settings.database.getExistingDocument("hamburger-menu"));
        // The sync pulls hamburger-menu, but not dir-only.
        assertEquals(null, settings.database.getExistingDocument("dir-only"));
    }

    @Test
    public void helpPanelsOpenOneAtATime() {
        Help_Centercontent help = start(Help_Centercontent.class);
        help.findViewById(R.id.rl_help_one).performClick();
        assertEquals(View.VISIBLE, help.findViewById(R.id.rl_help1_content).getVisibility());
        // Opening the third header hides panel one and shows rl_help2_content.
        help.findViewById(R.id.rl_help_three).performClick();
        assertEquals(View.GONE, help.findViewById(R.id.rl_help1_content).getVisibility());
        assertEquals(View.VISIBLE, help.findViewById(R.id.rl_help2_content).getVisibility());
        assertTrue(text(help.findViewById(R.id.rl_help2_content)).contains("Settings"));
    }

    @Test
    public void policiesShowInTheChosenLanguage() {
        Utils.selected_language = "en";
        assertTrue(text(start(Privacy_policy.class).findViewById(R.id.myLayout_eng_policy)).startsWith("Privacy Policy"));
        assertTrue(text(start(Acceptable_user_policies.class).findViewById(R.id.myLayout)).startsWith("Acceptable Use Policy"));
        Utils.selected_language = "es";
        assertTrue(text(start(Privacy_policy.class).findViewById(R.id.myLayout_spanish_policy)).startsWith("Pol\u00edticas de privacidad"));
        assertTrue(text(start(Acceptable_user_policies.class).findViewById(R.id.myLayout_spanish)).startsWith("Pol\u00edticas de uso aceptable"));
    }
}
