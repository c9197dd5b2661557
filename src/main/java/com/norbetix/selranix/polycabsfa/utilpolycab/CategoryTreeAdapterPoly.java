/*
 * Builds and refreshes the rows of a category tree whose nodes are JSON objects, each with a level
 * from 1 to 4 and a label under a key that depends on that level. getNewChildView inflates and
 * styles a fresh row, and updateView restyles a recycled one. Both pick the label and style in the
 * same way: level 1 gets the label text size and font 1, and deeper levels get the child size,
 * font 2 and a 12-pixel left indent. updateView restores level-1 padding from layoutPadding, which
 * only getNewChildView fills, so a new row must be created before any row is updated.
 */
package com.norbetix.selranix.polycabsfa.utilpolycab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norbetix.xmw.util.CategoryTreeAdapter;
import com.norbetix.xmw.util.CategoryTreeEventListener;
import com.norbetix.xmw.util.XmwUtils;
import com.selranix.mypolycab.R;

import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

public class CategoryTreeAdapterPoly extends CategoryTreeAdapter {

    // Padding of the label as inflated from the layout, reapplied to recycled top-level rows.
    private int[] layoutPadding;

    /**
     * All arguments go straight to the base adapter; the level count is not read in this class.
     */
    public CategoryTreeAdapterPoly(Activity aActivity,TreeStateManager<JSONObject> aTreeMgr,int aNumberOfLevels, CategoryTreeEventListener categoryTreeEventListener) {
        super(aActivity,aTreeMgr,aNumberOfLevels,categoryTreeEventListener);
    }

    @Override
    public View getNewChildView(TreeNodeInfo<JSONObject> aNodeInfo) {
        String labelText ="";
        int level=0;
        JSONObject mJsonRow =aNodeInfo.getId();
        // A missing key or an unreadable level is swallowed and the label stays empty. A level-1
        // row without primaryCategory keeps level 0, because getString throws before level is set,
        // so that row gets child styling.
        try {
            if (mJsonRow.getInt("level")==1) {
                labelText = mJsonRow.getString("primaryCategory");
                level =1;
            }else if (mJsonRow.getInt("level")==2) {
                labelText = mJsonRow.getString("primarySubCategory");
            }else if (mJsonRow.getInt("level")==3) {
                labelText = mJsonRow.getString("secondaryItemCategory");
            }else if (mJsonRow.getInt("level")==4) {
                labelText = mJsonRow.getString("secondaryItemSubCategory");
            }

        } catch (JSONException aException) {
        }

        LayoutInflater mInflator = (LayoutInflater)getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        view = mInflator.inflate(R.layout.xmw_tree_layout, null);
        TextView mTxtView =(TextView)view.findViewById(R.id.txt_tree);
        // Read before the child branch changes the padding, so the values are the layout's own.
        // Every new row overwrites this shared field.
        layoutPadding = new int[]{mTxtView.getPaddingLeft(), mTxtView.getPaddingTop(), mTxtView.getPaddingRight(), mTxtView.getPaddingBottom()};
        if (level==1){
            mTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources().getDimension(R.dimen.label_text_size));
            mTxtView.setTypeface(XmwUtils.getFont(activity, 1));
        }else{
            mTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources().getDimension(R.dimen.tree_catalog_child_text_size));
            mTxtView.setTypeface(XmwUtils.getFont(activity, 2));
            // setPadding takes pixels, so the indent does not scale with screen density.
            mTxtView.setPadding(12,0,0,0);
        }
        mTxtView.setText(labelText);
        return view;
    }

    @Override
    public View updateView(View aView, TreeNodeInfo<JSONObject> aNodeInfo) {
        TextView mTxtView=(TextView) aView.findViewById(R.id.txt_tree);
        // The setTypeface calls in both branches below replace this typeface.
        mTxtView.setTypeface(null, Typeface.BOLD);
        String labelText="";
        int level=0;
        JSONObject mJsonRow =aNodeInfo.getId();
        try {
            if (mJsonRow.getInt("level")==1) {
                labelText = mJsonRow.getString("primaryCategory");
                level =1;
            }else if (mJsonRow.getInt("level")==2) {
                labelText = mJsonRow.getString("primarySubCategory");
            }else if (mJsonRow.getInt("level")==3) {
                labelText = mJsonRow.getString("secondaryItemCategory");
            }else if (mJsonRow.getInt("level")==4) {
                labelText = mJsonRow.getString("secondaryItemSubCategory");
            }
        } catch (JSONException e) {
        }
        mTxtView.setText(labelText);
        if (level==1){
            mTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources().getDimension(R.dimen.label_text_size));
            // A recycled row may still carry a child's 12-pixel padding, so level-1 rows need the
            // layout padding put back.
            mTxtView.setPadding(layoutPadding[0], layoutPadding[1], layoutPadding[2], layoutPadding[3]);
            mTxtView.setTypeface(XmwUtils.getFont(activity, 1));
        }else{
            mTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) activity.getResources().getDimension(R.dimen.tree_catalog_child_text_size));
            mTxtView.setTypeface(XmwUtils.getFont(activity, 2));
            mTxtView.setPadding(12,0,0,0);
        }
        return aView;
    }

}
