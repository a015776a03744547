/*
 * Holds one menu document as get_fullpage reads it, which sets its categories and Value text;
 * language_full and ref_urls keep their defaults.
 */
package objects;

import java.util.ArrayList;

public class Obj_fullPage {
	public String language_full = "";
	public ArrayList<String> category_full = new ArrayList<String>();
	public String value_full = "";
	public ArrayList<Obj_ReferenceUrl> ref_urls = new ArrayList<Obj_ReferenceUrl>();
}
