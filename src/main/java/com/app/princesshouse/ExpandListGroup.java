/*
 * Holds one group of an expandable list: string fields describing the group and a list of
 * ExpandListChild items, all read and set through plain accessors.
 */
package com.app.princesshouse;

import java.util.ArrayList;

public class ExpandListGroup {
	private String externalURL;
	private String Id;
	private String language;
	private String link;
	private String position;
	private String title;
	private String parameter;
	/**
	 * Unlike the child's lists, this starts unset, so getItems returns null until setItems has
	 * been called.
	 */
	private ArrayList<ExpandListChild> Items;

	public ExpandListGroup() {
	}

	public String getExternalURL() {
		return externalURL;
	}

	public String getId() {
		return Id;
	}

	public String getlanguage() {
		return language;
	}

	public String getlink() {
		return link;
	}

	public String getpos() {
		return position;
	}

	public String gettitle() {
		return title;
	}

	public String getparameter() {
		return parameter;
	}

	public void setExternalURL(String url) {
		this.externalURL = url;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public void setlanguage(String lang) {
		this.language = lang;
	}

	public void setlink(String strlink) {
		this.link = strlink;
	}

	public void setpos(String pos) {
		this.position = pos;
	}

	public void settitle(String strtitle) {
		this.title = strtitle;
	}

	public void setparameter(String param) {
		this.parameter = param;
	}

	public ArrayList<ExpandListChild> getItems() {
		return Items;
	}

	/**
	 * Keeps the caller's list itself, so later changes to it are visible through getItems.
	 */
	public void setItems(ArrayList<ExpandListChild> Items) {
		this.Items = Items;
	}

}
