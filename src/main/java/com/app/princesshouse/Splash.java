/*
 * Picks the first screen after a two-second splash, using stored preferences and, when the device
 * is online, three server requests run one after another. Without a saved language it opens
 * Select_language, without a user id Login, and before the first sync SyncServer. Offline users
 * reach Dashboard only if their last login or sync is under 30 days old. Online, the login check,
 * the sales-content download and the update check each start from the previous task's
 * onPostExecute, and they share the progress dialog and the request and response strings held in
 * fields. The update check then opens SyncServer, an update prompt, Dashboard or Login.
 */
package com.app.princesshouse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import objects.Obj_SalesData;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Post_URL;
import utils.Preferences;
import utils.Utils;

public class Splash extends Activity {

	/**
	 * Read from preferences inside the delayed runnable, not at creation, so they reflect what is
	 * stored when the two seconds end.
	 */
	String language="",userid="";
	/**
	 * Created only in the login-check task's onPreExecute and dismissed by the later tasks, so the
	 * sales and update tasks depend on the login check having run first.
	 */
	ProgressDialog p_Dialog;
	ImageView splash_image;
	RelativeLayout splash_mail_rl;
	/**
	 * sel_lang_id is set by LoginProcess ("0" for "en", "1" otherwise) and reused by the sales
	 * request. The response fields start as "", which the tasks treat the same as no answer.
	 */
	String sel_lang_id="",update_post="",update_response="";
	String login_check_post="",login_check_response="";
	String sales_data_res="",post_sales_data="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		splash_mail_rl=(RelativeLayout)findViewById(R.id.splash_mail_rl);
		splash_image=(ImageView)findViewById(R.id.splash_image);
		
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();

		// getOrientation returns the screen rotation, so it is compared with Surface rotation
		// constants; a rotation of 90 or 270 picks the horizontal image, and 0 or 180 the portrait
		// one.
		int myOrientation = display.getOrientation();

		if (myOrientation == Surface.ROTATION_90 || myOrientation == Surface.ROTATION_270) {
			splash_image.setImageResource(android.R.color.transparent);
			splash_image.setImageResource(R.drawable.ph_splash_screen_h);
		}else{
			splash_image.setImageResource(android.R.color.transparent);
			splash_image.setImageResource(R.drawable.ph_splash_screen_p);
		}
		
		// Stores the application context in Utils before the title setup call and the delayed
		// routing below use Utils.
		Utils.context = getApplicationContext();
		Utils.pdialog_title();
		
