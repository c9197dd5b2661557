/*
 * Holds one menu entry and its submenus, built from a nested HashMap or from JSON. Map entries
 * under CHILD_MENU_DETAIL become one-level child nodes carrying their own maps; otherwise children
 * come from DotFormDraw.makeChildMenus by form id. toJson and the JSON constructor round-trip only
 * the four string fields.
 */
package com.norbetix.xmw.componentDraw;

import android.util.Log;

import com.norbetix.xmw.constants.ClientConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuObject {

	private String menuName = null;
	private String formType = null;
	private String form_Id = null;
	private String module = null;
	private ArrayList<MenuObject> childMenus;
	
	/**
	 * Raw source map for this node, exposed by getAttachedData and setAttachedData; both
	 * constructors set it even when no field could be read.
	 */
	Object menuDetailMap;

	
	/**
	 * Leaves every field null; the map constructor uses it for children and fills them through the
	 * setters.
	 */
	public MenuObject () {
		
	}
	
	
	/**
	 * src must be null or a HashMap with String keys, since it is cast unchecked; a null src
	 * leaves all fields and children null. If CHILD_MENU_DETAIL is absent or empty and MENU_NAME
	 * is also missing, fields and children stay null while menuDetailMap still holds src.
	 */
	@SuppressWarnings({ "unchecked" })
	public MenuObject(Object src){
	
		menuDetailMap = src;
		if (src != null) {
			HashMap<String, Object> hm = (HashMap<String, Object>)src;
			
			HashMap <String, Object>listOfChildMenuMap = (HashMap<String, Object>)hm.get("CHILD_MENU_DETAIL");
			Log.e("MenuObject", "list size = "+(listOfChildMenuMap != null ? listOfChildMenuMap.size() : 0)+"");
			if (listOfChildMenuMap!= null && listOfChildMenuMap.size() > 0) {
				childMenus = new ArrayList<MenuObject>();
				// Children are added in the order of the key list that XMW_UTIL returns for
				// SORT_AS_INTEGER, not in HashMap iteration order.
				ArrayList<?> firstLevelMenuIds = ClientConstants.XMW_UTIL.sortHashtableKey(listOfChildMenuMap, ClientConstants.SORT_AS_INTEGER);
				MenuObject itemsub;
				HashMap <String, Object> childMenuMap;
				for (int k=0; k< firstLevelMenuIds.size() ; k++) {
					childMenuMap = (HashMap<String, Object>)listOfChildMenuMap.get((String)firstLevelMenuIds.get(k));

					// Children are built with setters, not with this constructor, so their own
					// CHILD_MENU_DETAIL is never read and the tree stays one level deep.
					itemsub = new MenuObject();

					itemsub.setFormType((String)childMenuMap.get("FORM_TYPE"));
					itemsub.setForm_Id((String)childMenuMap.get("FORM_ID"));
					itemsub.setMenuName((String)childMenuMap.get("MENU_NAME"));
					itemsub.setModule(ClientConstants.MOBILET_ID_DEFAULT);
					itemsub.setAttachedData(childMenuMap);
					childMenus.add(itemsub);
				}
				
				this.setMenuName((String)hm.get("MENU_NAME"));
				this.setFormType((String)hm.get("FORM_TYPE"));
				this.setForm_Id((String)hm.get("FORM_ID"));
				this.setModule(ClientConstants.MOBILET_ID_DEFAULT);
				
			} else if (hm.get("MENU_NAME") != null){
				this.setMenuName((String)hm.get("MENU_NAME"));
				this.setFormType((String)hm.get("FORM_TYPE"));
				this.setForm_Id((String)hm.get("FORM_ID"));
				this.setModule(ClientConstants.MOBILET_ID_DEFAULT);
				
				// Without listed children, the children are looked up by this node's FORM_ID, so
				// the form id must be set first, as the line above does.
				childMenus = DotFormDraw.makeChildMenus(this.getForm_Id());
			}

		}
	}
	
	public MenuObject(JSONObject json) {
		try {
			
			// A missing key leaves only that field null; later fields and menuDetailMap are
			// still set.
			this.setMenuName(json.has("menuName") ? (String)json.get("menuName") : null);
			this.setFormType(json.has("formType") ? (String)json.get("formType") : null);
			this.setForm_Id(json.has("form_Id") ? (String)json.get("form_Id") : null);
			this.setModule(json.has("module") ? (String)json.get("module") : null);
			
			// Module is not copied into this map, which matches the three keys the map constructor
			// reads.
			HashMap<String, Object> attachedMap = new HashMap<String, Object>();
			attachedMap.put("FORM_TYPE", this.formType);
			attachedMap.put("FORM_ID", this.form_Id);
			attachedMap.put("MENU_NAME", this.menuName);
			this.menuDetailMap = attachedMap;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public String getFormType() {
		return formType;
	}
	public void setFormType(String formType) {
		this.formType = formType;
	}
	public String getForm_Id() {
		return form_Id;
	}
	public void setForm_Id(String form_Id) {
		this.form_Id = form_Id;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}

	public ArrayList<MenuObject> getChildMenus() {
		return childMenus;
	}
	public void setChildMenus(ArrayList<MenuObject> childMenu) {
		this.childMenus = childMenu;
	}
	
	public Object getAttachedData() {
		return menuDetailMap;
	}
	public void setAttachedData(Object attachedData) {
		this.menuDetailMap = attachedData;
	}
	
	
	/**
	 * Children and attached data are not written, and null fields are left out, so reading this
	 * back gives null for each missing key.
	 */
	public JSONObject toJson(){
		JSONObject menuObject = new JSONObject();
		try {
			menuObject.put("menuName", this.menuName);
			menuObject.put("formType", this.formType);
			menuObject.put("form_Id", this.form_Id);
			menuObject.put("module", this.module);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return menuObject;
	}
}
