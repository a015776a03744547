/*
 * Shows an HTML string in a WebView and serves the page's local resources from a Couchbase Lite
 * store. newInstance stores the HTML in the arguments. onCreateView reads it, shows a blocking
 * progress dialog, builds a WebView above a coloured bar, and loads the HTML with a localhost base
 * URL. Requests to that host are stripped to a path and answered with bytes from
 * LiteViews.get_response, typed by Utils.mime_type. Outside requests made after the user has
 * touched the page open in another app and finish the host activity. display() dismisses the
 * dialog and reveals the scroll view, after the initial load and after each lookup.
 */
package com.app.princesshouse;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.LiteViews;
import utils.Utils;

public class MFragment extends Fragment {

	 ScrollView scrol_dynamic_fragment;
	 RelativeLayout rl_scroll_container_fragment,frag_main_rl;
	 LinearLayout rl_fragment_box;	 LinearLayout layout;	
	 WebView video_view;

	 Manager manager;
	 Database database;

	/**
	 * mime_type is set by get_response to the Type of the last row it read.
	 */
	String date="",search_url="",mime_type;

	/**
	 * Set by any touch on the WebView and cleared after one outside request is redirected, it
	 * decides whether an outside URL leaves the app.
	 */
	boolean user_interation=false;

	ProgressDialog p_Dialog;
	
	//constant fields
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

	/**
	 * Arguments survive fragment recreation, unlike constructor parameters, so the HTML travels in
	 * a Bundle under EXTRA_MESSAGE.
	 */
	public static final MFragment newInstance(String message)
	{
		MFragment f = new MFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString(EXTRA_MESSAGE, message);
		f.setArguments(bdl);
		return f;
	}

	/**
	 * Static, so every MFragment shares one copy and the latest onCreateView overwrites it.
	 */
	static String data="";

