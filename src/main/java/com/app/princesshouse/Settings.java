/*
 * Android Activity for the app's settings screen, which wires rows for language, contact, social
 * links, policies, logout and sync. A language tap relabels every view in English or Spanish and
 * writes the choice to Preferences and to the shared Utils.selected_language. lang1 keeps the
 * language on entry and lang2 the latest choice. The settings icon and back compare the two, and
 * when a logged-in user changed language they restart Dashboard on a cleared task. The sync row
 * runs AsyncCallWS_pull_Replication: it shows pDialog, has create_DB and start_sync open the
 * Couchbase Lite database and build pullReplication off the UI thread, then starts the pull; its
 * listener dismisses the dialog and opens Dashboard once every change is pulled.
 */
package com.app.princesshouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.auth.Authenticator;
import com.couchbase.lite.auth.BasicAuthenticator;
import com.couchbase.lite.replicator.Replication;
import com.couchbase.lite.support.CouchbaseLiteHttpClientFactory;
import com.couchbase.lite.support.PersistentCookieStore;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

import utils.LiteViews;
import utils.Preferences;
import utils.Utils;

public class Settings extends Activity {

    /**
     * Stays "" when the launching Intent has no extras; the value "login" hides the logout and
     * sync rows in onCreate.
     */
    String from_class = "";
    RelativeLayout rl_like_fb_setting, rl_utube_settings, rl_fb_settings, rl_menu_sync,rl_manage_acc,manage_password,rl_menu_logout;
    PackageManager package_manager;
    PackageInfo info;
    RelativeLayout relativeLayout_child, relativeLayout_parent;
    Typeface typeFace_med;
    String princeHouse_url = "http://portal.example/";
    ImageView img_setting_settings, img_hamb_menu_icon_settings, img_hamb_icon_settings;
    /**
     * lang1 and lang2 both start as the language in effect when the screen opens; only the
     * language buttons change lang2. version is replaced by the installed package's versionName in
     * onCreate.
     */
    String lang1 = "", lang2 = "",version="1";
    TextView txt_manage_password,txt_manage_acc,txt_version_settings;
    URL syncUrl = null;
    final String TAG = "CouchLite";
    /**
     * Set true only by the replication listener once a pull completes. data_replication returns it
     * right after starting the task, so it reflects an earlier completed pull in this instance,
     * not the one just started.
     */
    boolean sync_over = false;
    TextView txt_mail_settings, txt_view_fillsite_settings, txt_lang_title_settings, btn_english_settings,
    btn_spanish_settings, txt_call_title_settings, txt_fb_settings, txt_like_fb_settings, txt_utube_settings,
    txt_privacy_settings, txt_acc_policy_settings, txt_all_rights_settings, txt_menu_sync, txt_menu_logout;
    Manager manager;
    Database database;

    Button button_manage_contact,button_manage_password;
    TextView textView_managePassword,textView_manageContact;

    /**
     * Built by start_sync on the AsyncTask's worker thread, started in onPostExecute on the UI
     * thread, and stopped in onDestroy.
     */
    Replication pullReplication;

    /**
     * Guard in the replication listener so Dashboard is started and this screen finished at most
     * once, even if further change events arrive after completion.
     */
    boolean done = false;
    /**
     * Shared between the task's onPreExecute, which creates and shows it, and the replication
     * listener, which dismisses it.
     */
    ProgressDialog pDialog = null;

    /**
     * Channel filter for the pull. start_sync appends to it on each call and never clears it, so
     * it gains two entries per sync in this instance.
     */
    List<String> channels = new ArrayList<String>();

