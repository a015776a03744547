/*
 * Holds a reference entry of key, value, ContentUrl, priority and pub_date strings; only priority
 * starts null.
 */
package objects;


public class Obj_blog_ref {
	public String key = "";
	public String value = "";
	public String ContentUrl = "";
	public String priority;
	public String pub_date = "";
}
