/*
 * One sort entry added by get_searchresult: the url that was looked up, its modified date in both
 * date fields, and its priority.
 */
package objects;


public class Obj_sort {
	public String url;
	public String date;
	public String priority;
	public String from_date;
}
