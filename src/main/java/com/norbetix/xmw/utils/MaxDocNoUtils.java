/*
 * Keeps one integer per type key in the private "maxDocNo" preferences file, through a reader and
 * an editor opened once in the constructor.
 */
package com.norbetix.xmw.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MaxDocNoUtils {
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	Context context;
	String ID = "maxDocNo";
	public MaxDocNoUtils(Context mContext){
		this.context = mContext;
		pref = context.getSharedPreferences(ID,Context.MODE_PRIVATE);
		edit = pref.edit();
	}
	
	/**
	 * Returns -1 for a type never saved, so a stored 0 stays distinct from an absent key.
	 */
	public int getMaxDocNo(String type){
			if(pref.contains(type))
				return pref.getInt(type,0);
			else return -1;
	}
	
	public void setMaxDocNo(String type,int maxDoc){
		edit.putInt(type, maxDoc);
		edit.commit();
	}
}
