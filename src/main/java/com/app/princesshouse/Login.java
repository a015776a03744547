/*
 * Shows a two-language sign-in screen, checks that a username and password were typed, and sends
 * them to a web service on a background task. A successful reply stores the user's ID,
 * credentials, website and role in Preferences and in static Utils fields. It then starts a second
 * task that downloads sales content entries into Preferences and an Obj_SalesData, opens
 * SyncServer and finishes this activity. The two tasks share the progress dialog, the language id
 * and the credentials in Preferences, so the sales task must run only after the login task has
 * filled them. A login failure ends in a localized dialog or toast; a sales failure does not stop
 * the move to SyncServer.
 */
package com.app.princesshouse;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import objects.Obj_SalesData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Post_URL;
import utils.Preferences;
import utils.Utils;

/**
 * Every user-visible string is picked by comparing Utils.selected_language with "en"; any other
 * value, including an empty one, gives the Spanish text.
 */
public class Login extends Activity {

	/**
	 * Created in the login task's onPreExecute and dismissed either on a login failure path or at
	 * the end of the sales task, so on success it stays visible across both requests.
	 */
	ProgressDialog pDialog;

	TextView txt_welcome_text, btn_login_Button, txt_forgot_pass,
			txt_view_full_site, txt_new_start, btn_Register_button,
			txt_welcome_text_sub, txt_login_title;
	EditText et_uname, et_password;
	ImageView img_login_hamb_icon, img_login_setting, img_login_hamb_menu_icon;
	RelativeLayout login_main_rl;
	Typeface typeFace, typeFace_italic, typeFace_med;

	/**
	 * Request URL and raw reply of the login call; login_response is written on the worker thread
	 * and read in onPostExecute.
	 */
	String login_post = "", login_response = "";
	/**
	 * The username and password hold the trimmed inputs captured on click; sel_lang_id is "0" for
	 * English and "1" otherwise, set in LoginProcess and reused by the sales request.
	 */
	String str_username = "", str_password = "", sel_lang_id = "";
	/**
	 * Request URL and raw reply of the sales content call, filled in doInBackground and parsed in
	 * onPostExecute.
	 */
	String sales_data_post ="", sales_data_response = "";
	
	String update_post="", update_response ="";
	/**
	 * Size class taken from the screen layout bits, used only to choose the welcome title's text
	 * appearance.
	 */
	int screenSize = 0;

