/*
 * Holds one blog document as get_blogs reads it: its Categories and its Value as text.
 */
package objects;

import java.util.ArrayList;

public class Obj_blog_data {
	public ArrayList<String> category = new ArrayList<String>();
	public String value = "";
}
