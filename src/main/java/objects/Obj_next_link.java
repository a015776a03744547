/*
 * One next link of a dashboard item: the Title and Link of a NextLinks entry.
 */
package objects;


public class Obj_next_link {
	public String Title = "";
	public String Link = "";
}
