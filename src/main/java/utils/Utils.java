/*
 * Holds the process-wide static state that the screens read and write: the language choice, the
 * current selections, the lists loaded for display, the dialog texts and the fixed server and
 * portal links. Nothing here is synchronised. Most fields start as empty strings or empty lists,
 * so a screen that reads one before another screen fills it sees "" or nothing. pdialog_title and
 * get_insp_message both depend on selected_language, and get_insp_message also needs context to be
 * assigned first.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import objects.Obj_Dash_Hotnews;
import objects.Obj_Dashboard;
import objects.Obj_SalesData;
import objects.Obj_blog_data;
import objects.Obj_blogpost_data;
import objects.Obj_fullPage;
import objects.Obj_sort;

import com.app.princesshouse.ExpandListGroup;

/**
 * State shared by the screens: the language and selections, the lists read from the local
 * database, the dialog texts and the server and web links.
 */
public class Utils {

	// The web service (endpoints are appended) and the Sync Gateway database. They point at the
	// stand-ins in stubs/ on this machine; see README.md.
	public static String base_URL = "http://localhost:8081/service/";
	/**
	 * Both server addresses are plain mutable fields, so AppTestCase replaces them with the
	 * address of a running server before any screen makes a request.
	 */
	public static String base_sync_URL = "http://localhost:4984/phlite/";

	public static String register = "http://portal.example/register";
	public static String forgetLink = "http://portal.example/forgot-password";
	public static String viewFullSite = "http://portal.example/";
	public static String viewFullSite_es = "http://portal.example/es/";
	public static String managepassword = "http://portal.example/account/password";
	public static String manageContact = "http://portal.example/account/contact";
	public static String call = "tel:5550100123";
	public static String email = "support@shop.example";

	/**
	 * Context used by get_insp_message; it stays null until a caller assigns it, and reading the
	 * message before then fails inside Preferences.
	 */
	public static Context context;
	public static String selected_language = "";
	public static boolean Settings = false;
	/**
	 * Post_URL sets this on a time-out but never clears it, so a reader must reset it before the
	 * next request to tell a fresh time-out from an old one.
	 */
	public static boolean connection_timeout = false;
	public static String user_ID = "", login_name = "", login_pass = "", re_login = "";
	public static String sales_Url = "";
	public static String create_view_for = "";
	public static String mime_type = "";
	public static String border_color = "";
	public static int index = 0;

	public static String p_dialog_title = "", p_dialog_message = "";
	public static String nodata_message = "", dismis_btn_title = "";

	public static String selected_period = "";
	public static String sel_blog_category = "", sel_blog_link = "", sel_blog_item = "";
	public static String sel_hotnews_item = "";
	public static String sel_special_value = "";
	public static String sel_video = "", sel_video_url = "";

	public static ArrayList<Obj_SalesData> sales_data = new ArrayList<Obj_SalesData>();
	public static ArrayList<Obj_Dashboard> dashboard_items = new ArrayList<Obj_Dashboard>();
	public static ArrayList<Obj_blog_data> blog_data = new ArrayList<Obj_blog_data>();
	public static ArrayList<Obj_blogpost_data> blog_data_list = new ArrayList<Obj_blogpost_data>();
	public static ArrayList<Obj_Dash_Hotnews> hot_news = new ArrayList<Obj_Dash_Hotnews>();
	public static ArrayList<Obj_fullPage> specials_fullpage_list = new ArrayList<Obj_fullPage>();
	public static ArrayList<Obj_fullPage> fullpage_list = new ArrayList<Obj_fullPage>();
	public static ArrayList<Obj_sort> list_sorted = new ArrayList<Obj_sort>();
	public static ArrayList<ExpandListGroup> ExpListItems = new ArrayList<ExpandListGroup>();
	public static ArrayList<String> blog_url_Array = new ArrayList<String>();
	public static ArrayList<String> full_url_Array = new ArrayList<String>();
	public static ArrayList<String> spinner_Array = new ArrayList<String>();

	/** Sets the progress dialog and no-data texts for the current language. */
	public static void pdialog_title() {
		// Any value other than "es", including the initial "", gets the English texts.
		if (selected_language.equals("es")) {
			p_dialog_title = "Por favor, espera";
			p_dialog_message = "Cargando...";
			nodata_message = "No hay datos disponibles.";
			dismis_btn_title = "Aceptar";
		} else {
			p_dialog_title = "Please Wait\u2026";
			p_dialog_message = "Loading...";
			nodata_message = "No data available.";
			dismis_btn_title = "Ok";
		}
	}

	/** The stored inspirational message in the current language. */
	public static String get_insp_message() {
		if (selected_language.equals("es")) {
			// Each branch passes the key its setter writes, because the Preferences getters read
			// exactly the key they are given.
			return Preferences.get_inspmessage_es(context, "inspmessage_es");
		}
		return Preferences.get_inspmessage(context, "inspmessage");
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline
		// here.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
