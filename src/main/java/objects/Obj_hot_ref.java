/*
 * Holds a value string and a list of further Obj_hot_ref objects of the same type, so entries can
 * nest.
 */
package objects;

import java.util.ArrayList;

public class Obj_hot_ref {
	public String value = "";
	public ArrayList<Obj_hot_ref> ref_urls_hot = new ArrayList<Obj_hot_ref>();
}
