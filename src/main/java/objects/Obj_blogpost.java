/*
 * One next blog-post link of a dashboard item, filled from a NextBlogPostLinks entry together with
 * its Tag and Categories lists.
 */
package objects;

import java.util.ArrayList;

public class Obj_blogpost {
	public String Title = "";
	public String TemplatePage = "";
	public ArrayList<String> blog_tags = new ArrayList<String>();
	public ArrayList<String> blog_category = new ArrayList<String>();
}
