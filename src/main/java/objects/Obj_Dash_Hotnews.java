/*
 * Holds one news document as get_News reads it: its Categories and its Value as text.
 */
package objects;

import java.util.ArrayList;

public class Obj_Dash_Hotnews {
	public ArrayList<String> category_hot_news = new ArrayList<String>();
	public String value = "";
}
