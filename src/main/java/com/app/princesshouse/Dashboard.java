/*
 * Builds a scrollable dashboard at runtime by appending sections to rl_main: a sales web panel,
 * then at most three prioritized news cards, a specials section filtered by period, and magazine
 * cards. onCreate wires the header and tab icons and starts AsyncCallWS_delay_dialog, which shows
 * the progress dialog, picks cached sales HTML and, when no data status is stored, loads the
 * category list and other data through LiteViews. Its onPostExecute calls load_display_data, which
 * starts the chain AsyncCall_syncdata, show_view, get_magzine only when that category list is
 * non-empty. Every WebView sends its localhost requests through LiteViews.get_response under a
 * lock on Utils.class, and each intercepted request or empty section calls display, which hides
 * the dialog and reveals the content two seconds later. Shared state lives mostly in static Utils
 * fields (language, period, dashboard_items, mime_type), and picking another period relaunches the
 * activity.
 */
package com.app.princesshouse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import objects.Obj_Dash_Hotnews;
import objects.Obj_Dashboard;
import objects.Obj_SalesData;
import objects.Obj_blogpost;
import objects.Obj_next_link;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LiteViews;
import utils.Post_URL;
import utils.Preferences;
import utils.Utils;

/**
 * Several view fields (ll, linear_cspecial, web_view_hot, button_cspecial, ll_magazine) are
 * reassigned for every card built, so after a build they refer only to the most recently created
 * view.
 */
public class Dashboard extends Activity {

	RelativeLayout rl_down_arrow,rl_scroll_container,dashboard_main_rl,rl_header,rl_btm_menu1,rl_btm_menu11;
	LinearLayout rl_main, ll_magazine, linear_csp, p2_layout, p1_layout, ll,
			specials_main_layout, ll_dropdown, ll_hotnews, ll_cspecial,
			ll_csp1, linear_cspecial, ll_incentives, ll_share_earn,
			ll_beachtrip;
	ImageView img_hamb_icon,img_hamb_menu_icon,img_setting;
	/**
	 * Static, so every Dashboard instance shares it; show_view clears it and refills it with the
	 * distinct period tags, and it then backs the specials spinner's adapter directly.
	 */
	static ArrayList<String> periode_array = new ArrayList<String>();
	/**
	 * Created in AsyncCallWS_delay_dialog.onPreExecute; display and Async_get_SalesData call
	 * methods on it, so they depend on that task having started first.
	 */
	ProgressDialog pDialog = null;
	ArrayList<String> blog_tag_array = null;
	WebView web_view_magazine, web_view_hot,
			web_view_csp1, web_view_incentives, web_view_share_earn,
			web_view_beachtrip, web_view_special, web_view_sales;

	Spinner special_spinner, blog_Spinner;
	Database database;
	/**
	 * sp_drop_dwn becomes true once the period dropdown has been placed inside the first specials
	 * card, so the dropdown is attached to one card only.
	 */
	boolean sync_over = false, sp_drop_dwn = false,spinner_selected=false,remove_view_clicked=false;

	Document document;
	Button btn_individual,btn_group,btn_trip_inc;
	Manager manager;
	/**
	 * post and response carry the request URL and raw reply from Async_get_SalesData's background
	 * step to its onPostExecute; sel_lang_id becomes "0" for English and "1" for any other
	 * language.
	 */
	String mime_type = "",TAG = "CouchLite",image_url = "",post="",response="",sel_period="Period-1",date="",sel_lang_id="";
	TextView txt_title, button_cspecial;
	ArrayAdapter<?> special_adapter, blog_adapter;
	ImageView dash_individual ,dash_group ,dash_trip_inc;
	
	Obj_Dashboard mag_obj = null;
	URL syncUrl = null;
	/**
	 * button_clicked is "user" or "group" for those tabs; sales_icon_click treats any other value
	 * as the trip tab.
	 */
	String docID = "", button_clicked="user";
	Typeface typeFace,typeFace_med,typeFace_bold;
	ScrollView scroll ;
	/**
	 * Filled by AsyncCallWS_delay_dialog only when no data status is stored; load_display_data
	 * starts the news/specials/magazine chain only if it is non-empty.
	 */
	ArrayList<Obj_Dashboard> list = new ArrayList<Obj_Dashboard>();
	ArrayList<Obj_Dash_Hotnews> list_hot = new ArrayList<Obj_Dash_Hotnews>();
	/**
	 * AsyncCall_syncdata puts news whose priority is exactly "true" here and everything else,
	 * including a null priority, into low_priority_news.
	 */
	ArrayList<Obj_Dashboard> high_priority_news=new ArrayList<Obj_Dashboard>();
	ArrayList<Obj_Dashboard> low_priority_news=new ArrayList<Obj_Dashboard>();
	