	/**
	 * Binds views, styles the welcome title, applies fonts and language-specific texts, wires the
	 * click handlers and picks the background from the display rotation; the deprecation
	 * suppression covers Display.getOrientation.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		txt_welcome_text = (TextView) findViewById(R.id.txt_welcome_text);
		txt_login_title = (TextView) findViewById(R.id.txt_login_title);
		txt_welcome_text_sub = (TextView) findViewById(R.id.txt_welcome_text_sub);
		btn_login_Button = (TextView) findViewById(R.id.btn_login_Button);
		txt_forgot_pass = (TextView) findViewById(R.id.txt_forgot_pass);
		txt_view_full_site = (TextView) findViewById(R.id.txt_view_full_site);
		et_uname = (EditText) findViewById(R.id.et_uname);
		et_password = (EditText) findViewById(R.id.et_password);
		txt_new_start = (TextView) findViewById(R.id.txt_new_start);
		btn_Register_button = (TextView) findViewById(R.id.btn_Register_button);
		img_login_hamb_icon = (ImageView) findViewById(R.id.img_login_hamb_icon);
    	img_login_setting = (ImageView) findViewById(R.id.img_login_setting);
    	img_login_hamb_menu_icon = (ImageView) findViewById(R.id.img_login_hamb_menu_icon);
		login_main_rl = (RelativeLayout) findViewById(R.id.login_main_rl);

		// The default display's rotation decides the background at the end of onCreate;
		// ROTATION_90 and ROTATION_270 count as landscape.
		Display getOrient = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int myOrientation = getOrient.getOrientation();

		// Masking keeps only the size-class bits of screenLayout, so the value compares directly
		// with the SCREENLAYOUT_SIZE constants in the switch.
		screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;		
		
		// setting popup title font size
		Utils.pdialog_title();
		
		// Small and normal screens get the medium appearance; large, extra-large and any
		// unrecognized size class get the large one. The text appearance style can carry its own
		// text color, so the color is set after this switch.
		switch (screenSize) {

		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			txt_welcome_text.setTextAppearance(this, android.R.style.TextAppearance_Large);
			break;			
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			txt_welcome_text.setTextAppearance(this,android.R.style.TextAppearance_Medium);
			break;			
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			txt_welcome_text.setTextAppearance(this, android.R.style.TextAppearance_Medium);
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			txt_welcome_text.setTextAppearance(this, android.R.style.TextAppearance_Large);
			break;
		default:
			txt_welcome_text.setTextAppearance(this, android.R.style.TextAppearance_Large);
			break;
		}		

		txt_welcome_text.setTextColor(Color.parseColor("#702082"));

		typeFace = Typeface.createFromAsset(getAssets(),"StoneSerITCStd-SemiBold.otf");		
		typeFace_italic = Typeface.createFromAsset(getAssets(), "StoneSansStd-MediumItalic.otf");
		typeFace_med = Typeface.createFromAsset(getAssets(), "StoneSansStd-Medium.otf");

		// English only when the stored language is exactly "en"; every other value takes the
		// Spanish branch.
		if (Utils.selected_language.equals("en")) {

			txt_welcome_text.setText("Welcome!");
			txt_login_title.setText("Login");
			et_uname.setHint("Username");
			et_password.setHint("Password");
			et_uname.setHintTextColor(Color.WHITE);
			et_password.setHintTextColor(Color.WHITE);
			btn_login_Button.setText("Login");
			txt_forgot_pass.setPaintFlags(txt_forgot_pass.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			txt_forgot_pass.setText("Forgot Your Password?");
			
			txt_new_start.setText("NEW? START HERE!");
			btn_Register_button.setText("Register");
			txt_view_full_site.setPaintFlags(txt_view_full_site.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			txt_view_full_site.setText("View Full Site");
			// The subtitle prefers a stored non-empty English message (the sales task saves
			// "Welcome" entries with Preferences.set_message) and falls back to a fixed greeting.
			if (Preferences.get_message(getApplicationContext(), "message").length() > 0) {
				txt_welcome_text_sub.setText(Preferences.get_message(getApplicationContext(), "message"));
			} else {
				txt_welcome_text_sub.setText("Welcome to Princess House");
			}

		} else {// spanish

			txt_welcome_text.setText("\u00A1Bienvenida!");
			txt_login_title.setText("Entrar");
			et_uname.setHint("Nombre de usuario");
			et_password.setHint("Contrase\u00f1a");
			et_uname.setHintTextColor(Color.WHITE);
			et_password.setHintTextColor(Color.WHITE);
			btn_login_Button.setText("Ingresar");
			txt_forgot_pass.setPaintFlags(txt_forgot_pass.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			txt_forgot_pass.setText("\u00bfOlvidaste tu contrase\u00F1a?");
			txt_new_start.setText("\u00bfNueva? / \u00bfNuevo? \n\u00a1Comienza aqu\u00ed!");
			btn_Register_button.setText("Reg\u00edstrate");
			txt_view_full_site.setPaintFlags(txt_view_full_site.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			txt_view_full_site.setText("Ver el sitio Web completo");
			// Same rule for the Spanish subtitle, using the message saved from "Welcome" entries
			// whose Language is "es".
			if (Preferences.get_message_es(getApplicationContext(), "message_es").length() > 0) {
				txt_welcome_text_sub.setText(Preferences.get_message_es(getApplicationContext(), "message_es"));
			} else {
				txt_welcome_text_sub.setText("Bienvenido a Princess House");
			}

		}

		// Fonts are applied after the texts; only the subtitle uses the italic face and only the
		// welcome title the semibold one.
		txt_welcome_text.setTypeface(typeFace);
		txt_login_title.setTypeface(typeFace_med);
		et_uname.setTypeface(typeFace_med);
		et_password.setTypeface(typeFace_med);
		btn_login_Button.setTypeface(typeFace_med);
		txt_forgot_pass.setTypeface(typeFace_med);
		txt_new_start.setTypeface(typeFace_med);
		btn_Register_button.setTypeface(typeFace_med);
		txt_view_full_site.setTypeface(typeFace_med);
		txt_welcome_text_sub.setTypeface(typeFace_italic);
		// no keyboard suggestions for the user name
		et_uname.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

		// Hides the soft keyboard, then requires a non-empty username and then a non-empty
		// password before calling login(); the values are trimmed when stored, and an empty field
		// only shows a toast.
		btn_login_Button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {				
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(btn_login_Button.getWindowToken(), 0);
				
				if (et_uname.getText().length() > 0) {				
					str_username = et_uname.getText().toString().trim();
					if (et_password.getText().length() > 0) {
						str_password = et_password.getText().toString().trim();
						
						login();

					} else {
						Toast.makeText(getApplicationContext(), "Password Can't be Empty!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Username Can't be Empty!", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Opens the registration address from Utils in whatever app handles ACTION_VIEW for that
		// URI.
		btn_Register_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(Utils.register));
				startActivity(i);

			}
		});

		// The full-site address is chosen by language: Utils.viewFullSite for "en",
		// Utils.viewFullSite_es otherwise.
		txt_view_full_site.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = "";

				if (Utils.selected_language.equals("en")) {
					url = Utils.viewFullSite;
				} else {
					url = Utils.viewFullSite_es;
				}

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		// Shows a short custom toast whose text comes from Utils.get_insp_message().
		img_login_hamb_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.customLayout));
				TextView txt = (TextView) layout.findViewById(R.id.toastTextView);
				txt.setText(Utils.get_insp_message());

				Toast toast = new Toast(getApplicationContext());
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();

			}
		});
		// Opens Settings and tags the caller as "login" in the from_class extra.
		img_login_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Login.this, Settings.class);
				in.putExtra("from_class", "login");
				startActivity(in);
			}
		});
		// Before login the menu icon only shows a dialog saying that login is required.
		img_login_hamb_menu_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_alert();				
			}
		});
		txt_forgot_pass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(Utils.forgetLink));
				startActivity(i);

			}
		});
		
		// Landscape rotations use the bg_hr background, every other rotation the bg background.
		if (myOrientation == Surface.ROTATION_90 || myOrientation == Surface.ROTATION_270) {
			login_main_rl.setBackgroundResource(R.drawable.bg_hr);
		} else {
			login_main_rl.setBackgroundResource(R.drawable.bg);
		}
			
	}

	/**
	 * Reloads the saved language when returning to this activity; if Utils.Settings is set, it
	 * clears the flag and starts a fresh Login before finishing this one, so onCreate runs again
	 * and every text and hint follows the new language.
	 */
	@Override
	protected void onRestart() {
		 super.onRestart();
		 Utils.selected_language = Preferences.get_language(getApplicationContext(), "language");
		 if(Utils.Settings){
			 			 
			 Utils.Settings = false;
			 Intent intent = new Intent(this, Login.class);
			 startActivity(intent);
			 finish();
		 }
	 }

