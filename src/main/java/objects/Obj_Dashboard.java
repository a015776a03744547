/*
 * Holds one dashboard item as get_Categories builds it: text fields of the document, its category
 * and tag lists, its colors, and its next links and next blog-post links.
 */
package objects;

import java.util.ArrayList;

public class Obj_Dashboard {
	public String language = "";
	public ArrayList<String> category = new ArrayList<String>();
	public ArrayList<String> tags = new ArrayList<String>();
	public String value = "";
	public String sequence = "";
	public String priority;
	public String f_date = "";
	public String border_color = "";
	public String InsideBoxColor = "";
	public ArrayList<Obj_next_link> next_links = new ArrayList<Obj_next_link>();
	public ArrayList<Obj_blogpost> nextBlogPostLinks = new ArrayList<Obj_blogpost>();
}
