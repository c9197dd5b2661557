/*
 * Stand-in for the tree-view-list Android library (package pl.polidea.treeview; not served by any
 * registry). Own code written from the app's callers: the list adapter behind a TreeViewList.
 */
package pl.polidea.treeview;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Shows the visible nodes of a TreeStateManager, one row each, indented by the node's level.
 * Subclasses make and refill the row content; a tap on a row reaches handleItemClick, which
 * expands or collapses a node that has children (subclasses add their own handling and call
 * super to keep it).
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {

    /** Row container that carries the indentation around the subclass's view. */
    private static final class RowLayout extends FrameLayout {
        RowLayout(Activity activity) {
            super(activity);
        }
    }

    protected Activity activity;
    private final TreeStateManager<T> treeStateManager;
    private final int numberOfLevels;
    private final int indentWidth;
    private boolean collapsible = true;

    public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager,
            int numberOfLevels) {
        this.activity = activity;
        this.treeStateManager = treeStateManager;
        this.numberOfLevels = numberOfLevels;
        this.indentWidth = (int) (20 * activity.getResources().getDisplayMetrics().density);
        treeStateManager.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    protected TreeStateManager<T> getManager() {
        return treeStateManager;
    }

    /** Set by TreeViewList: whether a tap on an expanded node collapses it. */
    void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    /** Makes the content view of a new row. */
    public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

    /** Refills a row content view made earlier for another node; returns the view to show. */
    public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

    /**
     * Called for a tap on the row of the node with the given id: a node with children is
     * expanded, or collapsed when it is expanded and the list is collapsible. A leaf is left as is.
     */
    @SuppressWarnings("unchecked")
    public void handleItemClick(View view, Object id) {
        T treeId = (T) id;
        TreeNodeInfo<T> info = treeStateManager.getNodeInfo(treeId);
        if (!info.isWithChildren()) {
            return;
        }
        if (!info.isExpanded()) {
            treeStateManager.expandDirectChildren(treeId);
        } else if (collapsible) {
            treeStateManager.collapseChildren(treeId);
        }
    }

    public T getTreeId(int position) {
        return treeStateManager.getVisibleList().get(position);
    }

    @Override
    public int getCount() {
        return treeStateManager.getVisibleList().size();
    }

    @Override
    public Object getItem(int position) {
        return getTreeId(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNodeInfo<T> info = treeStateManager.getNodeInfo(getTreeId(position));
        RowLayout row;
        View content;
        if (convertView instanceof RowLayout && ((RowLayout) convertView).getChildCount() == 1) {
            row = (RowLayout) convertView;
            View old = row.getChildAt(0);
            content = updateView(old, info);
            if (content != old) {
                row.removeAllViews();
                row.addView(content);
            }
        } else {
            row = new RowLayout(activity);
            content = getNewChildView(info);
            row.addView(content);
        }
        int level = Math.min(info.getLevel(), Math.max(numberOfLevels - 1, 0));
        row.setPadding(indentWidth * level, 0, 0, 0);
        return row;
    }
}
