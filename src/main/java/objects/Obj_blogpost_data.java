/*
 * Holds blog post fields as strings plus a list of Obj_blog_ref entries, all starting empty.
 */
package objects;

import java.util.ArrayList;

public class Obj_blogpost_data {
	public String category = "";
	public String Tag = "";
	public String TemplatePage = "";
	public String Title = "";
	public String logical_tag = "";
	public ArrayList<Obj_blog_ref> ReferenceUrl_array = new ArrayList<Obj_blog_ref>();
}
