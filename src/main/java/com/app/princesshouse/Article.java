/*
 * Shows the stored blog posts for one category, template page and tag as a column of WebViews,
 * each followed by a tappable bar that opens the full article, with a spinner for switching tags.
 * onCreate copies the intent's category, link and tag into Utils and, when Utils.blog_data is not
 * empty, starts AsyncCall_syncdata. That task's background step parses the matching posts for the
 * selected language into Utils.blog_data_list, and its onPostExecute calls get_Blog_Data on the UI
 * thread. get_Blog_Data fills the spinner and loads each reference page's HTML from the local
 * store into a WebView whose client also answers resource requests from the store. It then either
 * reveals the layout through display() or shows the no-data alert. The selected tag lives in
 * Utils.sel_blog_item: the settings, menu and back paths reset it to empty, and choosing another
 * tag restarts the activity with the same intent.
 */
package com.app.princesshouse;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

import objects.Obj_blog_data;
import objects.Obj_blog_ref;
import objects.Obj_blogpost_data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LiteViews;
import utils.Preferences;
import utils.Utils;

public class Article extends Activity {

	ImageView img_setting_article,img_hamb_icon_article,img_hamb_menu_icon_article,img_article_back;
	ProgressDialog p_Dialog;
	Spinner spinner_blog;
	/**
	 * Tags offered by the spinner. get_Blog_Data only appends tags not already present and never
	 * clears the list, so a repeat call in the same instance keeps the earlier tags.
	 */
	ArrayList<String> blog_spinner_Array=new ArrayList<String>();
	ArrayAdapter<?> blog_adapter;
	String link="",category="",tag="";
	WebView article_webview;
	LinearLayout ll_article_box;
	RelativeLayout rl_btm_menu11_article,rl_btm_menu1_article,rl_blog_spinner_image,article_header,article_main_rl,rl_scroll_container_article;
	ArrayList<String> full_url_Array=new ArrayList<String>();
	/**
	 * URLs already rendered as WebViews in this build. get_Blog_Data skips any reference URL found
	 * here, so a URL listed under several entries appears once. Only AsyncCall_syncdata's
	 * background step clears it, so that step must run before each get_Blog_Data.
	 */
	ArrayList<String> check_url_Array=new ArrayList<String>();
	ArrayList<String> blog_url_Array=new ArrayList<String>();
	Database database;
	Manager manager;
	String mime_type="";
	String BorderColor="";
	ScrollView scrol_dynamic_article;
	/**
	 * Reference entries sorted by AsyncCall_syncdata. Those whose LiteViews.sort_list value is
	 * "true" go to the high list and all others, null included, go to the low list. Both lists are
	 * static, so they keep the last build's contents across instances.
	 */
	public static ArrayList<Obj_blog_ref> high_priority_array=new ArrayList<Obj_blog_ref>();
	public static ArrayList<Obj_blog_ref> low_priority_array=new ArrayList<Obj_blog_ref>();
	String DetailedViewUrl="";
	int index=0;
	/**
	 * Next id for a tappable bar. It is reset to 0 at the start of get_Blog_Data, so bars are
	 * numbered 0, 1, 2 in display order, and the click handler uses that number as an index into
	 * Utils.full_url_Array.
	 */
	int button_id=0;
	String todate="";
	String from_class="";
	/**
	 * Stays false until the spinner's first selection callback has been swallowed. Setting the
	 * adapter and the programmatic setSelection make the spinner report a selection without any
	 * user action.
	 */
	boolean first_time=false;
	/**
	 * Set when get_Blog_Data, with no tag selected, finds a matching entry whose logical_tag is
	 * "true". It decides which rendering loop runs.
	 */
	boolean logical_tag_present=false;
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, so the title bar is removed
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.article);
		p_Dialog=new ProgressDialog(this);
		todate = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
		Utils.pdialog_title();
		Utils.create_view_for="article";
		// Extras are present on a normal launch. The intent values become the shared Utils
		// selection that AsyncCall_syncdata and get_Blog_Data filter on.
		if(getIntent().getExtras()!=null)
		{
			link=getIntent().getStringExtra("link");
			category=getIntent().getStringExtra("cat");
			tag=getIntent().getStringExtra("tag");
			from_class=getIntent().getStringExtra("from_class");
			Utils.sel_blog_category=category;
			Utils.sel_blog_link=link;
			Utils.sel_blog_item=tag;
			// Removing the extras means a later restart with this same intent, as the spinner
			// listener does, does not reassign the Utils selection from them. The newly chosen tag
			// in Utils.sel_blog_item therefore survives the restart.
			getIntent().removeExtra("link");
			getIntent().removeExtra("cat");
			getIntent().removeExtra("from_class");
			getIntent().removeExtra("tag");
		
		}
		spinner_blog=(Spinner)findViewById(R.id.spinner_blog);
		scrol_dynamic_article=(ScrollView)findViewById(R.id.scrol_dynamic_article);
		rl_scroll_container_article=(RelativeLayout)findViewById(R.id.rl_scroll_container_article);
		article_main_rl=(RelativeLayout)findViewById(R.id.article_main_rl);
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// getOrientation reports the display rotation, so a rotation of 90 or 270 degrees is
		// treated as landscape for the background below.
		int myOrientation = display.getOrientation();
		rl_btm_menu11_article=(RelativeLayout)findViewById(R.id.rl_btm_menu11_article);
		rl_btm_menu1_article=(RelativeLayout)findViewById(R.id.rl_btm_menu1_article);
		rl_blog_spinner_image=(RelativeLayout)findViewById(R.id.rl_blog_spinner_image);
		article_header=(RelativeLayout)findViewById(R.id.article_header);
		ll_article_box=(LinearLayout)findViewById(R.id.ll_article_box);
		img_setting_article=(ImageView)findViewById(R.id.img_setting_article);
		img_hamb_icon_article=(ImageView)findViewById(R.id.img_hamb_icon_article);
		img_hamb_menu_icon_article=(ImageView)findViewById(R.id.img_hamb_menu_icon_article);
		img_article_back=(ImageView)findViewById(R.id.img_article_back);
		img_setting_article.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// The selected tag is cleared before leaving, so the next entry into this screen
			// starts from the tag in its intent or from a logical tag.
			Utils.sel_blog_item="";
				Intent in=new Intent(Article.this,Settings.class);
				// Settings is told it was opened from Article. This activity finishes, so the
				// settings screen replaces it.
				in.putExtra("from_class","Article");
				startActivity(in);
				finish();
				overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
			}
		});
		img_hamb_menu_icon_article.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.sel_blog_item="";
				Intent in=new Intent(Article.this,Hamburger_menu.class);
				startActivity(in);
				finish();
				overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
			}
		});
		
		img_hamb_icon_article.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows a short custom toast whose text comes from Utils.get_insp_message. It does
				// not leave the screen.
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.customLayout));
				TextView txt=(TextView)layout.findViewById(R.id.toastTextView);
				txt.setText(Utils.get_insp_message());
				Toast toast = new Toast(getApplicationContext());
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}
		});
		img_article_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.sel_blog_item="";
				finish();
			}
		});
		// The LiteViews call runs before the check, and the background task starts only when
		// Utils.blog_data holds entries afterwards. With no entries, no dialog, WebView or alert
		// appears.
		LiteViews obj_=new LiteViews();
		obj_.get_blogs();
		if(Utils.blog_data.size()>0)
		{
			 AsyncCall_syncdata news_delay = new AsyncCall_syncdata();
			 news_delay.execute();
		}
		
		/* for background image*/
		if(myOrientation==Surface.ROTATION_90 || myOrientation==Surface.ROTATION_270) 
		{
			// Landscape rotations take the horizontal background. onConfigurationChanged applies
			// the same choice when the orientation changes while the activity stays alive.
			article_main_rl.setBackgroundResource(R.drawable.bg_hr);
		}else{
			article_main_rl.setBackgroundResource(R.drawable.bg);
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		// Only ORIENTATION_LANDSCAPE and ORIENTATION_PORTRAIT change the background; an undefined
		// orientation keeps the current one. The platform calls this method instead of recreating
		// the activity only for changes the manifest declares as handled.
		super.onConfigurationChanged(newConfig);
		/* for background image */
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    article_main_rl.setBackgroundResource(R.drawable.bg_hr);
	    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	article_main_rl.setBackgroundResource(R.drawable.bg);
	    }
	}
		/**
		 * WebView client that loads every clicked link in the same view by calling loadUrl and
		 * returning true, so no external browser is started.
		 */
		public class myWebViewClient extends WebViewClient 
		{
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
		            view.loadUrl(url);
		            return true;
			    }
		}
		 public void display()
		 {
			 // This method is called from WebView request threads and from get_response, so the
			 // Handler is created inside runOnUiThread to bind it to the main looper. Each call
			 // schedules one more reveal 1000 ms later. Repeated calls are harmless because the
			 // dismiss is guarded by isShowing and setting the same visibility again changes
			 // nothing.
			 runOnUiThread(new Runnable() {
				    @Override
				    public void run() 
				    {
				    	Handler handler = new Handler(); 
				    	handler.postDelayed(new Runnable() { 
				    		public void run() 
				    		{ 
				    			if(p_Dialog.isShowing())
								{
									p_Dialog.dismiss();
								} 
				    			scrol_dynamic_article.setVisibility(View.VISIBLE);
				    			rl_btm_menu11_article.setVisibility(View.VISIBLE);
				    			rl_btm_menu1_article.setVisibility(View.VISIBLE);
				    			rl_blog_spinner_image.setVisibility(View.VISIBLE);
				    			article_header.setVisibility(View.VISIBLE);
				    		} 
				    	}, 1000); 
						
				    }
				 });
		}
		 public void display_nodata()
		 {
			 // Same reveal as display, but after 500 ms. It is used on the paths that also show
			 // the no-data alert.
			 runOnUiThread(new Runnable() {
				    @Override
				    public void run() 
				    {	
				    	Handler handler = new Handler(); 
				    	handler.postDelayed(new Runnable() { 
				    		public void run() 
				    		{ 
				    			if(p_Dialog.isShowing())
								{
									p_Dialog.dismiss();
								} 
				    			scrol_dynamic_article.setVisibility(View.VISIBLE);
				    			rl_btm_menu11_article.setVisibility(View.VISIBLE);
				    			rl_btm_menu1_article.setVisibility(View.VISIBLE);
				    			rl_blog_spinner_image.setVisibility(View.VISIBLE);
				    			article_header.setVisibility(View.VISIBLE);
				    		} 
				    	}, 500); 
						
				    }
				 });
		}
		 public void onPause()
		 {
			 super.onPause();
		 }
		 public void onBackPressed() {
			 super.onBackPressed();
				// Clears the selected tag as the other exit paths do, so the next launch does not
				// inherit it.
				Utils.sel_blog_item="";
			    finish();
			}
		 public void get_Blog_Data()
		 {
			 // Runs on the UI thread from onPostExecute, after Utils.blog_data_list holds only
			 // posts of the selected category and template page. It picks one of three paths from
			 // Utils.sel_blog_item. With no tag selected, it collects the tags and renders the
			 // matching entries. With a tag selected, it renders that tag's entries; if the entry
			 // is a logical tag, it instead clears the selection and reruns the task so the first
			 // path runs. Every path ends at the shared spinner setup and the display-or-no-data
			 // decision.
			 Log.e("for Loop Completed>>>>>>>>>>>>>", "Loop Completed");
			 
			 Obj_blogpost_data blog_obj=new Obj_blogpost_data();
			 // Only the Utils lists are cleared here. check_url_Array is left as is, so URLs
			 // rendered by an earlier call in the same instance stay skipped until the task clears
			 // the list.
			 Utils.blog_url_Array.clear();
			 Utils.full_url_Array.clear();
			 button_id=0;
			/*
			 * fetching  data based cateagory link and tag
			 */
				if(Utils.sel_blog_item.equals(""))
				{
					 // First pass with no tag selected: gather the distinct tags of entries that
					 // match both the category and the template page, skipping the literal string
					 // "null", and note any logical tag. If several entries are logical, the last
					 // one's Tag becomes the selection.
					 for(int i=0;i<Utils.blog_data_list.size();i++) 
					 {
						 blog_obj=Utils.blog_data_list.get(i);
						 // The stored category and link are compared as plain text.
						 if(blog_obj.category.equals(Utils.sel_blog_category))
						 {
							 if(blog_obj.TemplatePage.equals(Utils.sel_blog_link))
							 {
								 if(blog_obj.logical_tag.equals("true"))
								 {
								  logical_tag_present=true;
								  Utils.sel_blog_item=blog_obj.Tag;
								 }
								 
								if(!blog_spinner_Array.contains(blog_obj.Tag) && !blog_obj.Tag.equals("null"))
								 {
									 blog_spinner_Array.add(blog_obj.Tag);
								} 
							}
						 }
				  }
				 
				 // Sorts case-insensitively, so "apple" comes before "Banana". This order fixes
				 // the spinner positions that the selection loop at the end searches.
				 Collections.sort(blog_spinner_Array, new Comparator<String>() {
					    @Override
					    public int compare(final String object1, final String object2) {
					        return object1.compareToIgnoreCase(object2);
					    }
					});
				 // With a logical tag, every entry of the category and template page is rendered
				 // in list order, whatever its Tag.
				 if(logical_tag_present==true)
				 {
					 
					 for(int i=0;i<Utils.blog_data_list.size();i++) 
					 {
						 blog_obj=Utils.blog_data_list.get(i);
						 if(blog_obj.category.equals(Utils.sel_blog_category))
						 {
							 if(blog_obj.TemplatePage.equals(Utils.sel_blog_link))
							 {
								 Log.e("Utils.blog_url_Array",""+Utils.blog_url_Array.size());
								 // j is the position within this entry's reference list and
								 // becomes the WebView id. WebViews from different entries can
								 // therefore share ids, unlike the bars below.
								 for(int j=0;j<blog_obj.ReferenceUrl_array.size();j++)
							 	{
								 if(!check_url_Array.contains(blog_obj.ReferenceUrl_array.get(j).value))
									{
									 check_url_Array.add(blog_obj.ReferenceUrl_array.get(j).value);
									 LiteViews lite_obj=new LiteViews();
										// The page HTML is looked up by its reference URL. An
										// empty result still gets a WebView and a bar, but it is
										// not counted in Utils.blog_url_Array, which decides
										// between display and the no-data alert at the end.
										String search_result=lite_obj.get_searchresult_blog(blog_obj.ReferenceUrl_array.get(j).value);
										if(search_result.length()>0)
										{
										Utils.blog_url_Array.add(blog_obj.ReferenceUrl_array.get(j).value);
										}
										article_webview=new WebView(this);
										article_webview.setId(j);
										 article_webview.getSettings().setJavaScriptEnabled(true);
										 article_webview.getSettings().setLoadsImagesAutomatically(true);
								        article_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
								        article_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
								        // Client for this page's WebView. Every resource the page
								        // asks for is first looked up in the local store.
								        article_webview.setWebViewClient(new WebViewClient() {
									         byte[] sbis = null;
									        @Override
									        public WebResourceResponse shouldInterceptRequest(WebView view, String url ) {
									           // shouldInterceptRequest runs off the UI thread,
									           // possibly for several requests at once. The lock on
									           // Utils.class serializes lookups across all these
									           // WebViews, and the sbis field holds the current
									           // request's bytes until the response wraps them.
									           synchronized (Utils.class) {
									           String s = url.replace("http://localhost", "");
									               try {
									                    LiteViews lite_obj = new LiteViews();
									                    sbis = lite_obj.get_response(s);
									                    // Each intercepted request also schedules a reveal.
									                    // The layout therefore appears about a second after
									                    // the page starts requesting resources, even if no
									                    // lookup succeeded.
									                    runOnUiThread(new Runnable() {
											                    
									                  		    @Override
									                  		    public void run()
									                  		    {
									                  		    	display();
									                  		    }
									                    	});
									               } catch (UnsupportedEncodingException e) {
									                         e.printStackTrace();
									                }
								                    // When the lookup gives null, null is returned and
								                    // the WebView loads the resource itself.
								                    WebResourceResponse wb  = null;
									        if (sbis != null && !sbis.equals("")) {
							                    wb =   getCssWebResourceResponseFromString();
									        }
								                    return wb;
									           }
									        }
									        private WebResourceResponse getCssWebResourceResponseFromString() {
								                    return getUtf8EncodedCssWebResourceResponse(new ByteArrayInputStream(sbis));
								        }

								        private WebResourceResponse getUtf8EncodedCssWebResourceResponse(InputStream data) {
								                    // Utils.mime_type is a shared field set by the
								                    // lookup; requests hold the Utils lock from the
								                    // lookup until here, so each gets its own type.
								                    return new WebResourceResponse(Utils.mime_type, "UTF-8", data);
								        }
									});
								        article_webview.loadDataWithBaseURL("http://localhost", search_result, "", "UTF-8", null);
										ll_article_box.addView(article_webview);
										// Bar drawn below each WebView that opens the full article
										// when tapped. Its id comes from button_id, so bars are
										// numbered from 0 in display order across all entries.
										final LinearLayout bottom_border = new LinearLayout(this);
										bottom_border.setId(button_id);
										button_id++;
										LinearLayout.LayoutParams layoutParams_magz = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
										layoutParams_magz.setMargins(0, 0, 0, 20);
										bottom_border.setLayoutParams(layoutParams_magz);
										bottom_border.setGravity(Gravity.CENTER);
										// The border colour must be a string that Color.parseColor
										// accepts, such as #RRGGBB. An empty string or the text
										// "null" gives white, and any other unparseable value
										// makes parseColor throw IllegalArgumentException.
										if(!Utils.border_color.equals("") && Utils.border_color!=null && !Utils.border_color.equals("null"))
										{
											bottom_border.setBackgroundColor(Color.parseColor(Utils.border_color));
										}
										else
										{
											bottom_border.setBackgroundColor(Color.WHITE);
										}
										final LinearLayout inner_border = new LinearLayout(this);
										inner_border.setOrientation(LinearLayout.HORIZONTAL);
										inner_border.setGravity(Gravity.CENTER_HORIZONTAL);
										LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
										layoutParams.setMargins(0, 20, 0, 20);
										inner_border.setLayoutParams(layoutParams);
										// Three dot images with ids 0 to 2 form the bar's
										// decoration.
										for(int k=0;k<3;k++)
										{
											final ImageView img=new ImageView(this);
											LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
											lp.setMargins(0, 0, 10, 0);
											img.setLayoutParams(lp);
											img.setId(k);
											img.setPadding(5, 5, 5, 5);
											img.setBackgroundResource(R.drawable.dot_white);
											inner_border.addView(img);
										}
										bottom_border.addView(inner_border);
										ll_article_box.addView(bottom_border);
										// The bar's id indexes Utils.full_url_Array, which must
										// hold an entry for each bar at tap time, and the same id
										// is passed as index. The activity finishes, so returning
										// from the full page does not come back to this instance.
										bottom_border.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent=new Intent(Article.this,Article_fullPage.class);
												intent.putExtra("link", Utils.full_url_Array.get(v.getId()));
												intent.putExtra("from_class", "Article");
												intent.putExtra("index", v.getId());
												Log.e("Detailed URL",Utils.full_url_Array.get(v.getId()));
												startActivity(intent);
												finish();
												
											}
										});
									}
								}
							 }
						 }
					 }
				}
				 else
				 {
					 // Reached only when no tag is selected and no logical tag was found.
					 // Utils.sel_blog_item is still empty here, so only entries whose Tag is the
					 // empty string are rendered.
					 for(int i=0;i<Utils.blog_data_list.size();i++) 
					 {
						 blog_obj=Utils.blog_data_list.get(i);
						 if(blog_obj.category.equals(Utils.sel_blog_category))
						 {
							 if(blog_obj.TemplatePage.equals(Utils.sel_blog_link))
							 {
								 if(blog_obj.Tag.equals(Utils.sel_blog_item))
								 {
								 Collections.sort(blog_spinner_Array, new Comparator<String>() {
									    @Override
									    public int compare(final String object1, final String object2) {
									        return object1.compareToIgnoreCase(object2);
									    }
									});
								// Rendering here matches the logical-tag path: same WebView
								// settings, resource interception, base URL and tappable bar.
								for(int j=0;j<blog_obj.ReferenceUrl_array.size();j++)
								{
									if(!check_url_Array.contains(blog_obj.ReferenceUrl_array.get(j).value))
									{
										check_url_Array.add(blog_obj.ReferenceUrl_array.get(j).value);
										Log.e("blog_obj.ReferenceUrl_array.get(j)",blog_obj.ReferenceUrl_array.get(j).pub_date);
										LiteViews lite_obj=new LiteViews();
										String search_result=lite_obj.get_searchresult_blog(blog_obj.ReferenceUrl_array.get(j).value);
										if(search_result.length()>0)
										{
										Utils.blog_url_Array.add(blog_obj.ReferenceUrl_array.get(j).value);
										}
										article_webview=new WebView(this);
										article_webview.setId(j);
										 article_webview.getSettings().setJavaScriptEnabled(true);
										 article_webview.getSettings().setLoadsImagesAutomatically(true);
								        article_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
								        article_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
								        article_webview.setWebViewClient(new WebViewClient() {
									         byte[] sbis = null;
									        @Override
									        public WebResourceResponse shouldInterceptRequest(WebView view, String url ) {
									           synchronized (Utils.class) {
									           String s = url.replace("http://localhost", "");
									               try {
									                    LiteViews lite_obj = new LiteViews();
									                    sbis = lite_obj.get_response(s);
									                    runOnUiThread(new Runnable() {
											                    
									                  		    @Override
									                  		    public void run()
									                  		    {
									                  		    	display();
									                  		    }
									                    	});
									               } catch (UnsupportedEncodingException e) {
									                         e.printStackTrace();
									                }
								                    WebResourceResponse wb  = null;
									        if (sbis != null && !sbis.equals("")) {
							                    wb =   getCssWebResourceResponseFromString();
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
								        article_webview.loadDataWithBaseURL("http://localhost", search_result, "", "UTF-8", null);
										ll_article_box.addView(article_webview);
										final LinearLayout bottom_border = new LinearLayout(this);
										bottom_border.setId(button_id);
										button_id++;
										LinearLayout.LayoutParams layoutParams_magz = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
										layoutParams_magz.setMargins(0, 0, 0, 20);
										bottom_border.setLayoutParams(layoutParams_magz);
										bottom_border.setGravity(Gravity.CENTER);
										if(!Utils.border_color.equals("") && !Utils.border_color.equals("null"))
										{
											bottom_border.setBackgroundColor(Color.parseColor(Utils.border_color));
										}
										else
										{
											bottom_border.setBackgroundColor(Color.WHITE);
										}
										final LinearLayout inner_border = new LinearLayout(this);
										inner_border.setOrientation(LinearLayout.HORIZONTAL);
										inner_border.setGravity(Gravity.CENTER_HORIZONTAL);
										LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
										layoutParams.setMargins(0, 20, 0, 20);
										inner_border.setLayoutParams(layoutParams);
										for(int k=0;k<3;k++)
										{
											final ImageView img=new ImageView(this);
											LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
											lp.setMargins(0, 0, 10, 0);
											img.setLayoutParams(lp);
											img.setId(k);
											img.setPadding(5, 5, 5, 5);
											img.setBackgroundResource(R.drawable.dot_white);
											inner_border.addView(img);
										}
										bottom_border.addView(inner_border);
										ll_article_box.addView(bottom_border);
										
										/*
										 * On Click Listener for border
										 * Setting intent and navigating the page to next page to show full article detail
										 * 
										 */
										bottom_border.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent=new Intent(Article.this,Article_fullPage.class);
												intent.putExtra("link", Utils.full_url_Array.get(v.getId()));
												intent.putExtra("from_class", "Article");
												intent.putExtra("index", v.getId());
												Log.e("Detailed URL",Utils.full_url_Array.get(v.getId()));
												startActivity(intent);
												finish();
												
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
				else{
					// A tag is selected. The spinner gets the tags of every entry in the category,
					// whatever its template page, but only entries that match both the template
					// page and the selected tag are rendered.
					for(int i=0;i<Utils.blog_data_list.size();i++) 
					 {
						 blog_obj=Utils.blog_data_list.get(i);
						 if(blog_obj.category.equals(Utils.sel_blog_category))
						 {
								if(!blog_spinner_Array.contains(blog_obj.Tag) && !blog_obj.Tag.equals("null")  )
								{
									 blog_spinner_Array.add(blog_obj.Tag);
								}
							 if(blog_obj.TemplatePage.equals(Utils.sel_blog_link))
							 {
								 if((blog_obj.Tag.equals(Utils.sel_blog_item) )) 
								 {
									 // The spinner list is sorted only when a matching entry is
									 // reached. If no entry matches, the tags keep their list
									 // order.
									 Collections.sort(blog_spinner_Array, new Comparator<String>() {
											    @Override
											    public int compare(final String object1, final String object2) {
											        return object1.compareToIgnoreCase(object2);
											    }
											});
									 
									 
									 // A logical tag has no pages of its own. The selection is
									 // cleared and the task reruns, which calls this method again
									 // with no tag selected. The placeholder "url" makes the end
									 // check call display rather than the alert, and break stops
									 // rendering for this pass.
									 if(blog_obj.logical_tag.equals("true"))
									 {
										 Utils.sel_blog_item="";
											AsyncCall_syncdata news_delay = new AsyncCall_syncdata();
											news_delay.execute();
										 Utils.blog_url_Array.add("url");
										 break;
									 }
									 else{
								// Same rendering as the other paths, for each new reference URL of
								// the selected tag.
								for(int j=0;j<blog_obj.ReferenceUrl_array.size();j++)
								{
									if(!check_url_Array.contains(blog_obj.ReferenceUrl_array.get(j).value))
									{
										check_url_Array.add(blog_obj.ReferenceUrl_array.get(j).value);
										LiteViews lite_obj=new LiteViews();
										String search_result=lite_obj.get_searchresult_blog(blog_obj.ReferenceUrl_array.get(j).value);
										if(search_result.length()>0)
										{
										Utils.blog_url_Array.add(blog_obj.ReferenceUrl_array.get(j).value);
										}
										article_webview=new WebView(this);
										article_webview.setId(j);
										 article_webview.getSettings().setJavaScriptEnabled(true);
										 article_webview.getSettings().setLoadsImagesAutomatically(true);
								        article_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
								        article_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
								        article_webview.setWebViewClient(new WebViewClient() {
									         byte[] sbis = null;
									        @Override
									        public WebResourceResponse shouldInterceptRequest(WebView view, String url ) {
									           synchronized (Utils.class) {
									           String s = url.replace("http://localhost", "");
									               try {
									                    LiteViews lite_obj = new LiteViews();
									                    sbis = lite_obj.get_response(s);
									                    runOnUiThread(new Runnable() {
											                    
									                  		    @Override
									                  		    public void run()
									                  		    {
									                  		    	display();
									                  		    }
									                    	});
									               } catch (UnsupportedEncodingException e) {
									                         e.printStackTrace();
									                }
								                    WebResourceResponse wb  = null;
									        if (sbis != null && !sbis.equals("")) {
							                    wb =   getCssWebResourceResponseFromString();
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
								        article_webview.loadDataWithBaseURL("http://localhost", search_result, "", "UTF-8", null);
										ll_article_box.addView(article_webview);
										final LinearLayout bottom_border = new LinearLayout(this);
										bottom_border.setId(button_id);
										button_id++;
										LinearLayout.LayoutParams layoutParams_magz = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
										layoutParams_magz.setMargins(0, 0, 0, 20);
										bottom_border.setLayoutParams(layoutParams_magz);
										bottom_border.setGravity(Gravity.CENTER);
										if(!Utils.border_color.equals("")&& Utils.border_color!=null && !Utils.border_color.equals("null")  )
										{
											bottom_border.setBackgroundColor(Color.parseColor(Utils.border_color));
										}
										else
										{
											bottom_border.setBackgroundColor(Color.WHITE);
										}
										final LinearLayout inner_border = new LinearLayout(this);
										inner_border.setOrientation(LinearLayout.HORIZONTAL);
										inner_border.setGravity(Gravity.CENTER_HORIZONTAL);
										LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
										layoutParams.setMargins(0, 20, 0, 20);
										inner_border.setLayoutParams(layoutParams);
										for(int k=0;k<3;k++)
										{
											final ImageView img=new ImageView(this);
											LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
											lp.setMargins(0, 0, 10, 0);
											img.setLayoutParams(lp);
											img.setId(k);
											img.setPadding(5, 5, 5, 5);
											img.setBackgroundResource(R.drawable.dot_white);
											inner_border.addView(img);
										}
										bottom_border.addView(inner_border);
										ll_article_box.addView(bottom_border);
										bottom_border.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent intent=new Intent(Article.this,Article_fullPage.class);
												intent.putExtra("link", Utils.full_url_Array.get(v.getId()));
												intent.putExtra("from_class", "Article");
												intent.putExtra("index", v.getId());
												Log.e("Detailed URL",Utils.full_url_Array.get(v.getId()));
												startActivity(intent);
												finish();
												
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
				 // The adapter shares blog_spinner_Array, so the spinner shows the tags gathered
				 // above in their final order. Each call installs a new adapter and listener.
				 blog_adapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, blog_spinner_Array);
					blog_adapter.setDropDownViewResource(R.layout.spinner_textview);
					spinner_blog.setAdapter(blog_adapter);
					spinner_blog.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
						 {
							// The first callback is ignored. After that, when the user picks a tag
							// other than the current one, the activity restarts with its own
							// intent; the restart runs onCreate afresh and renders the new
							// Utils.sel_blog_item. Selecting the current tag, as the loop below
							// does programmatically, never restarts.
							String selection=spinner_blog.getSelectedItem().toString();
							if(first_time==true)
							{
								if(!selection.equals(Utils.sel_blog_item))
								{
									Utils.sel_blog_item=selection;
									tag = selection;
									Intent intent = getIntent();
									//Call finish to finish the current activity.
									finish();
									//Start the activity again.               
									startActivity(intent);
								}
							}
							else{
								first_time=true;
							}
						 }
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
							 
					}
				});
				// Moves the spinner to the selected tag by an exact, case-sensitive match. With no
				// match, for example an empty selection, the spinner stays at its default position
				// and tag is left as it was.
				for(int i=0;i<blog_adapter.getCount();i++ )
				{
					 if(Utils.sel_blog_item.equals(blog_adapter.getItem(i).toString()))
					 {
						 spinner_blog.setSelection(i);
						 tag=Utils.sel_blog_item;
					 }
				}
				// The dialog is dismissed and the alert shown only if the dialog is still showing.
				// When it has already been dismissed, no alert appears. Pages found are shown even
				// when they request no stored resource.
				if(Utils.blog_url_Array.size()>0)
				{
					display();
				}
				else
				{
					if(p_Dialog.isShowing())
					{
						p_Dialog.dismiss();
					display_nodata();
					alert();
					}
				}
			 }
		 /*
		  * Function to fetch the data from th local data base using couchbase query based on the url
		  * 
		  */
		 public byte[] get_response(String url) throws UnsupportedEncodingException 
		 {
			 // Looks up one stored resource by URL in the local Couchbase Lite database named
			 // phlite and returns its bytes. It returns null when nothing matches or a query or
			 // JSON error occurs. It records the type in this activity's mime_type field, not in
			 // the Utils.mime_type that the WebView clients read, and it calls display() after
			 // each query.
			 byte[] byte_array=null;
			try {
				manager = new Manager(new AndroidContext(this),Manager.DEFAULT_OPTIONS);
				database = manager.getDatabase("phlite");
			} catch (CouchbaseLiteException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// View whose map emits each document's Url as key. Couchbase Lite compares the version
			// string given to setMap with the stored one to decide whether to rebuild the index,
			// so that string must change whenever the map body changes.
			com.couchbase.lite.View blogarticle=database.getView("dbviewdashboard");
			blogarticle.setMap(new Mapper()
			{
					@Override
					public void map(Map<String, Object> document, Emitter emitter) 
					{	
						if(document.get("Url")!=null)
						{
							
								emitter.emit(document.get("Url"),null);
									
						}
					}
				}, ("11"));
				Query query=blogarticle.createQuery();
				try {
						query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);
						// Image URLs are looked up with a leading //, so cdn/a.png becomes
						// //cdn/a.png. A URL that merely contains .png elsewhere, such as in a
						// path segment, gets the prefix too.
						if(url.contains(".jpg")||url.contains(".png")||url.contains(".gif")||url.contains(".jpeg"))
						{
							url="//"+url;
						}
						// Equal start and end keys with limit 1 select the first row whose key
						// equals the URL exactly; any further rows with the same key are ignored.
						query.setStartKey(url);
						query.setEndKey(url);
						query.setLimit(1);
						QueryEnumerator  result=query.run();
						for (Iterator<QueryRow> it = result; it.hasNext();) 
						{ 
							QueryRow row = it.next();
							Document search_doc = row.getDocument();
							JSONObject json=new JSONObject(search_doc.getProperties());
							String value=json.getString("Value");
							String type=json.getString("Type");
							// Only the three image types are stored as Base64 and decoded. Every
							// other type, for example text/css, is returned as the bytes of the
							// stored string in the platform's default charset.
							if (type.matches("image/jpeg") || type.matches("image/png")
		                            || type.matches("image/gif"))
		                    {
		                        byte[] data = Base64.decode(value, Base64.DEFAULT);

		                        mime_type = type;
		                        byte_array=data;
		                    }
							else
		                    {
		                        mime_type = type;
		                        byte_array= value.getBytes();
		                    }
						}
						display();
					} catch (CouchbaseLiteException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
			return byte_array;
		}
		 

		  public void alert()
			{
			  
		       // Non-cancelable alert with the no-data message. Its single button also clears the
		       // selected tag so the next launch does not reuse it.
		       AlertDialog.Builder builder1 = new AlertDialog.Builder(Article.this);
		       builder1.setMessage(Utils.nodata_message)
		       .setCancelable(false)
		       .setPositiveButton(Utils.dismis_btn_title,new DialogInterface.OnClickListener() {
		    	   @Override
				   public void onClick(DialogInterface dialog, int id) 
		    	   {
		    		   dialog.cancel();
		    		   Utils.sel_blog_item="";
		    	   }
		       });
		       AlertDialog alert = builder1.create();
		       alert.show();
			}
			/**
			 * Rebuilds Utils.blog_data_list in the background for the current category, template
			 * page and language, then renders on the UI thread. It must finish before
			 * get_Blog_Data runs, because that method reads the lists this task fills.
			 */
			class AsyncCall_syncdata extends AsyncTask<String, String, String> 
			{
				
				@Override
				protected void onPreExecute() 
				{
					super.onPreExecute();
					// Shows the progress dialog only if it is not already visible, so a rerun
					// started from get_Blog_Data reuses the open dialog.
					if(!p_Dialog.isShowing())
					{
						p_Dialog.setTitle(Utils.p_dialog_title);
					    p_Dialog.setMessage(Utils.p_dialog_message);
					    p_Dialog.setIndeterminate(false);
					    p_Dialog.setCancelable(false);
					    p_Dialog.show();
					}
				   
				}
				@Override
				protected String doInBackground(String... params) 
				{
					// All shared lists are emptied first, so each run rebuilds from
					// Utils.blog_data alone. Clearing check_url_Array here lets the following
					// get_Blog_Data render every URL again.
					Utils.blog_data_list.clear();
					check_url_Array.clear();
					high_priority_array.clear();
					low_priority_array.clear();
					Obj_blog_data obj=new Obj_blog_data();
					Obj_blogpost_data bl_obj;
					for(int i=0;i<Utils.blog_data.size();i++) 
	    			{
						obj = Utils.blog_data.get(i);
						// Only records whose category list contains both "sibling" and "blog" are
						// parsed. Their value is a JSON array of per-language objects.
						if(obj.category.size()>0 && obj.category.contains("sibling") && obj.category.contains("blog"))
						{
							try {
							    JSONArray value_array=new JSONArray(obj.value);
							   if(value_array.length()>0)
							   {
								JSONObject value_object=new JSONObject();
								for(int j=0;j<value_array.length();j++)
								{
									 value_object=value_array.getJSONObject(j);
									 // Language is compared with Utils.selected_language through
									 // equals, so a language object whose field differs even in
									 // case is skipped.
									 if(Utils.selected_language.equals(value_object.get("Language")))
									 {
										 JSONArray objects_array= value_object.getJSONArray("Value");
										 JSONObject value_bl_obj=new JSONObject();
										 // Each object in Value is one post. getString and
										 // getJSONArray throw JSONException when a key is absent,
										 // which ends parsing of this whole record at the catch
										 // below.
										 for(int m=0;m<objects_array.length();m++)
										 {
											 bl_obj=new Obj_blogpost_data();
											 value_bl_obj=objects_array.getJSONObject(m);
											 // Category and TemplatePage are compared as plain
											 // text.
											 if(Utils.sel_blog_category.equals(value_bl_obj.getString("Category")))
											 {
												 if(Utils.sel_blog_link.equals(value_bl_obj.getString("TemplatePage")))
												 {
													 bl_obj.category=value_bl_obj.getString("Category");
													 bl_obj.Tag=value_bl_obj.getString("Tag");
													 bl_obj.TemplatePage=value_bl_obj.getString("TemplatePage");
													 bl_obj.Title=value_bl_obj.getString("Title");
													 bl_obj.logical_tag=value_bl_obj.getString("LogicalTag");
													 JSONArray ref_array=value_bl_obj.getJSONArray("ReferenceUrl");
													 JSONObject ref_obj=new JSONObject();
													 for(int n=0;n<ref_array.length();n++)
													 {
														 Obj_blog_ref blog=new Obj_blog_ref();
														 ref_obj=ref_array.getJSONObject(n);
														 blog.key=ref_obj.getString("key");
														 blog.value=ref_obj.getString("Value");
														 blog.ContentUrl=ref_obj.getString("ContentUrl");
														 LiteViews sort_lite_obj=new LiteViews();
														 // LiteViews.sort_list supplies the priority string.
														 // "true" puts the reference in the high list; any
														 // other value, or null, puts it in the low list.
														 blog.priority=sort_lite_obj.sort_list(blog.value);
														 bl_obj.ReferenceUrl_array.add(blog);
															if(blog.priority!=null)
															{
																if(blog.priority.equals("true"))
																{
																	high_priority_array.add(blog);
																}
																else
																{
																	low_priority_array.add(blog);
																}
															}
															else
															{
																low_priority_array.add(blog);
															}		
													 }
													 // Orders references newest first by priority parsed
													 // as MM/dd/yyyy HH:mm:ss. If obj1's time is earlier
													 // the result is 1 and obj1 goes after obj2; a later
													 // time gives -1. For example, 08:00:00 against
													 // 09:30:00 on the same day gives 1, so the 09:30:00
													 // entry sorts first. Equal times, a null priority or
													 // a string that fails to parse give 0, and
													 // Collections.sort is stable, so those entries keep
													 // their relative order.
													 class StringDateComparator implements  Comparator<Obj_blog_ref>
													    {
														 SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
														    
													        @Override
													        public int compare(Obj_blog_ref obj1, Obj_blog_ref obj2)
													        {
													            Date mDate;
													            int i=0;
																try {
																	if(obj1.priority!=null && obj2.priority!=null)
																	{
														            mDate = dateFormat.parse(obj1.priority);
														            Date mDate1= dateFormat.parse(obj2.priority);
														            long timeInMilliseconds = mDate .getTime();
														            long timeInMilliseconds1 = mDate1 .getTime();
														            if (timeInMilliseconds < timeInMilliseconds1)
														                return 1;
														            if (timeInMilliseconds != timeInMilliseconds1)
														                i= -1;
																	}
																} catch (ParseException e) {
																	e.printStackTrace();
																}
													            return i;
													  
													        }
													    }
													// The sort runs after each post, so the high list
													// stays ordered across all posts added so far.
													Collections.sort(high_priority_array, new StringDateComparator());
                                                	
                                                	Utils.blog_data_list.add(bl_obj);
                                                	 // Same ordering as StringDateComparator, except that
                                                	 // empty priority strings are also treated as equal
                                                	 // without parsing.
                                                	 class StringDateComparator2 implements  Comparator<Obj_blog_ref>
                                                	    {
                                                		 SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                                                		    
                                                	        @Override
                                                	        public int compare(Obj_blog_ref obj1, Obj_blog_ref obj2)
                                                	        {
                                                	            Date mDate;
                                                	            int i=0;
																try {
																	if(obj1.priority!=null && obj2.priority!=null && !obj1.priority.equals("") && !obj2.priority.equals(""))
																	{
														            mDate = dateFormat.parse(obj1.priority);
														            Date mDate1= dateFormat.parse(obj2.priority);
														            long timeInMilliseconds = mDate .getTime();
														            long timeInMilliseconds1 = mDate1 .getTime();
														            if (timeInMilliseconds < timeInMilliseconds1)
														                return 1;
														            else if (timeInMilliseconds != timeInMilliseconds1)
														                i= -1;
																	}
																} catch (ParseException e) {
																	e.printStackTrace();
																}
													            return i;
													  
													        }
													    }
													Collections.sort(low_priority_array, new StringDateComparator2());
													Utils.blog_data_list.add(bl_obj);
												  }
											  }
										   }
									  }
								  }
							   }
							} catch (JSONException e) 
							{
								e.printStackTrace(); 
								// A parse failure posts the dismiss and the no-data alert to the
								// UI thread. The loop still goes on with the next record, so posts
								// from other records can be rendered afterwards.
								runOnUiThread(new Runnable() 
								  {
	                			    @Override
	                			    public void run() 
	                			    {
	                			    	if(p_Dialog.isShowing())
	                					{
	                						p_Dialog.dismiss();
	                					}
	                			    	// posted with the dismiss, as dialogs are built on the UI thread
	                			    	alert();
	                			    }
								  });
							}
						}
	    			}
					// The result is null; onPostExecute ignores its parameter and decides from
					// Utils.blog_data.
					return null;
				}
				
				@SuppressLint("DefaultLocale")
				@Override
				protected void onPostExecute(String param) 
				{
					// Runs on the UI thread, where get_Blog_Data can create views. With
					// Utils.blog_data empty, it shows the no-data state instead.
					if(Utils.blog_data.size()>0)
					{
						get_Blog_Data();
					}
					else
					{
						if(p_Dialog.isShowing())
						{
							p_Dialog.dismiss();
						}
						display_nodata();
						alert();
					}
				}
			}
		
}
