/*
 * Shows embedded videos from the local Couchbase Lite database, filtered by a tag picked in a
 * spinner. onCreate builds the spinner and starts an AsyncTask whose background step does no work;
 * it only puts a progress dialog on screen before get_Videos runs on the UI thread. get_Videos
 * reads the documents whose Categories mention both "sibling" and "short", and collects the tags
 * for the current language into the spinner list. For each reference URL of the selected tag, or
 * of every tag in the "Most Recent" mode, it fetches an HTML snippet with get_searchresult and
 * loads it into a new WebView. Each WebView's client answers resource requests through
 * get_response, which returns stored bytes and sets the shared mime_type field, and picking
 * another tag stores it in Utils.sel_video and restarts the activity.
 */
package com.app.princesshouse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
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
import com.couchbase.lite.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LiteViews;
import utils.Preferences;
import utils.Utils;

public class Opertunity_Videos extends Activity{
	
//	variables
	
	ImageView img_hamb_icon_op_vid,img_setting_op_vid,img_hamb_menu_icon_op_vid,img_opertunity_back;
	RelativeLayout rl_btm_menu1_op_vid,rl_btm_menu11_op_vid,opertunity_header,rl_scroll_container_videos;
	LinearLayout rl_video_spinner,rl_video_box,layout;
	ArrayAdapter<?> my_adapter;
	ScrollView scrol_dynamic_videos;
	ProgressDialog p_Dialog;
	/**
	 * Static, so every instance shares it; get_Videos, get_searchresult and get_response each
	 * reassign it from LiteViews.open before querying.
	 */
	static Database database;
	static Manager manager;

	Spinner video_spinner;
	/**
	 * Tag passed in the intent; used only to seed Utils.sel_video when that is still empty.
	 */
	String item = "";
	String from_class = "";
	String current_tag = "";
	String selection = "";
	/**
	 * Today's date as MM/dd/yyyy, set in onCreate and parsed back by get_searchresult for the
	 * visibility window check.
	 */
	String date="";
	/**
	 * Written by get_response for the resource it last found and read by every WebView's
	 * interception client, so all views share one value.
	 */
	String mime_type = "";
	/**
	 * Stays false until the spinner's first onItemSelected call.
	 */
	boolean first_time = false;
	boolean isplayed=false;
	/**
	 * Set to true by the touch listener of any video; nothing in this class sets it back to false.
	 */
	boolean user_interation=false;
	ArrayList<String> videourl_Array = new ArrayList<String>();
	ArrayList<String> spinner_Array = new ArrayList<String>();
	/**
	 * Every WebView built by get_Videos, in creation order; the lifecycle methods walk this list.
	 */
	ArrayList<WebView> video_views = new ArrayList<WebView>();

	private MyChromeClient mClient;
	WebView video_view;
	/**
	 * Non-null only while a full-screen view from MyChromeClient is on screen.
	 */
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	/**
	 * Host for the full-screen view; mContentView holds the frames of the "Most Recent" mode.
	 */
	FrameLayout mTargetView;
	private FrameLayout mContentView;

	int web_view_ID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opertunity_videos);

