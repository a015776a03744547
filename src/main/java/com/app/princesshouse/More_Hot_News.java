/*
 * Shows a scrolling list of hot-news pages for one tag, each rendered in its own WebView from
 * locally stored content, with a spinner for switching tags. onCreate builds the spinner row and
 * starts AsyncCall_syncdata, which shows a progress dialog and posts get_news to the UI thread.
 * get_news reads the Utils.hot_news entries for the current language, fills the tag list and the
 * URL list, orders the URLs by priority and date, and adds one WebView plus a coloured divider per
 * URL. Resource requests from those WebViews are answered from the local store through LiteViews.
 * The chosen tag lives in Utils.sel_hotnews_item, which outlasts the activity restart that a
 * spinner change triggers.
 */
package com.app.princesshouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import objects.Obj_Dash_Hotnews;
import objects.Obj_hot_ref;
import objects.Obj_sort;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LiteViews;
import utils.Preferences;
import utils.Utils;

public class More_Hot_News extends Activity {

	WebView w_view;
	RelativeLayout more_hot_header,more_hot_spinner,more_hot_news_main_rl, rl_btm_menu1_more_hot, rl_btm_menu_more_hot1;
	ImageView img_more_hot_back, img_hamb_icon_more_hot, img_setting_more_hot, img_hamb_menu_icon_more_hot;
	/**
	 * Created in AsyncCall_syncdata.onPreExecute; display, display_nodata, get_news and
	 * onPostExecute all call isShowing on it, so they rely on the task having started first.
	 */
	ProgressDialog p_Dialog;
	Database database;
	Manager manager;
	ScrollView scrol_dynamic_scrol;
	LinearLayout ll_lay, ll_lay1, ll_lay2, rl_scroll_box;
	
	Spinner mySpinner;
	ArrayAdapter<?> my_adapter;
	/**
	 * Tag names for the spinner. get_news never clears this list, so tags found by a recursive
	 * get_news call stay in it, and the contains check keeps each tag listed only once.
	 */
	ArrayList<String> spinner_Array = new ArrayList<String>(); 
	/**
	 * Page URLs to show. They are first filled from ReferenceUrl values, then rebuilt in
	 * priority-and-date order before the views are built.
	 */
	ArrayList<String> url_Array = new ArrayList<String>(); 
	/**
	 * Entries from Utils.list_sorted whose priority is "true"; low_priority takes all the others,
	 * including those with a null priority.
	 */
	ArrayList<Obj_sort> high_priority = new ArrayList<Obj_sort>();
	ArrayList<Obj_sort> low_priority = new ArrayList<Obj_sort>();
	
