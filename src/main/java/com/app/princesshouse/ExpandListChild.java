/*
 * Holds one child entry of an expandable list: string fields read and set through paired
 * accessors, plus lists of categories, tags and Obj_blog_ref entries. The lists are public and the
 * getters return the same list objects, not copies, so callers can fill them directly or through a
 * getter.
 */
package com.app.princesshouse;

import java.util.ArrayList;

import objects.Obj_blog_ref;

public class ExpandListChild {
	private String ExternalURL;
	private String Id;
	private String Language;
	private String Link;
	private String Position;
	private String Title;
    private String parameter;
	/**
	 * Starts as an empty list so callers can add to it without calling setcategory first; tags and
	 * ReferenceUrl_array do the same.
	 */
	public ArrayList<String> category = new ArrayList<String>();
	   
	public ArrayList<String> tags = new ArrayList<String>();
	private String PageGroupItemsLink;
	public ArrayList<Obj_blog_ref> ReferenceUrl_array = new ArrayList<Obj_blog_ref>();

	public String getExternalURL() {
		return ExternalURL;
	}

	public void setExternalURL(String url) {
		this.ExternalURL = url;

	}

	public String getId() {
		return Id;

	}

	public void setId(String id) {
		this.Id = id;

	}

	public String getLanguage() {
		return Language;

	}

	public void setLanguage(String lang) {
		this.Language = lang;

	}

	public String getLink() {
		return Link;
	}

	public void setLink(String link) {
		this.Link = link;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String pos) {
		this.Position = pos;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}
	
	public String getparameter() {
		return parameter;
	}

	public void setparameter(String param) {
		this.parameter = param;
	}
	
	public String getpagegroup() {
		return PageGroupItemsLink;
	}

	public void setpagegroup(String page) {
		this.PageGroupItemsLink = page;
	}
	
	public ArrayList<String> getcategory() {
		return category;
	   }
	   /**
	    * Replaces the list reference without copying, so later changes to the passed list show up
	    * here, and passing null makes getcategory return null.
	    */
	   public void setcategory(ArrayList<String> category) {
		this.category = category;
	   }	   
	   public ArrayList<String> gettags() {
				return tags;
	   }
	   public void settags(ArrayList<String> tags) {
		this.tags = tags;
	   }    
	   
	   public ArrayList<Obj_blog_ref> getref() {
			return ReferenceUrl_array;
	   }
	   public void setref(ArrayList<Obj_blog_ref> refr) {
		this.ReferenceUrl_array = refr;
	   }		
}