//		initialization
		rl_scroll_container_videos=(RelativeLayout)findViewById(R.id.rl_scroll_container_videos);
		opertunity_header=(RelativeLayout)findViewById(R.id.opertunity_header);
		rl_btm_menu1_op_vid=(RelativeLayout)findViewById(R.id.rl_btm_menu1_op_vid);
		rl_btm_menu11_op_vid=(RelativeLayout)findViewById(R.id.rl_btm_menu11_op_vid);
		
		scrol_dynamic_videos=(ScrollView)findViewById(R.id.scrol_dynamic_videos);

		rl_video_box=(LinearLayout)findViewById(R.id.rl_video_box);
		rl_video_spinner=(LinearLayout)findViewById(R.id.rl_video_spinner);

		mTargetView = (FrameLayout) findViewById(R.id.target_view);
		mContentView = (FrameLayout) findViewById(R.id.main_content);
		
		img_setting_op_vid=(ImageView)findViewById(R.id.img_setting_op_vid);
		img_hamb_icon_op_vid=(ImageView)findViewById(R.id.img_hamb_icon_op_vid);
		img_hamb_menu_icon_op_vid=(ImageView)findViewById(R.id.img_hamb_menu_icon_op_vid);
		img_opertunity_back=(ImageView)findViewById(R.id.img_opertunity_back);

		//getting video item from intent
		if(getIntent().getExtras() != null){
		// Read only when extras exist; otherwise item and from_class keep their empty-string
		// defaults.
		item=getIntent().getStringExtra("item");
		from_class=getIntent().getStringExtra("from_class");
		}
		
		//getting current date 
		SimpleDateFormat sdfDate = new SimpleDateFormat("MM/dd/yyyy");
		 date = sdfDate.format(new Date());

		//spinner list clearing
		spinner_Array.clear();
		// Both branches add the localized "Most Recent" label first and seed sel_video from item
		// only when it is empty, so a tag kept in Utils.sel_video from a spinner restart wins over
		// the intent's item.
		if(Utils.selected_language.equals("en"))
		{
			
			spinner_Array.add("Most Recent");
			if(Utils.sel_video.equals(""))
				Utils.sel_video=item;
		}
		else
		{
			spinner_Array.add("Más recientes");
			if(Utils.sel_video.equals(""))
				Utils.sel_video=item;
		}

		//setting down arrow with spinner
		RelativeLayout ll_down_arrow=new RelativeLayout(Opertunity_Videos.this);
		RelativeLayout.LayoutParams down=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		down.setMargins(10, 0, 10, 0);
		ll_down_arrow.setLayoutParams(down);
		ll_down_arrow.setPadding(20, 10, 20, 20);

		video_spinner=new Spinner(Opertunity_Videos.this);
		RelativeLayout.LayoutParams param_spinner=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		param_spinner.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		param_spinner.addRule(RelativeLayout.CENTER_VERTICAL);
		video_spinner.setLayoutParams(param_spinner);
		video_spinner.setBackgroundColor(Color.WHITE);
		video_spinner.setPadding(0, 10, 0, 20);

		ImageView im=new ImageView(Opertunity_Videos.this);
		RelativeLayout.LayoutParams down2=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		down2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		down2.addRule(RelativeLayout.CENTER_VERTICAL);
		down2.setMargins(0, 0, 20, 0);
		im.setLayoutParams(down2);
		im.setImageResource(R.drawable.arrow_dwn_gray);

		ll_down_arrow.addView(video_spinner);
		ll_down_arrow.addView(im);
		rl_video_spinner.addView(ll_down_arrow);

		//progress dialog loading
		AsyncCall_syncdata news_delay=new AsyncCall_syncdata();
		// onPreExecute shows the dialog on the UI thread and onPostExecute calls get_Videos there,
		// so the videos are built on the main thread after the dialog appears.
		news_delay.execute();

		

		// setting button click
		img_setting_op_vid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(Opertunity_Videos.this,Settings.class);
				startActivity(in);
			}
		});
		
		// hamburger menu icon click
				img_hamb_menu_icon_op_vid.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent in=new Intent(Opertunity_Videos.this,Hamburger_menu.class);
						startActivity(in);
					}
				});
				
				// message icon click: shows a message in a custom toast
				img_hamb_icon_op_vid.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 LayoutInflater inflater = getLayoutInflater();
						    View layout = inflater.inflate(R.layout.custom_toast,
						                                   (ViewGroup) findViewById(R.id.customLayout));
						    TextView txt=(TextView)layout.findViewById(R.id.toastTextView);
						    // Text comes from Utils.get_insp_message.
						    txt.setText(Utils.get_insp_message());
						 		   
						   
						    Toast toast = new Toast(getApplicationContext());
						    toast.setDuration(Toast.LENGTH_SHORT);
						    toast.setView(layout);
						    toast.show();
					}
				});
				// Opertunity back button click
				img_opertunity_back.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clearing both values makes the next opening start again from the
						// intent's item.
						Utils.sel_video="";
						Utils.sel_video_url="";
						finish();
					}
				});
				
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    
	    // Restores the normal layout when a full-screen video is showing; unlike the header back
	    // button, this path clears only sel_video_url and keeps sel_video.
	    if (mCustomView != null) {
    		mClient.onHideCustomView();
    		
		} 
	    Utils.sel_video_url="";
	    finish();
	}
	
	
	/**
	 * Loads every navigated URL in the same view; returning true tells the WebView the navigation
	 * is handled.
	 */
	public class myWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// every video of either mode
		for (int i = 0; i < video_views.size(); i++) {
			WebView wv = video_views.get(i);
			if (wv != null) {
				wv.stopLoading();
				wv.clearCache(true);
				
				// WebView.onPause pauses the view's processing, such as media playback, while the
				// activity is not in front.
				wv.onPause();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// No null check here: video_views only receives freshly constructed WebViews.
		for (int i = 0; i < video_views.size(); i++) {
			video_views.get(i).onResume();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Requesting transient audio focus asks the current focus holder to pause; the listener
		// ignores any later focus changes.
		audioManager.requestAudioFocus( new AudioManager.OnAudioFocusChangeListener() {
			public void onAudioFocusChange(int focusChange) {
			// Ignore
			}
		}, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		for (int i = 0; i < video_views.size(); i++) {
			WebView wv = video_views.get(i);
			if (wv != null) {
				wv.stopLoading();
				wv.clearCache(true);
				
				wv.onPause();
				// destroy comes after onPause; a destroyed WebView must not be used again.
				wv.destroy();
			}
		}

		// Only the tag-mode layouts live in rl_video_box; the "Most Recent" frames sit in
		// mContentView.
		rl_video_box.removeAllViews();
		
		}
		 
	
	/**
	 * Used only for its UI-thread callbacks: the dialog appears first, then get_Videos runs.
	 */
	class AsyncCall_syncdata extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();


			p_Dialog = new ProgressDialog(Opertunity_Videos.this);
			p_Dialog.setTitle("Please Wait");
			p_Dialog.setMessage("Loading...");
			p_Dialog.setIndeterminate(false);
			// Not cancelable, so the dialog stays until dismissed at the end of get_Videos or by
			// get_response.
			p_Dialog.setCancelable(false);
			p_Dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String param) {
			get_Videos();
		}

	}
	
	/**
	 * Runs one query over the "videos" view and builds both the spinner entries and the video
	 * views in a single pass. Documents hold Value → language entries (Language, Value) → tag
	 * entries (Tag, ReferenceUrl) → reference objects (Value).
	 */
	public void get_Videos() {
		// document retrieving from couch db
		try {
			database = LiteViews.open();

		}
		catch (IOException e) {
			e.printStackTrace();
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		}

		// The map function is registered with version "1"; Couchbase Lite rebuilds the view index
		// only when that version string changes, so a new map body needs a new version.
		com.couchbase.lite.View videos = database.getView("videos");
		videos.setMap(new Mapper() {
			@Override
			public void map(Map<String, Object> document, Emitter emitter) {
				if (document.get("Categories") != null) {
					// Categories is tested through its string form, so it matches whether stored
					// as a string or a list; for a list of "sibling" and "short", toString gives
					// "[sibling, short]", which contains both.
					if (document.get("Categories").toString().contains("sibling") && document.get("Categories").toString().contains("short")  )
						emitter.emit(document.get("Categories"), null);
				}
			}
		}, "1");

		// No key range is set, so every emitted row is returned.
		Query query = videos.createQuery();

		try {

			QueryEnumerator result = query.run();
			QueryRow row;
			Iterator<QueryRow> it = result;
			while (it.hasNext()) {
				row = it.next();
				Document video_doc = row.getDocument();
				JSONObject json = new JSONObject(video_doc.getProperties());

				// json.length() counts top-level properties; with more than one, a Value array
				// must exist, or the JSONException ends the whole loop.
				int len = json.length();
				if (len > 1) {
					JSONArray jsonarray = json.getJSONArray("Value");

					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject j_obj = jsonarray.getJSONObject(i);

						// Only the entry whose Language equals the app's selected language is
						// used.
						if (Utils.selected_language.equals(j_obj.get("Language"))) {


							//tag and Url getting from JSon

							JSONArray value_array = j_obj.getJSONArray("Value");

							for (int j = 0; j < value_array.length(); j++) {
								JSONObject value_obj = value_array.getJSONObject(j);
								// Tags are added once, in first-seen order, after the "Most
								// Recent" label; a JSON null Tag reads back through getString as
								// the string "null" and is kept out.
								if (!spinner_Array.contains(value_obj.getString("Tag")) && !value_obj.getString("Tag").equals("null")) {
									spinner_Array.add(value_obj.getString("Tag"));

								}
								// matches() is a regex test, but neither label holds special
								// characters, so it acts as an exact match; in this mode the URLs
								// of every tag are shown.
								if(Utils.sel_video.matches("Most Recent") || Utils.sel_video.matches("Más recientes"))
								{

									JSONArray ref_array = value_obj.getJSONArray("ReferenceUrl");
									for (int k = 0; k < ref_array.length(); k++) {
										JSONObject ref_obj = ref_array.getJSONObject(k);
										videourl_Array.add(ref_obj.getString("Value"));
										// search_url is the stored HTML for this reference URL, or
										// "" when no visible, in-date document exists; the WebView
										// is still created then.
										final String search_url = get_searchresult(ref_obj.getString("Value"));

										LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
										FrameLayout frame = new FrameLayout(Opertunity_Videos.this);
										frame.setId(i);
										frame.setLayoutParams(lp);
										 // layout always points to the container built last.
										 // onPause and onDestroy walk video_views.
										 layout = new LinearLayout(Opertunity_Videos.this);
										layout.setId(i);
										layout.setOrientation(LinearLayout.VERTICAL);
										video_view = new WebView(Opertunity_Videos.this);
										video_views.add(video_view);
										video_view.setId(i);
										LayoutParams wparams=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
										video_view.setLayoutParams(wparams);
										// JavaScript is on so the embedded players in the snippet
										// can run.
										video_view.getSettings().setJavaScriptEnabled(true);
										video_view.getSettings().setLoadsImagesAutomatically(true);


										// mClient is overwritten for each video, so it ends up as
										// the last view's client; onBackPressed can still use it
										// for any video, since the full-screen state lives in
										// activity fields.
										mClient = new MyChromeClient();
										video_view.setWebChromeClient(mClient);

										// page resources are served from the local database
										video_view.setWebViewClient(new WebViewClient() {
											// Holds the bytes of this view's latest lookup.
											byte[] sbis = null;

											@Override
											public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
												// shouldInterceptRequest runs off the UI thread;
												// locking on Utils.class serializes lookups across
												// all views, so mime_type is read by the same
												// request that just set it.
												synchronized (Utils.class) {
												WebResourceResponse wb = null;
												Log.e("url_in_intercept", url);
												if (user_interation) {
													// After the user has touched a video, requests
													// outside localhost get no empty body, so the
													// WebView loads them itself unless the database
													// holds the resource.
													if (!url.contains("http://localhost")) {
														Log.e("url_after_click", url);
														byte[] emptyArray = new byte[0];

														if (emptyArray != null) {
															if (emptyArray.length > 0) {
																wb = getCssWebResourceResponseFromString(emptyArray);
															}
														}
													}
												}
												String s = url.replace("http://localhost", "");
												try {
													sbis = get_response(s);
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}

												// A null response lets the WebView fetch the
												// resource itself; otherwise the stored bytes are
												// served.
												if (sbis != null) {
													if (!sbis.equals("")) {
														wb = getCssWebResourceResponseFromString(sbis);
													}
												}


												return wb;
												}
											}
											private WebResourceResponse getCssWebResourceResponseFromString(byte[] bst) {
												return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(bst));
											}

											private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
												// mime_type is the value get_response just set
												// inside the same synchronized block.
												return new WebResourceResponse(mime_type, "UTF-8", data);
											}
										});

										video_view.loadDataWithBaseURL("http://localhost", search_url, "", "UTF-8", null);
										layout.addView(video_view);
										frame.addView(layout);
										// In this mode each video gets its own frame inside
										// mContentView, whereas tag mode adds its layout straight
										// to rl_video_box.
										mContentView.addView(frame);
										video_view.setOnTouchListener(new View.OnTouchListener() {
											@Override
											public boolean onTouch(View arg0, MotionEvent arg1) {
												// Returning false lets the WebView still handle the
												// touch, for example its player controls.
												user_interation = true;
												isplayed = false;
												return false;
											}
										});

									}

								}
								else {

									// Shows only the reference URLs whose tag equals the stored
									// selection.
									if (value_obj.get("Tag").equals(Utils.sel_video)) {

										JSONArray ref_array = value_obj.getJSONArray("ReferenceUrl");
										for (int k = 0; k < ref_array.length(); k++) {
											JSONObject ref_obj = ref_array.getJSONObject(k);
											videourl_Array.add(ref_obj.getString("Value"));
											String search_url = get_searchresult(ref_obj.getString("Value"));

											LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
											FrameLayout frame = new FrameLayout(Opertunity_Videos.this);
											frame.setId(i);
											frame.setLayoutParams(lp);
											layout = new LinearLayout(Opertunity_Videos.this);
											layout.setId(i);
											layout.setOrientation(LinearLayout.VERTICAL);
											video_view = new WebView(Opertunity_Videos.this);
											video_views.add(video_view);
											video_view.setId(i);
											LayoutParams wparams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
											video_view.setLayoutParams(wparams);
											video_view.getSettings().setJavaScriptEnabled(true);
											video_view.getSettings().setLoadsImagesAutomatically(true);


											mClient = new MyChromeClient();
											video_view.setWebChromeClient(mClient);

											// page resources are served from the local database
											video_view.setWebViewClient(new WebViewClient() {
												byte[] sbis = null;

												@Override
												public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
													synchronized (Utils.class) {
													WebResourceResponse wb = null;
													Log.e("url_in_intercept", url);
													if (user_interation) {
														if (!url.contains("http://localhost")) {
															Log.e("url_after_click", url);
															byte[] emptyArray = new byte[0];

															if (emptyArray != null) {
																if (emptyArray.length > 0) {
																	wb = getCssWebResourceResponseFromString(emptyArray);
																}
															}
														}
													}
													String s = url.replace("http://localhost", "");
													try {
														sbis = get_response(s);
													} catch (UnsupportedEncodingException e) {
														e.printStackTrace();
													}

													if (sbis != null) {
														if (!sbis.equals("")) {
															wb = getCssWebResourceResponseFromString(sbis);
														}
													}


													return wb;
													}
												}

												private WebResourceResponse getCssWebResourceResponseFromString(byte[] bst) {
													return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(bst));
												}

												private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
													return new WebResourceResponse(mime_type, "UTF-8", data);
												}
											});

											video_view.loadDataWithBaseURL("http://localhost", search_url, "", "UTF-8", null);
											layout.addView(video_view);
											// rl_video_box is hidden by onShowCustomView and shown
											// again by onHideCustomView.
											rl_video_box.addView(layout);

											video_view.setOnTouchListener(new View.OnTouchListener() {
												@Override
												public boolean onTouch(View arg0, MotionEvent arg1) {
													user_interation = true;
													isplayed = false;
													return false;
												}
											});
										}


									}
								}

							}

						}
					}

				}
			}
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Entries are the localized "Most Recent" label followed by the collected tags.
		my_adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_Array);
		my_adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		video_spinner.setAdapter(my_adapter);
		video_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
			                           int position, long id) {
				selection= video_spinner.getSelectedItem().toString();

				// the first call comes from the initial selection, not from the user
				if(first_time){
					if (selection.equals(Utils.sel_video))
					{

					}
					else {
						Utils.sel_video=selection;
						// The restart carries no extras, so item stays empty, but onCreate finds
						// the new tag already in Utils.sel_video and shows its videos.
						Intent intent=new Intent(Opertunity_Videos.this,Opertunity_Videos.class);
						startActivity(intent);
						finish();
					}

				}
				else
				{
					first_time=true;

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Selects the entry equal to Utils.sel_video; if none matches, the spinner keeps position
		// 0.
		for (int i=0;i<my_adapter.getCount();i++)
		{
			if(Utils.sel_video.equals(my_adapter.getItem(i).toString())) {
				video_spinner.setSelection(i);
			}
		}

		// The dialog closes once the videos are built, even when none requests a stored
		// resource.
		if (p_Dialog.isShowing()) {
			p_Dialog.dismiss();
		}

	}

	
	/**
	 * Finds the document whose Url equals val and returns its Value when the current user role may
	 * see it today, or "" otherwise. When several documents match, the last visible one in row
	 * order wins.
	 */
	public String get_searchresult(String val) {

		// Spanish reference URLs are percent-decoded before lookup, for example "a%20b" becomes "a
		// b"; other languages use them as stored.
		if(Utils.selected_language.equals("es")){
		try {
			val= URLDecoder.decode(val, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}}

		String value = "";

		try {
			database = LiteViews.open();
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		com.couchbase.lite.View search_video = database.getView("search_video");
		search_video.setMap(new Mapper() {
			@Override
			public void map(Map<String, Object> document, Emitter emitter) {

				if ((document.get("Url")) != null ) {
					emitter.emit(document.get("Url"), null);
				}
			}
		}, "1");

		Query query = search_video.createQuery();
		try {

			query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);
			// Equal start and end keys restrict the query to rows whose Url key equals val
			// exactly.
			query.setStartKey(val);
			query.setEndKey(val);
			QueryEnumerator result = query.run();
			for (Iterator<QueryRow> it1 = result; it1.hasNext();) {
				QueryRow row = it1.next();
				Document search_doc = row.getDocument();
				JSONObject json = new JSONObject(search_doc.getProperties());
				// only shown to the user's role within its visibility period
				if (json.has("PHAccess")) {
					JSONObject phaccess = json.getJSONObject("PHAccess");
					// A document whose PHAccess has no entry for the current role is skipped.
					JSONObject role = phaccess.optJSONObject(Preferences.get_user_role(Utils.context, "user_role"));
					// getString also coerces a boolean true to "true", so either form passes.
					if (role != null && role.getString("visible").equals("true")) {
						String from_date = role.getString("FromDate");
						String to_date = role.getString("ToDate");
						// Only the text before the first space is kept, dropping any time part, so
						// the window is compared by whole days in MM/dd/yyyy form.
						String from_date_val = from_date.split(" ")[0];
						String to_date_val = to_date.split(" ")[0];
						SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
						Date today = formatter.parse(date);
						Date history_date = formatter.parse(from_date_val);
						Date futureDate = formatter.parse(to_date_val);
						// both bounds included
						if (today.compareTo(history_date) >= 0 && today.compareTo(futureDate) <= 0) {

							// A later matching document overwrites an earlier one.
							value = json.getString("Value");

						}
					} 
				} 
			}


		} catch (CouchbaseLiteException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch (ParseException e) {
			e.printStackTrace();
		}


		return value;
	}
	
	/**
	 * Handles the WebView's requests to show a video full screen. onShowCustomView places the
	 * given view in mTargetView and hides the video lists; onHideCustomView reverses this and
	 * tells the WebView through the stored callback.
	 */
	class MyChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			mCustomViewCallback = callback;

			mTargetView.addView(view);
			mCustomView = view;

			// Hiding both video containers leaves only the full-screen view visible.
			mContentView.setVisibility(View.GONE);
			mTargetView.setVisibility(View.VISIBLE);
			rl_video_box.setVisibility(View.GONE);
			mTargetView.bringToFront();
		}

		@Override
		public void onHideCustomView() {
			// The guard makes a call with nothing showing a no-op.
			if (mCustomView == null) {
				return;
			}

			// Hide the custom view.
			mCustomView.setVisibility(View.GONE);

			// Remove the custom view from its container.
			mTargetView.removeView(mCustomView);
			mCustomView = null;
			mTargetView.setVisibility(View.GONE);
			// Tells the WebView that full-screen mode has ended so it can restore its own playback
			// view.
			mCustomViewCallback.onCustomViewHidden();

			mContentView.setVisibility(View.VISIBLE);
			rl_video_box.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Looks up a stored resource by its Url key in the "video" view and returns its bytes, or null
	 * when nothing matches or a query fails. As a side effect it sets mime_type from the
	 * document's Type.
	 */
	public byte[] get_response(String url) throws UnsupportedEncodingException {
		byte[] byte_array = null;

		try {
			database = LiteViews.open();
		}
		catch (CouchbaseLiteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Same map as the "search_video" view, under its own view name; both are keyed by Url.
		com.couchbase.lite.View video = database.getView("video");
		video.setMap(new Mapper() {
			@Override
			public void map(Map<String, Object> document, Emitter emitter) {

				if ((document.get("Url")) != null ) {
					emitter.emit(document.get("Url"), null);
				}
			}
		}, "1");

		Query query = video.createQuery();

		try {

			query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);
			// image resources are stored under protocol-relative keys
			if (url.contains(".jpg") || url.contains(".png") || url.contains(".gif") || url.contains(".jpeg")) {
					// A key containing an image extension anywhere is prefixed, so "img/a.png" is
					// looked up as "//img/a.png".
					url = "//" + url;
			}
			query.setStartKey(url);
			query.setEndKey(url);
			// With limit 1 the loop runs at most once.
			query.setLimit(1);
			QueryEnumerator result = query.run();
			for (Iterator<QueryRow> it1 = result; it1.hasNext();) {
				QueryRow row = it1.next();

				Document search_doc = row.getDocument();
				JSONObject json = new JSONObject(search_doc.getProperties());
				String value=json.getString("Value");
				String type=json.getString("Type");

					// Image values are stored as Base64 and decoded here. Every other type is
					// returned as the raw bytes of the string value.
					if(type.matches("image/jpeg") || type.matches("image/png") || type.matches("image/gif"))
					 {
						// The three image types are Base64-decoded into raw image bytes.
						byte_array= Base64.decode(value, Base64.DEFAULT);
						mime_type=type;
					 }
					 else
					 {
						 // getBytes uses the platform default charset, which is UTF-8 on Android
						 // and matches the "UTF-8" given in the response.
						 byte_array=value.getBytes();
						 mime_type=type;
					 }
			}

			// The loading dialog is closed once a resource request has been answered, if
			// get_Videos has not closed it yet.
			if(p_Dialog.isShowing()) {
				p_Dialog.dismiss();
			}


		} catch (CouchbaseLiteException e) {
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return byte_array;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Landscape hides the header, both bottom menus and the spinner to give the videos the
	    // screen; portrait shows them again, and any other orientation leaves them as they are.
	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
	        //Landscape
	    	opertunity_header.setVisibility(View.GONE);
	    	rl_btm_menu11_op_vid.setVisibility(View.GONE);
	    	rl_btm_menu1_op_vid.setVisibility(View.GONE);
	    	rl_video_spinner.setVisibility(View.GONE);
	    }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	        //Portrait
	    	opertunity_header.setVisibility(View.VISIBLE);
	    	rl_btm_menu11_op_vid.setVisibility(View.VISIBLE);
	    	rl_btm_menu1_op_vid.setVisibility(View.VISIBLE);
	    	rl_video_spinner.setVisibility(View.VISIBLE);
	    }
	}		 
	
	
}