	/**
	 * Inflates the settings layout, finds every view, applies the bundled font, attaches all click
	 * handlers, and finally labels the views in the current language. Everything below the view
	 * lookups depends on the fields assigned here, so the lookups must stay first.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.settings);

        package_manager = getPackageManager();
        // Reads this app's own PackageInfo so its versionName can be shown in the version label.
        try {
            info = package_manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        version = info.versionName;

        // from_class is read only when extras exist; otherwise it keeps its "" default, so the
        // "login" check below is false.
        if (getIntent().getExtras() != null) {
            from_class = getIntent().getStringExtra("from_class");
        }



        // lang1 and lang2 start equal, so closing the screen without tapping a language button
        // just finishes it.
        lang1 = Utils.selected_language;

        lang2 = Utils.selected_language;

        ///////// Find the view id ///////////////

        rl_like_fb_setting = (RelativeLayout) findViewById(R.id.rl_like_fb_settings);
        rl_utube_settings = (RelativeLayout) findViewById(R.id.rl_utube_settings);
        rl_fb_settings = (RelativeLayout) findViewById(R.id.rl_fb_settings);
        rl_menu_sync = (RelativeLayout) findViewById(R.id.rl_menu_sync);
        // An empty stored user id means no one is logged in, so the manage-password and
        // manage-contact rows are hidden below.
        String loggedIn_user = Preferences.get_User_ID(this, "userid");
        rl_manage_acc=(RelativeLayout)findViewById(R.id.rl_manage_acc);
        manage_password=(RelativeLayout)findViewById(R.id.manage_password);
        txt_manage_password=(TextView)findViewById(R.id.txt_manage_password);
        txt_manage_acc=(TextView)findViewById(R.id.txt_manage_acc);
        txt_version_settings=(TextView)findViewById(R.id.txt_version_settings);

        // Any language other than "en" gets the Spanish version label.
        if (Utils.selected_language.equals("en")) {
            txt_version_settings.setText("Version " + version);
        } else{
            txt_version_settings.setText("Versón " + version);}

        if(loggedIn_user.equals("")){
            manage_password.setVisibility(View.GONE);
            rl_manage_acc.setVisibility(View.GONE);
        }

        txt_mail_settings = (TextView) findViewById(R.id.txt_mail_settings);
        txt_menu_logout = (TextView) findViewById(R.id.txt_menu_logout);
        txt_view_fillsite_settings = (TextView) findViewById(R.id.txt_view_fillsite_settings);
        txt_lang_title_settings = (TextView) findViewById(R.id.txt_lang_title_settings);
        btn_english_settings = (TextView) findViewById(R.id.btn_english_settings);
        btn_spanish_settings = (TextView) findViewById(R.id.btn_spanish_settings);
        txt_call_title_settings = (TextView) findViewById(R.id.txt_call_title_settings);
        txt_fb_settings = (TextView) findViewById(R.id.txt_fb_settings);
        txt_like_fb_settings = (TextView) findViewById(R.id.txt_like_fb_settings);
        txt_utube_settings = (TextView) findViewById(R.id.txt_utube_settings);
        txt_privacy_settings = (TextView) findViewById(R.id.txt_privacy_settings);
        txt_acc_policy_settings = (TextView) findViewById(R.id.txt_acc_policy_settings);
        txt_all_rights_settings = (TextView) findViewById(R.id.txt_all_rights_settings);
        txt_menu_sync = (TextView) findViewById(R.id.txt_menu_sync);
        rl_menu_logout = (RelativeLayout) findViewById(R.id.rl_menu_logout);
        img_setting_settings = (ImageView) findViewById(R.id.img_setting_settings);
        img_hamb_menu_icon_settings = (ImageView) findViewById(R.id.img_hamb_menu_icon_settings);
        img_hamb_icon_settings = (ImageView) findViewById(R.id.img_hamb_icon_settings);

        // When opened from the login flow there is no session yet, so logout and sync are hidden.
        if (from_class.equals("login")) {
            rl_menu_logout.setVisibility(View.GONE);
            rl_menu_sync.setVisibility(View.GONE);
        }

        //////////// setting fonts to text views /////////////

        typeFace_med = Typeface.createFromAsset(getAssets(), "StoneSansStd-Medium.otf");
        // The single Typeface loaded from the asset font just above is reused for every label, so
        // the font file is read only once.
        txt_menu_logout.setTypeface(typeFace_med);
        txt_mail_settings.setTypeface(typeFace_med);
        txt_view_fillsite_settings.setTypeface(typeFace_med);
        txt_lang_title_settings.setTypeface(typeFace_med);
        btn_english_settings.setTypeface(typeFace_med);
        btn_spanish_settings.setTypeface(typeFace_med);
        txt_call_title_settings.setTypeface(typeFace_med);
        txt_fb_settings.setTypeface(typeFace_med);
        txt_like_fb_settings.setTypeface(typeFace_med);
        txt_utube_settings.setTypeface(typeFace_med);
        txt_privacy_settings.setTypeface(typeFace_med);
        txt_acc_policy_settings.setTypeface(typeFace_med);
        txt_all_rights_settings.setTypeface(typeFace_med);
        txt_menu_sync.setTypeface(typeFace_med);
        txt_manage_password.setTypeface(typeFace_med);
        txt_manage_acc.setTypeface(typeFace_med);
        txt_version_settings.setTypeface(typeFace_med);


        //////// English button /////////////

        btn_english_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The selected button gets the "#8f519d" background and the other "#702c8e"; the
                // Spanish handler swaps them the same way.
                btn_english_settings.setBackgroundColor(Color.parseColor("#8f519d"));
                btn_spanish_settings.setBackgroundColor(Color.parseColor("#702c8e"));
                // Saves "en" both in Preferences, which persists it, and in
                // Utils.selected_language, which the other handlers in this class read when
                // building URLs, dialogs and labels.
                Preferences.set_language(getApplicationContext(), "en");
                Utils.selected_language = "en";

                txt_call_title_settings.setText("Call");
                txt_mail_settings.setText("Email");
                txt_fb_settings.setText("Facebook");
                txt_like_fb_settings.setText("Like Us on Facebook");
                txt_utube_settings.setText("Youtube");
                txt_view_fillsite_settings.setText("View Full Site");
                txt_privacy_settings.setText("Privacy Policy");
                txt_acc_policy_settings.setText("Acceptable Use Policy");
                txt_all_rights_settings.setText("©2015 Example Company, Inc All Rights Reserverd");
                txt_menu_logout.setText("Logout");
                btn_english_settings.setText("English");
                btn_spanish_settings.setText("Español");
                txt_lang_title_settings.setText("Language");
                txt_menu_sync.setText("Sync");
                txt_manage_password.setText("Manage My Password");
                txt_manage_acc.setText("Manage My Contact Info");
                txt_version_settings.setText("Version " + version);

                // Records the latest choice so the close paths can compare it with the language on
                // entry.
                lang2 = Utils.selected_language;

                // Example: entered with "es", tap English, and lang2 becomes "en", which differs,
                // so Utils.Settings becomes true. This listener only ever sets the flag; the close
                // paths reset it to false just before restarting Dashboard.
                if (!lang1.equals(lang2)) {
                    Utils.Settings = true;
                }
            }
        });

        //////// Spanish button /////////////

        btn_spanish_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Mirrors the English handler: highlight, persist "es" in Preferences and Utils,
                // relabel every view in Spanish, then compare with the entry language.
                btn_spanish_settings.setBackgroundColor(Color.parseColor("#8f519d"));
                btn_english_settings.setBackgroundColor(Color.parseColor("#702c8e"));

                Preferences.set_language(getApplicationContext(), "es");
                Utils.selected_language = "es";

                txt_call_title_settings.setText("Llama");
                txt_mail_settings.setText("Correo electrónico");
                txt_fb_settings.setText("facebook");
                txt_like_fb_settings.setText("Danos un like en Facebook");
                txt_utube_settings.setText("youtube");
                txt_view_fillsite_settings.setText("Ver el sitio Web completo");
                txt_privacy_settings.setText("Políticas de privacidad");
                txt_acc_policy_settings.setText("Políticas de uso aceptable");
                txt_all_rights_settings.setText("©2015 Example Company, Inc. Todos los derechos reservados");
                txt_menu_logout.setText("Salir");
                btn_english_settings.setText("Inglés");
                btn_spanish_settings.setText("Español");
                txt_lang_title_settings.setText("Idioma");
                txt_menu_sync.setText("Sincronizando");
                txt_manage_password.setText("Maneje mi contraseña");
                txt_manage_acc.setText("Mi información de contacto");
                txt_version_settings.setText("Versón " + version);

                lang2 = Utils.selected_language;
                // Example: entered with "en", tap Spanish, and lang2 "es" differs, so
                // Utils.Settings is set true.
                if (!lang1.equals(lang2)) {
                    Utils.Settings = true;
                }
            }
        });

        ///////// Like on facebook text //////////////////

        rl_like_fb_setting.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Tries the Facebook app's own URI scheme first; if startActivity throws, for
                // instance because no installed app handles that scheme, the catch opens the web
                // profile instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("fb://profile/100000000001"));
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/100000000001")));
                }

            }

        });

        /////// Facebook text /////////////////

        rl_fb_settings.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Same app-then-web fallback as the like row, with a different profile in the app
                // URI and a page URL for the web fallback.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("fb://profile/100000000002"));
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/example.page")));
                }

            }

        });

        //////////Manage Password/////////////////
        txt_manage_password.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                // ACTION_VIEW with an http(s) URI from Utils.managepassword hands the page to
                // whatever browser handles it. The handler is on the text view, not the whole row.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Utils.managepassword));
                startActivity(i);
            }

        });

        //////////Manage Contact page/////////////////
        txt_manage_acc.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
                // Same browser hand-off as the password item, using Utils.manageContact.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(Utils.manageContact));
                startActivity(i);
            }

        });

        ////////////////////// utube text ///////////////////////////

        rl_utube_settings.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Opens the channel URL with ACTION_VIEW, so the YouTube app or a browser can
                // handle it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.youtube.com/user/ExampleChannel"));
                startActivity(i);

            }

        });

        ///////// Mail text ///////////////////

        txt_mail_settings.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // sendmail builds its message from Utils.email and fixed texts.
                sendmail("");

            }
        });

        /////// Language text ////////////

        txt_lang_title_settings.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {


            }
        });

        ///////// View full site text ////////////

        txt_view_fillsite_settings.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // "en" picks Utils.viewFullSite and any other language Utils.viewFullSite_es, read
                // at tap time so a language change made on this screen applies.
                String url = "";

                if (Utils.selected_language.equals("en"))
                    url = Utils.viewFullSite;
                else
                    url = Utils.viewFullSite_es;

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });

        //////////// logout text /////////////

        rl_menu_logout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                // Logout only happens after the confirmation dialog built in alert().
                alert();

            }
        });

        //////// setting image //////////////

        img_setting_settings.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

                // Unchanged language: just close. Changed: a logged-in user gets a fresh Dashboard
                // so earlier screens are rebuilt in the new language; a logged-out user only
                // closes this screen.
                if (lang1.equals(lang2)) {

                    finish();

                } else {

                    // A non-empty stored user id is the logged-in test used throughout this class.
                    if (Preferences.get_User_ID(getApplicationContext(), "userid").length() > 0) {

                        // Clears the selected period and the language-changed flag before
                        // Dashboard is rebuilt from scratch.
                        Utils.selected_period = "";
                        Utils.Settings = false;

                        Intent in = new Intent(Settings.this, Dashboard.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                        // none keeps labels in the old language on the back stack.
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                        finish();

                    } else {

                        finish();
                    }
                }

                // Applies the enter animation to whichever transition the branches above started.
                overridePendingTransition(R.anim.abc_slide_in_bottom, 0);

            }
        });

        /////////// Hamburger Menu ///////////////

        img_hamb_menu_icon_settings.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

                // Only logged-in users may open the hamburger menu; others get the login-required
                // dialog.
                if (Preferences.get_User_ID(getApplicationContext(), "userid").length() > 0) {

                    // After a language change, the menu's item list in Utils.ExpListItems is
                    // rebuilt through LiteViews so the menu shows the new language.
                    if (!lang1.equals(lang2)) {
                        LiteViews view_obj = new LiteViews();
                        Utils.ExpListItems = view_obj.get_Hamburgermenu();
                    }

                    Intent in = new Intent(Settings.this, Hamburger_menu.class);
                    startActivity(in);
                    finish();

                } else {
                    menu_alert();

                }

                overridePendingTransition(R.anim.abc_slide_in_bottom, 0);

            }
        });

        //////////// Call text ///////////////////

        txt_call_title_settings.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number from Utils.call filled in but does
                // not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(Utils.call));
                startActivity(intent);

            }
        });

        // Shows a short Toast with a custom layout whose text is Utils.get_insp_message(), which
        // is read on every tap.
        img_hamb_icon_settings.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                // To get inflate call layoutInflator
                LayoutInflater inflater = getLayoutInflater();

                // To get the layout of toast and inflate here
                View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.customLayout));

                // To get the TextView ID here and assign the msg..
                TextView txt = (TextView) layout.findViewById(R.id.toastTextView);
                // The TextView is looked up in the freshly inflated toast layout, not in the
                // activity's views.
                txt.setText(Utils.get_insp_message());

                // Toast mtoast
                Toast toast = new Toast(getApplicationContext());

                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }

        });

        //Acceptable Use Policy button..
        txt_acc_policy_settings.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                // Opens the in-app acceptable use policy screen; this screen stays open behind it.
                Intent intent = new Intent(Settings.this, Acceptable_user_policies.class);
                startActivity(intent);
            }
        });

        //Privacy Policy button..
        txt_privacy_settings.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Opens the in-app privacy policy screen; this screen stays open behind it.
                Intent intent = new Intent(Settings.this, Privacy_policy.class);
                startActivity(intent);
            }
        });

        ///////// Labels for the selected language ///////////////

        if (Utils.selected_language.matches("en")) {

            // Initial labels for the language in effect on entry; matches("en") with this literal
            // behaves like equals. The version label was already set earlier in onCreate.
            btn_english_settings.setBackgroundColor(Color.parseColor("#8f519d"));
            btn_spanish_settings.setBackgroundColor(Color.parseColor("#702c8e"));
            txt_call_title_settings.setText("Call");
            txt_mail_settings.setText("Email");
            txt_fb_settings.setText("Facebook");
            txt_like_fb_settings.setText("Like Us on Facebook");
            txt_utube_settings.setText("Youtube");
            txt_view_fillsite_settings.setText("View Full Site");
            txt_privacy_settings.setText("Privacy Policy");
            txt_acc_policy_settings.setText("Acceptable Use Policy");
            txt_all_rights_settings.setText("©2015 Example Company, Inc All Rights Reserverd");
            txt_menu_logout.setText("Logout");
            btn_english_settings.setText("English");
            btn_spanish_settings.setText("Español");
            txt_lang_title_settings.setText("Language");
            txt_menu_sync.setText("Sync");
            txt_manage_password.setText("Manage My Password");
            txt_manage_acc.setText("Manage My Contact Info");

        } else {

            // Any language other than "en" shows the Spanish labels and highlights the Spanish
            // button.
            btn_spanish_settings.setBackgroundColor(Color.parseColor("#8f519d"));
            btn_english_settings.setBackgroundColor(Color.parseColor("#702c8e"));

            txt_call_title_settings.setText("Llama");
            txt_mail_settings.setText("Correo electrónico");
            txt_fb_settings.setText("facebook");
            txt_like_fb_settings.setText("Danos un like en Facebook");
            txt_utube_settings.setText("youtube");
            txt_view_fillsite_settings.setText("Ver el sitio Web completo");
            txt_privacy_settings.setText("Políticas de privacidad");
            txt_acc_policy_settings.setText("Políticas de uso aceptable");
            txt_all_rights_settings.setText("©2015 Example Company, Inc. Todos los derechos reservados");
            txt_menu_logout.setText("Salir");
            btn_english_settings.setText("Inglés");
            btn_spanish_settings.setText("Español");
            txt_lang_title_settings.setText("Idioma");
            txt_menu_sync.setText("Sincronizando");
            txt_manage_password.setText("Maneje mi contraseña");
            txt_manage_acc.setText("Mi información de contacto");
        }

        ///////////// syncing Button ////////////////

        rl_menu_sync.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                // Starts the sync flow; the boolean that data_replication returns is not used
                // here.
                data_replication();
            }

        });

	}

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Back goes through the same language check as the settings icon, without the slide animation.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity first; the checks below still run and may
        // start Dashboard.
        super.onBackPressed();

        if (lang1.equals(lang2)) {

            finish();

        } else {

            // The logged-in test and the Dashboard restart repeat the settings icon's logic so
            // both exits behave the same.
            if (Preferences.get_User_ID(getApplicationContext(), "userid").length() > 0) {

                Utils.selected_period = "";
                Utils.Settings = false;

                Intent in = new Intent(Settings.this, Dashboard.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();

            } else {

                finish();
            }
        }

    }

    // Send mail
    public void sendmail(String url) {
        // Builds an ACTION_SEND intent typed text/html with the recipient from Utils.email and a
        // fixed subject and body.
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/html");
        i.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{Utils.email});
        i.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "subject of email");
        i.putExtra(android.content.Intent.EXTRA_TEXT, "body of email");
        try {
            // The chooser lets the user pick a mail app; if none can handle the intent,
            // ActivityNotFoundException is caught and a toast is shown.
            startActivity(Intent.createChooser(i, "Complete Action Using"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(Settings.this,
                    "There are no email clients installed", Toast.LENGTH_SHORT).show();
        }
    }

    //////// logout alert ////////////

    public void alert() {

        // Dialog texts follow Utils.selected_language: "en" gets English, any other value Spanish.
        String message = "", yes = "", no = "";

        if (Utils.selected_language.equals("en")) {

            message = "Are you sure? You want to Logout?";
            yes = "Yes";
            no = "No";

        } else {

            message = "¿Estas seguro? ¿Quieres salir?";
            yes = "Sí";
            no = "Sin";

        }

        // setCancelable(false) means back does not dismiss the dialog; one of the two buttons must
        // be pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {

                    // Yes closes the dialog, blanks every stored session value, then opens Login
                    // on a cleared task.
                    public void onClick(DialogInterface dialog,
                                        int id) {

                        dialog.cancel();

                        // Each stored value (user id, group, incentive and personnel in both
                        // languages, user name, password, website) is overwritten with "", which
                        // the rest of this class treats as logged out.
                        Preferences.set_User_ID(getApplicationContext(), "");
                        Preferences.set_group(getApplicationContext(), "");
                        Preferences.set_group_es(getApplicationContext(), "");
                        Preferences.set_incentive(getApplicationContext(), "");
                        Preferences.set_incentive_es(getApplicationContext(), "");
                        Preferences.set_personel(getApplicationContext(), "");
                        Preferences.set_personel_es(getApplicationContext(), "");
                        Preferences.set_user_name(getApplicationContext(), "");
                        Preferences.set_user_pass(getApplicationContext(), "");
                        Preferences.set_User_ID(getApplicationContext(), "");
                        Preferences.set_user_website(getApplicationContext(), "");

                        Intent intent = new Intent(Settings.this, Login.class);
                        // CLEAR_TASK removes every activity of the task, so back from Login cannot
                        // reach a logged-in screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {

                    // No only closes the dialog; nothing stored changes.
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    ///////// This method is used to display alert for login.. ///////////////

    public void menu_alert() {
        // Builds a custom Dialog from the dialog_dismiss layout with a transparent window
        // background, so only the layout's own shapes show.
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_dismiss);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This call is overridden by setCanceledOnTouchOutside(false) further down, so a touch
        // outside does not close the dialog; OK does.
        dialog.setCanceledOnTouchOutside(true);
        TextView txt_dialog_title = (TextView)dialog.findViewById(R.id.txt_dialog_title);
        TextView txt_dialog_message = (TextView)dialog.findViewById(R.id.txt_dialog_message);
        TextView btn_dialog_ok = (TextView)dialog.findViewById(R.id.btn_dialog_ok);

        String title, message;
        if(Utils.selected_language.equals("en")){
            title = "Login Required";
            message = "Please Login To Access the this Menu";
        }else {
            title = "Necesitas entrar";
            message = "Por favor, entra para acceder a este menú";
        }
        txt_dialog_title.setText(title);
        txt_dialog_message.setText(message);
        btn_dialog_ok.setText("Ok");

        // The last setCanceledOnTouchOutside call is the one in effect.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Width MATCH_PARENT and height WRAP_CONTENT stretch the dialog across the screen at the
        // height of its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // The listener is attached after show(); it runs only when OK is tapped, so attaching it
        // last has no effect on behavior.
        btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
    }

    /////////// Calling replication methods for syncing ///////////////

    public boolean data_replication() {

        // The sync task is started only when Utils.isOnline reports a connection; otherwise a
        // toast is shown and nothing else happens.
        if (Utils.isOnline(getApplicationContext())) {

            AsyncCallWS_pull_Replication task = new AsyncCallWS_pull_Replication();
            task.execute();


        } else {

            Toast.makeText(Settings.this, "Network error.", Toast.LENGTH_SHORT).show();
        }

        // Returns at once, while the task may still be running, so the value comes from earlier
        // completed pulls.
        return sync_over;
    }

    public void create_DB() {
        try {
            // Runs on the AsyncTask's worker thread. Each failure below logs under TAG and returns
            // before start_sync, so that call does not set pullReplication.
            manager = new Manager(new AndroidContext(Settings.this), Manager.DEFAULT_OPTIONS);
            Log.d(TAG, "Manager created");
        } catch (IOException e) {
            Log.e(TAG, "Cannot create manager object");
            return;
        }

        // create a name for the database and make sure the name is legal
        String dbname = "phlite";
        // isValidDatabaseName checks the name against Couchbase Lite's naming rules before any
        // database is opened.
        if (!Manager.isValidDatabaseName(dbname)) {
            Log.e(TAG, "Bad database name");
            return;
        }

        // create a new database
        try {
            // getDatabase opens the named database and creates it if it does not exist yet.
            database = manager.getDatabase(dbname);
            Log.d(TAG, "Database created");
        } catch (CouchbaseLiteException e) {
            Log.e(TAG, "Cannot get database");
            return;
        }

        // The database name is passed on so start_sync can open the same database.
        start_sync(dbname);
    }

    public String start_sync(String dbname) {

        // Pull channels are the user's stored role plus "public"; they are appended, so an earlier
        // sync in this instance leaves duplicates in the list.
        channels.add(Preferences.get_user_role(Utils.context, "user_role"));
        channels.add("public");
        URL syncUrl = null;
        try {
            // Opens the same database again by name; a CouchbaseLiteException here is only
            // printed, leaving the database from create_DB in place.
            database = manager.getDatabase(dbname);
            syncUrl = new URL(Utils.base_sync_URL);
        } catch (MalformedURLException e) {
            // A malformed Utils.base_sync_URL is rethrown unchecked, which ends the worker
            // thread's task with an exception.
            throw new RuntimeException(e);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        if (Utils.base_sync_URL.contains("Https")||Utils.base_sync_URL.contains("https")) {
            try {
                // Create a CertificateFactory
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // The certificate from the asset file ends up as the only entry in keyStore, and
                // that keystore is what the socket factory below trusts.
                KeyStore keyStore = null;
                TrustManagerFactory tmf = null;
                AssetManager assManager = Utils.context.getAssets();
                InputStream is = assManager.open("wildcard_princesshouse_com.cer");
                InputStream caInput = new BufferedInputStream(is);
                Certificate ca;
                try {
                    // Generate a Certificate from the CertificateFactory
                    ca = cf.generateCertificate(caInput);
                    System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
                } finally {
                    caInput.close();
                }

                // Create a KeyStore containing the trusted CAs
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) initializes an empty keystore in memory so entries can be
                // added.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);

                // Create a TrustManagerFactory with the trusted CAs
                tmf = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // tmf is initialized with the keystore that holds only the bundled certificate.
                tmf.init(keyStore);

                // The database's persistent cookie store is given to the HTTP client factory so
                // cookies from the sync server are kept between requests.
                PersistentCookieStore cookieStore = database.getPersistentCookieStore();
                CouchbaseLiteHttpClientFactory cblHttpClientfactory =new CouchbaseLiteHttpClientFactory(cookieStore);
                manager.setDefaultHttpClientFactory(cblHttpClientfactory);

                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, tmf.getTrustManagers(), null);

                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                try {
                    // Let the replicator's HTTP client trust only the bundled certificate
                    SSLSocketFactory fact = new SSLSocketFactory(keyStore);
                    // The factory with this socket factory becomes the manager's default, which
                    // replications created afterwards use for their HTTP connections.
                    cblHttpClientfactory.setSSLSocketFactory(fact);
                    manager.setDefaultHttpClientFactory(cblHttpClientfactory);
                }catch(UnrecoverableKeyException e){
                    e.printStackTrace();
                }
            } catch (CertificateException e) {
                // Each checked exception is only printed; execution continues to the replication
                // setup below, and the manager keeps any factory that was already set.
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }

        }
                // The pull replication copies documents from the server at syncUrl into the local
                // database.
                pullReplication = database.createPullReplication(syncUrl);
                // Non-continuous means a one-shot pull: it runs until it has caught up and then
                // stops, instead of staying open for new changes.
                pullReplication.setContinuous(false);
                // BasicAuthenticator sends these credentials with HTTP basic authentication on the
                // replicator's requests.
                Authenticator auth = new BasicAuthenticator("YOUR_SYNC_USERNAME", "YOUR_SYNC_PASSWORD");

                pullReplication.setAuthenticator(auth);
                // Restricts the pull to documents in the listed channels.
                pullReplication.setChannels(channels);
            // Always returns null; the caller uses only the pullReplication field that this method
            // sets.
            return null;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // stop replication and the manager
        if (pullReplication != null) {
            // Both checks are needed because sync may never have run on this screen, leaving the
            // fields null.
            pullReplication.stop();
        }
        // Closing the manager releases the databases it opened.
        if (manager != null) {
            manager.close();
        }
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground opens the database
     * and sets up the pull, and onPostExecute attaches the progress listener and starts the pull
     * on the UI thread.
     */
    class AsyncCallWS_pull_Replication extends AsyncTask<String, String, String> {