	String mime_type = "";
	String current_tag = "";
	String BorderColor = "";
	String todate = "";
	String data_url = "";
	boolean loadingFinished = true;
	/**
	 * Set once the view-building loop reaches its last URL; any later pass through that loop in
	 * the same activity then adds no more views.
	 */
	boolean finished_loading = false;
	boolean alert_displayed = false;
	boolean redirect = false;
	/**
	 * False until the spinner's first onItemSelected call, which the listener treats as the
	 * initial selection and ignores.
	 */
	boolean first_time = false;
	boolean done_loading =false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_hot_news);
		todate = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		
		Utils.pdialog_title();

		
		scrol_dynamic_scrol = (ScrollView) findViewById(R.id.scrol_dynamic_scrol);
		rl_scroll_box = (LinearLayout)findViewById(R.id.rl_scroll_box);
		rl_scroll_box.setOrientation(LinearLayout.VERTICAL);
		
		img_more_hot_back = (ImageView) findViewById(R.id.img_more_hot_back);
		img_setting_more_hot = (ImageView) findViewById(R.id.img_setting_more_hot);
		img_hamb_menu_icon_more_hot = (ImageView) findViewById(R.id.img_hamb_menu_icon_more_hot);
		img_hamb_icon_more_hot = (ImageView) findViewById(R.id.img_hamb_icon_more_hot);
		
		more_hot_header = (RelativeLayout) findViewById(R.id.more_hot_header);
		rl_btm_menu1_more_hot = (RelativeLayout) findViewById(R.id.rl_btm_menu1_more_hot);
		rl_btm_menu_more_hot1 = (RelativeLayout) findViewById(R.id.rl_btm_menu_more_hot1);
		more_hot_news_main_rl = (RelativeLayout) findViewById(R.id.more_hot_news_main_rl);
		more_hot_spinner = (RelativeLayout) findViewById(R.id.more_hot_spinner);

		// Row that holds the spinner at full width and a down-arrow image pinned to its right
		// edge, both vertically centred; it is placed inside the more_hot_spinner container from
		// the layout.
		RelativeLayout ll_down_arrow = new RelativeLayout(this);
		RelativeLayout.LayoutParams down = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		down.setMargins(0, 0, 0, 10);
		ll_down_arrow.setLayoutParams(down);
		ll_down_arrow.setPadding(0, 10, 0, 20);
		
		mySpinner = new Spinner(this);
        RelativeLayout.LayoutParams param_spinner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param_spinner.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param_spinner.addRule(RelativeLayout.CENTER_VERTICAL);
        mySpinner.setLayoutParams(param_spinner);
        mySpinner.setBackgroundColor(Color.WHITE);
        mySpinner.setPadding(0, 10, 0, 20);
		
		ImageView im = new ImageView(this);
		RelativeLayout.LayoutParams down2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		down2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		down2.addRule(RelativeLayout.CENTER_VERTICAL);
		down2.setMargins(0, 0, 20, 0);
		im.setLayoutParams(down2);
		im.setImageResource(R.drawable.arrow_dwn_gray);
		
		ll_down_arrow.addView(mySpinner);
		ll_down_arrow.addView(im);
		more_hot_spinner.addView(ll_down_arrow);
		  	
		
		// Loading starts here; the task's onPreExecute creates p_Dialog, which later code relies
		// on.
		AsyncCall_syncdata news_delay = new AsyncCall_syncdata();
		news_delay.execute();
		
		img_more_hot_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing the stored tag makes the next opening of this screen choose its tag
				// afresh in get_news.
				Utils.sel_hotnews_item = "";
				// my_adapter is only assigned at the end of get_news, so this click relies on
				// get_news having already run.
				my_adapter.clear();
				finish();
			}
		});
		
		img_hamb_menu_icon_more_hot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(More_Hot_News.this,Hamburger_menu.class);
				startActivity(in);
				// This screen finishes before the menu opens, so it is not left on the back stack;
				// the settings button below keeps it there instead.
				finish();
				overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
			}
		});
		
		img_setting_more_hot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(More_Hot_News.this,Settings.class);
				startActivity(in);
				overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
			}
		});
		
		img_hamb_icon_more_hot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the text from Utils.get_insp_message in a custom toast layout for a short
				// duration.
				LayoutInflater inflater = getLayoutInflater();
				  View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.customLayout));
				  // set a message
				  TextView txt = (TextView) layout.findViewById(R.id.toastTextView);
				  txt.setText(Utils.get_insp_message());
				  Toast toast = new Toast(getApplicationContext());
				  toast.setDuration(Toast.LENGTH_SHORT); 
				  toast.setView(layout);
				  toast.show();
			}
		});
		
		// Picks the starting background from the screen rotation: bg_hr for 90 or 270 degrees, bg
		// otherwise. onConfigurationChanged keeps the background in step on later rotations.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display.getOrientation() == Surface.ROTATION_90 || display.getOrientation() == Surface.ROTATION_270) {
			more_hot_news_main_rl.setBackgroundResource(R.drawable.bg_hr);
		}
		else {
			more_hot_news_main_rl.setBackgroundResource(R.drawable.bg);
		}
	}
	
	/**
	 * Landscape takes bg_hr and portrait takes bg; any other orientation value leaves the
	 * background unchanged.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			more_hot_news_main_rl.setBackgroundResource(R.drawable.bg_hr);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			more_hot_news_main_rl.setBackgroundResource(R.drawable.bg);
		}
	}
	
	/**
	 * Waits one second on the UI thread, then dismisses the progress dialog and makes the header,
	 * both bottom menus, the spinner and the scroll area visible. It runs when the list has views
	 * and again for every intercepted WebView request, so it can run many times; each run only
	 * repeats the same dismiss-and-show steps.
	 */
	public void display(){
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				Handler handler = new Handler();
				 handler.postDelayed(new Runnable() {
				        @Override
				        public void run() {
				        	if(p_Dialog.isShowing()){
								p_Dialog.dismiss();
							}
							more_hot_header.setVisibility(View.VISIBLE);
							rl_btm_menu1_more_hot.setVisibility(View.VISIBLE);
							rl_btm_menu_more_hot1.setVisibility(View.VISIBLE);
							more_hot_spinner.setVisibility(View.VISIBLE);
							scrol_dynamic_scrol.setVisibility(View.VISIBLE);
				        }
				    }, 1000);
			}
		});
	}
	
	/**
	 * Same steps as display, but with a half-second delay. It is used when no page view was added
	 * or no URL was found.
	 */
	public void display_nodata(){
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				Handler handler = new Handler();
				 handler.postDelayed(new Runnable() {
				        @Override
				        public void run() {
				        	if(p_Dialog.isShowing()){
								p_Dialog.dismiss();
							}
							more_hot_header.setVisibility(View.VISIBLE);
							rl_btm_menu1_more_hot.setVisibility(View.VISIBLE);
							rl_btm_menu_more_hot1.setVisibility(View.VISIBLE);
							more_hot_spinner.setVisibility(View.VISIBLE);
							scrol_dynamic_scrol.setVisibility(View.VISIBLE);
				        }
				    }, 500);
			}
		});
	}
	
	/**
	 * Like the back button, this clears Utils.sel_hotnews_item so the next visit picks a tag
	 * again.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Utils.sel_hotnews_item = "";
		finish();
	}
	 
	
	/**
	 * Builds the screen's content on the UI thread. Only Utils.hot_news entries whose category
	 * list holds both "news" and "sibling" are used. Each such entry's value is a JSON array of
	 * per-language blocks, and a block's "Value" array lists tag entries with "Tag", "LogicalTag"
	 * and "ReferenceUrl". The method can call itself when the selected tag turns out to have no
	 * URLs, so it resets its per-pass lists on entry; spinner_Array is the one list it keeps.
	 */
	public void get_news(){
		url_Array.clear();
		high_priority.clear();
		low_priority.clear();
		Utils.full_url_Array.clear();
		Obj_Dash_Hotnews obj = new Obj_Dash_Hotnews();
		
		JSONArray sliding_array,inner_array;
		Log.e("Utils.hot_news.size()", ""+Utils.hot_news.size());
		
		// i is declared outside the loop because it is used after it: as the id of every page
		// layout and WebView, and in the check after the loop.
		int i = 0;
		for (i = 0; i < Utils.hot_news.size(); i++) {
			obj = Utils.hot_news.get(i);
			if (obj.category_hot_news.size()>0) {
				if (obj.category_hot_news.contains("news")) {
					if (obj.category_hot_news.contains("sibling")) {
						try {
							JSONArray value_array = new JSONArray(obj.value);
							if (value_array.length() > 0) {

								JSONObject value_object =new JSONObject();
								
								for (int j = 0; j < value_array.length(); j++) {
									value_object = value_array.getJSONObject(j);
									
									// Only the block whose "Language" equals
									// Utils.selected_language contributes tags and URLs.
									if (Utils.selected_language.equals(value_object.getString("Language"))) {
										sliding_array = value_object.getJSONArray("Value");
										JSONObject val_obj =new JSONObject();
										
										for (int k = 0; k < sliding_array.length(); k++) {
											val_obj = sliding_array.getJSONObject(k);
											// Each distinct tag is added once. A tag whose text is
											// "null" is skipped, so it never appears in the
											// spinner.
											if (!spinner_Array.contains(val_obj.getString("Tag"))) {
												if (!val_obj.getString("Tag").equals("null")) {
													spinner_Array.add(val_obj.getString("Tag"));
													current_tag = val_obj.getString("Tag");
												}
											}
											inner_array = val_obj.getJSONArray("ReferenceUrl");
											Log.e("inner_array size", ""+inner_array.length());
											
											// With a tag already selected, only that tag's
											// ReferenceUrl values are collected. With none
											// selected (the else branch below), the URLs of every
											// tag are collected.
											if (!Utils.sel_hotnews_item.equals("")) {
												if (val_obj.getString("Tag").equals(Utils.sel_hotnews_item)) {
													// The selected tag has no URLs. If it is a logical
													// tag, the selection is dropped and get_news starts
													// over, and that call collects every tag's URLs.
													// Otherwise the no-data alert is shown.
													if (inner_array.length() <= 0) {
														if (val_obj.getString("LogicalTag").equals("true")) {
															Log.e("val_obj.getString(Tag)", val_obj.getString("Tag"));
															Utils.sel_hotnews_item = "";
															url_Array.clear();
															get_news();
							
														} else {
															if(p_Dialog.isShowing()){
																p_Dialog.dismiss();
															}
															alert();
														}
													}
													else {
														if (inner_array.length() <= 0) {
															if(p_Dialog.isShowing()){
																p_Dialog.dismiss();
															}
														} else {
													
															JSONObject inner_obj = new JSONObject();
														
															for (int l = 0; l < inner_array.length(); l++) {
																inner_obj = inner_array.getJSONObject(l);
																// Only the Value string matters here. The contains
																// check keeps the first occurrence, so a URL listed
																// under several entries appears once.
																Obj_hot_ref o = new Obj_hot_ref();
																o.value = inner_obj.getString("Value");
																o.ref_urls_hot.add(o);
																if (!url_Array.contains(o.value)) {
																	url_Array.add(o.value);
																}
															}
														}
													}
													
												}
											}
											
											else { 
												// No tag selected: the URLs of every tag go into
												// url_Array in listing order, with duplicates
												// dropped.
												JSONObject inner_obj =new JSONObject();
												for (int l = 0; l < inner_array.length(); l++) {
													
													inner_obj = inner_array.getJSONObject(l);
													Obj_hot_ref o = new Obj_hot_ref();
													o.value = inner_obj.getString("Value");
													o.ref_urls_hot.add(o);
													if (!url_Array.contains(o.value)) {
														url_Array.add(o.value);
													}
												}
											}
										}

										// Compares without regard to case, so "apple" sorts before
										// "Banana". The sort runs after each matching language
										// block, which keeps index 0 the alphabetically first tag
										// for the fallback below.
										Collections.sort(spinner_Array,new Comparator<String>() {
											public int compare(String s1, String s2) {
												return s1.compareToIgnoreCase(s2);
											}
										});
									}
								}
								// Second pass over the same blocks. When no tag is selected, the
								// first entry with LogicalTag "true" becomes the selection. This
								// pass only sets Utils.sel_hotnews_item for the spinner; url_Array
								// already holds every tag's URLs.
								for (int j = 0; j < value_array.length(); j++) {
									value_object = value_array.getJSONObject(j);
									
									if (Utils.selected_language.equals(value_object.getString("Language"))) {
										sliding_array = value_object.getJSONArray("Value");
										JSONObject val_obj =new JSONObject();
										for (int k = 0; k < sliding_array.length(); k++) {
											val_obj = sliding_array.getJSONObject(k);
											if(val_obj.getString("LogicalTag").equals("true") && Utils.sel_hotnews_item.equals("")) {
												Utils.sel_hotnews_item = val_obj.getString("Tag");
											}										
										}
									}
								}

								// If no logical tag exists, the alphabetically first tag is used,
								// when there is one.
								if(Utils.sel_hotnews_item.equals("") && spinner_Array.size() > 0){

									Utils.sel_hotnews_item = spinner_Array.get(0);
								}
							} 	
						} catch (JSONException e) {
							// Bad or missing JSON fields stop the parsing of this entry, but the
							// URLs gathered so far are still ordered and shown below.
							e.printStackTrace();
							if(p_Dialog.isShowing()){
								p_Dialog.dismiss();
							}
						}
						// Utils.list_sorted is cleared once, before all the lookups. After each
						// get_searchresult call, every entry the list then holds is split by its
						// priority field: "true" goes to high_priority, and any other value or
						// null goes to low_priority.
						Utils.list_sorted.clear();
						int a=0;
						for(a=0;a<url_Array.size();a++)
		      			{
		      				LiteViews lite_obj = new LiteViews();
		      				lite_obj.get_searchresult(url_Array.get(a));
		      				if(Utils.list_sorted.size()>0){
		      					int b =0;
		      					for(b =0;b<Utils.list_sorted.size();b++)
		      					{
		      						Obj_sort o = Utils.list_sorted.get(b);
		      						if(o.priority!=null){
		      							if(o.priority.equals("true")){
		      								high_priority.add(o);
		      							}
		      							else {
		      								low_priority.add(o);
		     							}
		      						}
		      						else{
		      							low_priority.add(o);
		     						}
		      					}
		      				}
		      			}
						

						// Orders Obj_sort entries newest first by from_date, read as MM/dd/yyyy
						// HH:mm:ss; the later of two dates returns -1 and sorts ahead. If either
						// date is null or fails to parse, the pair compares as equal, and the
						// stable Collections.sort keeps their order.
						class StringDateComparator implements Comparator<Obj_sort>
			      		{
			      		    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			      		    public int compare(Obj_sort obj1, Obj_sort obj2)
			      		    {
			      		    	int i =0;
			      		        try{
			      		        	if(obj1.from_date!=null && obj2.from_date!=null){
			      		        		Date mDate1 = dateFormat.parse(obj1.from_date);
			      		        		Date mDate2 = dateFormat.parse(obj2.from_date);
			      		        		long timeInMilliseconds1 = mDate1.getTime();
			      		        		long timeInMilliseconds2 = mDate2.getTime();
				      		            if (timeInMilliseconds1 < timeInMilliseconds2)
				      		                i = 1;
				      		            else if(timeInMilliseconds1 == timeInMilliseconds2)
				      		                i = 0;
				      		            else if(timeInMilliseconds1 > timeInMilliseconds2)
				      		            	i = -1;
				      		            else
				      		                i = 0;
			      		        	}
			      		            
			      		        }catch (ParseException e){
			      		            	e.printStackTrace();
			      		        }
			      		        return i;
			      		    }
			      		}
						// url_Array is rebuilt from scratch: high-priority URLs newest first, then
						// low-priority URLs not yet listed. A URL that appears in both lists keeps
						// its high-priority place.
						Collections.sort(high_priority, new StringDateComparator());
						url_Array.clear();
						for(int b =0; b<high_priority.size();b++)
	      				{
	      					Obj_sort o = high_priority.get(b);
	      					if(!url_Array.contains(o.url)){
	      						url_Array.add(o.url);
	     					}
	      				}
						
			      		// Like the first comparator, a pair with a null date compares as equal.
			      		class StringDateComparator2 implements Comparator<Obj_sort>
			      		{
			      		    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			      		    public int compare(Obj_sort obj1, Obj_sort obj2)
			      		    {
			      		    	int i =0;
			      		        try{
			      		        	if(obj1.from_date!=null && obj2.from_date!=null){
			      		            	Date mDate1 = dateFormat.parse(obj1.from_date);
			      		            	Date mDate2 = dateFormat.parse(obj2.from_date);
			      		            	long timeInMilliseconds1 = mDate1.getTime();
			      		            	long timeInMilliseconds2 = mDate2.getTime();
			      		            	if (timeInMilliseconds1 < timeInMilliseconds2)
			      		                	i = 1;
			      		            	else if(timeInMilliseconds1 == timeInMilliseconds2)
			      		                	i = 0;
			      		            	else if(timeInMilliseconds1 > timeInMilliseconds2)
			      		            		i = -1;
			      		            	else
			      		                	i = 0;
			      		        	}
			      		        }catch (ParseException e){
			      		            	e.printStackTrace();
			      		        }
			      		        return i;
			      		    }
			      		}
			      		
			      		// Low-priority entries get the same newest-first order before they are
			      		// appended after the high-priority URLs.
			      		Collections.sort(low_priority, new StringDateComparator2());
			      		
			      		for(int b =0; b<low_priority.size();b++)
	      				{
	      					Obj_sort o = low_priority.get(b);
	      					if(!url_Array.contains(o.url)){
	      						url_Array.add(o.url);
	     					}
	      				}
								
						// Builds one page block per URL. The string returned by get_searchresult
						// becomes the WebView's content.
						for(a=0;a<url_Array.size();a++)
		      			{
							if(!finished_loading){
								LiteViews lite_obj = new LiteViews();
								String search_url = lite_obj.get_searchresult(url_Array.get(a));
								
								ll_lay = new LinearLayout(More_Hot_News.this);
								// All layouts and WebViews built in one pass share the id i, which
								// is the hot-news index reached by the outer loop.
								ll_lay.setId(i);
								ll_lay.setOrientation(LinearLayout.VERTICAL);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
								layoutParams.setMargins(0, 5, 0, 25);
								ll_lay.setLayoutParams(layoutParams);
								
								w_view = new WebView(More_Hot_News.this);
									
								w_view.setId(i);
								w_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
								// JavaScript and image loading are on, and the WebView cache is
								// not used for these pages.
								w_view.getSettings().setJavaScriptEnabled(true);
								w_view.getSettings().setLoadsImagesAutomatically(true);
								w_view.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
								w_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
								
								
							    w_view.setWebViewClient(new WebViewClient() {
							    	byte[] sbis = null;
							        // Runs on a WebView worker thread for each resource a page
							        // requests. sbis is a single field shared by every request of
							        // this client, and holding the Utils lock until the response
							        // is built keeps another request from replacing it in between.
							        @Override
							        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
							        	synchronized (Utils.class) {
							        	String s1 = url.replace("http://localhost", "");
							        	WebResourceResponse wb = null;
							        	 try {
							        		LiteViews lite_obj = new LiteViews();
											sbis = lite_obj.get_response(s1);
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													display();
												}
											});
											
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
							        	// When the lookup finds nothing, the method returns null,
							        	// and the WebView then loads the URL by its normal means.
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
							            // Utils.mime_type is a field set by get_response during the last
							            // lookup. Requests hold the Utils lock from the lookup
							            // until here, so the type is this request's own.
							            return new WebResourceResponse(Utils.mime_type, "UTF-8", data);
							        }
							    });
							    w_view.loadDataWithBaseURL("http://localhost", search_url,"", "UTF-8", null);
								
								// Divider bar 10 pixels tall under each page, coloured from
								// Utils.border_color.
								LinearLayout ll_csp1_buttons = new LinearLayout(More_Hot_News.this);
								LinearLayout.LayoutParams layoutParams_b = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,10);
								ll_csp1_buttons.setLayoutParams(layoutParams_b);
								ll_csp1_buttons.setPadding(15, 15, 15, 15);
								// An empty border colour uses the default colour. A 7-character
								// value, such as the "#RRGGBB" form, goes to Color.parseColor,
								// which throws if the text is not a colour. Any other length also
								// uses the default.
								if(Utils.border_color.matches("") && Utils.border_color!=null && !Utils.border_color.equals("null")) {	
									ll_csp1_buttons.setBackgroundColor(Color.parseColor("#a50050"));
								}
								else {
									if(Utils.border_color.length() == 7 ){
										ll_csp1_buttons.setBackgroundColor(Color.parseColor(Utils.border_color));
									}
									else{
										ll_csp1_buttons.setBackgroundColor(Color.parseColor("#a50050"));
									}
								}	
								ll_csp1_buttons.setGravity(Gravity.CENTER);
								// When the HTML is empty nothing is added, so the child count
								// checked below counts only pages that had content.
								if(!search_url.equals("")){
									ll_lay.addView(w_view);
									ll_lay.addView(ll_csp1_buttons);
									rl_scroll_box.addView(ll_lay);
								}
							}
							// Reaching the last index sets finished_loading, so later passes
							// through this loop in this activity add no more views.
							if(a==url_Array.size()-1)
							{
								finished_loading = true;
								Log.e("finished_loading = true;", ""+a);
							}
						}
						// With no page added, the no-data alert shows and display_nodata reveals
						// the empty screen; otherwise display reveals the list.
						if (rl_scroll_box != null) {
							if (rl_scroll_box.getChildCount() <= 0) {
								alert();
								display_nodata();
							} else {
								// shown even when the pages request no stored resource
								display();
							}
						}
					} 
				} 
			}
		}
		// The loop above has no break and always leaves i equal to Utils.hot_news.size(), so the
		// spinner setup runs at the end of every call that completes, recursive ones included.
		if(i==Utils.hot_news.size()){
			
			my_adapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, spinner_Array);

			my_adapter.setDropDownViewResource(R.layout.spinner_textview);
			mySpinner.setAdapter(my_adapter);
			
			mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						String selection = mySpinner.getSelectedItem().toString();
						// the first callback comes from the initial selection, only later ones reload the page
						if(first_time){
							if (!selection.equals(Utils.sel_hotnews_item)) {
								Utils.sel_hotnews_item = selection;
								current_tag = selection;
								// Restarting with the same intent runs onCreate and get_news
								// again, which now collect only the URLs of the newly stored tag.
								Intent intent = getIntent();
								finish();
								startActivity(intent);
							}
							
						} else {
							first_time = true;
						}
						
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});

			
			// Selects the spinner entry that matches the stored tag; if none matches, the spinner
			// keeps its first item.
			for (int a = 0; a < my_adapter.getCount(); a++) {
				if (Utils.sel_hotnews_item.equals(my_adapter.getItem(a).toString())) {
					mySpinner.setSelection(a);
				}
			}
			
			// No URL at all: the dialog is closed and the no-data path runs. alert_displayed
			// prevents a second dialog if an earlier check already showed one.
			if (url_Array.size() <= 0) {
				if(p_Dialog.isShowing()){
					p_Dialog.dismiss();
				}
				alert();
				display_nodata();
			}
		}
	}
	/**
	 * Looks up one stored resource by URL in the "phlite" Couchbase Lite database through the
	 * "fullnews" view, which indexes documents by their Url property under map version "8". It
	 * returns the first match's Value as bytes and stores its Type in mime_type. It returns null
	 * when no row matches.
	 */
	public byte[] get_response(String url) throws UnsupportedEncodingException {
		byte[] byte_array = null;
		try {
			// A new Manager is created on every call.
			manager = new Manager(new AndroidContext(this),Manager.DEFAULT_OPTIONS);
				database = manager.getDatabase("phlite");
			
		}
		catch (CouchbaseLiteException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		final com.couchbase.lite.View fullnews=database.getView("fullnews");
		

		fullnews.setMap(new Mapper(){
			@Override
			public void map(Map<String, Object> document, Emitter emitter) {
				 if(document.get("Url") !=null){
				  emitter.emit(document.get("Url"), null);
				  
				} 
			}
		}, "8");
		
		Query query = fullnews.createQuery();
		
		Document search_doc;
        try {
            query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);
            
        	// For .jpg, .png, .gif or .jpeg URLs, the key searched is "//" plus the URL, so
        	// "a/b.png" becomes "//a/b.png".
        	if (url.contains(".jpg") || url.contains(".png") || url.contains(".gif") || url.contains(".jpeg")) {
				url = "//" + url; 
			}
            
            // Equal start and end keys with a limit of 1 select at most one row whose Url equals
            // the key exactly.
            query.setStartKey(url);
            query.setEndKey(url);
            query.setLimit(1);
            QueryEnumerator result = query.run();
            
            for (Iterator <QueryRow> it2 = result; it2.hasNext();) 
        	{
                QueryRow row = it2.next();
                search_doc = row.getDocument();
                
                JSONObject json = new JSONObject(search_doc.getProperties()); 
                String value = json.getString("Value");
                String type = json.getString("Type");

				// images are stored Base64-encoded, everything else as plain text
				if (type.matches("image/jpeg") || type.matches("image/png") || type.matches("image/gif")) {
					byte_array = Base64.decode(value, Base64.DEFAULT);
					mime_type = type;
				} else {
					byte_array = value.getBytes();
					mime_type = type;
				}
			}
            // display runs after the query whether or not a row matched.
            display();
        } catch (CouchbaseLiteException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        
		return byte_array;
	}
	/**
	 * Shows a dialog that cannot be cancelled, with Utils.nodata_message. Its button closes the
	 * dialog and also clears the stored tag.
	 */
	public void alert() {
		// one no-data alert per screen
		if (alert_displayed) {
			return;
		}
		alert_displayed = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(Utils.nodata_message).setCancelable(false)
				.setPositiveButton(Utils.dismis_btn_title, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// With the tag cleared, the next load of this screen picks the logical or
						// the first tag again.
						Utils.sel_hotnews_item = "";
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * For each URL in url_Array, finds the matching document through the "Url" view (map version
	 * "4"). If the document has MFTLastModifiedOn, an Obj_sort with that date and the URL is added
	 * to Utils.list_sorted, which is cleared first. When the language is "es", each URL is
	 * URL-decoded as UTF-8 first, so "a%20b" becomes "a b". The decoded text is both the search
	 * key and the stored url. The method always returns true.
	 */
	public boolean sort_list(){
		Utils.list_sorted.clear();	
		for(int i =0;i<url_Array.size();i++){
			String val = url_Array.get(i);
			if (Utils.selected_language.equals("es")) {
				try {
					val = URLDecoder.decode(val, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			try {
				// The Manager and database are opened again for every URL in the loop.
				manager = new Manager(new AndroidContext(this),Manager.DEFAULT_OPTIONS);
					database = manager.getDatabase("phlite");
				
			}
			catch (CouchbaseLiteException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			final com.couchbase.lite.View full_news=database.getView("Url");
			

			full_news.setMap(new Mapper(){
				@Override
				public void map(Map<String, Object> document, Emitter emitter) {
					 if(document.get("Url") !=null){
					  emitter.emit(document.get("Url"), null);
					  
					} 
				}
			}, "4");
			
			Query query = full_news.createQuery();
			
			Document search_doc;
	        try 
	        {
	           
	            query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);
	            query.setStartKey(val);
	            query.setEndKey(val);
	            query.setLimit(1);
	        	Log.e("Search_val",val);
	            QueryEnumerator result = query.run();
		        for (Iterator <QueryRow> it2 = result; it2.hasNext();) 
		    	{
		            QueryRow row = it2.next();
		            search_doc = row.getDocument();
		            
		            JSONObject json = new JSONObject(search_doc.getProperties()); 
		            if(json.has("MFTLastModifiedOn")){
						Obj_sort obj = new Obj_sort();
						obj.date = json.getString("MFTLastModifiedOn");
						obj.url = val;
						Utils.list_sorted.add(obj);
					}
		        }
	        } catch (CouchbaseLiteException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			} 
		}
		return true;
	}
	
	class AsyncCall_syncdata extends AsyncTask<String, String, String> {

	    /**
	     * Creates and shows the progress dialog, which cannot be cancelled and which later steps
	     * dismiss.
	     */
	    @Override
	    protected void onPreExecute() {
	      super.onPreExecute();
	      p_Dialog = new ProgressDialog(More_Hot_News.this);
			p_Dialog.setTitle(Utils.p_dialog_title);
		  	p_Dialog.setMessage(Utils.p_dialog_message);
		  	p_Dialog.setIndeterminate(false);
			p_Dialog.setCancelable(false);
		    p_Dialog.show();
	      
	    }

	    /**
	     * Returns right after posting, so onPostExecute can run before the posted get_news has
	     * finished.
	     */
	    @Override
	    protected String doInBackground(String... params) {
	    	// views are built in get_news, so it is posted to the UI thread
	    	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Handler hand = new Handler();
					
					hand.postDelayed(new Runnable() {
				        @Override
				        public void run() {
				        	get_news();
				        }
				    }, 0);
					
				}
			});
	    	
	      return null;
	    }

	    @Override
	    protected void onPostExecute(String param) {
	    	
	      // With Utils.hot_news empty, get_news adds nothing, so this closes the dialog and shows
	      // the alert. alert_displayed then stops get_news's own empty-URL check from showing a
	      // second dialog.
	      if(Utils.hot_news.size()<=0){
	    	if(p_Dialog.isShowing()){
				p_Dialog.dismiss();
			}
	    	alert();
	      }
	    }
	}
}
