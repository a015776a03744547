/*
 * Feeds an ExpandableListView from a list of ExpandListGroup objects, each holding ExpandListChild
 * items, and shows only a title text in each group and child row. The list view asks for counts,
 * then for row views by position. It hands back a recycled view when it has one, so a row layout
 * is inflated only when no view is passed in.
 */
package com.app.princesshouse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds the menu groups and their children to the hamburger menu's ExpandableListView, one title
 * per row.
 */
public class ExpandListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<ExpandListGroup> groups;

	public ExpandListAdapter(Context context, ArrayList<ExpandListGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<ExpandListChild> items = groups.get(groupPosition).getItems();
		// A group whose items list is null reports no children, so it expands to nothing instead
		// of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions serve as ids, so an id names a row slot rather than a particular group; with
		// hasStableIds returning true this only holds while the lists keep their order.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if (view == null) {
			// The layout's root must be a TextView because the row is cast to TextView to set the
			// group title; passing the parent with false takes its layout params without attaching
			// the row.
			view = LayoutInflater.from(context).inflate(R.layout.expand_list_group, parent, false);
		}
		((TextView) view).setText(groups.get(groupPosition).gettitle());
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		if (view == null) {
			// As with group rows, the child layout's root must be a TextView for the title cast
			// below.
			view = LayoutInflater.from(context).inflate(R.layout.expand_list_child, parent, false);
		}
		((TextView) view).setText(groups.get(groupPosition).getItems().get(childPosition).getTitle());
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows be clicked, so the list reports child clicks.
		return true;
	}
}
