package com.app.princesshouse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.couchbase.lite.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import objects.Obj_Dashboard;
import objects.Obj_ReferenceUrl;
import objects.Obj_fullPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LiteViews;
import utils.Preferences;
import utils.Utils;

public class MyFragment extends Fragment {

    public static final String EXTRA_MESSAGE="data";
    /**
     * Fragments must be made here, since onCreateView and onPostExecute read the EXTRA_MESSAGE
     * argument and would fail on a fragment without arguments.
     */
    public static final MyFragment newInstance(String message){

        // onCreateView overwrites this static copy again, so it holds the argument of whichever
        // fragment created its view last.
        data= message;

        MyFragment f = new MyFragment();
        Bundle bdl = new Bundle(1);
        // The argument bundle is what this class reads later, and Fragment keeps it when the
        // fragment is recreated, unlike the static field.
        bdl.putString(EXTRA_MESSAGE, message);
        f.setArguments(bdl);
        return f;
    }
    /**
     * Static, so it is shared by every MyFragment instance; onPostExecute loads the fragment's own
     * argument instead.
     */
    static String data="";
    ScrollView scrol_dynamic_fragment;
    LinearLayout rl_fragment_box;
    RelativeLayout rl_scroll_container_fragment;
    RelativeLayout frag_main_rl;
    ProgressDialog p_Dialog;
    WebView video_view;
    String date="";
    LinearLayout layout;

    Manager manager;
    Database database;

