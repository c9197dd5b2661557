/*
 * Stand-in for the tree-view-list Android library (package pl.polidea.treeview; not served by any
 * registry). Own code written from the app's callers: the list view that shows a tree.
 */
package pl.polidea.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView (usable from XML) for an AbstractTreeViewAdapter: a tap on a row is passed to the
 * adapter's handleItemClick with the row's node id.
 */
public class TreeViewList extends ListView {

    private boolean collapsible = true;

    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AbstractTreeViewAdapter) {
            ((AbstractTreeViewAdapter<?>) adapter).setCollapsible(collapsible);
        }
    }

    /** Whether a tap on an expanded node collapses it (true by default). */
    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof AbstractTreeViewAdapter) {
            ((AbstractTreeViewAdapter<?>) adapter).setCollapsible(collapsible);
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof AbstractTreeViewAdapter) {
            ((AbstractTreeViewAdapter<?>) adapter).handleItemClick(view, adapter.getItem(position));
        }
        return super.performItemClick(view, position, id);
    }
}
