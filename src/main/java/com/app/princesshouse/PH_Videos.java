package com.app.princesshouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.couchbase.lite.Query.AllDocsMode;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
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

public class PH_Videos extends Activity {

	/**
	 * The WebView created most recently by get_Videos; each new video overwrites it, so it does
	 * not refer to any particular video once the list is built.
	 */
	WebView video_view;
	/**
	 * Frame that holds a player's full-screen view while MyChromeClient shows it; it stays hidden
	 * otherwise.
	 */
	FrameLayout mTargetView;
	LinearLayout rl_video_box;
	ScrollView scrol_dynamic_videos;
	LinearLayout rl_video_spinner;

	/**
	 * Static, so the handle opened by one run or helper call is the one every later query in this
	 * class uses until it is reassigned.
	 */
	static Database database;
	static Manager manager;
	String item = "";
	Spinner video_spinner;
	String from_class = "", current_tag = "", selection = "";
	/**
	 * Today's date as MM/dd/yyyy, fixed at onCreate; get_searchresult parses it back to compare
	 * with each role's date window.
	 */
	String todate = "";
	ProgressDialog p_Dialog;
	ArrayAdapter<?> my_adapter;
	String mime_type = "";
	ImageView img_hamb_icon_op_vid, img_setting_op_vid,
			img_hamb_menu_icon_op_vid, img_opertunity_back;
	RelativeLayout rl_scroll_container_videos, rl_btm_menu1_op_vid,
			opertunity_header, rl_btm_menu11_op_vid, video_main_rl;
	/**
	 * first_time swallows the spinner's first selection callback, user_interation turns on link
	 * handling in the WebView clients after any touch, and no_data becomes true as soon as any
	 * video content or stored resource is found.
	 */
	boolean first_time = false, isplayed = false, user_interation = false,
			first = false, no_data = false;
	/**
	 * Collects every ReferenceUrl value read by get_Videos, including ones that produced no view.
	 */
	ArrayList<String> videourl_Array = new ArrayList<String>();
	/**
	 * Distinct tags for the spinner, in the order they are first met in the documents.
	 */
	ArrayList<String> spinner_Array = new ArrayList<String>();
	/**
	 * Non-null exactly while a video is in full screen; onBackPressed and onPause check it to
	 * leave full screen first.
	 */
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	/**
	 * Each WebView gets its own MyChromeClient, and this field keeps the last one; because
	 * onHideCustomView works only on the activity's shared fields, calling it on whichever
	 * instance this holds ends full screen for any video.
	 */
	private MyChromeClient mClient;
	/**
	 * Main content frame, hidden while a video is in full screen.
	 */
	private FrameLayout mContentView;
	/**
	 * The wrapper created most recently for a video; each video gets a new one in get_Videos.
	 */
	LinearLayout layout;
	int web_view_ID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.opertunity_videos);
		rl_scroll_container_videos = (RelativeLayout) findViewById(R.id.rl_scroll_container_videos);
		opertunity_header = (RelativeLayout) findViewById(R.id.opertunity_header);
		rl_btm_menu1_op_vid = (RelativeLayout) findViewById(R.id.rl_btm_menu1_op_vid);
		rl_btm_menu11_op_vid = (RelativeLayout) findViewById(R.id.rl_btm_menu11_op_vid);
		video_main_rl = (RelativeLayout) findViewById(R.id.video_main_rl);
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		Display mDisplay = mWindowManager.getDefaultDisplay();

		// Display.getOrientation returns the rotation constant, which is why it is compared with
		// Surface.ROTATION_90 and ROTATION_270 below rather than with a Configuration orientation.
		int myOrientation = mDisplay.getOrientation();

		Utils.pdialog_title();

		scrol_dynamic_videos = (ScrollView) findViewById(R.id.scrol_dynamic_videos);
		rl_video_box = (LinearLayout) findViewById(R.id.rl_video_box);
		rl_video_spinner = (LinearLayout) findViewById(R.id.rl_video_spinner);
		mTargetView = (FrameLayout) findViewById(R.id.target_view);
		mContentView = (FrameLayout) findViewById(R.id.main_content);
		layout = new LinearLayout(this);
		img_setting_op_vid = (ImageView) findViewById(R.id.img_setting_op_vid);
		img_hamb_icon_op_vid = (ImageView) findViewById(R.id.img_hamb_icon_op_vid);
		img_hamb_menu_icon_op_vid = (ImageView) findViewById(R.id.img_hamb_menu_icon_op_vid);
		img_opertunity_back = (ImageView) findViewById(R.id.img_opertunity_back);

		// The tag in the "item" extra becomes the shared selection. Both extras are removed so
		// that the spinner's restart, which reuses this same intent, does not bring the old tag
		// back over the newly chosen one.
		if (getIntent().getExtras() != null) {
			item = getIntent().getStringExtra("item");
			Utils.sel_video = getIntent().getStringExtra("item");
			from_class = getIntent().getStringExtra("from_class");

			getIntent().removeExtra("item");
			getIntent().removeExtra("from_class");
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		// get current date time with Date()
		Date date = new Date();
		todate = dateFormat.format(date);
		// Starts the tag list empty for this instance before the background query fills it.
		spinner_Array.clear();
		// Builds the spinner row: a full-width white spinner with a gray down-arrow image laid
		// over its right edge, both centred vertically in a padded RelativeLayout.
		RelativeLayout ll_down_arrow = new RelativeLayout(this);
		RelativeLayout.LayoutParams down = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		down.setMargins(10, 0, 10, 0);
		ll_down_arrow.setLayoutParams(down);
		ll_down_arrow.setPadding(20, 10, 20, 20);
		video_spinner = new Spinner(this);

		RelativeLayout.LayoutParams param_spinner = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param_spinner.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		param_spinner.addRule(RelativeLayout.CENTER_VERTICAL);
		// Add your parameters to the spinner
		video_spinner.setLayoutParams(param_spinner);
		video_spinner.setBackgroundColor(Color.WHITE);
		video_spinner.setPadding(0, 10, 0, 20);

		ImageView im = new ImageView(this);
		RelativeLayout.LayoutParams down2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		down2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		down2.addRule(RelativeLayout.CENTER_VERTICAL);
		down2.setMargins(0, 0, 20, 0);
		im.setLayoutParams(down2);
		im.setImageResource(R.drawable.arrow_dwn_gray);

		ll_down_arrow.addView(video_spinner);
		ll_down_arrow.addView(im);
		rl_video_spinner.addView(ll_down_arrow);

		// The query runs in the background; its onPreExecute shows the progress dialog that
		// display or display_nodata later dismisses.
		AsyncCall_syncdata news_delay = new AsyncCall_syncdata();
		news_delay.execute();

		img_setting_op_vid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(PH_Videos.this, Settings.class);
				startActivity(in);
				overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
			}
		});
		// Unlike the settings button, this one finishes the activity, so back from the menu does
		// not return here.
		img_hamb_menu_icon_op_vid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(PH_Videos.this, Hamburger_menu.class);
				startActivity(in);
				finish();

				overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
			}
		});

		// Shows a short custom toast whose text comes from Utils.get_insp_message.
		img_hamb_icon_op_vid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater inflater = getLayoutInflater();
				final View layout = inflater.inflate(R.layout.custom_toast,
						(ViewGroup) findViewById(R.id.customLayout));
				TextView txt = (TextView) layout
						.findViewById(R.id.toastTextView);
				txt.setText(Utils.get_insp_message());
				Toast toast = new Toast(getApplicationContext());
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}
		});

		// Clears both shared selections before leaving, so the next visit starts with no tag and
		// falls back to the default logical tag picked in get_Videos.
		img_opertunity_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Utils.sel_video = "";
				Utils.sel_video_url = "";
				finish();
			}
		});

		// Picks the initial background from the rotation; later turns are handled in
		// onConfigurationChanged.
		if (myOrientation == Surface.ROTATION_90 || myOrientation == Surface.ROTATION_270) {
			video_main_rl.setBackgroundResource(R.drawable.bg_hr);
		} else {
			video_main_rl.setBackgroundResource(R.drawable.bg);
		}

	}

	/**
	 * Can be called from WebView worker threads, so it hops to the UI thread first and creates the
	 * Handler there. Three seconds later it closes the dialog and shows the header, spinner, list
	 * and both bottom menus. Each call schedules its own reveal; repeats do no harm because
	 * dismiss is guarded by isShowing. p_Dialog must already exist, which onPreExecute ensures.
	 */
	public void display() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (p_Dialog.isShowing()) {
							p_Dialog.dismiss();
						}
						opertunity_header.setVisibility(View.VISIBLE);
						rl_video_spinner.setVisibility(View.VISIBLE);
						scrol_dynamic_videos.setVisibility(View.VISIBLE);
						rl_btm_menu1_op_vid.setVisibility(View.VISIBLE);
						rl_btm_menu11_op_vid.setVisibility(View.VISIBLE);
					}
				}, 3000);

			}
		});
	}

	/**
	 * Same reveal as display but after 500 ms, used when nothing could be shown so the screen
	 * appears sooner.
	 */
	public void display_nodata() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						if (p_Dialog.isShowing()) {
							p_Dialog.dismiss();
						}
						opertunity_header.setVisibility(View.VISIBLE);
						rl_video_spinner.setVisibility(View.VISIBLE);
						scrol_dynamic_videos.setVisibility(View.VISIBLE);
						rl_btm_menu1_op_vid.setVisibility(View.VISIBLE);
						rl_btm_menu11_op_vid.setVisibility(View.VISIBLE);

					}
				}, 500);

			}
		});
	}

	/**
	 * Back first leaves full screen if a video is in it; only a second back finishes the activity.
	 * Utils.sel_video is kept here, unlike the back image, so the tag survives to the next visit.
	 */
	@Override
	public void onBackPressed() {
		Utils.sel_video_url = "";
		if (mCustomView != null) {
			mClient.onHideCustomView();
		} else {
			finish();
		}
	}

	/**
	 * Leaves full screen, then stops every WebView. Each one stops loading, clears its cache and
	 * loads a blank page so playback ends, and WebView.onPause is called through reflection. All
	 * views are then removed, which is why onRestart rebuilds the activity.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (mCustomView != null) {
			mClient.onHideCustomView();
		}

		// Relies on the structure get_Videos builds: every child of rl_video_box is a LinearLayout
		// whose children are WebViews; any other child type would throw ClassCastException here.
		for (int i = 0; i < rl_video_box.getChildCount(); i++) {
			LinearLayout container = (LinearLayout) rl_video_box.getChildAt(i);
			for (int j = 0; j < container.getChildCount(); j++) {
				WebView wv = ((WebView) container.getChildAt(j));
				if (wv != null) {
					wv.stopLoading();
					wv.clearCache(true);
					wv.loadData("", "text/html", "utf-8");
					try {

						// Reflection turns a missing method into a logged NoSuchMethodException
						// instead of a crash.
						Class.forName("android.webkit.WebView")
								.getMethod("onPause").invoke(wv);

					} catch (ClassNotFoundException e1) {
						Log.e("ClassNotFoundException", e1.toString());
					} catch (NoSuchMethodException e1) {
						Log.e("NoSuchMethodException", e1.toString());
					} catch (InvocationTargetException e1) {
						Log.e("InvocationTargetException", e1.toString());
					} catch (IllegalAccessException e1) {
						Log.e("IllegalAccessException", e1.toString());
					}

					// Transient audio focus is requested once per WebView, each time with a new
					// listener that only logs a transient loss.
					AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					am.requestAudioFocus(
							new AudioManager.OnAudioFocusChangeListener() {
								@Override
								public void onAudioFocusChange(
										int focusChange) {

									switch (focusChange) {
									case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
										Log.e("AUDIOFOCUS_LOSS_TRANSIENT",
												"" + focusChange);
										break;
									default:
										break;
									}
								}
							}, AudioManager.STREAM_MUSIC,
							AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

				}
			}
		}
		rl_video_box.removeAllViews();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Because onPause removed all WebViews, coming back starts a fresh PH_Videos and finishes this
	 * one. The new intent has no extras, so the shared Utils.sel_video decides which tag is shown.
	 */
	@Override
	protected void onRestart() {

		super.onRestart();
		Intent in = new Intent(PH_Videos.this, PH_Videos.class);
		startActivity(in);
		finish();
	}

	/**
	 * The result field carries the query rows from doInBackground to onPostExecute, which runs
	 * get_Videos on the UI thread.
	 */
	class AsyncCall_syncdata extends AsyncTask<String, String, String> {
		QueryEnumerator result;

		/**
		 * A new dialog is created on every run and stored in the shared p_Dialog, so later display
		 * calls dismiss the newest one; a new dialog is never showing yet, so it is always shown.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			p_Dialog = new ProgressDialog(PH_Videos.this);
			if (!p_Dialog.isShowing()) {

				p_Dialog.setTitle(Utils.p_dialog_title);
				p_Dialog.setMessage(Utils.p_dialog_message);
				p_Dialog.setIndeterminate(false);
				p_Dialog.setCancelable(false);
				p_Dialog.show();
			}

		}

		protected String doInBackground(String... args) {
			try {
				// If opening fails, the exception is printed and the previous static database
				// value is used.
				database = LiteViews.open();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (CouchbaseLiteException e) {
				e.printStackTrace();
			}

			com.couchbase.lite.View videos = database.getView("videos");
			// Indexes documents whose Categories text contains both "sibling" and "short", keyed
			// by Categories. Couchbase Lite rebuilds a view's index when the version string passed
			// to setMap changes, so editing this map needs a new version.
			videos.setMap(new Mapper() {
				@Override
				public void map(Map<String, Object> document, Emitter emitter) {
					if (document.get("Categories") != null) {
						if (document.get("Categories").toString()
								.contains("sibling")
								&& document.get("Categories").toString()
										.contains("short")) {
							emitter.emit(document.get("Categories"), null);
						}
					}
				}
			}, "2");

			Query query = videos.createQuery();
			try {
				result = query.run();
			} catch (CouchbaseLiteException e) {
				e.printStackTrace();

			}
			return null;
		}

		protected void onPostExecute(String param) {
			get_Videos(result);

		}
	}

	/**
	 * Builds one WebView per reference URL found under the selected tag, or under every tag when
	 * none is selected. A document with more than
	 * one property is expected to hold a "Value" array of per-language entries, and each entry a
	 * "Value" array of tagged items with ReferenceUrl lists.
	 */
	public void get_Videos(QueryEnumerator result) {

		// Any JSONException, such as a value entry without a LogicalTag key, ends the scan of all
		// remaining rows. The spinner and dialog handling after the catch still run with whatever
		// was gathered.
		try {
			// QueryEnumerator is itself an Iterator over QueryRow.
			for (Iterator<QueryRow> it = result; it.hasNext();) {
				QueryRow row = it.next();
				Document video_doc = row.getDocument();

				JSONObject json = new JSONObject(video_doc.getProperties());

				int len = json.length();

				// Only documents with more than one property are read; a single-property document
				// adds neither videos nor spinner tags.
				if (len > 1) {
					JSONArray jsonarray = json.getJSONArray("Value");

					// First pass over the language entries builds the video views; the second pass
					// further down fills the spinner and picks a default tag.
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject j_obj = jsonarray.getJSONObject(i);
						// Language is compared by equals against the raw object, so an entry whose
						// Language is missing or not a string never matches.
						if (Utils.selected_language.equals(j_obj
								.get("Language"))) {
							JSONArray value_array = j_obj
									.getJSONArray("Value");
							for (int j = 0; j < value_array.length(); j++) {

								JSONObject value_obj = value_array
										.getJSONObject(j);
								// With no tag chosen, the videos of every tag are shown.
								if (Utils.sel_video.length() <= 0) {
										JSONArray ref_array = value_obj
												.getJSONArray("ReferenceUrl");
										// Each reference Value is looked up through
										// LiteViews.get_searchresult; an empty result means no
										// visible content for it, and no view is added.
										for (int k = 0; k < ref_array.length(); k++) {
											JSONObject ref_obj = ref_array
													.getJSONObject(k);
											videourl_Array.add(ref_obj
													.getString("Value"));

											LiteViews lite_obj = new LiteViews(); 
											String search_url = lite_obj
														.get_searchresult(ref_obj
																.getString("Value"));
											if (!search_url.equals("")) {
												no_data = true;
												LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
														LayoutParams.MATCH_PARENT,
														LayoutParams.WRAP_CONTENT);
												lp.setMargins(0, 0, 0, 20);
												// Wrapper and WebView ids are set to k, so ids
												// repeat across tags and documents; nothing in this
												// class looks views up by these ids.
												layout = new LinearLayout(this);
												layout.setLayoutParams(lp);
												layout.setId(k);
												layout.setOrientation(LinearLayout.VERTICAL);
												video_view = new WebView(this);
												video_view.setId(k);
												video_view
														.setLayoutParams(new LayoutParams(
																LayoutParams.MATCH_PARENT,
																LayoutParams.MATCH_PARENT));
												// JavaScript and DOM storage are on for embedded
												// players; wide viewport with overview mode fits the
												// page to the view's width.
												video_view.getSettings()
														.setJavaScriptEnabled(
																true);
												video_view
														.getSettings()
														.setLoadWithOverviewMode(
																true);
												video_view.getSettings()
														.setUseWideViewPort(
																true);
												video_view.getSettings()
														.setLoadsImagesAutomatically(
																true);
												video_view.getSettings()
														.setAppCacheEnabled(
																true);
												video_view.getSettings()
														.setDomStorageEnabled(
																true);

												// WebSettings.setPluginState exists from API 8,
												// hence the check.
												if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
													video_view
															.getSettings()
															.setPluginState(
																	android.webkit.WebSettings.PluginState.ON);
												}

												mClient = new MyChromeClient();
												video_view
														.setWebChromeClient(mClient);

												video_view
														.setWebViewClient(new WebViewClient() {
															// Holds the bytes of the most recent localhost
															// response for this WebView.
															byte[] sbis = null;

															@Override
															public WebResourceResponse shouldInterceptRequest(
																	WebView view,
																	String url) {
																// Interception runs on WebView worker threads.
																// Locking on Utils.class serialises it across all
																// the WebViews, so one lookup and the response built
																// from its MIME type stay together.
																synchronized (Utils.class) {
																WebResourceResponse wb = null;
																Log.e("url_in_intercept",
																		url);
																// Outside requests go to the network untouched until
																// the user has touched a WebView. After that, any
																// URL containing facebook, twitter, pinterest or
																// mailto is opened with ACTION_VIEW in another app
																// and this activity finishes; this includes embedded
																// resources whose URL merely contains those words.
																if (!url.contains("http://localhost")) {
																	if (user_interation) {
																		if (url.contains("facebook")
																				|| url.contains("twitter")
																				|| url.contains("pinterest")
																				|| url.contains("mailto")) {
																			startActivity(new Intent(
																					Intent.ACTION_VIEW,
																					Uri.parse(url)));
																			finish();
																		}

																		runOnUiThread(new Runnable() {

																			@Override
																			public void run() {
																				final Handler handler = new Handler();
																				handler.postDelayed(
																						new Runnable() {

																							@Override
																							public void run() {
																								byte[] sbis = {};

																								if (sbis != null) {
																									if (!sbis
																											.equals("")) {

																									}
																								}
																							}

																						},
																						1000);

																			}
																		});
																		Log.e("url_after_click",
																				url);
																		// no bytes: the WebView loads the request itself
																		byte[] sbis = {};

																		if (sbis != null
																				&& sbis.length > 0) {
																			wb = getCssWebResourceResponseFromString(sbis);
																		}
																	}

																} else {
																	// localhost requests are served from the local database
																	no_data = true;
																	String s = url
																			.replace(
																					"http://localhost",
																					"");

																	try {
																		LiteViews lite_obj = new LiteViews();
																		sbis = lite_obj.get_response(s);

																		// Every served local resource schedules another
																		// delayed reveal of the screen.
																		runOnUiThread(new Runnable() {

																			@Override
																			public void run() {
																				display();
																			}
																		});
																	} catch (UnsupportedEncodingException e2) {
																		e2.printStackTrace();
																	}
																	// With null bytes wb stays null and the WebView
																	// handles the request itself.
																	if (sbis != null
																			&& !sbis.equals("")) {
																		wb = getCssWebResourceResponseFromString(sbis);
																	}

																}
																return wb;
																}
															}

															private WebResourceResponse getCssWebResourceResponseFromString(
																	byte[] sbis) {
																return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(
																		sbis));
															}

															private WebResourceResponse getUtf8EncodedCssWebResourceResponse(
																	InputStream data) {
																// Utils.mime_type is a single shared field set by
																// get_response. The response therefore carries the
																// type recorded by the most recent lookup.
																return new WebResourceResponse(
																		Utils.mime_type,
																		"UTF-8",
																		data);
															}
														});

												video_view.loadDataWithBaseURL(
														"http://localhost",
														search_url, "",
														"UTF-8", null);
												// Returning false keeps the WebView's own touch
												// handling, so scrolling and the player's controls
												// still work while the flag is set.
												video_view
														.setOnTouchListener(new OnTouchListener() {

															@Override
															public boolean onTouch(
																	View view,
																	MotionEvent event) {
																user_interation = true;
																return false;
															}
														});

												layout.addView(video_view);
												rl_video_box.addView(layout);
											}
										}

								}

								else {
									// Only the entry whose Tag equals the selected tag is used in
									// this branch; all others are skipped.
									if (value_obj.get("Tag").equals(
											Utils.sel_video)) {

										JSONArray ref_array = value_obj
												.getJSONArray("ReferenceUrl");
										// If the selected tag has no references, the rerun happens
										// only when it is a logical tag; a non-logical empty tag
										// simply adds nothing.
										if (ref_array.length() <= 0) {
											if (value_obj.getString("LogicalTag").equals(
													"true")) {
												Utils.sel_video = "";
												// If the tag has no references, the query is re-run
												// with the selection cleared, under its own dialog.
												if (p_Dialog.isShowing()) {
													p_Dialog.dismiss();
												}
												AsyncCall_syncdata news_delay = new AsyncCall_syncdata();
												news_delay.execute();
												// the new run builds the screen
												return;
											}
										} else {
											for (int k = 0; k < ref_array
													.length(); k++) {
												JSONObject ref_obj = ref_array
														.getJSONObject(k);
												videourl_Array
														.add(ref_obj
																.getString("Value"));

												LiteViews lite_obj = new LiteViews();
												String search_url = lite_obj
															.get_searchresult(ref_obj
																	.getString("Value"));
												if (!search_url.equals("")) {
													no_data = true;
													LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
															LayoutParams.MATCH_PARENT,
															LayoutParams.WRAP_CONTENT);
													lp.setMargins(0, 0, 0,
															20);
													layout = new LinearLayout(
															this);
													layout.setId(k);
													layout.setOrientation(LinearLayout.VERTICAL);
													layout.setLayoutParams(lp);
													video_view = new WebView(
															this);
													video_view.setId(k);
													video_view
															.setLayoutParams(new LayoutParams(
																	LayoutParams.MATCH_PARENT,
																	LayoutParams.MATCH_PARENT));
													video_view
															.getSettings()
															.setJavaScriptEnabled(
																	true);
													video_view
															.getSettings()
															.setLoadWithOverviewMode(
																	true);
													video_view
															.getSettings()
															.setUseWideViewPort(
																	true);
													video_view
															.getSettings()
															.setLoadsImagesAutomatically(
																	true);
													video_view
															.getSettings()
															.setAppCacheEnabled(
																	true);
													video_view
															.getSettings()
															.setDomStorageEnabled(
																	true);

													if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
														video_view
																.getSettings()
																.setPluginState(
																		android.webkit.WebSettings.PluginState.ON);
													}

													mClient = new MyChromeClient();
													video_view
															.setWebChromeClient(mClient);

													video_view
															.setWebViewClient(new WebViewClient() {
																byte[] sbis = null;

																@Override
																public WebResourceResponse shouldInterceptRequest(
																		WebView view,
																		String url) {
																	synchronized (Utils.class) {
																	WebResourceResponse wb = null;
																	Log.e("url_in_intercept",
																			url);
																	if (!url.contains("http://localhost")) {
																		if (user_interation) {
																			if (url.contains("facebook")
																					|| url.contains("twitter")
																					|| url.contains("pinterest")
																					|| url.contains("mailto")) {
																				startActivity(new Intent(
																						Intent.ACTION_VIEW,
																						Uri.parse(url)));
																				finish();
																			}

																			runOnUiThread(new Runnable() {

																				@Override
																				public void run() {
																					final Handler handler = new Handler();
																					handler.postDelayed(
																							new Runnable() {

																								@Override
																								public void run() {
																									byte[] sbis = {};

																									if (sbis != null) {
																										if (!sbis
																												.equals("")) {

																										}
																									}
																								}

																							},
																							1000);

																				}
																			});
																			Log.e("url_after_click",
																					url);
																			// no bytes: the WebView loads the request itself
																			byte[] sbis = {};

																			if (sbis != null
																					&& sbis.length > 0) {
																				wb = getCssWebResourceResponseFromString(sbis);
																			}
																		}
																	} else {
																		// localhost requests are served from the local database
																		no_data = true;
																		String s = url
																				.replace(
																						"http://localhost",
																						"");

																		try {
																			LiteViews lite_obj = new LiteViews();
																			sbis = lite_obj
																					.get_response(s);

																			runOnUiThread(new Runnable() {

																				@Override
																				public void run() {
																					display();
																				}
																			});
																		} catch (UnsupportedEncodingException e2) {
																			e2.printStackTrace();
																		}

																		if (sbis != null
																				&& !sbis.equals("")) {
																			wb = getCssWebResourceResponseFromString(sbis);
																		}

																	}
																	return wb;
																	}
																}

																private WebResourceResponse getCssWebResourceResponseFromString(
																		byte[] sbis) {
																	return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(
																			sbis));
																}

																private WebResourceResponse getUtf8EncodedCssWebResourceResponse(
																		InputStream data) {
																	return new WebResourceResponse(
																			Utils.mime_type,
																			"UTF-8",
																			data);
																}
															});

													video_view
															.loadDataWithBaseURL(
																	"http://localhost",
																	search_url,
																	"",
																	"UTF-8",
																	null);
													video_view
															.setOnTouchListener(new OnTouchListener() {
																@Override
																public boolean onTouch(
																		View view,
																		MotionEvent event) {
																	user_interation = true;

																	return false;
																}
															});
													layout.addView(video_view);
													rl_video_box
															.addView(layout);
												}
											}
										}
									}

								}

							}
						}
					}

					// Second pass: collects each distinct tag except "null", which is what
					// getString gives for a JSON null Tag.
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject j_obj = jsonarray.getJSONObject(i);
						if (Utils.selected_language.equals(j_obj
								.get("Language"))) {
							JSONArray value_array = j_obj
									.getJSONArray("Value");
							for (int j = 0; j < value_array.length(); j++) {
								JSONObject value_obj = value_array
										.getJSONObject(j);
								if (!spinner_Array.contains(value_obj
										.getString("Tag"))
										&& !value_obj.getString("Tag").equals(
												"null"))
									spinner_Array.add(value_obj
											.getString("Tag"));
								if (value_obj.getString("LogicalTag").equals(
										"true")) {
									// The first logical tag becomes the selection when none is
									// set. Once set, later documents in the same result are
									// filtered by it in the first pass, so the order of rows
									// matters.
									if (Utils.sel_video.equals("")) {
										Utils.sel_video = value_obj
												.getString("Tag");
									}
								}
							}
						}
					}
				}
			}
			// No matching documents at all: the dialog is closed and the no-data alert is shown
			// here.
			if (result.getCount() <= 0) {
				if (p_Dialog.isShowing()) {
					p_Dialog.dismiss();
				}
				alert();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// The spinner shows exactly the tags gathered above, using one layout for both the closed
		// spinner and its drop-down.
		my_adapter = new ArrayAdapter<String>(this, R.layout.spinner_textview,
				spinner_Array);
		my_adapter.setDropDownViewResource(R.layout.spinner_textview);
		video_spinner.setAdapter(my_adapter);
		video_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selection = video_spinner.getSelectedItem().toString();

				// The first callback comes from the spinner laying out its initial selection and
				// is ignored. A later choice of a different tag stores it in Utils.sel_video and
				// restarts the activity with the same intent; picking the current tag again does
				// nothing.
				if (first_time) {
					if (!selection.equals(Utils.sel_video)) {
						Utils.sel_video = selection;
						Intent intent = getIntent();
						finish();
						startActivity(intent);
					}

				} else {
					first_time = true;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Preselects the current tag, for example tags A and B with selection B gives
		// setSelection(1). The callback that reports it is the one swallowed by first_time.
		for (int i = 0; i < my_adapter.getCount(); i++) {
			if (Utils.sel_video.equals(my_adapter.getItem(i).toString())) {
				video_spinner.setSelection(i);
			}
		}
		// An empty tag list closes the dialog right away.
		if (my_adapter.getCount() <= 0) {
			if (p_Dialog.isShowing()) {
				p_Dialog.dismiss();
			}
		}
		// If no content was found, the dialog closes and the screen is revealed after 500 ms;
		// otherwise display reveals it after three seconds.
		if (!no_data) {
			if (p_Dialog.isShowing()) {
				p_Dialog.dismiss();
			}
			// the alert is shown above when no document matched at all
			if (result.getCount() > 0) {
				alert();
			}
			display_nodata();
		} else {
			// shown even when the videos request no stored resource
			display();
		}
	}

	/**
	 * Handles HTML5 full screen for the videos by moving the player's view between mTargetView and
	 * the normal layout.
	 */
	class MyChromeClient extends WebChromeClient {
		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			if (mCustomViewCallback != null) {
				mCustomViewCallback = null;
			}
			mCustomViewCallback = callback;
			mTargetView.addView(view);
			mCustomView = view;
			mContentView.setVisibility(View.GONE);

			mTargetView.setVisibility(View.VISIBLE);
			rl_video_box.setVisibility(View.GONE);

			mTargetView.bringToFront();

		}

		@Override
		public void onHideCustomView() {
			// notify the renderer that we're leaving fullscreen
			if (mCustomView != null) {
				mCustomView.setVisibility(View.GONE);

				mTargetView.removeView(mCustomView);
				mCustomView = null;
				mTargetView.setVisibility(View.GONE);
				mCustomViewCallback.onCustomViewHidden();
				mContentView.setVisibility(View.VISIBLE);

				rl_video_box.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * Keeps link navigation in the WebView it starts from by loading the URL there and reporting
	 * it as handled.
	 */
	public class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = MotionEventCompat.getActionMasked(event);
		switch (action) {

		case (MotionEvent.ACTION_CANCEL):
			return true;
		default:
			return super.onTouchEvent(event);
		}

	}

	/**
	 * Returns the Value of a document whose Url equals val and whose PHAccess entry for the user's
	 * role is visible and covers today; otherwise it returns an empty string. For Spanish the key
	 * is URL-decoded first, so a%20b is looked up as "a b".
	 */
	public String get_searchresult(String val) {
		if (Utils.selected_language.equals("es")) {
			try {
				val = URLDecoder.decode(val, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		try {
			// Opens its own Manager and the "phlite" database on every call and stores them in the
			// static fields.
			manager = new Manager(new AndroidContext(PH_Videos.this),
					Manager.DEFAULT_OPTIONS);
			database = manager.getDatabase("phlite");
		} catch (CouchbaseLiteException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		String value = "";

		com.couchbase.lite.View search_video = database
				.getView("search_video");
		search_video.setMap(new Mapper() {
			@Override
			public void map(Map<String, Object> document, Emitter emitter) {
				if (document.get("Url") != null) {
					emitter.emit(document.get("Url"), null);
				}
			}
		}, "1");
		Query query = search_video.createQuery();
		QueryEnumerator result;

		try {
			query.setAllDocsMode(AllDocsMode.ONLY_CONFLICTS);

			// Equal start and end keys make this an exact-match lookup on Url.
			query.setStartKey(val);
			query.setEndKey(val);

			result = query.run();

			for (Iterator<QueryRow> it = result; it.hasNext();) {
				QueryRow row = it.next();
				Document search_doc = row.getDocument();
				JSONObject json = new JSONObject(search_doc.getProperties());

				if (json.has("PHAccess")) {
					JSONObject phaccess = json.getJSONObject("PHAccess");

					// The role key comes from the stored user role; a document lacking that role
					// throws JSONException, which ends the scan and returns whatever was found so
					// far.
					JSONObject role = phaccess.getJSONObject(Preferences
							.get_user_role(Utils.context, "user_role"));

					if (role.getString("visible").equals("true")) {
						String from_date = role.getString("FromDate");
						String to_date = role.getString("ToDate");
						// Only the text before the first space is kept, so a time part after the
						// date is dropped before parsing as MM/dd/yyyy.
						String from_date_val = from_date.split(" ")[0];
						String to_date_val = to_date.split(" ")[0];
						SimpleDateFormat formatter = new SimpleDateFormat(
								"MM/dd/yyyy");
						Date today = formatter.parse(todate);
						Date history_date = formatter.parse(from_date_val);
						Date futureDate = formatter.parse(to_date_val);

						// Both bounds are inclusive. With from 03/07/2015 and to 03/09/2015, the
						// 7th to the 9th show the video. If several rows qualify, the last one's
						// Value is kept.
						if (!today.before(history_date)
								&& !today.after(futureDate)) {
							
							value = json.getString("Value");
							
							no_data = true;
						}
					}
				}
			}
			return value;

		} catch (CouchbaseLiteException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return value;
	}

	/**
	 * Looks up one stored resource by its Url and returns its bytes, or null when no row matches.
	 * It also records the resource's type in this activity's mime_type field and schedules
	 * display.
	 */
	public byte[] get_response(String url) throws UnsupportedEncodingException {
		byte[] byte_array = null;
		try {
			manager = new Manager(new AndroidContext(PH_Videos.this),
					Manager.DEFAULT_OPTIONS);
			database = manager.getDatabase("phlite");
		} catch (CouchbaseLiteException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		com.couchbase.lite.View video = database.getView("video");
		video.setMap(new Mapper() {
			@Override
			public void map(Map<String, Object> document, Emitter emitter) {
				if (document.get("Url") != null) {
					emitter.emit(document.get("Url"), null);
				}
			}
		}, "2");
		Query query = video.createQuery();
		QueryEnumerator result;
		try {
			query.setAllDocsMode(AllDocsMode.ONLY_CONFLICTS);
			// Image keys are stored with a leading "//", so x.png is looked up as //x.png. The
			// extension is matched anywhere in the string, query strings included.
			if (url.contains(".jpg") || url.contains(".png")
					|| url.contains(".gif") || url.contains(".jpeg")) {
				url = "//" + url;
			}
			query.setStartKey(url);
			query.setEndKey(url);
			// Limit 1 means only the first matching row is read.
			query.setLimit(1);
			result = query.run();

			for (Iterator<QueryRow> it = result; it.hasNext();) {
				QueryRow row = it.next();
				Document search_doc = row.getDocument();
				JSONObject json = new JSONObject(search_doc.getProperties());
				String value = json.getString("Value");
				String type = json.getString("Type");
				// matches needs the whole type string to match, so these behave as exact
				// comparisons; image bodies are Base64-decoded and every other type is returned as
				// the bytes of its text.
				if (type.matches("image/jpeg") || type.matches("image/png")
						|| type.matches("image/gif")) {
					byte[] data = Base64.decode(value, Base64.DEFAULT);
					mime_type = type;
					byte_array = data;
				} else {
					mime_type = type;
					byte_array = value.getBytes();
				}
				no_data = true;
			}
			// Runs whether or not a row was found, so every lookup schedules a delayed reveal.
			display();
		} catch (CouchbaseLiteException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return byte_array;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			opertunity_header.setVisibility(View.GONE);
			rl_btm_menu11_op_vid.setVisibility(View.GONE);
			rl_btm_menu1_op_vid.setVisibility(View.GONE);
			rl_video_spinner.setVisibility(View.GONE);

			video_main_rl.setBackgroundResource(R.drawable.bg_hr);

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			opertunity_header.setVisibility(View.VISIBLE);
			rl_btm_menu11_op_vid.setVisibility(View.VISIBLE);
			rl_btm_menu1_op_vid.setVisibility(View.VISIBLE);
			rl_video_spinner.setVisibility(View.VISIBLE);

			video_main_rl.setBackgroundResource(R.drawable.bg);
		}
	}

	/**
	 * Shows Utils.nodata_message in a dialog that back cannot cancel; only its single button
	 * closes it.
	 */
	public void alert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(Utils.nodata_message).setCancelable(false)
				.setPositiveButton(Utils.dismis_btn_title,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

}