    String search_url="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.myfragment_layout, container,
                false);

        // getArguments() is non-null only for fragments built through newInstance; otherwise this
        // call throws.
        data=getArguments().getString(EXTRA_MESSAGE);

        SimpleDateFormat mdyFormat = new SimpleDateFormat("MM/dd/yyyy");
        // date holds today as MM/dd/yyyy text and get_value parses it again, so the date window is
        // judged against the day this view was created, not the day of the lookup.
        date = mdyFormat.format(new Date() );

        // Shown by onPreExecute and dismissed by display; a new dialog is made per view, but
        // onPreExecute shows it only on the first run.
        p_Dialog=new ProgressDialog(getActivity());

        rl_scroll_container_fragment =(RelativeLayout)v.findViewById(R.id.rl_scroll_container_fragment);

        scrol_dynamic_fragment =(ScrollView)v.findViewById(R.id.scrol_dynamic_fragment);

        rl_fragment_box=(LinearLayout)v.findViewById(R.id.rl_fragment_box);


        frag_main_rl=(RelativeLayout)v.findViewById(R.id.frag_main_rl);

        // doInBackground does nothing, so the task only defers building the WebView to
        // onPostExecute on the UI thread, after this view has been returned.
        AsyncCall_syncdata sp_delay=new AsyncCall_syncdata();
        sp_delay.execute();

        return v;
    }

    /**
     * Must run on the UI thread after onCreateView, because it creates views and adds them to
     * rl_fragment_box. Each dashboard item tagged sibling or menu holds a JSON array of
     * per-language pages in its value; each English page adds one Obj_fullPage to
     * Utils.fullpage_list and one titled WebView block per ReferenceUrl under its Period 7
     * entries.
     */
    public void load_View()
    {
        Obj_Dashboard dashboard_object=new Obj_Dashboard();

        for(int i=0;i<Utils.dashboard_items.size();i++)
        {
            Obj_Dashboard obj=Utils.dashboard_items.get(i);
            if(obj.category.size()>0 && (obj.category.contains("sibling") || obj.category.contains("menu"))) {

                // A JSONException anywhere below, such as a missing Language or Tag key, drops the
                // rest of this dashboard item, including the Obj_fullPage being built, but the
                // outer loop goes on with the next item.
                try {

                    JSONArray sibling_array=new JSONArray(obj.value);

                    if(sibling_array.length()>0)
                    {
                        JSONObject array_object=new JSONObject();

                        for (int j = 0; j < sibling_array.length(); j++) {

                            Obj_fullPage f_obj=new Obj_fullPage();
                            array_object = sibling_array.getJSONObject(j);

                            f_obj.language_full=array_object.getString("Language");

                            // Entries in other languages are skipped entirely and never reach
                            // Utils.fullpage_list.
                            if(f_obj.language_full.equals("en")) {

                                f_obj.category_full.add(array_object.getString("Category"));

                                f_obj.value_full=array_object.getString("Value");

                                // Value is read twice, once as text into value_full and once as an
                                // array to walk; getJSONArray throws if it is not an array.
                                JSONArray sliding_array=array_object.getJSONArray("Value");

                                JSONObject sliding_object=new JSONObject();

                                for(int k=0;k<sliding_array.length();k++)
                                {
                                    sliding_object=sliding_array.getJSONObject(k);

                                    // Only entries whose Tag equals Period 7 produce views; a page
                                    // with no such entry is still stored, with no ref_urls.
                                    if (sliding_object.get("Tag").equals("Period 7")) {

                                        JSONArray inner_array=sliding_object.getJSONArray("ReferenceUrl");
                                        JSONObject inner_obj=new JSONObject();

                                        for(int l=0;l<inner_array.length();l++)
                                        {
                                            inner_obj=inner_array.getJSONObject(l);
                                            Obj_ReferenceUrl o=new Obj_ReferenceUrl();
                                            o.value=inner_obj.getString("value");
                                            o.key=inner_obj.getString("key");
                                            f_obj.ref_urls.add(o);

                                            // get_value returns an empty result when the role is
                                            // hidden, today lies outside the date window or the
                                            // lookup fails; the block below is still built and
                                            // added, with an empty page in its WebView.
                                            String url_data=get_value(o.value);

                                            // layout and video_view are fields, so after the loop
                                            // they refer only to the last block built.
                                            layout = new LinearLayout(getActivity());
                                            layout.setOrientation(LinearLayout.VERTICAL);
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParams.setMargins(0, 0, 0, 20);
                                            layout.setLayoutParams(layoutParams);

                                            LinearLayout ll_title = new LinearLayout(getActivity());
                                            LinearLayout.LayoutParams layoutParams_title = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                            ll_title.setLayoutParams(layoutParams_title);
                                            ll_title.setPadding(20, 0, 20, 20);
                                            ll_title.setBackgroundColor(Color.parseColor("#b5bd00"));

                                            // Add a title to the web_view dynamically
                                            TextView txt_title = new TextView(getActivity());
                                            // Every block gets this same fixed title, whatever its
                                            // key.
                                            txt_title.setText("EARLY BIRD HOSTESS SPECIAL");
                                            txt_title.setTextColor(Color.WHITE);

                                            ll_title.addView(txt_title);

                                            // WebView to display data
                                            video_view = new WebView(getActivity());
                                            video_view.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                            video_view.getSettings().setJavaScriptEnabled(true); // enable javascript

                                            video_view.getSettings().setLoadsImagesAutomatically(true);

                                            video_view.setWebViewClient(new WebViewClient() {

                                                byte[] sbis=null;
                                                @Override
                                                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                                                    // WebView calls this on background threads, possibly
                                                    // several at once; holding the Utils.class lock
                                                    // makes the lookup and the read of the shared
                                                    // mime_type field one step, so another request
                                                    // cannot change mime_type in between. Both WebView
                                                    // clients in this class lock the same object.
                                                    synchronized (Utils.class) {

                                                    String s=url.replace("http://localhost","");

                                                    try {
                                                        sbis=get_response(s);
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    }

                                                    WebResourceResponse wb=null;

                                                    // Returning null lets the WebView fetch the URL
                                                    // itself, which is what happens when get_response
                                                    // finds no row or fails.
                                                    if(sbis!=null && !sbis.equals("")) {
                                                        wb=getCssWebResourceResponseFromString();
                                                    }

                                                    return wb;
                                                    }
                                                }

                                                private WebResourceResponse getCssWebResourceResponseFromString() {
                                                    return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sbis));
                                                }

                                                private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
                                                    // mime_type is whatever the latest get_response
                                                    // stored, and the charset is declared as UTF-8 even
                                                    // for image bytes.
                                                    return new WebResourceResponse(mime_type, "UTF-8", data);
                                                }

                                            });

                                            video_view.loadDataWithBaseURL("http://localhost", url_data, "", "UTF-8", null);


                                            // Coloured bar below the web view
                                            LinearLayout ll_csp1_buttons = new LinearLayout(getActivity());
                                            LinearLayout.LayoutParams layoutParams_b = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
                                            ll_csp1_buttons.setLayoutParams(layoutParams_b);
                                            ll_csp1_buttons.setPadding(15, 15, 15, 15);
                                            ll_csp1_buttons.setBackgroundColor(Color.parseColor("#b5bd00"));
                                            ll_csp1_buttons.setGravity(Gravity.CENTER);

                                            layout.addView(ll_title);
                                            layout.addView(video_view);
                                            layout.addView(ll_csp1_buttons);

                                            rl_fragment_box.addView(layout);
                                        }
                                    }
                                }
                                // Added once per English page, only after all its Period 7 entries
                                // have been processed.
                                Utils.fullpage_list.add(f_obj);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Set by each row get_response reads and used by the WebView clients when they build a
     * response; all WebViews of this fragment share it, which is why shouldInterceptRequest holds
     * a lock.
     */
    String mime_type;

    /**
     * Looks up a stored resource by its Url. Returns its bytes, Base64-decoded when Type is
     * image/jpeg, image/png or image/gif and the raw string bytes otherwise. Returns null when the
     * query fails or its JSON is bad. Returns an empty result (null array) when no row matches.
     */
    public byte[] get_response(String url) throws UnsupportedEncodingException {

        try
        {
            // The database is reopened on every call and kept in the database field; a failure to
            // open is only logged.
            database = LiteViews.open();
        }
        catch (CouchbaseLiteException e1)
        {
            e1.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        com.couchbase.lite.View specials=database.getView("specials");
        // The map emits each document's Url as the key; Couchbase Lite rebuilds the index when
        // this version string changes, so it must be raised whenever the map code changes.
        specials.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if(document.get("Url")!=null)
                    emitter.emit(document.get("Url"), null);
            }
        }, "11");


        Query query=specials.createQuery();
        try
        {
            query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);

            // Image resources are stored under a protocol-relative key
            if(url.contains(".jpg") || url.contains(".png") || url.contains(".gif") || url.contains(".jpeg"))
                url="//"+url;

            query.setStartKey(url);
            query.setEndKey(url);
            query.setLimit(1);
            QueryEnumerator result=query.run();

            byte[] byte_array= null;
            String value;

            for (Iterator<QueryRow> it = result; it.hasNext(); )
            {
                QueryRow row = it.next();
                Document search_doc = row.getDocument();

                JSONObject json=new JSONObject(search_doc.getProperties());

                // getString throws if Value or Type is missing, which goes to the JSONException
                // handler and makes the method return null.
                value=json.getString("Value");
                String type=json.getString("Type");

                // Images are stored as Base64 text.
                if(type.matches("image/jpeg") || type.matches("image/png") || type.matches("image/gif")){

                    // matches needs the whole Type to equal one of the three names, so a Type with
                    // extra parameters takes the text branch.
                    byte_array= Base64.decode(value, Base64.DEFAULT);
                    mime_type=type;

                }else{
                    // getBytes() encodes with the platform default charset.
                    byte_array = value.getBytes();
                    mime_type=type;
                }
            }
            // Runs after every query that completes, even one with no match, so the first
            // intercepted request is enough to start hiding the dialog.
            display();
            return byte_array;
        }
        catch (CouchbaseLiteException e)
        {
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Keeps link navigation inside the same WebView by loading the URL itself and returning true,
     * and binds a JavaScript object whose performClick logs and shows a toast.
     */
    public class myWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            view.addJavascriptInterface(new Object(){
                @JavascriptInterface
                public void performClick()throws Exception{
                    Log.d("LOGIN::", "Clicked");
                    Toast.makeText(getActivity(), "Login clicked", Toast.LENGTH_LONG).show();
                }
            },"");
            return true;
        }
    }

    /**
     * Returns the stored Value for key val, but only if all of these hold: the document has
     * PHAccess, it has an entry for the current user role, that entry's visible is "true", and
     * today lies between FromDate and ToDate, both included. In every other case, including any
     * exception, it returns "".
     */
    public String get_value(String val) {

        try {
            // Reopened on each call as in get_response; a failure to open is only logged.
            database = LiteViews.open();
        } catch (CouchbaseLiteException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        com.couchbase.lite.View specialsval = database.getView("specialsval");
        // Same Url-keyed map as the specials view, but under its own view name and version 9, so
        // each view keeps its own index.
        specialsval.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                if (document.get("Url") != null)
                    emitter.emit(document.get("Url"), null);
            }
        }, "9");

        Query query = specialsval.createQuery();
        try {
            query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);
            // Exact match on val with a limit of 1, so the loop below runs at most once.
            query.setStartKey(val);
            query.setEndKey(val);
            query.setLimit(1);

            QueryEnumerator result = query.run();

            String value="";

            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                QueryRow row = it.next();

                Document search_doc = row.getDocument();

                JSONObject json = new JSONObject(search_doc.getProperties());

                if(json.has("PHAccess"))
                {
                    // Access rules for the current user's role
                    JSONObject phaccess=json.getJSONObject("PHAccess");
                    // The stored user role picks the entry inside PHAccess; a role with no entry
                    // makes getJSONObject throw, and the method returns an empty result.
                    JSONObject role=phaccess.getJSONObject(Preferences.get_user_role(Utils.context, "user_role"));
                    // Any visible value other than the text true hides the content.
                    if(role.getString("visible").equals("true"))
                    {
                        // Get the from and to date
                        String from_date= role.getString("FromDate");
                        String to_date= role.getString("ToDate");

                        // Keep only the date part of the from and to date
                        String from_date_val= from_date.split(" ")[0];
                        // split(" ")[0] keeps the text before the first space, so a stored date
                        // with a time part is cut to its date token; a string without a space is
                        // used whole.
                        String to_date_val= to_date.split(" ")[0];

                        // Display content only if the current date lies between from and to date
                        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");

                        // All three dates are parsed with one pattern and so land at midnight of
                        // their day. SimpleDateFormat is lenient by default, so an out-of-range
                        // month or day rolls over instead of failing; text that does not fit the
                        // pattern throws ParseException, and the method returns an empty result.
                        Date today = formatter.parse(date);
                        Date history_date = formatter.parse(from_date_val);
                        Date futureDate = formatter.parse(to_date_val);

                        // Both comparisons work at day granularity and include the FromDate and
                        // ToDate days themselves.
                        if(today.compareTo(history_date)>=0)
                        {
                            // Example: on the ToDate day itself, today and futureDate are the same
                            // midnight, compareTo gives 0 and the Value is returned.
                            if(today.compareTo(futureDate)<=0)
                            {
                                value=json.getString("Value");
                                return value;
                            }
                        }
                    }
                }
            }

        } catch (CouchbaseLiteException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        return "";
    }

    public void display(){
        // Callers run on WebView's background thread, and Handler and view changes need the UI
        // thread. A fragment that has left its activity shows nothing.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Created inside runOnUiThread, the Handler binds to the main looper, so the
                // delayed step also runs on the UI thread.
                Handler handler = new Handler();
                // Each call schedules its own one-second delay; many calls, one per completed
                // lookup plus one from onPostExecute, just repeat the same hide and show.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        // The isShowing check covers repeated calls and runs in which onPreExecute
                        // never showed the dialog.
                        if (p_Dialog.isShowing())
                            p_Dialog.dismiss();

                        scrol_dynamic_fragment.setVisibility(View.VISIBLE);

                    }
                }, 1000);
            }
        });
    }

    /**
     * Runs onPreExecute, an empty background step and onPostExecute in that order, so all real
     * work happens on the UI thread after onCreateView returns.
     */
    class AsyncCall_syncdata extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Utils.index is static state outside this fragment: the dialog is shown only while it
            // is 0, and setting it to 1 makes later fragments skip the dialog for as long as it
            // stays 1.
            if (Utils.index == 0) {
                p_Dialog.setTitle("Please Wait");
                p_Dialog.setMessage("Loading...");
                p_Dialog.setIndeterminate(false);
                // Not cancelable, so it stays until display dismisses it.
                p_Dialog.setCancelable(false);
                p_Dialog
                        .show();

                Utils.index = 1;
            }
        }

        protected String doInBackground(String... strValue) {



            return null;
        }

        /**
         * a is always null, since doInBackground returns null. The content comes from the
         * fragment's own EXTRA_MESSAGE argument.
         */
        protected void onPostExecute(final String a)
        {
            // Create the layout dynamically

            layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 20, 0, 20);
            layout.setLayoutParams(layoutParams);

            // WebView to display data
            video_view = new WebView(getActivity());
            video_view.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            video_view.getSettings().setJavaScriptEnabled(true); // enable javascript

            video_view.getSettings().setLoadsImagesAutomatically(true);


            video_view.setWebViewClient(new WebViewClient() {

                byte[] sbis=null;
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    synchronized (Utils.class) {

                    String s=url.replace("http://localhost","");

                    try {
                        sbis=get_response(s);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    WebResourceResponse wb=null;

                    if(sbis!=null && !sbis.equals("")) {
                        wb=getCssWebResourceResponseFromString();
                        // wb cannot be null here, because it was just built from bytes that are
                        // not null.
                        Log.e("Web Resource Response : ",""+wb.toString());
                    }

                    return wb;
                    }
                }

                private WebResourceResponse getCssWebResourceResponseFromString() {
                    return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sbis));
                }

                private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
                    return new WebResourceResponse(mime_type, "UTF-8", data);
                }

            });



            // Reads this fragment's own argument rather than the static data, so each fragment
            // shows its own HTML even when several exist.
            video_view.loadDataWithBaseURL("http://localhost", getArguments().getString(EXTRA_MESSAGE), "", "UTF-8", null);
            // shown even when the page requests no stored resource
            display();

            // Coloured bar below the web view
            LinearLayout ll_csp1_buttons=new LinearLayout(getActivity());
            LinearLayout.LayoutParams layoutParams_b=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,10);
            ll_csp1_buttons.setLayoutParams(layoutParams_b);
            ll_csp1_buttons.setPadding(15, 15, 15, 15);
            ll_csp1_buttons.setBackgroundColor(Color.parseColor("#b5bd00"));
            ll_csp1_buttons.setGravity(Gravity.CENTER);

            layout.addView(video_view);
            layout.addView(ll_csp1_buttons);

            // Each run of this task appends one block to rl_fragment_box.
            rl_fragment_box.addView(layout);

        }

    }
}
