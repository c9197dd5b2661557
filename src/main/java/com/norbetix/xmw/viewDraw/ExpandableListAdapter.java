/*
 * Feeds an expandable menu list: each MenuObject in menuList is a group, and its child menus are
 * the children. Group views show the menu name and, when menuJsonObject has an entry under that
 * name, a drawable icon looked up by name. They also show an expand/collapse arrow whose ImageView
 * is added to the caller's listIcons. Group and child ids are their positions.
 */
package com.norbetix.xmw.viewDraw;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetix.xmw.componentDraw.MenuObject;
import com.norbetix.xmw.customcomponents.XMWActivity;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private XMWActivity activity;
	private ArrayList<MenuObject> menuList;
	ArrayList<ImageView> listIcons;
	private JSONObject menuJsonObject;
	ImageView iconGroupExpandsCollapse;



	public ExpandableListAdapter(XMWActivity activity,
			ArrayList<MenuObject> menuList, JSONObject menuJSONObject,
			ArrayList<ImageView> listIcons) {
		this.activity = activity;
		this.menuList = menuList;
		this.menuJsonObject = menuJSONObject;
		this.listIcons = listIcons;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// A group whose child list is null has no children, and getChild returns null for it.
		ArrayList<MenuObject> childMenuList = menuList.get(groupPosition).getChildMenus();
		Log.e("ExpAdapter", "groupPosition = "+ groupPosition+"  children = "+ childMenuList.size());

		if (childMenuList != null)
			return childMenuList.get(childPosition);
		else
			return null;
	}

	/**
	 * Ids are plain positions, which is what hasStableIds reports as stable.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final MenuObject item = (MenuObject) getChild(groupPosition,
				childPosition);

		// A recycled row view is reused, and a new one is inflated only when none is passed in.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.xmw_list_item, null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);

		setTypeFace(txtListChild);

		txtListChild.setText(item.getMenuName());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		int size = 0;

		// A null child list counts as zero, which later hides the group's arrow.
		ArrayList<MenuObject> childList = menuList.get(groupPosition).getChildMenus();

		if(childList != null){
			size = childList.size();
		}

		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return menuList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.menuList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = infalInflater.inflate(R.layout.xmw_list_group, null);
		}

		ImageView icon_menu = (ImageView) convertView
				.findViewById(R.id.icon_menu);
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		// This field is overwritten on every group bind, so it only ever holds the most recently
		// bound arrow.
		iconGroupExpandsCollapse = (ImageView) convertView.findViewById(R.id.icon_group_expand_collapse);
		// Each bind appends the arrow view to the caller's listIcons unless it is already there.
		// A recycled ImageView therefore appears in the list only once.
		if (!listIcons.contains(iconGroupExpandsCollapse))
			listIcons.add(iconGroupExpandsCollapse);

		setTypeFace(lblListHeader);
		
		MenuObject header = (MenuObject) getGroup(groupPosition);
		lblListHeader.setText(header.getMenuName());
		
		
		try {
			if (menuJsonObject.has(header.getMenuName())) {
				// The JSON value is an array whose first string is the drawable name. For example,
				// ["ic_orders"] resolves "package:drawable/ic_orders".
				JSONArray jsonArray = (JSONArray) menuJsonObject.get(header.getMenuName());

				// The icon is resolved at runtime by name as "package:drawable/name". Groups not
				// in the JSON show no icon.
				int resId = activity.getResources().getIdentifier(activity.getApplicationContext().getPackageName() + ":drawable/" + jsonArray.getString(0),
						null, null);
				icon_menu.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), resId));
			} else {
				icon_menu.setImageDrawable(null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Object tmp = getChildrenCount(groupPosition);
		Log.e("ExpandableListAdapter", "childCount = " + tmp);

		// The framework passes the group's expanded state in this position, so expanded groups get
		// the up arrow and collapsed groups the down arrow.
		if (isLastChild)
			iconGroupExpandsCollapse.setImageResource(R.drawable.upperarrow);
		else
			iconGroupExpandsCollapse.setImageResource(R.drawable.downarrow);
		// The arrow is shown only for groups that have at least one child.
		if ((Integer) tmp > 0) {
			iconGroupExpandsCollapse.setVisibility(View.VISIBLE);
		} else {
			iconGroupExpandsCollapse.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private void setTypeFace(TextView textView) {

		// The font is taken from XmwUtils with index 2, and every group and child label uses it.
		Typeface tf = XmwUtils.getFont(activity, 2);
		textView.setTypeface(tf);
	}

	/**
	 * Nothing happens on collapse or expand here, and the arrow changes only when the group view
	 * is bound again.
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
		

	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		

	}
}
