package com.norbetix.xmw.util;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

/**
 * Adapter of the product catalogue's category tree. Each node is a category JSONObject; its label
 * is the category field of its level (primaryCategory, primarySubCategory, secondaryItemCategory,
 * secondaryItemSubCategory). Taps are reported to the CategoryTreeEventListener: opening and
 * closing a node with children, and a tap on a leaf.
 */
public class CategoryTreeAdapter extends AbstractTreeViewAdapter<JSONObject> {

    private static final String[] LEVEL_KEYS = {
            "primaryCategory", "primarySubCategory", "secondaryItemCategory", "secondaryItemSubCategory"
    };

    private final CategoryTreeEventListener categoryTreeEventListener;

    public CategoryTreeAdapter(Activity activity, TreeStateManager<JSONObject> treeStateManager,
                               int numberOfLevels, CategoryTreeEventListener categoryTreeEventListener) {
        super(activity, treeStateManager, numberOfLevels);
        this.categoryTreeEventListener = categoryTreeEventListener;
    }

    @Override
    public View getNewChildView(TreeNodeInfo<JSONObject> treeNodeInfo) {
        TextView label = new TextView(activity);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                activity.getResources().getDisplayMetrics());
        label.setPadding(pad, pad, pad, pad);
        return updateView(label, treeNodeInfo);
    }

    @Override
    public View updateView(View view, TreeNodeInfo<JSONObject> treeNodeInfo) {
        TextView label = (TextView) view;
        int level = treeNodeInfo.getLevel();
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, level == 0 ? 16 : 14);
        label.setTypeface(XmwUtils.getFont(activity, level == 0 ? 1 : 2));
        label.setText(getLabel(treeNodeInfo.getId(), level));
        return label;
    }

    /**
     * The node's own "level" (1 to 4) picks the field when present, otherwise its depth in the tree.
     */
    private static String getLabel(JSONObject node, int treeLevel) {
        int index = node.has("level") ? node.optInt("level", treeLevel + 1) - 1 : treeLevel;
        if (index < 0 || index >= LEVEL_KEYS.length) {
            return "";
        }
        return node.optString(LEVEL_KEYS[index], "");
    }

    @Override
    public void handleItemClick(View view, Object id) {
        TreeNodeInfo<JSONObject> info = getManager().getNodeInfo((JSONObject) id);
        if (info.isWithChildren()) {
            if (categoryTreeEventListener != null) {
                if (info.isExpanded()) {
                    categoryTreeEventListener.nodeCollapsing(id);
                } else {
                    categoryTreeEventListener.nodeExpanding(id);
                }
            }
            super.handleItemClick(view, id);
        } else if (categoryTreeEventListener != null) {
            categoryTreeEventListener.leafNodeClicked(id);
        }
    }
}