        /**
         * The progress dialog is not cancelable, so it stays up until the replication listener
         * dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground; pDialog is kept in the activity field
            // so the listener can dismiss it later.
            pDialog = new ProgressDialog(Settings.this);
            pDialog.setTitle(Utils.p_dialog_title);
            pDialog.setMessage(Utils.p_dialog_message);
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setCancelable(false);
            pDialog.show();


        }

        @Override
        protected String doInBackground(String... params) {

            // create_DB opens the database and configures pullReplication off the UI thread; the
            // params are not used and the result is always null.
            create_DB();

            return null;
        }

        /**
         * Runs on the UI thread after create_DB finishes and reads the pullReplication field it
         * set.
         */
        protected void onPostExecute(String param) {

            // The listener is added before start(), so no event of the pull is missed.
            pullReplication.addChangeListener(new Replication.ChangeListener() {
                @Override


                public void changed(Replication.ChangeEvent event) {
                    // Called on each replication state or progress change; the event source is the
                    // same pullReplication object.
                    Replication replication = event.getSource();

                            Log.e("testApp", "Replication start");
                            int processed = replication.getCompletedChangesCount();
                            int total = replication.getChangesCount();

                        // Any status other than ACTIVE, such as stopped, idle or offline, ends the
                        // sync from this screen's side: the pull is stopped and the dialog
                        // dismissed.
                        boolean active = ( pullReplication.getStatus() == Replication.ReplicationStatus.REPLICATION_ACTIVE);
                        if (!active) {

                            replication.stop();

                            if (pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                        } else{

                            // processed == total means every change seen so far has been pulled.
                            // For example, 40 of 40 counts as complete; 0 of 0, as on the first
                            // active event, does not.
                            if(total > 0 && total == processed){

                                // Marks a finished sync and stores "no" in the first-time
                                // preference.
                                sync_over = true;
                                Preferences.set_First_time(getApplicationContext(), "no");
                                // Stops the pull once every counted change is in.
                                replication.stop();
                                // Navigation happens only if stop() has already left the
                                // replication not running; otherwise the dialog is still dismissed
                                // below.
                                if (!pullReplication.isRunning()) {

                                    // done makes sure Dashboard is started only once, even if this
                                    // branch is reached again.
                                    if (!done) {
                                        done = true;
                                        if (pDialog.isShowing()) {
                                            pDialog.dismiss();
                                        }

                                        Intent in = new Intent(Settings.this, Dashboard.class);
                                        // The cleared task brings the user to a fresh Dashboard
                                        // with nothing from before left behind it.
                                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(in);
                                        finish();
                                    }
                                // Dismisses the dialog whether or not the navigation branch ran.
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                            }
                        }
                        String msg = String.format("Replicator processed %d / %d",
                                processed, total);
                        // Example log line: "Replicator processed 40 / 40".
                        Log.e("testApp", msg);
                    }

                }

            });
            // Start replication.
            pullReplication.start();

        }
    }
    /**
     * Returning false from shouldOverrideUrlLoading lets a WebView load each link itself instead
     * of handing it to another app.
     */
    private class Callback extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return (false);
        }
    }

}
