/*
 * Shows one stored article full screen in a WebView and lets the user step through the articles
 * listed in Utils.blog_url_Array. onCreate reads the link, caller name and index from the Intent,
 * sets up and shows or hides the Previous and Next buttons, and starts AsyncCall_syncdata. That
 * task fetches the article HTML through LiteViews off the UI thread and builds a fresh WebView for
 * it in onPostExecute. Requests the page makes under the localhost base are answered from the
 * local database, while the first other request after a touch is handed to an ACTION_VIEW intent
 * and closes this screen. link, index, search_result, mime_type, p_Dialog and the flags are shared
 * by these callbacks.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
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
import com.couchbase.lite.android.AndroidContext;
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

import org.json.JSONException;
import org.json.JSONObject;

import utils.LiteViews;
import utils.Preferences;
import utils.Utils;

public class Article_fullPage extends Activity{
	LinearLayout rl_article_fullpage,ll,ll_buttons;
	ImageView img_fullarticle_back,img_setting_article_full;
	ImageView img_hamb_icon_article_full,img_hamb_menu_icon_article_full;
	RelativeLayout rl_article_fullpage_buttons;
	WebView web_article;
	/**
	 * Key of the article to load; set from the Intent or by next_prev, and read by doInBackground.
	 */
	String link="";
	/**
	 * Only the value "Article" keeps the Previous/Next bar visible.
	 */
	String from_class="";
	/**
	 * Set by get_searchresult from the document whose dated value is returned.
	 */
	String BorderColor ="";
	/**
	 * Content type used for the response being built; copied from Utils.mime_type per request, or
	 * set by get_response.
	 */
	String mime_type="";
	Manager manager;
	Database database;
	ScrollView scroll_article_fullpage;
	RelativeLayout rl_fullarticle_header,rl_btm_menu_arc_article_full,rl_btm_menu11_article_full_page;
	TextView btn_next,btn_prev;
	/**
	 * A new dialog is created by every AsyncCall_syncdata run; display() and onPostExecute dismiss
	 * whichever one this field holds.
	 */
	ProgressDialog p_Dialog;
	/**
	 * Article HTML filled by doInBackground; an empty string means nothing was found or nothing
	 * may be shown.
	 */
	String search_result="";
	/**
	 * Position of the shown article in Utils.blog_url_Array; the button handlers move it by one
	 * and reload.
	 */
	int index=0;
	int screenSize=0;
	/**
	 * Today's date as MM/dd/yyyy, compared with FromDate and ToDate in get_searchresult.
	 */
	String todate="";
	/**
	 * Becomes true after next_prev, telling onPostExecute to clear the old WebView before adding
	 * the new one.
	 */
	boolean clicked=false;
	/**
	 * Once an outside URL has been opened this stays true, so later outside requests are not
	 * redirected again.
	 */
	boolean first = false;
	/**
	 * Set by the WebView touch listener; outside requests leave the screen only after a touch, so
	 * loads the page starts by itself stay inside.
	 */
	boolean user_interation = false;
	RelativeLayout article_full_mail_rl;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_article_fullpage);
		Date date = new Date() ;
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		// Computed once, so the date window is checked against the day this screen was opened.
		todate = dateFormat.format(date);
		Utils.pdialog_title();
		rl_article_fullpage=(LinearLayout) findViewById(R.id.rl_article_fullpage_inner);
		img_fullarticle_back=(ImageView) findViewById(R.id.img_fullarticle_back);
		img_setting_article_full=(ImageView) findViewById(R.id.img_setting_article_full_page);
		img_hamb_icon_article_full=(ImageView) findViewById(R.id.img_hamb_icon_article_full_page);
		img_hamb_menu_icon_article_full=(ImageView) findViewById(R.id.img_hamb_menu_icon_article_full_page);
		rl_article_fullpage_buttons=(RelativeLayout) findViewById(R.id.rl_article_fullpage_buttons);
		scroll_article_fullpage=(ScrollView) findViewById(R.id.scroll_article_fullpage);
		rl_fullarticle_header=(RelativeLayout) findViewById(R.id.rl_fullarticle_header);
		rl_btm_menu_arc_article_full=(RelativeLayout) findViewById(R.id.rl_btm_menu_arc_article_full);
		rl_btm_menu11_article_full_page=(RelativeLayout) findViewById(R.id.rl_btm_menu11_article_full_page);
		article_full_mail_rl=(RelativeLayout) findViewById(R.id.article_full_mail_rl);
		WindowManager w = ((WindowManager)getSystemService(Context.WINDOW_SERVICE));
		Display display = w.getDefaultDisplay();
		// Rotation constant compared with Surface.ROTATION_90 and ROTATION_270 below to pick the
		// landscape background.
		int getOrientation = display.getOrientation();	

		// The mask keeps only the size bits of screenLayout; large, extra-large and unknown sizes
		// get Large button text, normal and small get Medium.
		screenSize=this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		btn_prev=(TextView) findViewById(R.id.btn_prev); 
		btn_next=(TextView) findViewById(R.id.btn_next);
		switch(screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			btn_prev.setTextAppearance(this, android.R.style.TextAppearance_Large);
			btn_next.setTextAppearance(this, android.R.style.TextAppearance_Large);
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			btn_prev.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			btn_next.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			btn_prev.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			btn_next.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			btn_prev.setTextAppearance(this, android.R.style.TextAppearance_Large);
			btn_next.setTextAppearance(this, android.R.style.TextAppearance_Large);
			break;
		default:
			btn_prev.setTextAppearance(this, android.R.style.TextAppearance_Large);
			btn_next.setTextAppearance(this, android.R.style.TextAppearance_Large);
			break;
		}
		btn_prev.setTextColor(Color.GRAY);
		btn_next.setTextColor(Color.GRAY);



		// Without extras, link and from_class keep their empty defaults and index stays 0.
		if (getIntent().getExtras() != null ){
			link=getIntent().getStringExtra("link");
			from_class=getIntent().getStringExtra("from_class");
			index=getIntent().getIntExtra("index", 0);
		}
		if(!from_class.equals("Article")){
			rl_article_fullpage_buttons.setVisibility(View.GONE);

		}
		if(index==0){
			btn_prev.setVisibility(View.GONE);
		}
		// With a single URL, index 0 equals size-1, so both buttons end up hidden.
		if(index==Utils.blog_url_Array.size()-1){
			btn_next.setVisibility(View.GONE);
		}

		// The first load runs with clicked false, so onPostExecute adds its WebView without
		// clearing the container.
		AsyncCall_syncdata asynccall_syncdata=new AsyncCall_syncdata();
		asynccall_syncdata.execute();
		img_fullarticle_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_setting_article_full.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in=new Intent(Article_fullPage.this, Settings.class);
				startActivity(in);
				// Finishing after startActivity drops this screen from the back stack; the
				// slide-in animation replaces the default transition.
				finish();
				overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
			}
		});
		img_hamb_icon_article_full.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = getLayoutInflater();
				// Inflates the custom toast layout so the message from Utils.get_insp_message
				// shows in the app's own style.
				View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.customLayout));
				// set the text in the view
				TextView txt = (TextView) layout.findViewById(R.id.toastTextView);
				txt.setText(Utils.get_insp_message());
				Toast toast = new Toast(getApplicationContext());
				toast.setDuration(Toast.LENGTH_SHORT);

				toast.setView(layout);
				toast.show();
			}
		});
		img_hamb_menu_icon_article_full.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in=new Intent(Article_fullPage.this, Hamburger_menu.class);
				startActivity(in);
				finish();
				overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
			}
		});
		// Example with three URLs: at index 1 a tap moves to 2, loads it and shows Previous, and
		// because 2 equals size-1 Next is hidden; if the step would reach size it is undone and
		// Next is hidden.
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(index<Utils.blog_url_Array.size()){
					index=index+1;
					if(index>=Utils.blog_url_Array.size()){

						index=index-1;
						btn_next.setVisibility(View.GONE);
					}else{
						next_prev(index);
						btn_prev.setVisibility(View.VISIBLE);
						if(index==Utils.blog_url_Array.size()-1){
							btn_next.setVisibility(View.GONE);
						}
					}
				}else{
					if(index==Utils.blog_url_Array.size()){
						btn_next.setVisibility(View.GONE);
					}
				}
			}
		});
		
		
		// Example: at index 1 a tap moves to 0, loads that article, hides Previous and shows Next;
		// above 0 both stay visible.
		btn_prev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(index>=0){
					index=index-1;
				}

				if(index>=0){

					next_prev(index);
				}
				
				if(index==0){
					btn_prev.setVisibility(View.GONE);
					btn_next.setVisibility(View.VISIBLE);
				}else if(index>0){
					btn_prev.setVisibility(View.VISIBLE);
					btn_next.setVisibility(View.VISIBLE);
				}
			}
		});


		// Repeats the start-up rule for index 0 after the listeners are set: Next shows only when
		// there is more than one URL.
		if(index==0){
			if(Utils.blog_url_Array.size()>1){
				btn_next.setVisibility(View.VISIBLE);
			}else if(Utils.blog_url_Array.size()==1){
				btn_next.setVisibility(View.GONE);
			}
			btn_prev.setVisibility(View.GONE);
		}
		// Picks the background for the current rotation; onConfigurationChanged keeps it in step
		// afterwards.
		if(getOrientation == Surface.ROTATION_90 || getOrientation == Surface.ROTATION_270){
			article_full_mail_rl.setBackgroundResource(R.drawable.bg_hr);
		}else{
			article_full_mail_rl.setBackgroundResource(R.drawable.bg);
		}
	}

	/**
	 * Runs when the system passes the change to this activity instead of recreating it; only the
	 * background is swapped, so the loaded WebView stays as it is, and other orientation values
	 * leave it unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			article_full_mail_rl.setBackgroundResource(R.drawable.bg_hr);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			article_full_mail_rl.setBackgroundResource(R.drawable.bg);
		}
	}
	
	/**
	 * Can be called from any thread: it posts to the UI thread and, one second later, dismisses
	 * the current progress dialog and reveals the header, scroll view and both bottom menus. Each
	 * intercepted resource also schedules one, so the isShowing check keeps repeated calls from
	 * dismissing twice.
	 */
	public void display() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Created on the UI thread, so the Handler is bound to the main looper and the
				// delayed runnable touches views there.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(p_Dialog.isShowing()){
							p_Dialog.dismiss();
						}
						rl_fullarticle_header.setVisibility(View.VISIBLE);
						scroll_article_fullpage.setVisibility(View.VISIBLE);
						rl_btm_menu_arc_article_full.setVisibility(View.VISIBLE);
						rl_btm_menu11_article_full_page.setVisibility(View.VISIBLE);
					}
				}, 1000);
			}
		});
	}
	/**
	 * link must be set before execute because doInBackground reads the field; clicked makes
	 * onPostExecute replace the WebView.
	 */
	public void next_prev( int index){
		clicked=true;
		if(index<=Utils.blog_url_Array.size() && index>=0){
			link=Utils.blog_url_Array.get(index);
			AsyncCall_syncdata asynccall_syncdata=new AsyncCall_syncdata();
			asynccall_syncdata.execute();	
		}
	}
	/**
	 * Looks up one stored resource by URL in the artdata view and returns its bytes, or null when
	 * no row matches. Image types are stored as Base64 and decoded; other types return the text's
	 * bytes. mime_type records the stored Type. It opens the Manager and database on each call.
	 */
	public byte[] get_response(String url_resource) throws UnsupportedEncodingException {
		QueryRow curr;
		byte[] byte_array=null;

		try {
			manager = new Manager(new AndroidContext(this),Manager.DEFAULT_OPTIONS);
			database = manager.getDatabase("phlite");
		} catch (CouchbaseLiteException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The map emits each document under its Url property; in Couchbase Lite the version string
		// "11" is tied to this map, and changing the map needs a new version so the index is
		// rebuilt.
		com.couchbase.lite.View artdata = database.getView("artdata");
		artdata.setMap(new Mapper() {
			@Override
			public void map(Map<String, Object> document, Emitter emitter) {
				if (document.get("Url") != null) {
					emitter.emit(document.get("Url"),document);
				}
			}
		}, "11");

		Query query = artdata.createQuery();


		try {
			query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);
			// Image keys are stored with a leading "//", so a request key of /img/a.png becomes
			// ///img/a.png before the lookup.
			if(url_resource.contains(".jpg") || url_resource.contains(".png") || url_resource.contains(".gif")|| url_resource.contains(".jpeg")){
				url_resource="//"+url_resource;
			}
		    // Equal start and end keys select only rows whose Url equals the key, and the limit
		    // keeps the first of them.
		    query.setStartKey(url_resource);
		    query.setEndKey(url_resource);
			query.setLimit(1);
			QueryEnumerator result = query.run();
			for (Iterator<QueryRow> it = result; it.hasNext();) {
				curr = it.next();
				Document search_doc = curr.getDocument();
				JSONObject json = new JSONObject(search_doc.getProperties());
				String value=json.getString("Value");
				String type=json.getString("Type");
				// matches must cover the whole Type, so only exactly image/jpeg, image/png or
				// image/gif is decoded; for example text/css is returned as its text bytes.
				if(type.matches("image/jpeg") || type.matches("image/png")|| type.matches("image/gif")){
				    byte[] data = Base64.decode(value, Base64.DEFAULT);
				    mime_type=type;
				    byte_array=  data;
				}else{
				    mime_type=type;
					// getBytes uses the platform default charset, which is UTF-8 on Android.
					byte_array=  value.getBytes();
				}
			}
			// Called whether or not a row matched, so the screen is revealed even when the
			// resource is absent.
			display();
		} catch (CouchbaseLiteException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return byte_array;	
	}
	/**
	 * Returns the Value of the article whose Url equals val, but only when the user's role entry
	 * under PHAccess has visible "true" and today lies in its date window; otherwise it returns
	 * "". When several rows pass, the last one wins, since each match overwrites value and
	 * BorderColor.
	 */
	@SuppressWarnings("deprecation")
	public String get_searchresult(final String val){
		String value="";
		QueryRow curr;
		try {
			manager = new Manager(new AndroidContext(this),Manager.DEFAULT_OPTIONS);
			database = manager.getDatabase("phlite");
		} catch (CouchbaseLiteException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Same Url-keyed map as artdata, registered under the view name "article" with its own
		// version string "3".
		com.couchbase.lite.View article = database.getView("article");
		article.setMap(new Mapper() {
			@Override
			public void map(Map<String, Object> document, Emitter emitter) {
				if (document.get("Url") != null) {
					emitter.emit(document.get("Url"),document);
				}
			}
		}, "3");

		Query query = article.createQuery();
		try {
			query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);


			query.setStartKey(val);
		    query.setEndKey(val);
			QueryEnumerator result = query.run();
			for (Iterator<QueryRow> it = result; it.hasNext();) {
				curr = it.next();
				Document search_doc =  curr.getDocument();
				JSONObject json = new JSONObject(search_doc.getProperties());
				if(json.has("PHAccess")){
					JSONObject phaccess=json.getJSONObject("PHAccess");
					// The role key is read from Preferences; a document without that role throws
					// JSONException, which ends the loop and returns whatever value was found so
					// far.
					JSONObject role=phaccess.getJSONObject(Preferences.get_user_role(Utils.context,"user_role"));
					Log.e("phaccess", role.toString());
					if(role.getString("visible").equals("true")){
						String from_date=role.getString("FromDate");
						String to_date=role.getString("ToDate");
						// Only the part before the first space is parsed, so a time of day after
						// the date is dropped.
						String from_date_val=from_date.split(" ")[0];
						String to_date_val=to_date.split(" ")[0];
						SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
						Date today = formatter.parse(todate);
						Date history_date = formatter.parse(from_date_val);
						Date futureDate = formatter.parse(to_date_val);
						// Both ends are inclusive, so the article shows on FromDate and on ToDate.
						if(!today.before(history_date) && !today.after(futureDate)){
							value=json.getString("Value");
							BorderColor=json.getString("BorderColor");
						}
					}
				}


			}
		} catch (CouchbaseLiteException e1) {
			e1.printStackTrace();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return value;	

	}

	/**
	 * Shows Utils.nodata_message in a dialog that cannot be cancelled; its only button closes both
	 * the dialog and the activity, so the user never stays on an empty page.
	 */
	public void alert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(Utils.nodata_message)
		.setCancelable(false)
		.setPositiveButton(Utils.dismis_btn_title,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
				finish();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}
	/**
	 * One article load: onPreExecute shows the progress dialog on the UI thread, doInBackground
	 * fetches HTML through LiteViews, and onPostExecute builds the WebView. doInBackground returns
	 * null; the HTML travels through search_result instead.
	 */
	class AsyncCall_syncdata extends AsyncTask<String, String,  String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replacing the field means display() and the dismiss checks act on this run's dialog.
			p_Dialog=new ProgressDialog(Article_fullPage.this);
			p_Dialog.setTitle(Utils.p_dialog_title);
			p_Dialog.setMessage(Utils.p_dialog_message);
			p_Dialog.setIndeterminate(false);
			p_Dialog.setCancelable(false);
			p_Dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {		
			LiteViews blog_full_lite_obj=new LiteViews();
			search_result=blog_full_lite_obj.get_searchresult_blog(link);	
			return null;
		}
		@Override
	    protected void onPostExecute(String result) {
			// Non-empty HTML builds a WebView; empty HTML falls through to the check at the end,
			// which shows the alert.
			if(search_result.length()>0){
				if(clicked){
					// On a Previous or Next load the old WebView is removed so only one article is
					// shown.
					rl_article_fullpage.removeAllViews();
					    ll=new LinearLayout(Article_fullPage.this);
					    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					    ll.setLayoutParams(layoutParams);
				        web_article=new WebView(Article_fullPage.this);
				        web_article.getSettings().setJavaScriptEnabled(true);
						web_article.getSettings().setLoadsImagesAutomatically(true);
						// shouldInterceptRequest runs on a WebView worker thread, not the UI
						// thread, which is why the display call is posted through runOnUiThread.
						web_article.setWebViewClient(new WebViewClient()	{
							byte[] sbis = null;
							@Override
							public WebResourceResponse shouldInterceptRequest(WebView view, String strUrl) {
								synchronized (Utils.class) {

								// Local resources come from the database; other links open in the browser after a touch
								WebResourceResponse wb=null;
								// Stripping the base prefix turns a page-relative request such as
								// /css/site.css into the key passed to LiteViews.get_response.
								if(strUrl.contains("http://localhost")){
									String url_resource=strUrl.replace("http://localhost", "");
									try {
										LiteViews lite_obj=new LiteViews();
										sbis=lite_obj.get_response(url_resource);
										// The response mime type is taken from Utils.mime_type,
										// which LiteViews.get_response sets. The field is shared,
										// so requests hold the Utils lock while they use it.
										mime_type=Utils.mime_type;
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												final Handler handler = new Handler();
												handler.postDelayed(new Runnable() {
													@Override
													public void run() {
														display();
													}
												}, 1000);
											}
										});
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// When nothing was found wb stays null, and a null return lets
									// the WebView load the request itself.
									if(sbis!=null && !sbis.equals("")){
										wb=getCssWebResourceResponseFromString(sbis);
									}

								}else{

									// Only the first outside request after a touch leaves: it is
									// opened with ACTION_VIEW and the activity finishes. Before
									// any touch, null is returned and the WebView loads it
									// normally.
									if(!first){
										if(user_interation){
											Log.e("FbURL-----",strUrl);
											Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
											startActivity(browserIntent);
											finish();
											// An empty byte array gives an empty response, so the
											// WebView shows nothing for the URL that was handed
											// off.
											byte[] nssbis = new byte[0];						
											if(nssbis!=null && !nssbis.equals("")){
												wb=getCssWebResourceResponseFromString(nssbis);
											}

											first = true;
											user_interation=false;	      


										}
									}

								}

								return wb;

								}
							}

							// Both helpers wrap the bytes in an in-memory stream and label the
							// response with mime_type as set for this request.
							private WebResourceResponse getCssWebResourceResponseFromString(byte[] sb) {
								return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sb));
							}
							private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
								return new WebResourceResponse(mime_type, "UTF-8", data);
							}


						});  
						// The localhost base makes relative links in the HTML resolve under that
						// prefix, so shouldInterceptRequest can serve them from the database.
						web_article.loadDataWithBaseURL("http://localhost", search_result, "", "UTF-8", null);
						// Returning false lets the WebView still handle the touch; the listener
						// only records that the user interacted.
						web_article.setOnTouchListener(new View.OnTouchListener()
						{
							@Override
							public boolean onTouch(View v, MotionEvent event)
							{

								user_interation = true;

								return false;

							}});

						ll.addView(web_article);
						// The WebView is wrapped in a full-width, wrap-height LinearLayout inside
						// the scrolling container.
						rl_article_fullpage.addView(ll);



				}else{

				    // First load: the container is still empty, so nothing is removed; the WebView
				    // setup matches the branch above.
				    ll=new LinearLayout(Article_fullPage.this);
				    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				    ll.setLayoutParams(layoutParams);
			        web_article=new WebView(Article_fullPage.this);
			        web_article.getSettings().setJavaScriptEnabled(true);
					web_article.getSettings().setLoadsImagesAutomatically(true);
					web_article.setWebViewClient(new WebViewClient()	{
						byte[] sbis = null;
						@Override
						public WebResourceResponse shouldInterceptRequest(WebView view, String strUrl) {
								// Same lock as the first client, so requests from both kinds of
								// load share one order around Utils.mime_type.
								synchronized (Utils.class) {

								// Local resources come from the database; other links open in the browser after a touch
								WebResourceResponse wb=null;
								
									if(strUrl.contains("http://localhost")){
										String url_resource=strUrl.replace("http://localhost", "");
										try {
											
											
											LiteViews lite_obj=new LiteViews();
											sbis=lite_obj.get_response(url_resource);
											mime_type=Utils.mime_type;
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													final Handler handler = new Handler();
													handler.postDelayed(new Runnable() {
														@Override
														public void run() {
															display();
														}
													}, 1000);
												}
											});
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										// When nothing was found null is returned and the WebView
										// fetches the URL itself.
										if(sbis!=null && !sbis.equals("")){
											wb=getCssWebResourceResponseFromString(sbis);
											
										}

									}else{

										// Same rule as above: only the first outside request after
										// a touch opens externally and finishes this screen.
										if(!first){
											if(user_interation){
												
													Log.e("FbURL-----",strUrl);
													Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
													startActivity(browserIntent);
													finish();
													byte[] nssbis = new byte[0];						
													if(nssbis!=null && !nssbis.equals("")){
														wb=getCssWebResourceResponseFromString(nssbis);
													}

													first = true;
													user_interation=false;	                
											
											}
										}

									}
								

								return wb;

								}
						}

						private WebResourceResponse getCssWebResourceResponseFromString(byte[] sb) {
							return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sb));
						}
						private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
							return new WebResourceResponse(mime_type, "UTF-8", data);
						}


					});  
					web_article.loadDataWithBaseURL("http://localhost", search_result, "", "UTF-8", null);
					web_article.setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{

							user_interation = true;

							return false;

						}});

					ll.addView(web_article);
					rl_article_fullpage.addView(ll);


				}
				// shown even when the page requests no stored resource
				display();
				if(search_result.equals("")){
					if(p_Dialog.isShowing()){
						p_Dialog.dismiss();
					}
					alert();	
				}

			}

			// Empty HTML means no visible article for this link; the dialog is closed and alert
			// ends the screen.
			if(search_result.equals("")){
				if(p_Dialog.isShowing()){
					p_Dialog.dismiss();
				}
				alert();	
			}

		}
	}


}
