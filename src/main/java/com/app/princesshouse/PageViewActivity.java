/*
 * Shows a swipeable set of HTML pages for the currently selected special, with a dot indicator, a
 * spinner of specials and header and bottom menus. onCreate calls LiteViews.get_fullpage and, if
 * Utils.specials_fullpage_list has entries, runs load_View. load_View fills spinner_Array with
 * tags, fills url_Array with each page's HTML from get_value, and sets sequence to the page
 * matching the incoming link. The dots, fragments and pager are built from url_Array after that,
 * so this order must hold. Picking another tag in the spinner stores it in Utils.sel_special_value
 * and restarts the activity, which rebuilds everything for that tag.
 */
package com.app.princesshouse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import objects.Obj_ReferenceUrl;
import objects.Obj_fullPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LiteViews;
import utils.Preferences;
import utils.Utils;

public class PageViewActivity extends FragmentActivity {

    List<Fragment> fragments;
    ImageView img_hamb_icon_pager,img_setting_pager,img_hamb_menu_icon;
    ImageView img_pager_back;
    RelativeLayout rl_spinner_image,rl_image_indicator,pager_header;
    RelativeLayout rl_btm_menu1_pager, rl_btm_menu11_pager;
    public static ImageView img;
    MyPageAdapter pageAdapter;
    Spinner spinner_specials;
    LinearLayout img_layout;
    ProgressDialog p_Dialog;
    ViewPager pager;
    /**
     * Distinct spinner tags in the order load_View first meets them; the literal tag "null" is
     * never added.
     */
    ArrayList<String> spinner_Array = new ArrayList<String>();
    /**
     * One HTML string per pager page, in ReferenceUrl order for the selected tag; an entry is ""
     * when get_value hides that page.
     */
    ArrayList<String> url_Array = new ArrayList<String>();
    RelativeLayout  pageview_main_rl;
    ArrayAdapter<?> my_adapter;
    String link="";
    /**
     * sequence is the start page index chosen in load_View; it also picks which dot is drawn
     * black.
     */
    int count=0,sequence=0,current_item=0;
    String[] array = {};
    boolean first_time = false,state_changed = false,state_changed_ = false;
    /**
     * Today's date as MM/dd/yyyy, the same pattern get_value uses to parse it against FromDate and
     * ToDate.
     */
    String date = "",serial_no = "";

    Manager manager ;
    Database database ;

