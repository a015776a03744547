/*
 * Shows a swipeable pager of full-page specials for the url passed in the "link" extra, with a dot
 * indicator and a tag spinner. onCreate wires the header buttons and starts a background task. The
 * task loads data through LiteViews. When Utils.specials_fullpage_list is not empty it runs
 * load_View, which reads sibling-menu JSON in the selected language, picks the active tag into the
 * shared Utils.sel_special_value, collects that tag's search results into url_Array and fills
 * Utils.spinner_Array. onPostExecute then builds one dot and one MFragment per url_Array entry,
 * opening at index sequence. Picking another tag stores it and restarts the activity with the same
 * intent; the exit buttons clear it.
 */
package com.app.princesshouse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

public class Specials_fullpage extends FragmentActivity {
	/**
	 * Reassigned for each dot built in onPostExecute, so after the loop it refers to the last dot
	 * only.
	 */
	public static ImageView img;
	
	// Create the Database object (called database)
	Database database;

	// Manager classes to create a manager and the database
	Manager manager;
	
	RelativeLayout rl_image_indicator,pageview_main_rl;
	ImageView img_setting_pager,img_hamb_icon_pager;
	ImageView img_hamb_menu_icon,img_pager_back;
	 ArrayList<String> spinner_Array = new ArrayList<String>();
	/**
	 * Search-result strings for the active tag, in JSON order; index i is both pager page i and
	 * indicator dot i.
	 */
	ArrayList<String> url_Array = new ArrayList<String>();
	Spinner spinner_specials;
	LinearLayout img_layout;
	ArrayAdapter<?> my_adapter;
	String link = "";
	 int count = 0;
	 /**
	  * Index of the first page shown and of the dot drawn black; load_View sets it when a
	  * reference url equals link, otherwise it stays 0.
	  */
	 int sequence=0;
	 MyPageAdapter pageAdapter;
	 /**
	  * Set true when the progress dialog is shown; static, so it is shared across instances.
	  */
	 public static boolean pdialog_toggle = false;
	 RelativeLayout rl_spinner_image,pager_header,rl_btm_menu11_pager,rl_btm_menu1_pager;
	 int current_item=0;
	 ProgressDialog p_Dialog;
	 ViewPager pager;
	 String[] array = new String[0];
	 List<Fragment> fragments;
 	 /**
 	  * Per instance, so each restarted activity again ignores its first spinner selection event.
 	  */
 	 boolean first_time = false;
 	boolean state_changed = false;
 	boolean state_changed_ = false;
 	int myOrientation;
	 /**
	  * Today as MM/dd/yyyy; get_value parses it with the same pattern to compare against access
	  * dates.
	  */
	 String mime_type,todate = "";
	
	 
	

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_page_view);
		
		// Without extras, link stays "" and sequence stays 0 unless a stored reference Value is
		// also empty.
		if (getIntent().getExtras() != null) {
			link = getIntent().getStringExtra("link");
		}

		 todate = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
			
		
		img_setting_pager = (ImageView) findViewById(R.id.img_setting_pager);
		img_hamb_icon_pager= (ImageView) findViewById(R.id.img_hamb_icon_pager);
		img_hamb_menu_icon= (ImageView) findViewById(R.id.img_hamb_menu_icon);
		img_pager_back= (ImageView) findViewById(R.id.img_pager_back);
		rl_image_indicator = (RelativeLayout) findViewById(R.id.rl_image_indicator);
		pageview_main_rl = (RelativeLayout) findViewById(R.id.pageview_main_rl);
		
		//Landscape and portrait orientation check and set 
		final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		 // Yields a Surface.ROTATION_* value, which onPostExecute compares to choose the
		 // background.
		 myOrientation = display.getOrientation();
		
		// Runs before the task below, whose dialog reads Utils.p_dialog_title and
		// Utils.p_dialog_message.
		Utils.pdialog_title();

		pager_header = (RelativeLayout) findViewById(R.id.pager_header);
		rl_spinner_image = (RelativeLayout) findViewById(R.id.rl_spinner_image);
		rl_btm_menu11_pager= (RelativeLayout) findViewById(R.id.rl_btm_menu11_pager);
		rl_btm_menu1_pager= (RelativeLayout) findViewById(R.id.rl_btm_menu1_pager);
		
        // Asynchronous: onCreate goes on to wire the buttons before any loading result arrives.
        AsyncCallWS_delay_dialog task = new AsyncCallWS_delay_dialog();
	    task.execute();
	    
	    img_setting_pager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the tag makes the next opening of this screen derive it again from
				// link, because load_View only sets it while it is empty.
				Utils.sel_special_value ="";
				Intent in = new Intent(Specials_fullpage.this,
						Settings.class);
				startActivity(in);
				// Finishing after startActivity drops this screen from the back stack.
				finish();
				overridePendingTransition(R.anim.abc_slide_in_bottom, 0);
			}
		});
	    
	    
		img_hamb_menu_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Utils.sel_special_value ="";
					Intent in = new Intent(Specials_fullpage.this,
								Hamburger_menu.class);
						startActivity(in);
					finish();
				overridePendingTransition(R.anim.abc_slide_in_bottom, 0);	
				
			}
		});
		
		img_hamb_icon_pager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//Inspirational message
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.custom_toast,
						(ViewGroup) findViewById(R.id.customLayout));
				TextView txt = (TextView) layout.findViewById(R.id.toastTextView);
				// The message is fetched anew on each tap.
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
				
				// Every exit clears the tag, so only the spinner's restart keeps a chosen tag into
				// the next load.
				Utils.sel_special_value ="";
				finish();
			}
		});
		
	}
	/**
	 * Three phases: the dialog opens on the UI thread, data loading and load_View run on a worker
	 * thread, then views are built on the UI thread from url_Array and sequence.
	 */
	class AsyncCallWS_delay_dialog extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			 p_Dialog = new ProgressDialog(Specials_fullpage.this);
			 p_Dialog.setTitle(Utils.p_dialog_title);
			 p_Dialog.setMessage(Utils.p_dialog_message);
			 // Not cancelable; it is dismissed by display's delayed runnable or, when there are no
			 // pages, in onPostExecute.
			 p_Dialog.setCancelable(false);
			 p_Dialog.show();
			 pdialog_toggle = true;
			
		}

		@Override
		protected String doInBackground(String... params) {
			LiteViews fullpage = new LiteViews();
			fullpage.get_fullpage();
			// With an empty list load_View is skipped, so display never runs and url_Array stays
			// empty; onPostExecute then dismisses the dialog and shows the no-data alert.
			if(Utils.specials_fullpage_list.size()>0)
			{
			// Runs on this worker thread; its only UI work is posted through runOnUiThread in
			// display.
			load_View();
			}
			// The result is ignored; onPostExecute reads url_Array, sequence and the Utils lists
			// instead.
			return null;
		}

		@Override
		protected void onPostExecute(String param) {
			img_layout = new LinearLayout(Specials_fullpage.this);
			img_layout.setOrientation(LinearLayout.HORIZONTAL);
			img_layout.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, 20, 0, 20);
			img_layout.setLayoutParams(layoutParams);

			// One dot per url_Array entry, each dot's id set to its index.
			for (int i = 0; i < url_Array.size(); i++) {
				img = new ImageView(Specials_fullpage.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 0, 10, 0);
				img.setLayoutParams(lp);
				img.setId(i);
				img.setPadding(5, 5, 5, 5);

				// Example: with three urls and sequence 1, dots 0 and 2 are gray and dot 1 is
				// black.
				if (i == sequence) {
					img.setBackgroundResource(R.drawable.dot_black);
				} else {
					img.setBackgroundResource(R.drawable.dot_gray);
				}
				img_layout.addView(img);
			}

			rl_image_indicator.addView(img_layout);
			
			spinner_specials = (Spinner) findViewById(R.id.spinner_specials);
			my_adapter = new ArrayAdapter<String>(Specials_fullpage.this,
					R.layout.spinner_textview, Utils.spinner_Array);
			my_adapter.setDropDownViewResource(R.layout.spinner_textview);
			spinner_specials.setAdapter(my_adapter);
			
			spinner_specials.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					String selection = spinner_specials.getSelectedItem().toString();
					// The first selection comes from setup; later ones reload the page for the chosen tag
					if (first_time) {

						// Reselecting the current tag does nothing; a new tag is stored, then the
						// activity restarts with the same intent so link and the new tag drive
						// load_View.
						if (!selection.equals(Utils.sel_special_value)) {
							Utils.sel_special_value = selection;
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
			
			// Selects the entry equal to the active tag; if none matches, the spinner keeps
			// position 0.
			for (int i = 0; i < my_adapter.getCount(); i++) {
				if (Utils.sel_special_value.equals(my_adapter.getItem(i)
						.toString()))
					spinner_specials.setSelection(i);
			}
			if (url_Array.size() > 0) {
			}else{
				// display's delayed runnable checks isShowing, so it skips its dismiss if this one
				// ran first.
				if (p_Dialog.isShowing()) {
		            p_Dialog.dismiss();
				}
				alert();
			}

			 // ROTATION_90 and ROTATION_270 pick the landscape background.
			 if (myOrientation == Surface.ROTATION_90 || myOrientation == Surface.ROTATION_270) 
			{
				pageview_main_rl.setBackgroundResource(R.drawable.bg_hr);
			}else{
			pageview_main_rl.setBackgroundResource(R.drawable.bg);
			}

			// Built only after the task has filled url_Array.
			List<Fragment> fragments = getFragments();
			pageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
			 ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
			pager.setAdapter(pageAdapter);
			// Opens on the page whose url matched link.
			pager.setCurrentItem(sequence);

			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {

					// Example: selecting page 2 of 4 blackens dot 2 and grays dots 0, 1 and 3.
					for (int j = 0; j < img_layout.getChildCount(); j++) {
						if (j == arg0) {
							((ImageView) img_layout.getChildAt(j))
									.setBackgroundResource(R.drawable.dot_black);
						} else if (j != arg0) {
							((ImageView) img_layout.getChildAt(j))
									.setBackgroundResource(R.drawable.dot_gray);
						}
					}
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			
		}
	}
	
	@Override       //Landscape and portrait orientation check and set 
    public void onConfigurationChanged(Configuration newConfig) {
       // Android calls this only for changes the activity is declared to handle; otherwise it is
       // recreated and onPostExecute picks the background again.
       super.onConfigurationChanged(newConfig);
  
       // Other orientation values leave the background unchanged.
       if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )
       { 
    	   pageview_main_rl.setBackgroundResource(R.drawable.bg_hr);
       }
       else if( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
       { 
     	   pageview_main_rl.setBackgroundResource(R.drawable.bg);
       }
    }
	   
	

	/**
	 * Keeps url_Array order, so page i shows url_Array.get(i) and matches dot i.
	 */
	private List<Fragment> getFragments(){
		List<Fragment> fList = new ArrayList<Fragment>();
		for (int i = 0; i < url_Array.size(); i++) {
			fList.add( MFragment.newInstance(url_Array.get(i)) );
		}
		return fList;
	}
	
	/**
	 * Only entries whose categories include both "sibling" and "menu" are read; each value is a
	 * JSON array of language items. Returns the page count, which the task ignores.
	 */
	public int load_View()
	{
		// Cleared so that running it again does not append to earlier pages.
		url_Array.clear();
 		Obj_fullPage obj = new Obj_fullPage();

 		Utils.fullpage_list.clear();
 		
		for (int i = 0; i < Utils.specials_fullpage_list.size(); i++) {
			obj = Utils.specials_fullpage_list.get(i);
			if (obj.category_full.size() > 0
					&& obj.category_full.contains("sibling")
					&& obj.category_full.contains("menu")) {
				JSONArray sibling_array;
				try {
					// A malformed entry throws JSONException, caught below, which abandons the
					// rest of that entry but lets the loop go on to the next one.
					sibling_array = new JSONArray(obj.value_full);
					if (sibling_array.length() > 0) {
						JSONObject array_object = new JSONObject();
						for (int j = 0; j < sibling_array.length(); j++) {
							Obj_fullPage f_obj = new Obj_fullPage();
							array_object = sibling_array.getJSONObject(j);
							f_obj.language_full = array_object
									.getString("Language");
							// Items in other languages add nothing to fullpage_list, the spinner
							// or the pages.
							if (Utils.selected_language
									.equals(f_obj.language_full)) {
								f_obj.category_full.add(array_object
										.getString("Category"));
								JSONArray sliding_array = array_object
										.getJSONArray("Value");
								JSONObject sliding_object = new JSONObject();
								// Find the tag whose reference urls match the requested link
								for (int k = 0; k < sliding_array.length(); k++) {

									JSONObject tag_object = sliding_array
											.getJSONObject(k);

									JSONArray tag_array = tag_object
											.getJSONArray("ReferenceUrl");
									JSONObject tag_inner_obj = new JSONObject();
									for (int l = 0; l < tag_array.length(); l++) {
										tag_inner_obj = tag_array
												.getJSONObject(l);

										// the stored url is compared as plain text
										if (link.equals(tag_inner_obj
												.getString("Value"))) {
											// Only the first match sets the tag; a tag kept from a
											// spinner restart is never overwritten here.
											if (Utils.sel_special_value
													.equals(""))
												Utils.sel_special_value = tag_object
														.getString("Tag");
										}
									}
								}
								// Second pass over the same items, now that the active tag is
								// known.
								for (int k = 0; k < sliding_array.length(); k++) {
									
									 sliding_object = sliding_array
											.getJSONObject(k);

									JSONArray inner_array = sliding_object
											.getJSONArray("ReferenceUrl");
									JSONObject inner_obj = new JSONObject();
									for (int l = 0; l < inner_array.length(); l++) {
										inner_obj = inner_array
												.getJSONObject(l);
										Obj_ReferenceUrl o = new Obj_ReferenceUrl();
										o.value = inner_obj.getString("Value");
										o.key = inner_obj.getString("key");
										f_obj.ref_urls.add(o);
										
										
										// Only urls under the active tag become pages.
										if (Utils.sel_special_value
												.equals(sliding_object
														.getString("Tag"))) {
											
											
											// sequence is the link's index in url_Array, which
											// skips urls with no search result.
											if (link.equals(o.value)) {
												// Example: active tag urls A, B, C where B has no
												// search result gives url_Array [A, C]; link equal
												// to C gives sequence 1.
												sequence = url_Array.size();
												
											}
											
											LiteViews specials_lite_obj = new LiteViews();
												// An empty string means no result, so no page is
												// added.
												String url_data = specials_lite_obj.get_searchresult(o.value);
												if(   (!url_data.equals("")))
												{
													url_Array.add(url_data);
												}
											
										}
										
										// Adds each tag once, skipping the literal text "null",
										// and only if this url has a search result; the same url
										// is searched again for this check.
										if (!Utils.spinner_Array
												.contains(sliding_object
														.getString("Tag"))
												&& (!sliding_object
														.getString("Tag")
														.equals("null"))
												&& sliding_object
														.getString("Tag") != null
												&& sliding_object.getString(
														"ReferenceUrl")
														.length() > 0) {
											
											LiteViews specials_lite_obj = new LiteViews();
											if(!specials_lite_obj.get_searchresult(o.value).equals(""))
											{
											Utils.spinner_Array
													.add(sliding_object
															.getString("Tag"));
											}
										}
										
									}
								}
								// Added for every item in the selected language, even when none of
								// its urls matched.
								Utils.fullpage_list.add(f_obj);
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Posts to the UI thread and returns before the views change.
		display();
		return url_Array.size();
	}
	
	
	/**
	 * Posts to the UI thread since load_View runs in the background; the one second delay keeps
	 * the progress dialog up while the views appear.
	 */
	public void display(){

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Created inside the UI runnable so the Handler posts to the main thread's looper.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						if (p_Dialog.isShowing()) {
						p_Dialog.dismiss();
						}
						// display is only called from load_View, so these header and footer views
						// are revealed only after it ran.
						rl_image_indicator.setVisibility(View.VISIBLE);
						pager_header.setVisibility(View.VISIBLE);
						rl_spinner_image.setVisibility(View.VISIBLE);
						rl_btm_menu11_pager.setVisibility(View.VISIBLE);
						rl_btm_menu1_pager.setVisibility(View.VISIBLE);
						}
				}, 1000);
			
			}
		});
		
	}
	
	 /**
	  * Returns the Value of the specialdata document whose RelatedUrl equals val, when the user's
	  * role is visible and today lies within its date range; otherwise returns an empty string.
	  */
	 public String get_value(String val) {
		 
		  String value = "";
		  
			try {
				
			// Open the app's shared database "phlite"
			database = LiteViews.open();
			
			} catch (CouchbaseLiteException e) {
			e.printStackTrace();
			} catch (IOException e) {
			e.printStackTrace();
			}
			
			com.couchbase.lite.View specialdata = database.getView("specialdata");
			  
			// Couchbase Lite rebuilds the view index whenever this version string changes.
			specialdata.setMap(new Mapper() {

			    @Override
			    public void map(Map<String, Object> document, Emitter emitter) {
			   // Documents without RelatedUrl are left out of the index.
			   if (document.get("RelatedUrl") != null) {
			    emitter.emit(document.get("RelatedUrl"), null);
			   }

			    }
			}, "9");
			  
			Query query = specialdata.createQuery();
			 		  
			try {
			    query.setAllDocsMode(Query.AllDocsMode.ONLY_CONFLICTS);
			    // Equal start and end keys with limit 1 select at most one row keyed exactly by
			    // val.
			    query.setStartKey(val);
			    query.setEndKey(val);
			    query.setLimit(1);
			    QueryEnumerator result = query.run();

			    for (Iterator<QueryRow> it = result; it.hasNext();) {
			  
			     QueryRow row = it.next();
			    Document search_doc = row.getDocument();
			        JSONObject json = new JSONObject(search_doc.getProperties());	       
			         if(json.has("PHAccess"))
				{
			         JSONObject phaccess = json.getJSONObject("PHAccess");
			         // The role key comes from Preferences; a role absent from PHAccess throws
			         // JSONException, caught below, and the method returns an empty string.
			         JSONObject role = phaccess.getJSONObject(Preferences.get_user_role(Utils.context, "user_role"));
			         
			         if(role.getString("visible").equals("true"))
			         {
			        	 String from_date = role.getString("FromDate");
			        	 String to_date = role.getString("ToDate");
			        	 
			        	 // Keeps the text before the first space, dropping any time part, so it
			        	 // parses with the MM/dd/yyyy pattern.
			        	 String from_date_val = from_date.split(" ")[0];
			        	 String to_date_val = to_date.split(" ")[0];
			        	 
			        	 SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
			        	 Date today,history_date,futureDate;
			        	 today = formatter.parse(todate); 
			        	history_date = formatter.parse(from_date_val); 
			        	futureDate = formatter.parse(to_date_val); 

					// both bounds included
					if (!today.before(history_date) && !today.after(futureDate)) {
			        	 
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
			       // Any caught exception leaves value as an empty string.
			       return value;
			 }
	
	 /**
	  * Not cancelable; its single button only closes the dialog and leaves the activity open.
	  */
	 public void alert()
		{
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(Utils.nodata_message)
					.setCancelable(false)
					.setPositiveButton(Utils.dismis_btn_title,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	 

		/**
		 * FragmentPagerAdapter keeps fragments it has created in the FragmentManager, so getItem
		 * is asked only for positions not yet created.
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

		
}
