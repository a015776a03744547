/*
 * Holds three pairs of strings, each field with a matching _es field; every field starts null.
 */
package objects;


public class Obj_SalesData {
	public String personal_data, personal_data_es;
	public String group_data, group_data_es;
	public String incentive_data, incentive_data_es;
}