	/**
	 * Runs only when the system delivers a configuration change here instead of recreating the
	 * activity; landscape uses bg_hr, portrait uses bg, and any other orientation value leaves the
	 * background unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			login_main_rl.setBackgroundResource(R.drawable.bg_hr);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			login_main_rl.setBackgroundResource(R.drawable.bg);
		}

	}
	

	/**
	 * Form-encodes a query value as UTF-8, e.g. "a b&c" becomes "a+b%26c"; null stays null. UTF-8
	 * is always supported on the Java platform, so the branch returning the raw value is not
	 * expected to run.
	 */
	static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Starts the login task only when Utils.isOnline reports a connection; otherwise only the
	 * connection toast is shown and no progress dialog is created.
	 */
	public void login() {
		if (Utils.isOnline(getApplicationContext())) {

			AsyncCallWS_login task = new AsyncCallWS_login();
			task.execute();

		} else {
			connection_error_toast();
		}
	}
	
	/**
	 * Builds a localized "login required" dialog with one Ok button that cancels it; the later
	 * setCanceledOnTouchOutside(false) overrides the earlier true, so a touch outside does not
	 * close it.
	 */
	public void menu_alert() {
		final Dialog dialog = new Dialog(Login.this, android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_dismiss);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		
		
		TextView txt_dialog_title = (TextView) dialog
				.findViewById(R.id.txt_dialog_title);
		TextView txt_dialog_message = (TextView) dialog
				.findViewById(R.id.txt_dialog_message);
		TextView btn_dialog_ok = (TextView) dialog
				.findViewById(R.id.btn_dialog_ok);
		

		String title = "", message = "";

		if (Utils.selected_language.equals("en")) {
			title = "Login Required";
			message = "Please Login To Access this Menu";						

		} else {// for espanol language set

			
			title = "Necesitas entrar";
			message = "Por favor, entra para acceder a este men\u00FA";
		}

		txt_dialog_title.setText(title);
		txt_dialog_message.setText(message);
		btn_dialog_ok.setText("Ok");				
		
		
		//not allow to cancel
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Width spans the screen and height wraps the content of the dialog layout.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		dialog.show();	
		
		btn_dialog_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				
			}
		});
		
	}

	/**
	 * Shown when the reply has a boolLoginResponse value other than exactly "true"; it uses the
	 * same dialog layout as menu_alert, plus a divider button sized to half the screen width.
	 */
	public void auth_alert() {
		final Dialog dialog = new Dialog(Login.this,android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_dismiss);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		
		TextView txt_dialog_title = (TextView) dialog.findViewById(R.id.txt_dialog_title);
		TextView txt_dialog_message = (TextView) dialog.findViewById(R.id.txt_dialog_message);
		TextView btn_dialog_ok = (TextView) dialog.findViewById(R.id.btn_dialog_ok);
		Button btn_dialog_line = (Button) dialog.findViewById(R.id.btn_dialog_line);
		
		
		String title = "", message = "";

		if (Utils.selected_language.equals("en")) {
			title = "Error";
			message = "Invalid Username or Password";	
		} else {// for espanol language set			
			title = "Error";
			message = "Nombre de usuario o contrase\u00f1a equivocada";
		}

		// Half the display width in pixels becomes the divider's minimum width, e.g. a
		// 1080-pixel-wide screen gives 540.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		txt_dialog_title.setText(title);
		txt_dialog_message.setText(message);
		btn_dialog_ok.setText("Ok");
		btn_dialog_line.setMinimumWidth(width / 2);

		// not allow to cancel
		dialog.setCanceledOnTouchOutside(false);

		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		dialog.show();

		btn_dialog_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.cancel();
			}
		});
	}			
	

	/**
	 * Shown when the login reply is not parseable JSON or has no boolLoginResponse key; the title
	 * is "Error" in both languages and only the message is localized.
	 */
	public void error_alert() {
		final Dialog dialog = new Dialog(Login.this,
				android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_dismiss);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);

		TextView txt_dialog_title = (TextView) dialog
				.findViewById(R.id.txt_dialog_title);
		TextView txt_dialog_message = (TextView) dialog
				.findViewById(R.id.txt_dialog_message);
		TextView btn_dialog_ok = (TextView) dialog
				.findViewById(R.id.btn_dialog_ok);
		Button btn_dialog_line = (Button) dialog
				.findViewById(R.id.btn_dialog_line);

		String title = "", message = "";

		title = "Error";

		if (Utils.selected_language.equals("en")) {

			message = "Unable to connect, \nPlease try again later.";

		} else {

			message = "No podemos conectarte \npor favor trata de nuevo mas tarde.";
		}

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;

		txt_dialog_title.setText(title);
		txt_dialog_message.setText(message);
		btn_dialog_ok.setText("Ok");
		btn_dialog_line.setMinimumWidth(width / 2);

		// not allow to cancel
		dialog.setCanceledOnTouchOutside(false);

		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		dialog.show();

		btn_dialog_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.cancel();
			}
		});
	}
	
	/**
	 * Centered custom toast used when the device is offline or the reply is null, empty or timed
	 * out; it has no button and disappears after the short duration.
	 */
	public void connection_error_toast() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.login_toast,
				(ViewGroup) findViewById(R.id.customLayout_login));
		TextView txt = (TextView) layout.findViewById(R.id.toastTextView_login);
		if (Utils.selected_language.equals("en")) {
			txt.setText("Error \nUnable to connect, \nPlease try again later.");
		} else {
			txt.setText("Error \nNo podemos conectarte, \npor favor trata de nuevo \nm\u00E1s tarde.");
		}

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}	

	/**
	 * The progress dialog is shown on the UI thread before the request, the request runs in
	 * doInBackground, and the reply is interpreted in onPostExecute. Parameters and result are
	 * unused; all data passes through the activity's fields.
	 */
	class AsyncCallWS_login extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String title = "", message = "";

			if (Utils.selected_language.equals("en")) {

				title = "Please Wait\u2026";
				message = "Validating User";

			} else {

				title = "Por favor, espera";
				message = "Validando usuario";
			}
			pDialog = new ProgressDialog(Login.this);
			pDialog.setTitle(title);
			pDialog.setMessage(message);
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();		
		}

		@Override
		protected String doInBackground(String... params) {
			// The arguments given here are ignored; LoginProcess reads the username and password
			// fields captured on click.
			LoginProcess("", "");
			return null;
		}

		/**
		 * Sets sel_lang_id, builds the auth_users URL from the encoded name, password and language
		 * id, and stores the reply in login_response. On an exception the reply keeps its earlier
		 * value, which is the initial empty string on a first attempt and then leads to the
		 * connection toast.
		 */
		protected void LoginProcess(String usr_name, String pass_wrd) {

			if (Utils.selected_language.equals("en")) {
				sel_lang_id = "0";
			} else {
				sel_lang_id = "1";
			}

			try {

				login_post = Utils.base_URL + "auth_users?name=" + encodeParam(str_username) + "&password=" + encodeParam(str_password) + "&lang=" + sel_lang_id;

				login_response = Post_URL.post_login_url(login_post);
				Log.d(">>>response", login_response);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Checks run in this order: a null reply, an empty reply, then a set
		 * Utils.connection_timeout each end in the connection toast; only after these is the reply
		 * parsed as JSON.
		 */
		@Override
		protected void onPostExecute(String param) {

			if (login_response != null) {
				if (!login_response.equals("")) {
					if (!Utils.connection_timeout) {
						String user_role = "", user_Id = "",user_website="";
						JSONObject json=null;
						try {
							 json = new JSONObject(login_response);
							
							// A present boolLoginResponse counts as success only when it is the
							// exact string "true"; any other value shows auth_alert, and a missing
							// key shows error_alert.
							if (json.has("boolLoginResponse")) {
								if (json.getString("boolLoginResponse").equals("true")){
									if (json.has("ConsultantLevel")) {
										user_role = json.getString("ConsultantLevel");										
																				
										// Joins the first two space-separated words, e.g. "Senior
										// Consultant" becomes "SeniorConsultant" and "A B C"
										// becomes "AB"; a one-word role is kept as it is.
										String[] array =  user_role.split(" ");
										if(array.length>1){
											//user role would have white space
											user_role = array[0]+array[1];	
										}										
									}
									if (json.has("ConsultantID")) {
										user_Id = json.getString("ConsultantID");
									}
									
									if (json.has("ConsultantWebSite")) {
										user_website = json.getString("ConsultantWebSite");
									}
									
									
									// Credentials and ID go both to static Utils fields and to
									// Preferences; the sales task reads the name and password back
									// from Preferences, so these writes must come before it is
									// started.
									Utils.user_ID = user_Id;
									Utils.login_name = str_username;
									Utils.login_pass = str_password;
									Preferences.set_user_name(getApplicationContext(), str_username);
									Preferences.set_user_pass(getApplicationContext(), str_password);
									Preferences.set_User_ID(getApplicationContext(), user_Id);
									
									Preferences.set_user_website(getApplicationContext(), user_website);
									
									// Compares the role saved by the previous login with the new
									// one through String.matches, which for plain-word roles works
									// as a full equality test; the same non-empty role sets
									// re_login to "yes".
									if (Preferences.get_user_role(Utils.context,"user_role").length()>0 && Preferences.get_user_role(Utils.context,"user_role").matches(user_role)){
										Utils.re_login = "yes";										
									}
																								
									// A different role, or no saved role when the new one is
									// non-empty, marks the role as changed and sets the first-time
									// flag. The new role is saved only afterwards, so both checks
									// see the previous login's value.
									if(!Preferences.get_user_role(Utils.context,"user_role").matches(user_role)){										
										Preferences.set_user_role_changed(getApplicationContext(), "changed");	
										Preferences.set_First_time(getApplicationContext(), "yes");
									}else{
										Preferences.set_user_role_changed(getApplicationContext(), "not");
									}									
									Preferences.set_user_role(getApplicationContext(), user_role);	
									
									// Saves the login time in milliseconds, then starts the sales
									// task and leaves the progress dialog open for that task to
									// dismiss.
									Preferences.set_login_timestamp(getApplicationContext(), System.currentTimeMillis());
									AsyncCallWS_salesdata	get_salesdata = new AsyncCallWS_salesdata();
									get_salesdata.execute();	
								}else{
									auth_alert();
									
									if (pDialog.isShowing()) {
										pDialog.dismiss();
									}
								}				
						} else {
							if (pDialog.isShowing()) {
								pDialog.dismiss();
							}
							error_alert();
						}
							
						} catch (JSONException e) {						
							
							if (pDialog.isShowing()) {
								pDialog.dismiss();
							}
							e.printStackTrace();						
							error_alert();
						}						
					} else {
						// Clears the shared timeout flag so the next request starts without it.
						Utils.connection_timeout = false;
						if (pDialog.isShowing()) {
							pDialog.dismiss();
						}
						connection_error_toast();
					}

				} else {
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}					
					connection_error_toast();					
				}

			} else {	
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				connection_error_toast();
			}

		}
	}
	
	/**
	 * Runs only after a successful login and uses the stored credentials and the sel_lang_id set
	 * by the login task. Every outcome dismisses the shared progress dialog, opens SyncServer and
	 * finishes this activity, so a failure here never blocks sign-in.
	 */
	class AsyncCallWS_salesdata extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// Name and password are read back from Preferences, not from the input fields, and are
			// encoded the same way as in the login URL.
			sales_data_post = Utils.base_URL+ "sales_content?name="+ encodeParam(Preferences.get_user_name(getApplicationContext(), "user_name"))+ 
					"&password=" + encodeParam(Preferences.get_user_pass(getApplicationContext(), "user_pass")) + "&lang=" + sel_lang_id;

			sales_data_response = Post_URL.post_login_url(sales_data_post);
			
			return null;
		}

		@Override
		protected void onPostExecute(String param) {
			// A null, empty or timed-out reply skips parsing but still moves on to SyncServer; the
			// timeout case also clears Utils.connection_timeout.
			if(sales_data_response !=null){
				if (!sales_data_response.equals("")) {
				if(!Utils.connection_timeout){
					JSONObject json;
					ArrayList<String> category = new ArrayList<String>();					
					
					
					// One object collects values from all entries and is added to Utils.sales_data
					// once, only after the whole array has been parsed.
					Obj_SalesData obj = new Obj_SalesData();

					try {
						// Expects a top-level array of objects with Categories (an array or a
						// single value), Language and Value; null elements are skipped, and the
						// category list is reused and cleared for each element.
						JSONArray main_Array = new JSONArray(sales_data_response);
						for(int i=0; i<main_Array.length() ; i ++){							
							
							if(!main_Array.isNull(i)){
								json = main_Array.getJSONObject(i);
								category.clear();
								if (json.has("Categories")) {
									// An array is copied element by element as strings; any other
									// value is added as one string through getString.
									if (json.get("Categories") instanceof JSONArray)
									{								
										JSONArray cat_array = new JSONArray(json.getString("Categories"));
										if(cat_array.length()>0){
											for(int j =0; j<cat_array.length(); j++){
												category.add(cat_array.getString(j));
											}											
										}
									}else{
										category.add(json.getString("Categories"));										
									}
								} 
								
								// The first category found in this order wins: snapshot-personal,
								// snapshot-group, snapshot-incentive, Insprational, Welcome. For
								// example, ["snapshot-group","Welcome"] saves only the group
								// value. Language "es" fills the _es slot, any other language
								// fills the default slot, and entries without Language are
								// ignored; a later entry for the same slot overwrites an earlier
								// one.
								if(category.contains("snapshot-personal")){
									if(json.has("Language")){
										if(!json.getString("Language").equals("es")){
											obj.personal_data = json.getString("Value");
											Preferences.set_personel(getApplicationContext(), obj.personal_data);
										}else{											
											obj.personal_data_es = json.getString("Value");
											Preferences.set_personel_es(getApplicationContext(), obj.personal_data_es);
										}									
									}									
								}else if(category.contains("snapshot-group")){
									
									if(json.has("Language")){
										if(!json.getString("Language").equals("es")){
											obj.group_data = json.getString("Value");	
											Preferences.set_group(getApplicationContext(), obj.group_data);
										}else{											
											obj.group_data_es = json.getString("Value");
											Preferences.set_group_es(getApplicationContext(), obj.group_data_es);
										}									
									}
								}else if(category.contains("snapshot-incentive")){
								
									if(json.has("Language")){
										if(!json.getString("Language").equals("es")){
											obj.incentive_data = json.getString("Value");
											Preferences.set_incentive(getApplicationContext(), obj.incentive_data);
										}else{											
											obj.incentive_data_es = json.getString("Value");
											Preferences.set_incentive_es(getApplicationContext(), obj.incentive_data_es);
										}									
									}
								}else if(category.contains("Insprational")){
									if(json.has("Language")){
										if(!json.getString("Language").equals("es")){
											Preferences.set_inspmessage(getApplicationContext(), json.getString("Value"));
										}else{											
											Preferences.set_inspmessage_es(getApplicationContext(),json.getString("Value"));
										}									
									}
								}
								else if(category.contains("Welcome")){
									if(json.has("Language")){
										if(!json.getString("Language").equals("es")){
											Preferences.set_message(getApplicationContext(), json.getString("Value"));
										}else{											
											Preferences.set_message_es(getApplicationContext(),json.getString("Value"));
										}									
									}
								}
							}							
						}						

						Utils.sales_data.add(obj);
						
						// Utils.sales_Url takes the non-Spanish personal value only when such an
						// entry was seen.
						if(obj.personal_data != null){
							Utils.sales_Url =  obj.personal_data;
						}				
						
						if (pDialog.isShowing()) {
							pDialog.dismiss();
						}			
						
						Intent in = new Intent(Login.this,SyncServer.class);	
						
						
						startActivity(in);
						finish();			
						
					} catch (JSONException e) {						
						e.printStackTrace();
						if (pDialog.isShowing()) {
							pDialog.dismiss();
						}
						Intent in = new Intent(Login.this,SyncServer.class);						
									
						startActivity(in);			
						finish();
					}
				}else{
					// A timed-out sales request clears the shared flag and still opens SyncServer.
					Utils.connection_timeout = false;
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
					Intent in = new Intent(Login.this,SyncServer.class);
					startActivity(in);
					finish();
				}

			} else {

				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				Intent in = new Intent(Login.this,SyncServer.class);
				startActivity(in);
				finish();
			}
			} else {	
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				Intent in = new Intent(Login.this,SyncServer.class);
				startActivity(in);
				finish();
			}
		}
	}
}
