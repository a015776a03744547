/*
 * Shows the app's side menu as an expandable list of groups and child entries, read from the
 * shared Utils.ExpListItems list, and turns each tap into a launch of another screen or a browser
 * view. onCreate binds the views and registers the expand, group-click and child-click listeners
 * and the icon buttons. It then runs AsyncCallWS_get_Hmenu, whose onPostExecute builds the
 * ExpandListAdapter and attaches it; until then ExpAdapter is null. Every child tap, and each
 * group tap that opens a screen, finishes this activity, so the menu does not stay on the back
 * stack. An empty list makes alert() show a message whose button also closes the menu.
 */
package com.app.princesshouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.android.AndroidContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Preferences;
import utils.Utils;

public class Hamburger_menu extends Activity {
    /**
     * Adapter over Utils.ExpListItems. It stays null until AsyncCallWS_get_Hmenu.onPostExecute
     * runs, and the expand and group-click listeners read their child counts from it.
     */
    private ExpandListAdapter ExpAdapter;
    public ArrayList<ExpandListGroup> ExpListItems;
    /**
     * Loading dialog, created in onPreExecute and dismissed in onPostExecute of the menu task.
     */
    ProgressDialog pDialog;

    ExpandableListView ExpList;
    ImageView img_setting_hm, img_hamb_icon_hm, img_hamb_menu_icon_hm, img_fb_icon, img_fb_like_icon, img_utube_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hamburger_menu);

        ExpList = (ExpandableListView) findViewById(R.id.ExpList);
        Utils.pdialog_title();
        img_setting_hm = (ImageView) findViewById(R.id.img_setting_hm);
        img_hamb_icon_hm = (ImageView) findViewById(R.id.img_hamb_icon_hm);
        img_hamb_menu_icon_hm = (ImageView) findViewById(R.id.img_hamb_menu_icon_hm);
        img_fb_icon = (ImageView) findViewById(R.id.img_fb_icon);
        img_fb_like_icon = (ImageView) findViewById(R.id.img_fb_like_icon);
        img_utube_icon = (ImageView) findViewById(R.id.img_utube_icon);
        ExpList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Position of the last expanded group, so that expanding another group collapses it
            // and at most one group stays open; -1 means none has been expanded yet.
            int previousItem = -1;
            @Override
            public void onGroupExpand(int groupPosition) {

                int getchild = ExpAdapter.getChildrenCount(groupPosition);

                // Groups built by get_Hamburgermenu always have at least one child, and a group
                // with no real children gets a single "None" placeholder. Such a leaf entry is
                // collapsed again at once instead of showing the placeholder.
                if (getchild == 0 || getchild == 1 && Utils.ExpListItems.get(groupPosition).getItems().get(0).getTitle().equals("None")) {
                    ExpList.collapseGroup(groupPosition);
                }
                // Expanding the same group again leaves it open; any other position collapses the
                // group expanded before.
                if (groupPosition != previousItem )
                    ExpList.collapseGroup(previousItem );

                previousItem = groupPosition;
            }
        });
        ExpList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Only leaf groups navigate here: those with no children or only the placeholder
                // child. Groups with real children fall through to the default expand handling.
                int getchild = ExpAdapter.getChildrenCount(groupPosition);
                if (getchild == 0 || getchild == 1 && Utils.ExpListItems.get(groupPosition).getItems().get(0).getTitle().equals("None")) {
                    Log.e("Utils.ExpListItems.get(arg2).gettitle()", Utils.ExpListItems.get(groupPosition).gettitle());
                    // Three titles lead to the Dashboard. NEW_TASK together with CLEAR_TASK drops
                    // every activity already in the task, so Dashboard becomes the only entry on
                    // the back stack.
                    if (Utils.ExpListItems.get(groupPosition).gettitle().equals("Dashboard") || Utils.ExpListItems.get(groupPosition).gettitle().equals("Dashboard SP") || Utils.ExpListItems.get(groupPosition).gettitle().equals("Tablero")) {
                        Intent in = new Intent(Hamburger_menu.this, Dashboard.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                        finish();
                    } else {
                        // Other leaf groups open their link in Article_fullPage, marked with
                        // from_class "Hmenu". A leaf with an empty link starts nothing, and the
                        // menu stays open.
                        if (Utils.ExpListItems.get(groupPosition).getlink().length() > 0 && Utils.ExpListItems.get(groupPosition).getlink().length() != 0) {
                            if (Utils.ExpListItems.get(groupPosition).getlink().length() >= 0) {
                                Intent in = new Intent(Hamburger_menu.this, Article_fullPage.class);
                                in.putExtra("link", Utils.ExpListItems.get(groupPosition).getlink());
                                in.putExtra("from_class","Hmenu");
                                startActivity(in);
                                finish();
                            }
                        }
                    }
                }

                // Returning false lets the list run its default expand or collapse, which fires
                // the expand listener above; that listener collapses leaf groups again at once.
                return false;
            }


        });

        ExpList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child's pagegroup string picks the route. JSON array text is parsed for
                // typed targets, and the literal text "null" routes by title or external URL. An
                // empty string or "[]" falls back to the external URL or the child's article link.
                if (Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getpagegroup().length() > 0) {
                    if (!Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getpagegroup().equals("[]")) {
                        if (!Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getpagegroup().equals("null")) {
                            if (Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getpagegroup() != null) {
                                try {
                                    JSONArray myarray = new JSONArray(Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getpagegroup());
                                    JSONObject my_obj = new JSONObject();
                                    // Entries are scanned in order. News and BlogPost stop the
                                    // scan after starting their screen, while Pages and any other
                                    // type start a screen and keep scanning. An array holding a
                                    // Pages entry followed by a News entry therefore starts
                                    // Specials_fullpage and then More_Hot_News.
                                    for (int i = 0; i < myarray.length(); i++) {
                                        my_obj = myarray.getJSONObject(i);
                                        // getString and getJSONArray throw JSONException when a
                                        // key is missing, which jumps to the catch below. Screens
                                        // already started by earlier entries stay started.
                                        if (my_obj.getString("Type").equals("News")) {
                                            Intent in = new Intent(Hamburger_menu.this, More_Hot_News.class);
                                            startActivity(in);
                                            break;

                                        } else if (my_obj.getString("Type").equals("BlogPost")) {
                                            String template = "";
                                            String cate = "";
                                            String tag = "";
                                            // A BlogPost opens Article with the template page plus
                                            // only the first category and the first tag; each
                                            // stays empty when its array is empty.
                                            template = my_obj.getString("TemplatePage");
                                            if (my_obj.getJSONArray("Categories").length() > 0) {
                                                cate = my_obj.getJSONArray("Categories").getString(0);
                                            }
                                            if (my_obj.getJSONArray("Tag").length() > 0) {
                                                tag = my_obj.getJSONArray("Tag").getString(0);
                                            }
                                            // If ReferenceUrl is non-empty but its first entry
                                            // lacks "value", nothing starts for this entry. If
                                            // ReferenceUrl is empty, Article_fullPage opens with
                                            // an empty link.
                                            if (my_obj.getJSONArray("ReferenceUrl").length() > 0) {

                                                if (my_obj.getJSONArray("ReferenceUrl").getJSONObject(0).has("value")) {
                                                    Intent intent = new Intent(Hamburger_menu.this, Article.class);
                                                    intent.putExtra("link", template);
                                                    intent.putExtra("tag", tag);
                                                    intent.putExtra("cat", cate);
                                                    intent.putExtra("from_class","Hmenu");
                                                    startActivity(intent);
                                                }
                                            } else {
                                                Intent in = new Intent(Hamburger_menu.this, Article_fullPage.class);
                                                in.putExtra("link", "");
                                                in.putExtra("from_class", "Hmenu");
                                                startActivity(in);
                                            }
                                            break;
                                        } else if (my_obj.getString("Type").equals("Pages")) {
                                            // A Pages entry with an empty ReferenceUrl starts
                                            // nothing. A first reference without "value" throws,
                                            // and the catch below handles it.
                                            JSONArray array = my_obj.getJSONArray("ReferenceUrl");
                                            JSONObject object = new JSONObject();
                                            String value = "";
                                            if (array.length() > 0) {
                                                // only the first reference is used
                                                object = array.getJSONObject(0);
                                                value = object.getString("value");
                                                Intent in = new Intent(Hamburger_menu.this, Specials_fullpage.class);
                                                in.putExtra("link", value);
                                                startActivity(in);
                                            }
                                        } else {
                                            // Any type not matched above is sent to PH_Videos.
                                            // Utils.sel_video is reset to empty, and the group's
                                            // title, not the child's, is passed as "item".
                                            Utils.sel_video = "";
                                            Intent intent = new Intent(Hamburger_menu.this, PH_Videos.class);
                                            intent.putExtra("item", Utils.ExpListItems.get(groupPosition).gettitle());
                                            intent.putExtra("from_class", "Hmenu");
                                            startActivity(intent);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Parse failures are only logged. finish() below still runs,
                                    // so the menu closes even if nothing opened.
                                    e.printStackTrace();
                                }
                            } else {
                                if (Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getExternalURL().length() > 0) {
                                    String url = Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getExternalURL();
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                } else {
                                    Intent in = new Intent(Hamburger_menu.this, Article_fullPage.class);
                                    in.putExtra("link", Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getLink());
                                    in.putExtra("from_class", "Hmenu");
                                    startActivity(in);
                                }
                            }
                        } else {
                            // Here pagegroup is the text "null". The "Start Now App" entry prefers
                            // the website saved in Preferences under "website". Otherwise it uses
                            // its own external URL, passed as is even when empty.
                            if (Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getTitle().equals("Start Now App")) {
                                if (Preferences.get_user_website(getApplicationContext(), "website").length() > 0) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(Preferences.get_user_website(getApplicationContext(), "website")));
                                    startActivity(i);
                                } else {

                                    String url = Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getExternalURL();
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                }
                            } else {
                                if (Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getExternalURL().length() > 0) {
                                    String url = Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getExternalURL();
                                    if (url.contains("www") && !url.contains("http://") && !url.contains("https://")) {
                                        url = "http://" + url;
                                    }
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                } else {
                                    Intent in = new Intent(Hamburger_menu.this, Article_fullPage.class);
                                    in.putExtra("link", Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getLink());
                                    in.putExtra("from_class", "Hmenu");
                                    startActivity(in);
                                }
                            }
                        }
                    } else {
                        // For an empty-array pagegroup, the external URL is used when set;
                        // otherwise the child's article link opens in Article_fullPage.
                        if (Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getExternalURL().length() > 0) {
                            String url = Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getExternalURL();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        } else {
                            Intent in = new Intent(Hamburger_menu.this, Article_fullPage.class);
                            in.putExtra("link", Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getLink());
                            in.putExtra("from_class", "Hmenu");
                            startActivity(in);
                        }

                    }
                } else {

                    // An empty pagegroup takes the same fallback as the "[]" case.
                    if (Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getExternalURL().length() > 0) {
                        String url = Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getExternalURL();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    } else {
                        Intent in = new Intent(Hamburger_menu.this, Article_fullPage.class);
                        in.putExtra("link", Utils.ExpListItems.get(groupPosition).getItems().get(childPosition).getLink());
                        in.putExtra("from_class", "Hmenu");
                        startActivity(in);
                    }
                }
                // Every child tap ends the menu, whatever route was taken and whether or not
                // anything started.
                finish();
                return false;
            }
        });
        img_setting_hm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings is told its caller with from_class "phmenu", which differs from the
                // "Hmenu" value used for article screens.
                Intent in = new Intent(Hamburger_menu.this, Settings.class);
                in.putExtra("from_class", "phmenu");
                startActivity(in);
                finish();
                // Runs after finish, so Settings slides in from the bottom while the menu leaves
                // without an exit animation.
                overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
            }
        });
        img_hamb_icon_hm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inflate the xml
                LayoutInflater inflater = getLayoutInflater();
                // Builds a toast from the custom_toast layout that shows the text
                // Utils.get_insp_message returns, for the short duration.
                View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.customLayout));
                TextView txt = (TextView) layout.findViewById(R.id.toastTextView);
                txt.setText(Utils.get_insp_message());
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();

            }
        });
        img_hamb_menu_icon_hm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu with both transition animations set to none, which returns to
                // the activity below it.
                overridePendingTransition(0, 0);
                finish();
            }
        });
        img_fb_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/10000000001"));
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/sample.company.page")));
                }
            }
        });
        img_fb_like_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the same app-first, web-fallback approach for the second profile.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/10000000002"));
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/10000000002")));
                }
            }
        });
        img_utube_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the channel page through whatever app handles https VIEW intents.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.youtube.com/user/SampleCompanyChannel"));
                startActivity(i);
            }
        });
        // Started last, after every listener is registered, so the adapter attaches to a list that
        // already has its handlers.
        AsyncCallWS_get_Hmenu get_hmenu = new AsyncCallWS_get_Hmenu();
        get_hmenu.execute();

    }

    /**
     * Shows a blocking loading dialog, then attaches the adapter on the UI thread. doInBackground
     * returns null, so the menu content is whatever Utils.ExpListItems holds when onPostExecute
     * runs.
     */
    class AsyncCallWS_get_Hmenu extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // start Loading Dialog Box
            pDialog = new ProgressDialog(Hamburger_menu.this);
            pDialog.setTitle(Utils.p_dialog_title);
            pDialog.setMessage(Utils.p_dialog_message);
            // Not cancelable, so Back or a tap outside cannot dismiss it before the list is
            // attached.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The isShowing guard means dismiss is only called on a visible dialog.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            ExpAdapter = new ExpandListAdapter(Hamburger_menu.this,
                    Utils.ExpListItems);
            ExpList.setAdapter(ExpAdapter);
            ExpAdapter.notifyDataSetChanged();
            // empty cases
            if (Utils.ExpListItems.size() <= 0) {
                // An empty list leaves nothing to show, so alert() informs the user and then
                // closes the menu.
                alert();
            }
        }
    }


    // Alert message for NO data available
    public void alert() {
// 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
// 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(Utils.nodata_message)
                .setCancelable(false)
                .setPositiveButton(Utils.dismis_btn_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Closing the dialog also finishes the activity, because an empty menu has
                        // nothing to interact with.
                        dialog.cancel();
                        finish();
                    }
                });
// 3. Get the AlertDialog from create()
        AlertDialog alert = builder.create();
        // Because of setCancelable(false) above, only the button closes this dialog, so the
        // activity always ends through it.
        alert.show();
    }

}
