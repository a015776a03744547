/*
 * A key and value pair of strings; Obj_fullPage keeps a list of these in ref_urls.
 */
package objects;


public class Obj_ReferenceUrl {
	public String key = "";
	public String value = "";
}