	@SuppressLint("SetJavaScriptEnabled")public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 	
	{  
		View v = inflater.inflate(R.layout.myfragment_layout, container, false);

		// The fragment must be created through newInstance, because without arguments
		// getArguments() returns null and this line throws.
		data = getArguments().getString(EXTRA_MESSAGE);

		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		date=dateFormat.format(new Date());

		//used to get the title and body for the progress dialog
		Utils.pdialog_title();

		// adding progress dialog	
		p_Dialog = new ProgressDialog(getActivity());


		// The dialog is shown only while Specials_fullpage.pdialog_toggle is false, and the user
		// cannot cancel it, so it closes only through display().
		if(!Specials_fullpage.pdialog_toggle){
			p_Dialog.setTitle(Utils.p_dialog_title);
			p_Dialog.setMessage(Utils.p_dialog_message);
			p_Dialog.setCancelable(false);												
			p_Dialog.show();		
		}


		rl_scroll_container_fragment=(RelativeLayout)v.findViewById(R.id.rl_scroll_container_fragment);
		scrol_dynamic_fragment=(ScrollView)v.findViewById(R.id.scrol_dynamic_fragment);
		rl_fragment_box=(LinearLayout)v.findViewById(R.id.rl_fragment_box);
		frag_main_rl=(RelativeLayout)v.findViewById(R.id.frag_main_rl);

		// Hidden until display() runs once the page is loading.
		scrol_dynamic_fragment.setVisibility(View.GONE);

		// A vertical wrapper holds the WebView above the bar, with 20 px margins top and bottom.
		layout= new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL); 
		LinearLayout.LayoutParams layoutParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT );
		layoutParams.setMargins(0, 20, 0, 20);
		layout.setLayoutParams(layoutParams);



		video_view = new WebView(getActivity());
		video_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

		WebSettings webSettings = video_view.getSettings();
		webSettings.setJavaScriptEnabled(true);		
		webSettings.setLoadsImagesAutomatically(true);
		video_view.getSettings().setRenderPriority(RenderPriority.HIGH);
		video_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		video_view.setWebViewClient(new WebViewClient(){
			// Holds the bytes of the latest local lookup and is shared by every request handled by
			// this client.
			byte[] sbis = null;
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) 
			{
				// shouldInterceptRequest runs off the UI thread, so the lock on Utils.class keeps
				// each lookup and its read of Utils.mime_type from overlapping with another
				// intercepted request.
				synchronized (Utils.class) {
				WebResourceResponse wb  = null;
				// Any URL outside the localhost base takes this branch; with no touch recorded, wb
				// stays null and the WebView loads the URL normally.
				if (!(url.contains("http://localhost") ) ) 
				{

					if(user_interation)
					{

						// After a touch, the outside URL goes to whatever app handles ACTION_VIEW,
						// and the host activity closes.
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
						getActivity().finish();
						// An empty body answers this request so the WebView does not load the page
						// itself.
						byte[] sbis = new byte[0];
						if(!(sbis ==null) && !(sbis.equals("")) ){	

							wb = getCssWebResourceResponseFromString(sbis);

						}

						// Clearing the flag means only the first outside request after a touch is
						// redirected.
						user_interation=false;
					}

				} 
				else
				{

					url = url.replace("http://localhost", "");

					try {
						LiteViews lite_obj=new LiteViews();
						// The lookup goes through LiteViews rather than this fragment's
						// get_response, and its result replaces sbis.
						sbis=lite_obj.get_response(url);
						
						display();

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// A null result leaves wb null, so the WebView tries to fetch the URL itself.
					if(!(sbis ==null) && !(sbis.equals("")) ){								
						
						wb = getCssWebResourceResponseFromString(sbis);				
						
						Log.e("Web Resource Response : ", ""+wb.toString());
					
					}
				}

				return wb;
				}
			}	


			

			private WebResourceResponse getCssWebResourceResponseFromString(byte[] sb) {
				return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sb));
			}

			private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
				// Utils.mime_type is a field written by the database lookup, so it reflects the row read
				// most recently.
				return new WebResourceResponse(Utils.mime_type, "UTF-8", data);
			}
		});



		video_view.loadDataWithBaseURL("http://localhost", data,"", "UTF-8", null);	
		// shown even when the page requests no stored resource
		display();



		
		

		video_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				user_interation=true;

				// Returning false leaves the touch to the WebView, so scrolling and link taps
				// still work and the listener only records that a touch happened.
				return false;
			}
		});

		LinearLayout ll_csp1_buttons=new LinearLayout(getActivity());
		// A full-width bar 10 px high in a solid colour, placed under the WebView.
		LinearLayout.LayoutParams layoutParams_b = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
		ll_csp1_buttons.setLayoutParams(layoutParams_b);
		ll_csp1_buttons.setPadding(15, 15, 15, 15);
		ll_csp1_buttons.setBackgroundColor(Color.parseColor("#b5bd00"));		
		ll_csp1_buttons.setGravity(Gravity.CENTER);



		layout.addView(video_view);
		layout.addView(ll_csp1_buttons);
		rl_fragment_box.addView(layout);		


		return v;
	}//onCreateView


	//query the database and get the key value pair and return their values 
		public byte[] get_response(String url) throws UnsupportedEncodingException {

			// Returns the stored bytes for one URL key, or null when no row matches or the query
			// or JSON parsing fails.
			byte[] byte_array=null;

			try {
				// A new Manager is opened on each call, and the database named phlite is fetched
				// from it.
				manager = new Manager(new AndroidContext(getActivity()), Manager.DEFAULT_OPTIONS);
				database = manager.getDatabase("phlite");


			} catch (com.couchbase.lite.CouchbaseLiteException e1) {

				e1.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}

			com.couchbase.lite.View specials = database.getView("specials");

			// The view indexes each document by its Url property and leaves out documents without
			// one; the version string "12" must change whenever this map function changes, or
			// Couchbase Lite keeps the old index.
			specials.setMap(new Mapper() {
				@Override
				public void map(Map<String, Object> document, Emitter emitter) {
					if (document.get("Url") != null) {

						emitter.emit(document.get("Url"), null);

					}

				}
			},"12");		

			Query query = specials.createQuery();
			try {

				query.setAllDocsMode(com.couchbase.lite.Query.AllDocsMode.ONLY_CONFLICTS);
				
				// Image paths get a // prefix before lookup, so /img/a.png becomes ///img/a.png,
				// while other paths are used as given.
				if(url.contains(".jpg") || url.contains(".png") || url.contains(".gif") || url.contains(".jpeg"))
				{
					url="//"+url;
					
				}

				// Equal start and end keys select only rows whose Url equals url exactly, and the
				// limit reads at most one of any duplicates.
				query.setStartKey(url);
				query.setEndKey(url);
				query.setLimit(1);

				QueryEnumerator result = query.run();

				com.couchbase.lite.QueryRow row;
				for (Iterator<com.couchbase.lite.QueryRow> it = result; it.hasNext();) {
					row = it.next();

					Document search_doc=row.getDocument();


					JSONObject json=new JSONObject(search_doc.getProperties());					

					// getString throws JSONException when Value or Type is missing, and the method
					// then returns null.
					String value=json.getString("Value");
					String type=json.getString("Type");
					
					// matches() must cover the whole Type, so these are exact comparisons: image
					// types hold Base64 text decoded to raw bytes, and any other type returns the
					// text's bytes in the platform default charset.
					if(type.matches("image/jpeg") || type.matches("image/png") || type.matches("image/gif") )
					{															
						
						byte[] data = Base64.decode(value, Base64.DEFAULT);
						mime_type=type;
						byte_array= data;
						
					}else					
					{
						mime_type=type;
						byte_array=value.getBytes();
					}
					
					
				}
				// Called after the loop whether or not a row was found.
				display();


			} catch (CouchbaseLiteException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		
			

			return byte_array;			

		}//get_response
		
		/**
		 * Safe to call from any thread; the dialog and view updates are posted to the UI thread. A
		 * fragment that has left its activity shows nothing.
		 */
		public void display(){		
			Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {						
				@Override
				public void run() {
					
					// The isShowing check makes repeated calls harmless, since only the first one
					// dismisses the dialog.
					if(p_Dialog.isShowing()){
						p_Dialog.dismiss();
					}
					scrol_dynamic_fragment.setVisibility(View.VISIBLE);
				}
			});
		}	
}