    String mime_type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_page_view);

        // link is read only when the intent carries extras; otherwise it keeps its initial value
        // and matches no reference.
        if(getIntent().getExtras() != null){
            link = getIntent().getStringExtra("link");
        }

        // date must be set before load_View below, because each get_value call during loading
        // parses it.
        date=new SimpleDateFormat("MM/dd/yyyy").format(new Date());

        spinner_Array.clear();

        img_setting_pager = (ImageView) findViewById(R.id.img_setting_pager);
        img_hamb_icon_pager = (ImageView) findViewById(R.id.img_hamb_icon_pager);
        img_hamb_menu_icon = (ImageView) findViewById(R.id.img_hamb_menu_icon);
        img_pager_back = (ImageView) findViewById(R.id.img_pager_back);

        rl_image_indicator=(RelativeLayout) findViewById(R.id.rl_image_indicator);
        pageview_main_rl = (RelativeLayout)findViewById(R.id.pageview_main_rl);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // getOrientation returns a rotation, not a portrait or landscape flag.
        int myOrientation = display.getOrientation();

        pager_header=(RelativeLayout)findViewById(R.id.pager_header);
        rl_spinner_image=(RelativeLayout)findViewById(R.id.rl_spinner_image);

        rl_btm_menu11_pager = (RelativeLayout)findViewById(R.id.rl_btm_menu11_pager);
        rl_btm_menu1_pager = (RelativeLayout)findViewById(R.id.rl_btm_menu1_pager);

        LiteViews l = new LiteViews();
        l.get_fullpage();

        // With an empty list load_View never runs, url_Array stays empty, no dots or pages are
        // built, and the "No Data Available" dialog opens at the end of onCreate.
        if(Utils.specials_fullpage_list.size()>0) {
            load_View();
        }

        int Imageid=R.drawable.dot_black;
        img_layout = new LinearLayout(PageViewActivity.this);
        img_layout.setOrientation(LinearLayout.HORIZONTAL);
        img_layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(0,20,0,20);

        img_layout.setLayoutParams(layoutParams);


        // One dot per page, its view id equal to the page index. For example, 3 pages with
        // sequence 1 give gray, black, gray.
        for(int i=0;i<url_Array.size();i++){
            img = new ImageView(PageViewActivity.this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            lp.setMargins(5, 0, 10, 0);
            img.setLayoutParams(lp);
            img.setId(i);

            img.setPadding(5, 5, 5, 5);
            if( i==sequence){
                Imageid=R.drawable.dot_black;
                img.setBackgroundResource(Imageid);
            }else{
                Imageid=R.drawable.dot_gray;
                img.setBackgroundResource(Imageid);
            }
            img_layout.addView(img);
        }
        rl_image_indicator.addView(img_layout);


        List<Fragment> fragments = getFragments();

        pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);

        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(pageAdapter);
        // Opens the pager on the page whose reference value equalled link; with no match sequence
        // stays 0, the first page.
        pager.setCurrentItem(sequence);

        spinner_specials = (Spinner)findViewById(R.id.spinner_specials);

        my_adapter = new ArrayAdapter(PageViewActivity.this, android.R.layout.simple_spinner_item, spinner_Array);
        my_adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);

        spinner_specials.setAdapter(my_adapter);
        // Selecting a different tag restarts this activity instead of refreshing in place, so
        // load_View reruns from a fresh instance with the new Utils.sel_special_value.
        spinner_specials.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {

                String selection = spinner_specials.getSelectedItem().toString();

                // Reload the page when a different special is picked
                if (!selection.equals(Utils.sel_special_value)) {
                    Utils.sel_special_value = selection;
                    Intent intent = new Intent(PageViewActivity.this, PageViewActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // spinner_Array holds no duplicates, so at most one entry matches the stored tag.
        for (int i = 0; i < my_adapter.getCount(); i++) {
            if (Utils.sel_special_value.equals(my_adapter.getItem(i).toString())) {
                spinner_specials.setSelection(i);
            }
        }
        img_setting_pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(PageViewActivity.this, Settings.class);
                startActivity(in);
            }
        });
        // Unlike the settings button, the menu button also finishes this activity, so back from
        // the menu does not return here.
        img_hamb_menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(PageViewActivity.this,Hamburger_menu.class);
                startActivity(in);
                finish();
            }
        });
        img_hamb_icon_pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a toast from the custom_toast layout whose text is
                // Utils.get_insp_message().
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.custom_toast,
                        (ViewGroup) findViewById(R.id.customLayout));

                TextView txt  = (TextView) layout.findViewById(R.id.toastTextView);
                txt.setText(Utils.get_insp_message());

                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();

            }
        });
        img_pager_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(url_Array.size() <= 0)
        {
            alert();
        }
         // Uses the display rotation at creation: 90 or 270 degrees gives the wide background
         // bg_hr, any other rotation gives bg.
         if(myOrientation == Surface.ROTATION_90 || myOrientation == Surface.ROTATION_270)
         {
            pageview_main_rl.setBackgroundResource(R.drawable.bg_hr);
         }
        else
        {
            pageview_main_rl.setBackgroundResource(R.drawable.bg);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only landscape and portrait switch the background; any other orientation value leaves
        // the current one.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            pageview_main_rl.setBackgroundResource(R.drawable.bg_hr);
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            pageview_main_rl.setBackgroundResource(R.drawable.bg);
        }
    }

    public void onPause(){
        super.onPause();
        Utils.index = 0;
    }
    public void display(){
        // The Handler is created inside runOnUiThread, so the delayed runnable runs on the main
        // thread and may touch the views. Header, spinner, indicator and both bottom menus become
        // visible 2000 ms after the call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Handler handler=new Handler();
                handler.postDelayed(new Runnable(){
                    public void run(){
                        rl_image_indicator.setVisibility(View.VISIBLE);
                        pager_header.setVisibility(View.VISIBLE);
                        rl_spinner_image.setVisibility(View.VISIBLE);

                        rl_btm_menu11_pager.setVisibility(View.VISIBLE);
                        rl_btm_menu1_pager.setVisibility(View.VISIBLE);
                    }
                },2000);

            }
        });
    }

    /**
     * Fragment i shows url_Array entry i, so pager positions line up with the dot ids and with
     * sequence.
     */
    private List<Fragment> getFragments(){

        List<Fragment> fList = new ArrayList<Fragment>();

        // There is one fragment per url_Array entry. Each entry is the HTML of that page.
        for (int i = 0 ; i<url_Array.size() ; i++)
        {
            fList.add(MyFragment.newInstance(url_Array.get(i)));
        }

        return fList;
    }
    /**
     * Walks Utils.specials_fullpage_list, rebuilds Utils.fullpage_list and url_Array, and returns
     * the page count. Each qualifying entry's value_full is a JSON array of objects with Language,
     * Category and Value. Value is an array of objects, each with a Tag and a ReferenceUrl array
     * of {Value, key}.
     */
    public int load_View() {
        url_Array.clear();
        Obj_fullPage obj = new Obj_fullPage();
        Utils.fullpage_list.clear();

        for (int i = 0; i <Utils.specials_fullpage_list.size(); i++) {

            obj = Utils.specials_fullpage_list.get(i);

            // Only entries whose category list holds both "sibling" and "menu" are parsed; all
            // others are skipped.
            if (obj.category_full.size() > 0&&obj.category_full.contains("sibling")&&obj.category_full.contains("menu")) {
                try {

                    JSONArray sibling_array = new JSONArray(obj.value_full);
                    if (sibling_array.length() > 0) {
                        JSONObject array_object = new JSONObject();

                        for (int s = 0; s < sibling_array.length(); s++) {

                            Obj_fullPage f_obj = new Obj_fullPage();
                            array_object = sibling_array.getJSONObject(s);

                            f_obj.language_full = array_object.getString("Language");

                            // Sibling objects in any language other than Utils.selected_language
                            // are skipped entirely, adding neither tags nor pages.
                            if (Utils.selected_language.equals(f_obj.language_full)) {

                                f_obj.category_full.add(array_object.getString("Category"));
                                f_obj.value_full = array_object.getString("Value");
                                JSONArray sliding_array = array_object.getJSONArray("Value");
                                JSONObject sliding_object = new JSONObject();

                                for (int vl = 0; vl < sliding_array.length(); vl++) {
                                    sliding_object = sliding_array.getJSONObject(vl);

                                    if (!spinner_Array.contains(sliding_object.getString("Tag"))) {
                                        if(!sliding_object.getString("Tag").equals("null")) {

                                            if(sliding_object.getString("Tag") != null) {
                                                // When no special is chosen yet, the first usable
                                                // tag found becomes the selection, so its pages are
                                                // loaded in this same pass.
                                                if (Utils.sel_special_value.equals("")) {
                                                    Utils.sel_special_value = sliding_object.getString("Tag");
                                                }
                                                spinner_Array.add(sliding_object.getString("Tag"));
                                            }
                                        }
                                    }

                                        JSONArray inner_array = sliding_object.getJSONArray("ReferenceUrl");
                                        JSONObject inner_obj = new JSONObject();
                                        for (int b = 0; b < inner_array.length(); b++) {
                                            inner_obj = inner_array.getJSONObject(b);
                                            Obj_ReferenceUrl o = new Obj_ReferenceUrl();

                                            o.value = inner_obj.getString("Value");
                                            o.key = inner_obj.getString("key");

                                            f_obj.ref_urls.add(o);

                                            // Every reference goes into f_obj.ref_urls, but only
                                            // references under the selected tag become pages.
                                            if(Utils.sel_special_value.equals(sliding_object.getString("Tag"))) {

                                                // Start the pager on the page the caller linked to
                                                if(link.equals(o.value))
                                                {
                                                    // b counts within this ReferenceUrl array. For
                                                    // example, if link equals the third reference's
                                                    // value, sequence becomes 2 and the pager opens on
                                                    // the third page.
                                                    sequence=b;
                                                }
                                                Log.e("my Count",""+count);

                                                // The page's HTML, or "" when the role's date
                                                // window hides it.
                                                String url_data=get_value(o.value);
                                                Log.e("o.value",o.value);

                                                url_Array.add(url_data);
                                            }

                                        }
                                }
                                // One Obj_fullPage is stored per sibling object in the selected
                                // language, after all its references are read.
                                Utils.fullpage_list.add(f_obj);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The menus are shown only when load_View runs, that is, when the specials list was not
        // empty.
        display();
        // The count is returned, but onCreate reads url_Array directly.
        return url_Array.size();
    }
    /**
     * Serves the fragment list built once in onCreate; positions are indexes into that list.
     */
    private class MyPageAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    /**
     * Looks up the document whose RelatedUrl equals val in the "phlite" database. It returns that
     * document's "Value" only if the current user role is visible and today falls between
     * FromDate and ToDate, both included. In every other case, including any parse or JSON error,
     * it returns "".
     */
    public String get_value(String val){

        String value = "";

        try {
            // The database is opened again on every call; if opening throws, the exception is only
            // printed.
            database = LiteViews.open();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        com.couchbase.lite.View specialdata = database.getView("specialdata");
        // The index keys each document by its RelatedUrl and skips documents without one.
        // Couchbase Lite rebuilds the index only when the version string "9" changes, so any edit
        // to this map needs a new version.
        specialdata.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {

                if(document.get("RelatedUrl") != null)
                {
                    emitter.emit(document.get("RelatedUrl"),null);
                }
            }
        },"9");

        final Query query = specialdata.createQuery();

        try {
            query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);
            // Start and end key both equal val, so only rows keyed exactly by val match, and the
            // limit keeps just the first.
            query.setStartKey(val);
            query.setEndKey(val);
            query.setLimit(1);
            final QueryEnumerator result = query.run();

            for (Iterator<QueryRow> it = result; it.hasNext();) {
                QueryRow row = it.next();
                Document search_doc = row.getDocument();
                JSONObject json = new JSONObject(search_doc.getProperties());

                if(json.has("PHAccess"))
                {
                    JSONObject phaccess = json.getJSONObject("PHAccess");
                    // The role object is looked up under the stored user role; a missing role
                    // throws JSONException, and the method returns "".
                    JSONObject role = phaccess.getJSONObject(Preferences.get_user_role(Utils.context,"user_role"));

                    if(role.getString("visible").equals("true")) {
                        String from_date = role.getString("FromDate");
                        String to_date = role.getString("ToDate");

                        // Only the text before the first space is compared, so a time part after
                        // the date is dropped.
                        String[] f_date = from_date.split(" ");
                        String[] t_date = to_date.split(" ");

                        String from_date_val = f_date[0];
                        String to_date_val = t_date[0];

                        SimpleDateFormat formatter = new SimpleDateFormat(
                                "MM/dd/yyyy");

                        // All three dates are parsed with the same pattern, so each is midnight
                        // and a window ending today still includes today.
                        Date today = formatter.parse(date);
                        Date history_date = formatter.parse(from_date_val);
                        Date futureDate = formatter.parse(to_date_val);

                        // Both bounds are inclusive. For example, with a window from 03/01 to
                        // 03/10, the 1st and the 10th qualify.
                        if (today.compareTo(history_date) >= 0 && today.compareTo(futureDate) <= 0) {
                            value = json.getString("Value");
                        }
                    }
                }
            }

        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return value;
    }


    /**
     * The dialog cannot be cancelled by back or outside taps; Dismiss closes both the dialog and
     * this activity.
     */
    public void alert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(PageViewActivity.this);
        builder.setMessage("No Data Available")
                .setCancelable(false)
                .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        finish();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Shows a blocking progress dialog before the task runs and dismisses it 3000 ms after
     * doInBackground returns.
     */
    class AsyncCall_syncdata extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            p_Dialog = new ProgressDialog(PageViewActivity.this);
            p_Dialog.setTitle("Please Wait");
            p_Dialog.setMessage("Loading...");
            p_Dialog.setIndeterminate(false);
            p_Dialog.setCancelable(false);
            p_Dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return null;

        }

        protected void onPostExecute(String param) {


            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // p_Dialog is the activity field set in onPreExecute, so a second task started
                    // meanwhile would replace the dialog this dismisses.
                    p_Dialog.dismiss();
                }
            }, 3000);

        }
    }

}