		Handler handler = new Handler();
		// Runs once after 2000 ms and checks, in order, the language, the user id, the first_time
		// flag and connectivity. Every branch except the online one starts the next screen and
		// finishes this activity right here.
		handler.postDelayed(new Runnable() {
			public void run() {
				language = Preferences.get_language(getApplicationContext(),"language");
				Utils.selected_language = language;
				userid = Preferences.get_User_ID(getApplicationContext(),"userid");
				if(!language.equals("")){
					if (userid.length() > 0) {
						// matches needs the whole value to equal "no", so any other stored value
						// counts as not yet synced and leads to SyncServer.
						if(Preferences.get_First_time(getApplicationContext(), "first_time").matches("no")){
							// Offline access is allowed for 30 days after the last login or sync
							Date today = new Date();
							// The cutoff is now minus 30 days. A login saved 10 days ago is later
							// than the cutoff and opens Dashboard; a stored value of 0 is older
							// than any cutoff.
							Calendar cal = new GregorianCalendar();
							cal.setTime(today);
							cal.add(Calendar.DAY_OF_MONTH, -30);
							Date today30 = cal.getTime();
							 
							long old_val=Preferences.get_login_timestamp(getApplicationContext(), 0);
							
							// Online, the server is always asked, however recent the timestamps
							// are, and this activity stays open until the task chain ends.
							if (Utils.isOnline(getApplicationContext())) {
								login_check();
							}else {
								if(old_val>today30.getTime()){
									Intent in=new Intent(Splash.this,Dashboard.class);
									startActivity(in);
									finish();
								}else{
									// A sync within the last 30 days also keeps offline access
									// when the last login is older than the cutoff.
									if (Preferences.get_sync_timestamp(getApplicationContext(), 0) > today30.getTime()) {
										Intent in=new Intent(Splash.this,Dashboard.class);
										startActivity(in);
										finish();
									}else{
										// Both timestamps are past the cutoff, so the saved
										// credentials and cached content are wiped before the user
										// is sent to Login.
										clear_user_data();
										Intent in=new Intent(Splash.this,Login.class);
										startActivity(in);
										finish();
									}
								}
							}
						}else{
							Intent in = new Intent(Splash.this,SyncServer.class);
							startActivity(in);
							finish();
						}
					} else {
						Intent in = new Intent(Splash.this, Login.class);
						startActivity(in);
						finish();
					}
				}else{
					Intent in = new Intent(Splash.this,Select_language.class);
					startActivity(in);
					finish();
				}
			}
		}, 2000);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			splash_image.setImageResource(android.R.color.transparent);
			splash_image.setImageResource(R.drawable.ph_splash_screen_h);
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			splash_image.setImageResource(android.R.color.transparent);
			splash_image.setImageResource(R.drawable.ph_splash_screen_p);
		}
	}
	

	/**
	 * Last step of the online chain, started only from the sales task; its onPostExecute calls
	 * p_Dialog, which the login-check task creates.
	 */
	public void check_Update() {
		AsyncCallWS_check_update check_update = new AsyncCallWS_check_update();
		check_update.execute();
	}
	
	/**
	 * Starts the online chain: login check, then sales content, then update check.
	 */
	public void login_check() {
		AsyncCallWS_login_check check_login = new AsyncCallWS_login_check();
		check_login.execute();
	}

	/**
	 * Builds the update prompt in English when Utils.selected_language is "en" and in Spanish for
	 * any other value. The dialog is not cancelable, so the user must press one of the two
	 * buttons: Yes opens SyncServer and Cancel opens Dashboard, and both finish this activity.
	 */
	public void alert() {
		String title="", message="", btn_yes="", btn_cancel="";
		
		if(Utils.selected_language.equals("en")){
			title = "Update Available for Download";
			message = "Click Yes to Download or Cancel to Continue";
			btn_yes="Yes";
			btn_cancel="Cancel";
		}else{
			title = "Actualización disponible para descarga";
			message = "Haga clic en Sí para descargar o Cancelar para Continuar";
			btn_yes="Sí";
			btn_cancel="Cancelar";
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
			     
	             builder.setTitle(title);
	             builder.setMessage(message).setCancelable(false)
	                         .setPositiveButton(btn_yes, new DialogInterface.OnClickListener() {
				                        public void onClick(DialogInterface dialog, int id) {
				                                  dialog.cancel();
				                                  Intent in =new Intent(Splash.this, SyncServer.class);
				                      			  startActivity(in);
				                      			  finish();
				                           }
				                       })
				                .setNegativeButton(btn_cancel, new DialogInterface.OnClickListener() {
				                        public void onClick(DialogInterface dialog, int id) {
				                                  dialog.cancel();
				                                  Intent in =new Intent(Splash.this, Dashboard.class);
				                      			  startActivity(in);
				                      			  finish();
				                        }
				                 });
	             AlertDialog alert = builder.create();
	             alert.show();
	}
	

	/**
	 * Same routing as onCreate but without the 30-day offline window or any server call; the
	 * single finish after the if chain ends this activity whichever screen was started.
	 */
	public void splash() {
		Utils.context=getApplicationContext();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				language = Preferences.get_language(getApplicationContext(),"language");
				userid = Preferences.get_User_ID(getApplicationContext(),"userid");
				if(!language.equals("")){
					if (userid.length() > 0) {
						if(Preferences.get_First_time(getApplicationContext(), "first_time").matches("no")){
							Intent in = new Intent(Splash.this,Dashboard.class);
							startActivity(in);
						}else{
							Intent in = new Intent(Splash.this,SyncServer.class);
							startActivity(in);
						}
					} else {
						Intent in = new Intent(Splash.this, Login.class);
						startActivity(in);
					}
				}else{
					Intent in = new Intent(Splash.this,Select_language.class);
					startActivity(in);
				}
				finish();
			}
		}, 2000);
	}

	/**
	 * Shows a one-button connection error dialog with the title hidden and the message chosen by
	 * Utils.selected_language; pressing Ok only closes the dialog.
	 */
	public void error_alert() {

		final Dialog dialog = new Dialog(Splash.this,android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_dismiss);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The later setCanceledOnTouchOutside(false) call replaces this one, so a tap outside does
		// not close the dialog.
		dialog.setCanceledOnTouchOutside(true);

		TextView txt_dialog_title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
		TextView txt_dialog_message = (TextView) dialog.findViewById(R.id.txt_dialog_message);
		TextView btn_dialog_ok = (TextView) dialog.findViewById(R.id.btn_dialog_ok);
		Button btn_dialog_line = (Button) dialog.findViewById(R.id.btn_dialog_line);

		String title="", message="";
		if(Utils.selected_language.equals("en")){
			message = "Connection Error.";
		}else{
			message = "Error de conexión.";
		}
		
		Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The screen width in pixels; for example, 1080 gives the line button a minimum width of
        // 540.
        int width = size.x;

		txt_dialog_title.setText(title);
		txt_dialog_title.setVisibility(View.GONE);
		txt_dialog_message.setText(message);
		btn_dialog_ok.setText("Ok");
		btn_dialog_line.setMinimumWidth(width/2);

		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();

		btn_dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Blanks the credentials, cached sales content and role, and sets first_time to "yes", so that
	 * once a user id is stored again the splash routes to SyncServer instead of the login check.
	 */
	public void clear_user_data() {
		Preferences.set_User_ID(getApplicationContext(),"");
		Preferences.set_group(getApplicationContext(),"");
		Preferences.set_group_es(getApplicationContext(),"");
		Preferences.set_incentive(getApplicationContext(),"");
		Preferences.set_incentive_es(getApplicationContext(),"");
		Preferences.set_personel(getApplicationContext(),"");
		Preferences.set_personel_es(getApplicationContext(),"");
		Preferences.set_user_name(getApplicationContext(),"");
		Preferences.set_user_pass(getApplicationContext(),"");
		Preferences.set_User_ID(getApplicationContext(),"");
		Preferences.set_user_website(getApplicationContext(),"");
		Preferences.set_First_time(getApplicationContext(), "yes");
		Preferences.set_user_role(getApplicationContext(), "");
	}
	
	/**
	 * Asks the server whether anything changed since the last sync and picks the next screen from
	 * the answer.
	 */
	class AsyncCallWS_check_update extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			
			try {
				// Sends the stored sync timestamp, in milliseconds, as the time parameter.
				update_post = Utils.base_URL+"push_notification?time="+Preferences.get_sync_timestamp(getApplicationContext(), 0);
				// If this throws, update_response keeps its previous value, "" at first, and
				// onPostExecute then opens Dashboard.
				update_response = Post_URL.post_login_url(update_post);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String asyncresult) {
			
			if(!update_response.equals("")){
				if(update_response!=null){
					// When Utils.connection_timeout is set, the answer is ignored, the flag is
					// reset to false and Dashboard opens.
					if(!Utils.connection_timeout){
						try {
							JSONArray array = null, time_array=null;
							JSONObject json = new JSONObject(update_response);
							// Both keys are optional; a missing key leaves its array null, and
							// that is handled like an empty array.
							if (json.has("Value"))
								array = json.getJSONArray("Value");
							if (json.has("last_refresh"))
								time_array = json.getJSONArray("last_refresh");
							if(time_array!=null){
								if(time_array.length()>0){
									// last_refresh is parsed as an ISO date-time without
									// milliseconds, so a value with a fractional second makes
									// parseDateTime fail.
									DateTimeFormatter parser2 = ISODateTimeFormat.dateTimeNoMillis();
									String jtdate=time_array.getString(0);
							        System.out.println(parser2.parseDateTime(jtdate).getMillis());
							        System.out.println(Preferences.get_sync_timestamp(getApplicationContext(), 0));
							        // Server data refreshed after the last sync: force a new sync
							        if (Preferences.get_sync_timestamp(getApplicationContext(), 0) < parser2.parseDateTime(jtdate).getMillis()) {
							        	Preferences.set_user_role_changed(getApplicationContext(), "changed");
									    Intent in = new Intent(Splash.this,SyncServer.class);
									    startActivity(in);
									    finish();
							        }else{
										// A non-empty Value array means an update is offered, so
										// the prompt lets the user choose; otherwise Dashboard
										// opens directly.
										if (array != null && array.length() > 0) {
											if(p_Dialog.isShowing()){
											   p_Dialog.dismiss();
											}
											alert();
										} else {
											if(p_Dialog.isShowing()){
											   p_Dialog.dismiss();
											}
											Intent in = new Intent(Splash.this,Dashboard.class);
											startActivity(in);
											finish();
										}
							        }
							    }else{
									if (array != null && array.length() > 0) {
										if(p_Dialog.isShowing()){
											   p_Dialog.dismiss();
										}
							        	alert();
							        } else {
							        	if(p_Dialog.isShowing()){
											   p_Dialog.dismiss();
										}
							        	Intent in = new Intent(Splash.this,Dashboard.class);
										startActivity(in);
										finish();
							        }
							    }
								
							}else{
								if (array != null && array.length() > 0) {
									if(p_Dialog.isShowing()){
									   p_Dialog.dismiss();
									}
									alert();
								} else {
									if(p_Dialog.isShowing()){
									   p_Dialog.dismiss();
									}
									Intent in = new Intent(Splash.this,Dashboard.class);
									startActivity(in);
									finish();
								}
							}						
						} catch (JSONException e) {
							// A body that isn't valid JSON sends the user to Login, unlike the
							// empty or timed-out cases, which open Dashboard.
							e.printStackTrace();
							if(p_Dialog.isShowing()){
								p_Dialog.dismiss();
							}
							Intent in = new Intent(Splash.this,Login.class);
							startActivity(in);
							finish();
						}
					}else{
						Utils.connection_timeout = false;
						if(p_Dialog.isShowing()){
							p_Dialog.dismiss();
						}
						Intent in = new Intent(Splash.this,Dashboard.class);
						startActivity(in);
						finish();
					}
				}else{
					if(p_Dialog.isShowing()){
						p_Dialog.dismiss();
					}
					Intent in = new Intent(Splash.this,Dashboard.class);
					startActivity(in);
					finish();
				}
			}else{
				if(p_Dialog.isShowing()){
					p_Dialog.dismiss();
				}
				Intent in = new Intent(Splash.this,Dashboard.class);
				startActivity(in);
				finish();
			}
		}
	}
	
	
	/**
	 * Checks the saved credentials against the server while a non-cancelable progress dialog is
	 * shown, then starts the sales task or sends the user to Login.
	 */
	class AsyncCallWS_login_check extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			p_Dialog = new ProgressDialog(Splash.this);
			p_Dialog.setTitle(Utils.p_dialog_title);
			p_Dialog.setMessage(Utils.p_dialog_message);
			p_Dialog.setIndeterminate(false);
			p_Dialog.setCancelable(false);
			p_Dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			
			LoginProcess(Preferences.get_user_name(getApplicationContext(),"user_name"),Preferences.get_user_pass(getApplicationContext(),"user_pass"));
			return null;
		}

		/**
		 * Sets sel_lang_id before building the URL; the sales task reads that field later and so
		 * relies on this method having run.
		 */
		protected void LoginProcess(String usr_name, String pass_wrd) {

			if(Utils.selected_language.equals("en")){
				sel_lang_id = "0";
			}else{
				sel_lang_id = "1";
			}
			try {
				// Name and password are passed through Login.encodeParam before going into the
				// query string; any exception is only printed and leaves the response field
				// unchanged.
				login_check_post = Utils.base_URL+"auth_users?name="+Login.encodeParam(usr_name)+"&password="+Login.encodeParam(pass_wrd)+"&lang="+sel_lang_id;
				login_check_response = Post_URL.post_login_url(login_check_post);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void onPostExecute(String asyncresult) {			

			if(login_check_response!=null){
				if(!login_check_response.equals("")){
					if(!Utils.connection_timeout){
						try {
							JSONObject json = new JSONObject(login_check_response);
							if (json.has("boolLoginResponse")) {
								// Only the exact string "true" counts as a valid login; any other
								// value clears the user data and opens Login.
								if (json.getString("boolLoginResponse").equals("true")) {
									
									// This timestamp is what the offline 30-day window in onCreate
									// checks.
									Preferences.set_login_timestamp(getApplicationContext(), System.currentTimeMillis());
									
									AsyncCallWS_salesdata get_sales_data = new AsyncCallWS_salesdata();
									get_sales_data.execute();
								} else {
									clear_user_data();
									if(p_Dialog.isShowing()){
										p_Dialog.dismiss();
									}
									Intent in=new Intent(Splash.this,Login.class);
									startActivity(in);
									finish();
								}
							} else {
								// no login result: go on as when the server can't be reached
								AsyncCallWS_salesdata get_sales_data = new AsyncCallWS_salesdata();
								get_sales_data.execute();
							}
						} catch (JSONException e) {
							// A body that isn't valid JSON closes the dialog but still downloads
							// the sales content.
							if(p_Dialog.isShowing()){
								p_Dialog.dismiss();
							}
							e.printStackTrace();
							AsyncCallWS_salesdata get_sales_data = new AsyncCallWS_salesdata();
							get_sales_data.execute();
						}
					}else{
						// A timeout is reset and treated like any other missing answer: the chain
						// goes on to the sales download.
						Utils.connection_timeout = false;
						AsyncCallWS_salesdata get_sales_data = new AsyncCallWS_salesdata();
						get_sales_data.execute();
					}
				}else{
					AsyncCallWS_salesdata get_sales_data = new AsyncCallWS_salesdata();
					get_sales_data.execute();
				}
			}else{
				AsyncCallWS_salesdata get_sales_data = new AsyncCallWS_salesdata();
				get_sales_data.execute();
			}
		}
	}
	
	/**
	 * Downloads the sales content entries, saves each one in preferences by category and language,
	 * and then always starts the update check.
	 */
	class AsyncCallWS_salesdata extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			// Built on the background thread from the saved credentials and the sel_lang_id chosen
			// by LoginProcess.
			post_sales_data = Utils.base_URL+"sales_content?name="+Login.encodeParam(Preferences.get_user_name(getApplicationContext(),"user_name"))+"&password="+Login.encodeParam(Preferences.get_user_pass(getApplicationContext(),"user_pass"))+"&lang="+sel_lang_id;
			sales_data_res = Post_URL.post_login_url(post_sales_data);
			
			return null;
		}

		@Override
		protected void onPostExecute(String asyncresult) {
			
			if(sales_data_res!=null){
				if(!sales_data_res.equals("")){
					if(!Utils.connection_timeout){
						// One list and one Obj_SalesData are shared by every entry; the list is
						// cleared per entry, while the object keeps values, so a later entry with
						// the same category and language overwrites an earlier one.
						ArrayList<String> category=new ArrayList<String>();
						Obj_SalesData obj=new Obj_SalesData();
						JSONArray cat_array;
						JSONObject json;
						try {
							JSONArray main_Array = new JSONArray(sales_data_res);
							for (int i = 0; i < main_Array.length(); i++) {
								// Null entries are skipped and do not stop the loop.
								if (main_Array.isNull(i)) {
								} else {
									json = main_Array.getJSONObject(i);
									
									category.clear();
									if (json.has("Categories")) {
										// Categories may come as an array or as a single value;
										// both end up in the category list.
										if (json.get("Categories") instanceof JSONArray) {
											cat_array = new JSONArray(json.getString("Categories"));
											if (cat_array.length() > 0) {
												for (int j = 0; j < cat_array.length(); j++) {
													category.add(cat_array.getString(j));
												}
											}
										} else {
											category.add(json.getString("Categories"));
										}
									}

									// The else-if chain stops at the first match in the order
									// personal, group, incentive, Insprational, Welcome; an entry
									// tagged with both "snapshot-group" and "snapshot-personal" is
									// saved as personal only.
									if (category.contains("snapshot-personal")) {
										if (json.has("Language")) {
											// Only "es" goes to the Spanish fields, and every
											// other language goes to the default ones; an entry
											// with no Language key is not saved at all.
											if (!json.getString("Language").equals("es")) {
												obj.personal_data = json.getString("Value");
												Preferences.set_personel(getApplicationContext(), obj.personal_data);
											} else {
												obj.personal_data_es = json.getString("Value");
												Preferences.set_personel_es(getApplicationContext(), obj.personal_data_es);
											}
										}
									} else if (category.contains("snapshot-group")) {
										if (json.has("Language")) {
											if (!json.getString("Language").equals("es")) {
												obj.group_data = json.getString("Value");
												Preferences.set_group(getApplicationContext(), obj.group_data);
											} else {
												obj.group_data_es = json.getString("Value");
												Preferences.set_group_es(getApplicationContext(), obj.group_data_es);
											}
										}
									} else if (category.contains("snapshot-incentive")) {
										if (json.has("Language")) {
											if (!json.getString("Language").equals("es")) {
												obj.incentive_data = json.getString("Value");
												Preferences.set_incentive(getApplicationContext(), obj.incentive_data);
											} else {
												obj.incentive_data_es = json.getString("Value");
												Preferences.set_incentive_es(getApplicationContext(), obj.incentive_data_es);
											}
										}
									} else if (category.contains("Insprational")) {
										if (json.has("Language")) {
											if (!json.getString("Language").equals("es")) {
												Preferences.set_inspmessage(getApplicationContext(), json.getString("Value"));
											} else {
												Preferences.set_inspmessage_es(getApplicationContext(), json.getString("Value"));
											}
										}
									} else if (category.contains("Welcome")) {
										if (json.has("Language")) {
											if (!json.getString("Language").equals("es")) {
												Preferences.set_message(getApplicationContext(), json.getString("Value"));
											} else {
												Preferences.set_message_es(getApplicationContext(), json.getString("Value"));
											}
										}
									}
								}
							}
							// Added once, after all entries are read; a JSONException skips this
							// line, although the preferences saved before the error stay saved.
							Utils.sales_data.add(obj);
							// sales_Url changes only when a non-Spanish personal entry supplied a
							// value.
							if (obj.personal_data != null) {
								Utils.sales_Url = obj.personal_data;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if(p_Dialog.isShowing()){
								p_Dialog.dismiss();
							}
						}
						// Every path of this method, whether it parsed, failed or timed out, ends
						// by starting the update check.
						check_Update();
					}else{
						Utils.connection_timeout = false;
						check_Update();
					}
			    }else{
			    	Utils.connection_timeout = false;
			    	check_Update();
			    }
			}else{
				Utils.connection_timeout = false;
				check_Update();
			}
		}
	}
}