	/**
	 * sp_count counts specials cards built for the selected period; button_label numbers the
	 * specials buttons in build order (0, 1, 2, ...) and is sent as "count"; screenSize holds the
	 * masked screen size class used by the text-size switches.
	 */
	int sp_count=0,button_label=0,screenSize=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dash_board);
		
		
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// getOrientation returns the display rotation, which chooses the background at the end of
		// onCreate.
		int myOrientation = display.getOrientation();
		
		// Masking keeps only the size bits, so the switches below can compare it directly with the
		// SCREENLAYOUT_SIZE_* constants.
		screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		Utils.create_view_for="dashboard";
		// Every later text and content choice compares Utils.selected_language with "en"; any
		// other value selects the Spanish variant.
		Utils.selected_language=Preferences.get_language(getApplicationContext(), "language");
		SimpleDateFormat mdformat = new SimpleDateFormat("MM/dd/yyyy");
		date = mdformat.format(new Date());
		
		// Runs before AsyncCallWS_delay_dialog starts, whose onPreExecute reads
		// Utils.p_dialog_title and Utils.p_dialog_message.
		Utils.pdialog_title();
		
		scroll = (ScrollView) findViewById(R.id.scrol_dynamic);
		rl_scroll_container = (RelativeLayout) findViewById(R.id.rl_scroll_container);
		rl_main = (LinearLayout) findViewById(R.id.rl_main1);
		rl_header=(RelativeLayout)findViewById(R.id.rl_header);
		rl_btm_menu11=(RelativeLayout) findViewById(R.id.rl_btm_menu11);
		rl_btm_menu1=(RelativeLayout) findViewById(R.id.rl_btm_menu1);
		dashboard_main_rl=(RelativeLayout) findViewById(R.id.dashboard_main_rl);

		dash_individual = (ImageView) findViewById(R.id.dash_individual);
		dash_group = (ImageView) findViewById(R.id.dash_group);
		dash_trip_inc = (ImageView) findViewById(R.id.dash_trip_inc);
		
		btn_individual = (Button) findViewById(R.id.btn_individual);
		btn_group = (Button) findViewById(R.id.btn_group);
		btn_trip_inc = (Button) findViewById(R.id.btn_trip_inc);
		
		img_hamb_icon = (ImageView) findViewById(R.id.img_hamb_icon);
		img_hamb_menu_icon = (ImageView) findViewById(R.id.img_hamb_menu_icon);
		img_setting = (ImageView) findViewById(R.id.img_setting);
		txt_title = (TextView) findViewById(R.id.txt_title);

		typeFace = Typeface.createFromAsset(this.getAssets(),"StoneSerITCStd-SemiBold.otf");
		typeFace_med = Typeface.createFromAsset(this.getAssets(),"StoneSansStd-Medium.otf");
		typeFace_bold = Typeface.createFromAsset(this.getAssets(),"StoneSansStd-Bold.otf");

		// One WebView instance is reused for the sales panel; load_display_data and
		// Async_get_SalesData place it in a fresh container and sales_icon_click reloads it in
		// place.
		web_view_sales = new WebView(this);
		web_view_sales.getSettings().setJavaScriptEnabled(true);
		web_view_sales.getSettings().setLoadsImagesAutomatically(true);
		web_view_sales.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// Starts the whole loading chain; everything after the header is built from its
		// onPostExecute.
		AsyncCallWS_delay_dialog call_delay_dialog=new AsyncCallWS_delay_dialog();
		call_delay_dialog.execute();
		
		if (Utils.selected_language.equals("en")) {
			txt_title.setText("Snap Shot");
		} else {
			txt_title.setText("Vista Rápida");
		}
		txt_title.setTypeface(typeFace);
		txt_title.setTextColor(Color.parseColor("#702082"));
		// Each tab icon sets button_clicked first because sales_icon_click reads it to pick the
		// highlighted tab and the cached HTML.
		dash_individual.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				button_clicked="user";
				sales_icon_click();
			}
		});
		dash_group.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				button_clicked="group";
				sales_icon_click();
			}
		});
		dash_trip_inc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				button_clicked="trip";
				sales_icon_click();
			}
		});
		img_hamb_icon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				LayoutInflater inflater = getLayoutInflater();
				// Inflates a custom layout so the toast can show the shared message returned by
				// Utils.get_insp_message.
				View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.customLayout));
				TextView txt=(TextView) layout.findViewById(R.id.toastTextView);
				txt.setText(Utils.get_insp_message());

				Toast toast = new Toast(getApplicationContext());
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}
		});
		img_hamb_menu_icon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(Dashboard.this, Hamburger_menu.class);
				startActivity(in);
				overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
			}
		});
		img_setting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(Dashboard.this, Settings.class);
				in.putExtra("from_class", "Dashboard");
				startActivity(in);
				overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
			}
		});	
		// Rotations of 90 or 270 degrees get the landscape background; onConfigurationChanged
		// applies the same choice to later rotations.
		if(myOrientation==Surface.ROTATION_90 || myOrientation==Surface.ROTATION_270){
			dashboard_main_rl.setBackgroundResource(R.drawable.bg_hr);
		}else{
			dashboard_main_rl.setBackgroundResource(R.drawable.bg);
		}
	}

	/**
	 * Reinstalls the request interceptor, highlights the chosen tab, and loads that tab's cached
	 * HTML for the current language from Preferences; when the cached string is empty nothing is
	 * loaded, so the panel keeps what it showed before.
	 */
	public void sales_icon_click() {
		
		// The interceptor strips the localhost base so only the path (for example "/img/a.png") is
		// passed to LiteViews.get_response, and serves the bytes it returns as the response body.
		web_view_sales.setWebViewClient(new WebViewClient() {
			byte sbis[] = null;
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
				// Every interceptor in this class locks Utils.class, so resource lookups from all
				// the WebViews run one at a time and the shared Utils.mime_type read below matches
				// the lookup just made.
				synchronized (Utils.class) {
				String s = url.replace("http://localhost", "");
				WebResourceResponse wb = null;
				try {
					LiteViews lite_obj = new LiteViews();
					sbis = lite_obj.get_response(s);
					// shouldInterceptRequest runs off the UI thread, so display is posted back;
					// any resource request for this page therefore ends the progress dialog.
					runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			            	display();
			            }
			        });
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// When no bytes came back, wb stays null and WebView falls back to loading the
				// request on its own.
				if (sbis != null && !sbis.equals("")) {
					wb = getCssWebResourceResponseFromString();
					Log.e("Web Resource Response : ", "" + wb.toString());
				}
				return wb;
				}
			}
			private WebResourceResponse getCssWebResourceResponseFromString() {
				return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sbis));
			}

			private WebResourceResponse getUtf8EncodedCssWebResourceResponse(
					InputStream data) {
				// The MIME type comes from the shared Utils.mime_type at the moment the response
				// is built, with the body read as UTF-8.
				return new WebResourceResponse(Utils.mime_type, "UTF-8", data);
			}
		});
		
		// The selected tab gets the highlight icon and button colour and the other two get the
		// grey variants; each branch resets all three so switching tabs leaves exactly one
		// highlighted.
		if(button_clicked.equals("user")){
			
			dash_individual.setImageDrawable(null);
			dash_individual.setImageResource(R.drawable.user_purple_new);
			dash_group.setImageDrawable(null);
			dash_group.setImageResource(R.drawable.group_gray_new);
			dash_trip_inc.setImageDrawable(null);
			dash_trip_inc.setImageResource(R.drawable.travel_gray_new);
			
			btn_individual.setBackgroundColor(Color.parseColor("#702082"));
			btn_group.setBackgroundColor(Color.parseColor("#939a9f"));
			btn_trip_inc.setBackgroundColor(Color.parseColor("#939a9f"));
			if (Utils.selected_language.equals("en")) {
				if(Preferences.get_personal(getApplicationContext(), "personal").length()>0){
					// Using localhost as the base URL makes relative resources in the cached HTML
					// come back through the interceptor above.
					web_view_sales.loadDataWithBaseURL("http://localhost",Preferences.get_personal(getApplicationContext(), "personal"), "","UTF-8", null);
				}
			}else{
				if(Preferences.get_personal_es(getApplicationContext(), "personal_es").length()>0){
					web_view_sales.loadDataWithBaseURL("http://localhost",Preferences.get_personal_es(getApplicationContext(), "personal_es"), "","UTF-8", null);
				}
			}
		}else if(button_clicked.equals("group")){
			dash_group.setImageDrawable(null);
			dash_group.setImageResource(R.drawable.group_purple_new);
			dash_individual.setImageDrawable(null);
			dash_individual.setImageResource(R.drawable.user_gray_new);
			dash_trip_inc.setImageDrawable(null);
			dash_trip_inc.setImageResource(R.drawable.travel_gray_new);
			
			btn_group.setBackgroundColor(Color.parseColor("#702082"));
			btn_individual.setBackgroundColor(Color.parseColor("#939a9f"));
			btn_trip_inc.setBackgroundColor(Color.parseColor("#939a9f"));
			
			if (Utils.selected_language.equals("en")) {
				if(Preferences.get_group(getApplicationContext(), "group").length()>0){
					web_view_sales.loadDataWithBaseURL("http://localhost",Preferences.get_group(getApplicationContext(), "group"), "","UTF-8", null);
				}
			}else{
				if(Preferences.get_group_es(getApplicationContext(), "group_es").length()>0){
					web_view_sales.loadDataWithBaseURL("http://localhost",Preferences.get_group_es(getApplicationContext(), "group_es"), "","UTF-8", null);
				}
			}
			
		}else{
			dash_trip_inc.setImageDrawable(null);
			dash_trip_inc.setImageResource(R.drawable.travel_purple_new);
			dash_group.setImageDrawable(null);
			dash_group.setImageResource(R.drawable.group_gray_new);
			dash_individual.setImageDrawable(null);
			dash_individual.setImageResource(R.drawable.user_gray_new);
			
			btn_trip_inc.setBackgroundColor(Color.parseColor("#702082"));
			btn_group.setBackgroundColor(Color.parseColor("#939a9f"));
			btn_individual.setBackgroundColor(Color.parseColor("#939a9f"));
			
			if (Utils.selected_language.equals("en")) {
				if(Preferences.get_incentive(getApplicationContext(), "incentives").length()>0){
					web_view_sales.loadDataWithBaseURL("http://localhost",Preferences.get_incentive(getApplicationContext(), "incentives"), "","UTF-8", null);
				}
			}else{
				if(Preferences.get_incentive_es(getApplicationContext(), "incentives_es").length()>0){
					web_view_sales.loadDataWithBaseURL("http://localhost",Preferences.get_incentive_es(getApplicationContext(), "incentives_es"), "","UTF-8", null);
				}
			}

		}
		
	}
	
	/**
	 * Called only when the activity handles orientation changes itself; orientations other than
	 * landscape or portrait leave the background unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			dashboard_main_rl.setBackgroundResource(R.drawable.bg_hr);
		}
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{  
			dashboard_main_rl.setBackgroundResource(R.drawable.bg);
		}
	}

	/**
	 * Shows the blocking progress dialog, prepares the sales content and, on a first run, preloads
	 * data through LiteViews before the dashboard is built.
	 */
	class AsyncCallWS_delay_dialog extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Non-cancelable, so the dialog stays up until display dismisses it after some section
			// finishes or finds nothing to show.
			pDialog = new ProgressDialog(Dashboard.this);
			pDialog.setTitle(Utils.p_dialog_title);
			pDialog.setMessage(Utils.p_dialog_message);
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			
			// Utils.sales_Url receives the cached personal snapshot HTML for the current language;
			// if that cache is empty it keeps whatever value it already held.
			if (Utils.selected_language.equals("en")) {
				if(Preferences.get_personal(getApplicationContext(), "personal").length()>0){
						Utils.sales_Url=Preferences.get_personal(getApplicationContext(), "personal");
					}
			}else{
				if(Preferences.get_personal_es(getApplicationContext(), "personal_es").length()>0){
						Utils.sales_Url=Preferences.get_personal_es(getApplicationContext(), "personal_es");
					}
			}
			
			// When nothing is cached, this literal text becomes the sales panel content.
			if(Utils.sales_Url.equals("")){
				Utils.sales_Url=" Error : 408 Request Timeout";
			}
			
			// Runs the LiteViews loaders only while no data status is stored; otherwise list stays
			// empty and load_display_data will not start the news chain.
			if(Preferences.get_data_status(getApplicationContext(), "status").length()<=0){
				LiteViews lite_obj=new LiteViews();
				list=lite_obj.get_Categories("Categories");
				
				LiteViews view_obj=new LiteViews();
				view_obj.get_blogs();
				view_obj.get_News();
				view_obj.get_fullpage();
				view_obj.get_searchresult("");
				view_obj.get_searchresult_blog("");
				// Stores the result of LiteViews.get_Hamburgermenu in the shared
				// Utils.ExpListItems.
				Utils.ExpListItems=view_obj.get_Hamburgermenu();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String param) {
			// onPostExecute runs on the UI thread, so building views here is allowed.
			load_display_data();
		}
	}
	
	/**
	 * Wraps the sales WebView in a new container with a 20-pixel bottom margin, installs the
	 * interceptor and loads Utils.sales_Url, then appends the container to rl_main.
	 */
	public void load_display_data(){
		
		ll = new LinearLayout(Dashboard.this);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 20);
		ll.setLayoutParams(layoutParams);
		ll.setBackgroundColor(Color.parseColor("#702082"));
		web_view_sales.setWebViewClient(new WebViewClient() {
			byte sbis[] = null;
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				synchronized (Utils.class) {
				String s = url.replace("http://localhost", "");
				WebResourceResponse wb = null;
				try {
					LiteViews lite_obj = new LiteViews();
					sbis = lite_obj.get_response(s);
					runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			            	display();
			            }
			        });
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (sbis != null && !sbis.equals("")) {
					wb = getCssWebResourceResponseFromString();
					Log.e("Web Resource Response : ", "" + wb.toString());
				}
				return wb;
				}
			}
			private WebResourceResponse getCssWebResourceResponseFromString() {
				return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sbis));
			}
			private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
				return new WebResourceResponse(Utils.mime_type, "UTF-8", data);
			}
		});
		
		web_view_sales.loadDataWithBaseURL("http://localhost",Utils.sales_Url, "","UTF-8", null);
		
		// show_hot_news_view only starts an AsyncTask; its onPostExecute runs on a later UI turn,
		// so the sales container added just below still ends up above the news card.
		if(list.size()>0){
			show_hot_news_view();
		}
		ll.addView(web_view_sales);
		rl_main.addView(ll);
	}

	
	public void show_hot_news_view() {
		AsyncCall_syncdata delay= new AsyncCall_syncdata();
		delay.execute();
	}
	
	/**
	 * doInBackground does nothing; the task's only effect is to defer building the news card to a
	 * later UI-thread turn.
	 */
	class AsyncCall_syncdata extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String param) {
			
			// The three strings are overwritten by each news card built, so the footer button
			// takes its title and colours from the last card shown; if none is shown they stay
			// empty and the defaults below apply.
			String button_title = "", hot_border_color = "",inner_color = "";
			ArrayList<Obj_Dashboard> newslist = new ArrayList<Obj_Dashboard>();
			ll_hotnews = new LinearLayout(Dashboard.this);
			ll_hotnews.setOrientation(LinearLayout.VERTICAL);
			LayoutParams layoutParams_h = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams_h.setMargins(0, 30, 0, 30);
			ll_hotnews.setLayoutParams(layoutParams_h);
			ll_hotnews.setBackgroundColor(Color.WHITE);
			int count=0,news_count=0;
			
			LinearLayout hot_header = new LinearLayout(Dashboard.this);
			LayoutParams layoutParams_hot = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			hot_header.setOrientation(LinearLayout.HORIZONTAL);
			hot_header.setLayoutParams(layoutParams_hot);
			hot_header.setBackgroundColor(Color.WHITE);
			hot_header.setGravity(Gravity.CENTER_VERTICAL);
			
			TextView text_header_name = new TextView(Dashboard.this);
			if (Utils.selected_language.equals("en")) {
				text_header_name.setText("Hot News");
			} else {
				text_header_name.setText("Primicias");
			}
			text_header_name.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			text_header_name.setPadding(20, 20, 20, 0);
			text_header_name.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Large);
			text_header_name.setTextColor(Color.parseColor("#a50050"));
			text_header_name.setTypeface(typeFace);
			
			LinearLayout img_holder =new LinearLayout(Dashboard.this);
			ImageView im_hot_icon=new ImageView(Dashboard.this);
			LayoutParams params= new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			img_holder.setLayoutParams(params);
			img_holder.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
			
			im_hot_icon.setImageResource(R.drawable.hot_news_circle);
			im_hot_icon.setPadding(20, 20, 20, 0);
			img_holder.addView(im_hot_icon);
			
			hot_header.addView(text_header_name);
			hot_header.addView(img_holder);
			ll_hotnews.addView(hot_header);
			
			Obj_Dashboard obj = new Obj_Dashboard();
			// Keeps items with a non-empty category list whose language equals the selected one
			// and whose categories include both "Hot News" and "Dashboard".
			for (int n = 0; n < Utils.dashboard_items.size(); n++) {
				Obj_Dashboard dash = Utils.dashboard_items.get(n);
				if (dash.category.size() > 0) {
					if (Utils.selected_language.equals(dash.language)) {
						if (dash.category.contains("Hot News")) {
							if(dash.category.contains("Dashboard")){
								Log.e("Hot news Priority b4 sort",""+dash.priority);
								newslist.add(dash);
							}
						}
					}
				}
			}
			
			for(int i=0;i<newslist.size();i++){
				
				Obj_Dashboard obj1=new Obj_Dashboard();
				obj1=newslist.get(i);
				
				// Only the exact string "true" counts as high priority; a null priority or any
				// other text is low priority.
				if(obj1.priority!=null){
					if(obj1.priority.equals("true")){
						high_priority_news.add(obj1);
					}else{
						low_priority_news.add(obj1);
					}
				}else{
					low_priority_news.add(obj1);
				}
			}
			
			// Orders by f_date, parsed as "MM/dd/yyyy HH:mm:ss", newest first: if obj1 is earlier
			// than obj2 it returns 1, so obj2 sorts ahead. If either date fails to parse the pair
			// compares as equal.
			class StringDateComparator implements Comparator<Obj_Dashboard> {
		        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		        @Override
		        public int compare(Obj_Dashboard obj1, Obj_Dashboard obj2) {
		            int result = 0;
		            try {
		                Date mDate = dateFormat.parse(obj1.f_date);
		                Date mDate1 = dateFormat.parse(obj2.f_date);

		                long timeInMilliseconds = mDate.getTime();
		                long timeInMilliseconds1 = mDate1.getTime();

		                if (timeInMilliseconds < timeInMilliseconds1) {
		                    result = 1;
		                } else if (timeInMilliseconds == timeInMilliseconds1){
		                    result = 0;
		                } else {
		                    result = -1;
		                }
		            } catch (ParseException e) {
		                e.printStackTrace();
		            }
		            return result;
		        }
		    }
			
			Collections.sort(high_priority_news, new StringDateComparator());
			
			// newslist is rebuilt as all high-priority items newest first, followed by the
			// low-priority items sorted the same way below.
			newslist.clear();
			
			for(int j=0;j<high_priority_news.size();j++){
				Obj_Dashboard o=high_priority_news.get(j);
				newslist.add(o);
			}
			
			class StringDateComparator2 implements Comparator<Obj_Dashboard> {
		        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		        
		        @Override
		        public int compare(Obj_Dashboard obj1, Obj_Dashboard obj2) {
		            int result = 0;
		            try {
		                Date mDate = dateFormat.parse(obj1.f_date);
		                Date mDate1 = dateFormat.parse(obj2.f_date);

		                long timeInMilliseconds = mDate.getTime();
		                long timeInMilliseconds1 = mDate1.getTime();

		                if (timeInMilliseconds < timeInMilliseconds1) {
		                    result = 1;
		                } else if (timeInMilliseconds == timeInMilliseconds1){
		                    result = 0;
		                } else {
		                    result = -1;
		                }
		                
		            } catch (ParseException e) {
		                e.printStackTrace();
		            }
		            return result;
		        }
		    }
			
			Collections.sort(low_priority_news, new StringDateComparator2());
			
			for(int j=0;j<low_priority_news.size();j++){
				Obj_Dashboard o=low_priority_news.get(j);
				newslist.add(o);
			}
			
			// The count gate limits the section to three qualifying items; count is incremented
			// before the next_links check, so an item without links takes a slot but adds no card.
			for (int i = 0; i < newslist.size(); i++) {
				
				obj = newslist.get(i);
				if(count<3){
					if (obj.category.size() > 0) {
						if (Utils.selected_language.equals(obj.language)) {
							if (obj.category.contains("Hot News")) {
								if(obj.category.contains("Dashboard")){
									hot_border_color = obj.border_color;
									inner_color = obj.InsideBoxColor;
									String item_value=obj.value;
									Log.e("Hot news Priority",""+obj.priority);
									count++;
									news_count++;
									if (obj.next_links.size() > 0) {
										Obj_next_link n_obj = null;
										
										// Only the last non-null link title survives the loop and
										// becomes the footer button text.
										for (int m = 0; m < obj.next_links.size(); m++) {
											n_obj = new Obj_next_link();
											n_obj = obj.next_links.get(m);
											if (n_obj != null) {
												button_title = n_obj.Title;
											}
										}
										web_view_hot = new WebView(Dashboard.this);
										web_view_hot.setId(i);
										LayoutParams hot_params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
										hot_params.setMargins(10, 0, 2, 0);
										web_view_hot.setLayoutParams(hot_params);
										web_view_hot.getSettings().setJavaScriptEnabled(true);
										web_view_hot.getSettings().setLoadsImagesAutomatically(true);
										web_view_hot.setWebViewClient(new WebViewClient() {
											byte sbis[] = null;
											@Override
											public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
												synchronized (Utils.class) {
												String s = url.replace("http://localhost","");
												WebResourceResponse wb = null;
												try {
													LiteViews lite_obj = new LiteViews();
													sbis = lite_obj.get_response(s);
													runOnUiThread(new Runnable(){
										                @Override
										                public void run() {
										                	display();
										                }
										            });
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
												if (sbis != null && !sbis.equals("")) {
													wb = getCssWebResourceResponseFromString();
												}
												return wb;
												}
											}

											private WebResourceResponse getCssWebResourceResponseFromString() {
												return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sbis));
											}

											private WebResourceResponse getUtf8EncodedCssWebResourceResponse(
													InputStream data) {
												return new WebResourceResponse(Utils.mime_type, "UTF-8", data);
											}
										});
										// Loads the item's HTML with a localhost base so its
										// resources go through the interceptor installed above.
										web_view_hot.loadDataWithBaseURL("http://localhost",item_value, "", "UTF-8", null);
										ll_hotnews.addView(web_view_hot);
										
										// count was already incremented for this card, so
										// separators follow the first and second cards but not the
										// third (count is 3 there).
										if(count<3){
											Button line=new Button(Dashboard.this);
											line.setBackgroundColor(Color.parseColor("#FFC0CB"));
											line.setId(i);
											LayoutParams line_params=new LayoutParams(LayoutParams.MATCH_PARENT, 5);
											line_params.setMargins(20, 10, 20, 0);
											line.setLayoutParams(line_params);
											ll_hotnews.addView(line);
										}
									}
								}
							}
						}
					}
				}
			}
			
			LinearLayout ll_hotnews_buttons = new LinearLayout(Dashboard.this);
			LayoutParams layoutParams_buttons = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ll_hotnews_buttons.setPadding(25, 25, 25, 25);
			
			// A null, empty or literal "null" border colour falls back to the default; any other
			// value goes straight to Color.parseColor.
			if (hot_border_color == null || hot_border_color.equals("") || hot_border_color.equals("null")) {
				ll_hotnews_buttons.setBackgroundColor(Color.parseColor("#a50050"));
			} else {
				ll_hotnews_buttons.setBackgroundColor(Color.parseColor(hot_border_color));
			}

			ll_hotnews_buttons.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			TextView button_hotnews = new TextView(Dashboard.this);
			button_hotnews.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			// Small and normal screens get medium text; large, extra-large and unknown size
			// classes get large text.
			switch(screenSize) {
	        case Configuration.SCREENLAYOUT_SIZE_SMALL:
	        	button_hotnews.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Medium);
	        	break;
	        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
	        	button_hotnews.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Medium);
	        	break;
	        case Configuration.SCREENLAYOUT_SIZE_LARGE:
	        	button_hotnews.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Large);
	        	break;
	        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	        	button_hotnews.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Large);
	        	break;
	        default:
	        	button_hotnews.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Large);
	        	break;
			}
			
			button_hotnews.setText(button_title);
			button_hotnews.setTextColor(Color.WHITE);
			if (inner_color.equals("")) {
				button_hotnews.setBackgroundColor(Color.parseColor("#b93876"));
			} else {
				button_hotnews.setBackgroundColor(Color.parseColor(inner_color));
			}

			button_hotnews.setGravity(Gravity.CENTER);
			button_hotnews.setPadding(15, 15, 15, 15);
			button_hotnews.setTypeface(typeFace_med);
			ll_hotnews_buttons.addView(button_hotnews);
			ll_hotnews.addView(ll_hotnews_buttons);
			rl_main.addView(ll_hotnews);
			
			// The footer button opens More_Hot_News regardless of which cards were shown.
			button_hotnews.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					Intent in = new Intent(Dashboard.this,More_Hot_News.class);
					startActivity(in);

				}
			});
			// With no news card, nothing in this section will trigger display, so it is called
			// here to end the dialog.
			if(news_count==0){
				display();
			}
			// Continues the chain: the specials section is appended below the news card.
			show_view();
		}
	}	
	
	/**
	 * Builds the period dropdown and one card per specials item whose first tag matches
	 * Utils.selected_period, then hands off to get_magzine; resetting sp_count and periode_array
	 * first keeps a rebuild from mixing in stale periods.
	 */
	public void show_view() {
		
		sp_count=0;
		periode_array.clear();
		Obj_next_link n_obj = null;
		String button_title="";
		ll_dropdown = new LinearLayout(Dashboard.this);
		LayoutParams Params_drpdwn = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_dropdown.setOrientation(LinearLayout.VERTICAL);
		ll_dropdown.setLayoutParams(Params_drpdwn);
		ll_dropdown.setBackgroundColor(Color.parseColor("#b5bd00"));
		ll_dropdown.setPadding(20, 10, 20, 20);

		TextView txt_sp_drop = new TextView(Dashboard.this);
		if (Utils.selected_language.equals("en")) {
			txt_sp_drop.setText("View Specials For:");
		} else {
			txt_sp_drop.setText("Revisa los Especiales para:");
		}
		
		txt_sp_drop.setGravity(Gravity.LEFT);
		txt_sp_drop.setTextAppearance(Dashboard.this,
				android.R.style.TextAppearance_Medium);
		txt_sp_drop.setTextColor(Color.WHITE);
		txt_sp_drop.setTypeface(typeFace_med);

		RelativeLayout ll_down_arrow = new RelativeLayout(
				Dashboard.this);
		RelativeLayout.LayoutParams down = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_down_arrow.setLayoutParams(down);
		
		special_spinner = new Spinner(Dashboard.this);
		RelativeLayout.LayoutParams param_spinner = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param_spinner.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		param_spinner.addRule(RelativeLayout.CENTER_VERTICAL);
		special_spinner.setLayoutParams(param_spinner);
		special_spinner.setBackgroundColor(Color.WHITE);
		special_spinner.setPadding(0, 10, 0, 10);

		ImageView im = new ImageView(Dashboard.this);
		RelativeLayout.LayoutParams down2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		down2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		down2.addRule(RelativeLayout.CENTER_VERTICAL);
		down2.setMargins(0, 0, 20, 0);
		im.setLayoutParams(down2);
		im.setImageResource(R.drawable.arrow_dwn_gray);

		ll_down_arrow.addView(special_spinner);
		ll_down_arrow.addView(im);

		ll_dropdown.addView(txt_sp_drop);
		ll_dropdown.addView(ll_down_arrow);

		p1_layout = new LinearLayout(Dashboard.this);
		LayoutParams layoutParams_p1cspecial = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	
		
		p1_layout.setLayoutParams(layoutParams_p1cspecial);
		p1_layout.setOrientation(LinearLayout.VERTICAL);
		
		// Sorts the shared list in place by sequence as text, ignoring case, so "10" sorts before
		// "9". Button ids set below are indexes into this sorted order, so the list must not be
		// reordered before they are clicked.
		Collections.sort(Utils.dashboard_items,new Comparator<Obj_Dashboard>(){
	  			public int compare(Obj_Dashboard obj1,Obj_Dashboard obj2){
	  				return obj1.sequence.compareToIgnoreCase(obj2.sequence);
	  			}
		});
		
		Obj_Dashboard tagobj = new Obj_Dashboard();
		for (int i = 0; i < Utils.dashboard_items.size(); i++) {
			tagobj = Utils.dashboard_items.get(i);
			if (Utils.selected_language.equals(tagobj.language)) {
				if (tagobj.category.size() > 0) {
					 // A specials item matches one of four category combinations, including any
					 // item carrying a lowercase "tablero" category alone.
					 if((tagobj.category.contains("Dashboard")
							&& tagobj.category.contains("Specials"))||(tagobj.category.contains("Tablero")
									&& tagobj.category.contains("Specials SP"))||(tagobj.category.contains("Tablero")
											&& tagobj.category.contains("Especiales"))||(tagobj.category.contains("tablero"))) {
						if (tagobj.tags.size() > 0) {
							for (int j = 0; j < tagobj.tags.size(); j++) {
								// Every tag of a matching item with non-empty value is added once;
								// duplicates across items are skipped.
								if (tagobj.value.length() > 0 && !periode_array.contains(tagobj.tags.get(j))) {
									periode_array.add(tagobj.tags.get(j));
								}
							}
						}
					}
				}
			}
		}
		
		// Period labels are "<word> <number>"; single-digit numbers are zero-padded so they sort in order.
		Collections.sort(periode_array, new Comparator<String>(){
	  			public int compare(String s1,String s2)
	  			{
	  				// Each label must contain a space-separated second part; the padded forms are
	  				// used only for comparing, so the list keeps the original labels. Example:
	  				// "Period 2" vs "Period 10" compares as "Period 02" vs "Period 10", so Period
	  				// 2 comes first.
	  				String[] array1=s1.split(" ");
	  				String[] array2=s2.split(" ");
	  				if(array1[1].length()==1){
	  					s1=array1[0]+" "+"0"+array1[1];
	  				}
	  				if(array2[1].length()==1){
	  					s2=array2[0]+" "+"0"+array2[1];
	  				}
	  				return s1.compareToIgnoreCase(s2);	
	  			}
	  		});
		
		// With no period chosen yet, the first sorted period becomes the default; onRestart clears
		// the choice so this happens again after returning to the screen.
		if (Utils.selected_period.equals("") && periode_array.size() > 0) {
			Utils.selected_period = periode_array.get(0);
		}

		Obj_Dashboard obj = new Obj_Dashboard();
		for (int i = 0; i < Utils.dashboard_items.size(); i++) {
			obj = Utils.dashboard_items.get(i);
			if (Utils.selected_language.equals(obj.language)) {
				if (obj.category.size() > 0) {
					
					if((obj.category.contains("Dashboard") && obj.category.contains("Specials"))||
							(obj.category.contains("Tablero") && obj.category.contains("Specials SP"))||
								(obj.category.contains("Tablero") && obj.category.contains("Especiales"))||
									(obj.category.contains("tablero"))){
						
						if (obj.tags.size() > 0) {
							String item_value=obj.value;
							
							// Only the first tag is compared with the selected period, although
							// every tag of the item was offered in the dropdown.
							if (obj.tags.get(0).equals(Utils.selected_period)) {
								if(obj.next_links.size()>0){
									button_title="";
									// The last non-null next link supplies the button title;
									// button_title is cleared first so an earlier card's title
									// does not carry over.
									for(int m=0;m<obj.next_links.size();m++){
										n_obj=new Obj_next_link();
										n_obj=obj.next_links.get(m);
										if(n_obj!=null){
											button_title=n_obj.Title;
										}
									}
								}
				
								linear_cspecial = new LinearLayout(Dashboard.this);
								linear_cspecial.setId(i);
								linear_cspecial.setOrientation(LinearLayout.VERTICAL);
								LayoutParams layoutParams_cspecial = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								layoutParams_cspecial.setMargins(0, 30, 0, 30);
								linear_cspecial.setLayoutParams(layoutParams_cspecial);

								WebView dyn_webview = new WebView(Dashboard.this);
								dyn_webview.setId(i);
								dyn_webview.setLayoutParams(new ViewGroup.LayoutParams(
										LayoutParams.MATCH_PARENT,
										LayoutParams.WRAP_CONTENT));
								dyn_webview.getSettings().setJavaScriptEnabled(true);
								dyn_webview.getSettings().setLoadsImagesAutomatically(true);
								dyn_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
								dyn_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
								dyn_webview.setPadding(0, 0, 0, 0);
								dyn_webview.setWebViewClient(new WebViewClient() {
									byte sbis[] = null;
									@Override
									public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
										synchronized (Utils.class) {
										String s = url.replace("http://localhost","");
										WebResourceResponse wb = null;
										try {
											LiteViews lite_obj = new LiteViews();
											sbis = lite_obj.get_response(s);
											runOnUiThread(new Runnable(){
												public void run() {
													display();
												}
											});
						
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										if (sbis != null && !sbis.equals("")) {
											wb = getCssWebResourceResponseFromString();
										}
										return wb;
										}
									}

									private WebResourceResponse getCssWebResourceResponseFromString() {
										return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sbis));
									}

									private WebResourceResponse getUtf8EncodedCssWebResourceResponse(
											InputStream data) {
										return new WebResourceResponse(Utils.mime_type, "UTF-8", data);
									}
								});
								dyn_webview.loadDataWithBaseURL("http://localhost", item_value, "", "UTF-8", null);

								Log.e("Executing", "Executed");
								String border_color=obj.border_color;
								String inner_color=obj.InsideBoxColor;
								LinearLayout ll_cspecial_buttons = new LinearLayout(Dashboard.this);
								ll_cspecial_buttons.setId(i);
								LayoutParams layoutParams_cspecial_buttons = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								ll_cspecial_buttons.setPadding(25, 25, 25, 25);
								
								if(border_color==null || border_color.equals("") || border_color.equals("null")){
									ll_cspecial_buttons.setBackgroundColor(Color.parseColor("#b5bd00"));
								}else{
									ll_cspecial_buttons.setBackgroundColor(Color.parseColor(border_color));
								}
								
								ll_cspecial_buttons.setGravity(Gravity.CENTER);
								button_cspecial = new TextView(Dashboard.this);
								// The id is this item's index in the sorted Utils.dashboard_items;
								// onClick reads it back to find the item again.
								button_cspecial.setId(i);
								
								switch(screenSize) {
						        case Configuration.SCREENLAYOUT_SIZE_SMALL:
						        	button_cspecial.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Medium);
						        	break;
						        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
						        	button_cspecial.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Medium);
						        	break;
						        case Configuration.SCREENLAYOUT_SIZE_LARGE:
						        	button_cspecial.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Large);
						        	break;
						        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
						        	button_cspecial.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Large);
						        	break;
						        default:
						        	button_cspecial.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Large);
						        	break;
								}
								// setLabelFor is used to carry the running button number, which
								// onClick sends as the "count" extra; numbering continues across
								// cards (0, 1, 2, ...).
								button_cspecial.setLabelFor(button_label);
								button_label=button_label+1;
								button_cspecial.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
								
								// An empty title leaves the button text empty; clearing
								// button_title afterwards keeps it from reaching the next card.
								if(!button_title.equals("")){
									button_cspecial.setText("");
									button_cspecial.setText(button_title);
									button_title="";
								}
								button_cspecial.setTextColor(Color.WHITE);
								button_cspecial.setGravity(Gravity.CENTER);
								button_cspecial.setPadding(15, 15, 15, 15);
								if (inner_color.equals("")) {
									button_cspecial.setBackgroundColor(Color.parseColor("#c5cb38"));
								} else {
									button_cspecial.setBackgroundColor(Color.parseColor(inner_color));
								}
								
								button_cspecial.setTypeface(typeFace_med);
								// Uses the Link of the last non-null next link and the item's
								// sequence, then opens Specials_fullpage with those and the button
								// number.
								button_cspecial.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										
										String link = "", sequence = "";
										int id = v.getId();
										Obj_next_link n_obj = null;
										Obj_Dashboard btn_obj = new Obj_Dashboard();
										btn_obj = Utils.dashboard_items.get(id);
										if (btn_obj.next_links.size() > 0) {
											for (int n = 0; n < btn_obj.next_links.size(); n++) {
												n_obj = new Obj_next_link();
												n_obj = btn_obj.next_links.get(n);
												if (n_obj != null) {
													
													link = n_obj.Link;
													sequence = btn_obj.sequence;
													Log.e("button_label", ""	+v.getLabelFor());
												}
											}
										}
										Intent intent = new Intent(
												Dashboard.this,
												Specials_fullpage.class);
										intent.putExtra("link", link);
										intent.putExtra("sequence", sequence);
										intent.putExtra("count", String.valueOf(v.getLabelFor()));
										overridePendingTransition(0, 0);
										Dashboard.this.startActivity(intent);
									}
								});
	
								ll_cspecial_buttons.addView(button_cspecial);
								// The dropdown is placed inside the first specials card only; if
								// no card matches the period, it is never added to the layout.
								if (!sp_drop_dwn) {
									linear_cspecial.addView(ll_dropdown);
									sp_drop_dwn = true;
								}
								linear_cspecial.addView(dyn_webview);
								linear_cspecial.addView(ll_cspecial_buttons);
			
								p1_layout.addView(linear_cspecial);
								sp_count++;
							}
						}
					}
				}
			}
		}
		rl_main.addView(p1_layout);
		
		// The adapter is backed by the static periode_array itself, in the sorted order.
		special_adapter = new ArrayAdapter(Dashboard.this,R.layout.spinner_textview, periode_array);
		special_adapter.setDropDownViewResource(R.layout.spinner_textview);
		special_spinner.setAdapter(special_adapter);
		// The Spinner fires this callback once when first laid out; comparing with
		// Utils.selected_period keeps that first call from relaunching. A different choice is
		// stored and the activity relaunches itself so the new instance rebuilds every section for
		// that period.
		special_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						
						String selection = special_spinner.getSelectedItem().toString();
						
						if (!selection.equals(Utils.selected_period)) {
							Utils.selected_period = selection;
							Intent intent = new Intent(Dashboard.this,Dashboard.class);
							startActivity(intent);
							finish();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		
		// Preselects the current period; because it equals Utils.selected_period, the resulting
		// callback does not relaunch.
		for(int i=0;i<special_adapter.getCount();i++){
			if(Utils.selected_period.equals(special_adapter.getItem(i).toString())){
				special_spinner.setSelection(i);
			}
		}
		if (periode_array.size() <= 0) {
			ll_dropdown.setVisibility(View.GONE);
		}
		// With no specials card for the period, nothing here will trigger display, so it is called
		// directly.
		if(sp_count<=0){
			display();
		}
		// Continues the chain: magazine cards are appended after the specials section.
		get_magzine();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Re-reads the language and clears the period so the next build picks the first period
		// again.
		Utils.selected_language = Preferences.get_language(getApplicationContext(), "language");
		Utils.selected_period="";
		// When the shared Utils.Settings flag is set, it is cleared and the activity relaunches
		// itself so the whole dashboard is rebuilt with current settings.
		if(Utils.Settings){
			Utils.Settings=false;
			Intent intent = new Intent(Dashboard.this,Dashboard.class);
			startActivity(intent);
			finish();
		}
	}
	
	
	@Override
	public void onPause() {

		super.onPause();
		// Closes the database only when one is held.
		if (database != null) { database.close(); }
	}

	/**
	 * Builds one card for each item in the current language that carries a
	 * Dashboard/Tablero/tablero category, none of the specials, news or "Más Revista" categories,
	 * and at least one blog-post or next link. Cards are appended to rl_main after the specials;
	 * with none, display is called at the end.
	 */
	public void get_magzine() {
		Obj_next_link n_obj = null;
		int mag_count = 0;
		mag_obj = new Obj_Dashboard();
		for (int i = 0; i < Utils.dashboard_items.size(); i++) {
			mag_obj = Utils.dashboard_items.get(i);
			if (Utils.selected_language.equals(mag_obj.language)) {
				if (mag_obj.category.contains("Dashboard") || mag_obj.category.contains("Tablero") || mag_obj.category.contains("tablero")) {
					if (!mag_obj.category.contains("Specials") && !mag_obj.category.contains("Specials SP") && 
							!mag_obj.category.contains("Hot News") && !mag_obj.category.contains("Más Revista") && !mag_obj.category.contains("Especiales")) {
						if (mag_obj.nextBlogPostLinks.size() > 0 || mag_obj.next_links.size() > 0) {
							
							mag_count++;
							// category.get(0) cannot fail here because the category checks above
							// matched, so the list has at least one entry.
							Log.e("item_category", mag_obj.category.get(0));
							if (mag_obj.category.size() > 1) {
								Log.e("item_category", mag_obj.category.get(1));
							}
							ll_magazine = new LinearLayout(Dashboard.this);
							ll_magazine.setId(i);
							ll_magazine.setOrientation(LinearLayout.VERTICAL);
							LayoutParams layoutParams_mag = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							layoutParams_mag.setMargins(0, 30, 0, 30);
							ll_magazine.setLayoutParams(layoutParams_mag);

							web_view_magazine = new WebView(Dashboard.this);
							web_view_magazine.setId(i);
							web_view_magazine.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
							web_view_magazine.getSettings().setJavaScriptEnabled(true);
							web_view_magazine.getSettings().setLoadsImagesAutomatically(true);
							web_view_magazine.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
							web_view_magazine.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
							web_view_magazine.setWebViewClient(new WebViewClient() {
								byte sbis[] = null;
								@Override
								public WebResourceResponse shouldInterceptRequest(WebView view,String url) {
									synchronized (Utils.class) {
									String s = url.replace("http://localhost", "");
									WebResourceResponse wb = null;
									try {
										LiteViews lite_obj = new LiteViews();
										sbis = lite_obj.get_response(s);
										runOnUiThread(new Runnable() {
											public void run() {
												display();
											}
										});
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									if (sbis != null && !sbis.equals("")) {
										wb = getCssWebResourceResponseFromString();
									}
									return wb;
									}
								}

								private WebResourceResponse getCssWebResourceResponseFromString() {
									return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sbis));
								}

								private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
									return new WebResourceResponse(Utils.mime_type, "UTF-8", data);
								}
							});

							web_view_magazine.loadDataWithBaseURL("http://localhost",mag_obj.value, "", "UTF-8", null);
							LinearLayout ll_magazine_buttons = new LinearLayout(Dashboard.this);
							LayoutParams layoutParams_magz = new LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							ll_magazine_buttons.setLayoutParams(layoutParams_magz);
							ll_magazine_buttons.setPadding(20, 20, 20, 20);

							// Only an empty border colour falls back to the default; any other
							// value goes straight to Color.parseColor.
							if (mag_obj.border_color.equals("")) {
								ll_magazine_buttons.setBackgroundColor(Color.parseColor("#af272f"));
							} else {
								ll_magazine_buttons.setBackgroundColor(Color.parseColor(mag_obj.border_color));
							}

							ll_magazine_buttons.setGravity(Gravity.CENTER);
							// Blog-post links take precedence; next_links produce buttons only
							// when the item has no blog-post links.
							if (mag_obj.nextBlogPostLinks.size() > 0) {
								for (int l = 0; l < mag_obj.nextBlogPostLinks.size(); l++) {
									Obj_blogpost next_obj = null;
									String b_text = "";
									LinearLayout ll_magazine_inner_button = null;
									TextView button_latest = null;

									next_obj = new Obj_blogpost();
									next_obj = mag_obj.nextBlogPostLinks.get(l);
									if (next_obj != null) {
										b_text = next_obj.Title;
										ll_magazine_inner_button = new LinearLayout(Dashboard.this);
										ll_magazine_inner_button.setId(l);
										LayoutParams layoutParams_inner = new LayoutParams(
												LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT, 0.5f);
										ll_magazine_inner_button.setLayoutParams(layoutParams_inner);
										ll_magazine_inner_button.setPadding(0, 0, 10, 0);
										
										button_latest = new TextView(Dashboard.this);
										// The id is the item's index in Utils.dashboard_items, not
										// the link index, so every button of the card resolves to
										// the same item on click.
										button_latest.setId(i);
										button_latest.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT));
										
										switch(screenSize) {
								        case Configuration.SCREENLAYOUT_SIZE_SMALL:
								        	button_latest.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Medium);
								        	break;
								        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
								        	button_latest.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Medium);
								        	break;
								        case Configuration.SCREENLAYOUT_SIZE_LARGE:
								        	button_latest.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Large);
								        	break;
								        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
								        	button_latest.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Large);
								        	break;
								        default:
								        	button_latest.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Large);
								        	break;
										}
										
										button_latest.setTextColor(Color.WHITE);
										if (b_text.equals("")) {
											button_latest.setText("Latest");
										} else {
											button_latest.setText(b_text);
										}
										button_latest.setGravity(Gravity.CENTER);
										button_latest.setPadding(15, 15, 15, 15);
										if (mag_obj.InsideBoxColor.equals("")) {
											button_latest.setBackgroundColor(Color.parseColor("#c1565d"));
										} else {
											button_latest.setBackgroundColor(Color.parseColor(mag_obj.InsideBoxColor));
										}
										button_latest.setTypeface(typeFace_med);
										// Reads the item by id and takes link, tag and category
										// from the last non-null blog-post link; blog_tags and
										// blog_category must each hold at least one entry, then
										// Article opens with those extras.
										button_latest.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												String link = "", category = "",
														tag = "";
												int id = v.getId();

												Obj_Dashboard btn_obj = new Obj_Dashboard();
												btn_obj = Utils.dashboard_items.get(id);
												if (btn_obj.nextBlogPostLinks.size() > 0) {
													for (int n = 0; n < btn_obj.nextBlogPostLinks
															.size(); n++) {
														Obj_blogpost n_obj = new Obj_blogpost();
														n_obj = btn_obj.nextBlogPostLinks
																.get(n);
														if (n_obj != null) {
															
															link = n_obj.TemplatePage;
															tag = n_obj.blog_tags.get(0);
															category = n_obj.blog_category
																	.get(0);
														}
													}
												}
												Intent intent = new Intent(
														Dashboard.this,
														Article.class);
												intent.putExtra("link", link);
												intent.putExtra("tag", tag);
												intent.putExtra("cat", category);
												intent.putExtra("from_class","Dashboard");
												startActivity(intent);
											}
										});

									}

									ll_magazine_inner_button.addView(button_latest);
									ll_magazine_buttons
											.addView(ll_magazine_inner_button);
								}
							} else if (mag_obj.next_links.size() > 0) {
								for (int l = 0; l < mag_obj.next_links.size(); l++) {
									
									String b_text = "";
									LinearLayout ll_magazine_inner_button = null;
									TextView button_latest = null;

									n_obj = new Obj_next_link();
									n_obj = mag_obj.next_links.get(l);
									if (n_obj != null) {
										b_text = n_obj.Title;
										ll_magazine_inner_button = new LinearLayout(Dashboard.this);
										ll_magazine_inner_button.setId(l);
										LayoutParams layoutParams_inner = new LayoutParams(
												LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT, 0.5f);
										ll_magazine_inner_button.setLayoutParams(layoutParams_inner);
										ll_magazine_inner_button.setPadding(0, 0, 10, 0);
										button_latest = new TextView(Dashboard.this);
										// As above, the id is the item index, which onClick uses
										// to look the item up again.
										button_latest.setId(i);
										button_latest.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
												LayoutParams.WRAP_CONTENT));
										
										switch(screenSize) {
								        case Configuration.SCREENLAYOUT_SIZE_SMALL:
								        	button_latest.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Medium);
								        	break;
								        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
								        	button_latest.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Medium);
								        	break;
								        case Configuration.SCREENLAYOUT_SIZE_LARGE:
								        	button_latest.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Large);
								        	break;
								        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
								        	button_latest.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Large);
								        	break;
								        default:
								        	button_latest.setTextAppearance(Dashboard.this,android.R.style.TextAppearance_Large);
								        	break;
										}
										button_latest.setTextColor(Color.WHITE);
										if (b_text.equals("")) {
											button_latest.setText("Latest");
										} else {
											button_latest.setText(b_text);
										}
										button_latest.setGravity(Gravity.CENTER);
										button_latest.setPadding(15, 15, 15, 15);
										if (mag_obj.InsideBoxColor.equals("")) {
											button_latest.setBackgroundColor(Color.parseColor("#c1565d"));
										} else {
											button_latest.setBackgroundColor(Color.parseColor(mag_obj.InsideBoxColor));
										}
										button_latest.setTypeface(typeFace_med);
										// Takes the Link of the item's last non-null next link and
										// opens Article_fullPage with it.
										button_latest.setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												String link = "";
												int id = v.getId();
												Obj_next_link n_obj = null;
												Obj_Dashboard btn_obj = new Obj_Dashboard();
												btn_obj = Utils.dashboard_items.get(id);
												if (btn_obj.next_links.size() > 0) {
													for (int n = 0; n < btn_obj.next_links.size(); n++) {
														n_obj = new Obj_next_link();
														n_obj = btn_obj.next_links.get(n);
														if (n_obj != null) {

															link = n_obj.Link;
														}
													}
												}
												Intent intent = new Intent(Dashboard.this, Article_fullPage.class);
												intent.putExtra("link", link);
												intent.putExtra("from_class","Dashboard");
												startActivity(intent);
											}
											
										});

									}
									ll_magazine_inner_button.addView(button_latest);
									ll_magazine_buttons.addView(ll_magazine_inner_button);
								}
							}
							ll_magazine.addView(web_view_magazine);
							ll_magazine.addView(ll_magazine_buttons);
							
							// Each card is added in the sorted order of Utils.dashboard_items.
							rl_main.addView(ll_magazine);
						}
					}
				}
			}
		}
		// With no magazine card built, display is called so the dialog still closes.
		if(mag_count<=0){
			display();
		}
	}
	/**
	 * Marks view creation as "loadview", loads news through LiteViews, then stores the installed
	 * flag in Preferences.
	 */
	public void load_views() {
		
		Utils.create_view_for="loadview";
		LiteViews view_obj=new LiteViews();
		view_obj.get_News();
		Preferences.set_installed_couch(getApplicationContext(), "installed");
	}
	
	/**
	 * Runs the sales download only when Utils.isOnline reports a connection.
	 */
	public void get_SalesData() {
		if(Utils.isOnline(this)){
			Async_get_SalesData sync_base = new Async_get_SalesData();
			sync_base.execute();
		}
	}
	
	// Dismisses the progress dialog and reveals the content after a short delay.
	public void display() {
		// display can be called from interceptor threads, so the work is posted to the UI thread;
		// the Handler is created there so its delayed task runs on the main looper. Each call
		// schedules its own reveal two seconds later, and the isShowing check makes repeat
		// dismissals harmless.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (pDialog.isShowing()) {
							pDialog.dismiss();
						}
						rl_main.setVisibility(View.VISIBLE);
						scroll.setVisibility(View.VISIBLE);
						rl_btm_menu1.setVisibility(View.VISIBLE);
						rl_btm_menu11.setVisibility(View.VISIBLE);
					}
				}, 2000);
			}
		});
	}
	
	/**
	 * Downloads the snapshot, message and welcome content, stores each entry in Preferences by
	 * category and language, and shows the personal snapshot in the sales panel, falling back to
	 * the cache on timeout or no reply.
	 */
	class Async_get_SalesData extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	
			// Reuses the dialog from AsyncCallWS_delay_dialog and shows it with fixed English text
			// only if it is not already visible.
			if (!pDialog.isShowing()) {
				pDialog.setTitle("Please Wait");
				pDialog.setMessage("Loading...");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.show();
			}
		}
		@Override
		protected String doInBackground(String... params) {
			
			if(Utils.selected_language.equals("en")){
				sel_lang_id="0";
			}else{
				sel_lang_id="1";
			}
			
			// The query carries the stored user name and password, each passed through
			// Login.encodeParam, plus the language id.
			post = Utils.base_URL + "sales_content?name="
					+ Login.encodeParam(Preferences.get_user_name(getApplicationContext(),"user_name")) + 
					"&password="
					+ Login.encodeParam(Preferences.get_user_pass(getApplicationContext(), "user_pass")) +"&lang="+sel_lang_id;
			
			// The raw reply is kept in the response field for onPostExecute;
			// Utils.connection_timeout is read there to decide which path runs.
			response = Post_URL.post_login_url(post);
			
			return null;
		}

		@Override
		protected void onPostExecute(String param) {
			
			String sales_url="";
			
			// Each run builds a new container with a 20-pixel bottom margin for the sales WebView.
			ll = new LinearLayout(Dashboard.this);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 0, 0, 20);
			ll.setLayoutParams(layoutParams);
			ll.setBackgroundColor(Color.parseColor("#702082"));
			
			// Only a non-null, non-empty reply with no timeout is parsed; a timeout, an empty
			// reply and a null reply all fall back to the cached personal HTML or the timeout
			// text.
			if (response != null) {
				if (!response.equals("")) {
					if (Utils.connection_timeout == false) {
						ArrayList<String> category = new ArrayList<String>();
						Obj_SalesData obj=new Obj_SalesData();
						JSONArray main_Array;
						try {
							// The reply must be a JSON array of objects; Categories may be an
							// array or a single string, and Language and Value are read per
							// element.
							main_Array = new JSONArray(response);
							for (int i = 0; i < main_Array.length(); i++) {
								if (!main_Array.isNull(i)) {
									JSONObject json = main_Array.getJSONObject(i);
									// category is cleared for each element, while the single obj
									// gathers values from every element.
									category.clear();
									if (json.has("Categories")) {
										if (json.get("Categories") instanceof JSONArray) {
											JSONArray cat_array = new JSONArray(json.getString("Categories"));
											if(cat_array.length() > 0){
												for(int j = 0; j < cat_array.length(); j++){
													category.add(cat_array.getString(j));
												}
											}
										} else {
											category.add(json.getString("Categories"));
										}
									}
									
									// The first matching category wins, in this order: personal,
									// group, incentive, "Insprational", "Welcome". A Language of
									// "es" goes to the _es preference and any other value to the
									// default one; elements without Language are skipped.
									if(category.contains("snapshot-personal")){
										if(json.has("Language")){
											if(!json.getString("Language").equals("es")){
												obj.personal_data=json.getString("Value");
												Preferences.set_personel(getApplicationContext(), obj.personal_data);
											}else{
												obj.personal_data_es=json.getString("Value");
												Preferences.set_personel_es(getApplicationContext(), obj.personal_data_es);
											}
										}
									}else if(category.contains("snapshot-group")){
										if(json.has("Language")){
											if(!json.getString("Language").equals("es")){
												obj.group_data=json.getString("Value");
												Preferences.set_group(getApplicationContext(), obj.group_data);
											}else{
												obj.group_data_es=json.getString("Value");
												Preferences.set_group_es(getApplicationContext(), obj.group_data_es);
											}
										}
									}else if(category.contains("snapshot-incentive")){
										if(json.has("Language")){
											if(!json.getString("Language").equals("es")){
												obj.incentive_data=json.getString("Value");
												Preferences.set_incentive(getApplicationContext(), obj.incentive_data);
											}else{
												obj.incentive_data_es=json.getString("Value");
												Preferences.set_incentive_es(getApplicationContext(), obj.incentive_data_es);
											}
										}
									}
									else if(category.contains("Insprational")){
										if(json.has("Language")){
											if(!json.getString("Language").equals("es")){
												Preferences.set_inspmessage(getApplicationContext(), json.getString("Value"));
											}else{
												Preferences.set_inspmessage_es(getApplicationContext(), json.getString("Value"));
											}
										}
									}else if(category.contains("Welcome")){
										if(json.has("Language")){
											if(!json.getString("Language").equals("es")){
												Preferences.set_message(getApplicationContext(), json.getString("Value"));
											}else{
												Preferences.set_message_es(getApplicationContext(), json.getString("Value"));
											}
										}
									}
								}
							}
							
							// Reached only if the whole array parses; on a JSONException,
							// preferences saved for earlier elements remain, obj is not added, and
							// sales_url stays empty.
							Utils.sales_data.add(obj);
							if(obj.personal_data!=null){
								// Only the non-"es" personal value is shown here, whatever
								// language is selected.
								sales_url=obj.personal_data;
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
						web_view_sales.setWebViewClient(new WebViewClient() {
							byte sbis[] = null;
							@Override
							public WebResourceResponse shouldInterceptRequest(WebView view,
									String url) {
								synchronized (Utils.class) {
								String s = url.replace("http://localhost", "");
								WebResourceResponse wb = null;
								try {
									LiteViews lite_obj = new LiteViews();
									sbis = lite_obj.get_response(s);
									runOnUiThread(new Runnable() {
							            @Override
							            public void run() {
							            	display();
							            }
							        });
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								if (sbis != null && !sbis.equals("")) {
									wb = getCssWebResourceResponseFromString();
									Log.e("Web Resource Response : ", ""+ wb.toString());
								}
								return wb;
								}
							}

							private WebResourceResponse getCssWebResourceResponseFromString() {
								return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sbis));
							}
		
							private WebResourceResponse getUtf8EncodedCssWebResourceResponse(
									InputStream data) {
								return new WebResourceResponse(Utils.mime_type, "UTF-8", data);
							}
						});
						// The panel loads sales_url even when it is empty, for example after a
						// parse failure.
						web_view_sales.loadDataWithBaseURL("http://localhost",sales_url, "","UTF-8", null);
						ll.addView(web_view_sales);
						rl_main.addView(ll);
						
					}else{
						// Only the length of the default personal cache decides whether cached
						// content is shown; the Spanish branch then loads personal_es as stored.
						if(Preferences.get_personal(getApplicationContext(), "personal").length()>0){
							if (Utils.selected_language.equals("en")) {
								web_view_sales.loadDataWithBaseURL("http://localhost",Preferences.get_personal(getApplicationContext(), "personal"), "","UTF-8", null);
							}else{
								web_view_sales.loadDataWithBaseURL("http://localhost",Preferences.get_personal_es(getApplicationContext(), "personal_es"), "","UTF-8", null);
							}
						}else{
							// sales_url is still empty on this path, so the timeout text is what
							// gets loaded.
							if(sales_url.equals("")){
								sales_url=" Error : 408 Request Timeout";
							}else{
								sales_url=response;
							}
							web_view_sales.setWebViewClient(new WebViewClient() {
								byte sbis[] = null;
								@Override
								public WebResourceResponse shouldInterceptRequest(WebView view,
										String url) {
									synchronized (Utils.class) {
									// This interceptor does not query LiteViews; it serves the
									// request path's own bytes as the response body.
									sbis = url.replace("http://localhost", "").getBytes();
									WebResourceResponse wb = null;
									
									if (sbis != null && !sbis.equals("")) {
										wb = getCssWebResourceResponseFromString();
										Log.e("Web Resource Response : ", ""+ wb.toString());
									}
									return wb;
									}
								}
								private WebResourceResponse getCssWebResourceResponseFromString() {
									return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sbis));
								}
			
								private WebResourceResponse getUtf8EncodedCssWebResourceResponse(
										InputStream data) {
									return new WebResourceResponse(Utils.mime_type, "UTF-8", data);
								}
							});
							web_view_sales.loadDataWithBaseURL("http://localhost",sales_url, "","UTF-8", null);
						}
						ll.addView(web_view_sales);
						rl_main.addView(ll);
						// Clears the timeout flag so the next download starts from the normal
						// path.
						Utils.connection_timeout=false;
						
					}
				}else{
					// An empty reply uses the same cache-or-timeout fallback as a timed-out one.
					if(Preferences.get_personal(getApplicationContext(), "personal").length()>0){

						if (Utils.selected_language.equals("en")) {
							web_view_sales.loadDataWithBaseURL("http://localhost",Preferences.get_personal(getApplicationContext(), "personal"), "","UTF-8", null);
						}else{
							web_view_sales.loadDataWithBaseURL("http://localhost",Preferences.get_personal_es(getApplicationContext(), "personal_es"), "","UTF-8", null);
						}
					}else{
						// sales_url is still empty here as well, so the timeout text is loaded.
						if(sales_url.equals("")){
							sales_url=" Error : 408 Request Timeout";
						}else{
							sales_url=response;
						}
						web_view_sales.setWebViewClient(new WebViewClient() {
							byte sbis[] = null;
							@Override
							public WebResourceResponse shouldInterceptRequest(WebView view,
									String url) {
								synchronized (Utils.class) {
								sbis =url.replace("http://localhost", "").getBytes();
								WebResourceResponse wb = null;
								
								if (sbis != null && !sbis.equals("")) {
									wb = getCssWebResourceResponseFromString();
									Log.e("Web Resource Response : ", ""+ wb.toString());
								}
								return wb;
								}
							}
							private WebResourceResponse getCssWebResourceResponseFromString() {
								return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sbis));
							}
		
							private WebResourceResponse getUtf8EncodedCssWebResourceResponse(
									InputStream data) {
								return new WebResourceResponse(Utils.mime_type, "UTF-8", data);
							}
						});
						web_view_sales.loadDataWithBaseURL("http://localhost",sales_url, "","UTF-8", null);
					}
					ll.addView(web_view_sales);
					rl_main.addView(ll);
					// Resets the shared timeout flag after the fallback, as the timeout path does.
					Utils.connection_timeout=false;
				}
			}else{
				// A null reply uses the same cache-or-timeout fallback.
				if(Preferences.get_personal(getApplicationContext(), "personal").length()>0){

					if (Utils.selected_language.equals("en")) {
						web_view_sales.loadDataWithBaseURL("http://localhost",Preferences.get_personal(getApplicationContext(), "personal"), "","UTF-8", null);
					}else{
						web_view_sales.loadDataWithBaseURL("http://localhost",Preferences.get_personal_es(getApplicationContext(), "personal_es"), "","UTF-8", null);
					}
				}else{
					// As in the other fallbacks, sales_url is empty here, so the timeout text is
					// used.
					if(sales_url.equals("")){
						sales_url=" Error : 408 Request Timeout";
					}else{
						sales_url=response;
					}
					web_view_sales.setWebViewClient(new WebViewClient() {
						byte sbis[] = null;
						@Override
						public WebResourceResponse shouldInterceptRequest(WebView view,
								String url) {
							synchronized (Utils.class) {
							sbis =url.replace("http://localhost", "").getBytes();
							WebResourceResponse wb = null;
							
							if (sbis != null && !sbis.equals("")) {
								wb = getCssWebResourceResponseFromString();
								Log.e("Web Resource Response : ", ""+ wb.toString());
							}
							return wb;
							}
						}
						private WebResourceResponse getCssWebResourceResponseFromString() {
							return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sbis));
						}
	
						private WebResourceResponse getUtf8EncodedCssWebResourceResponse(
								InputStream data) {
							return new WebResourceResponse(Utils.mime_type, "UTF-8", data);
						}
					});
					web_view_sales.loadDataWithBaseURL("http://localhost",sales_url, "","UTF-8", null);
				}
				ll.addView(web_view_sales);
				rl_main.addView(ll);
				// Each fallback ends by appending the sales container and clearing the timeout
				// flag.
				Utils.connection_timeout=false;
			}
		}
	}
}
