/*
 * Stand-in for the tree-view-list Android library (package pl.polidea.treeview; not served by any
 * registry). Own code written from the app's callers: the state of a tree shown by TreeViewList.
 */
package pl.polidea.treeview;

import android.database.DataSetObserver;

import java.util.List;

/**
 * Keeps the nodes of a tree (each node is its id), their parents and levels, and which nodes are
 * visible. Observers hear of every change.
 */
public interface TreeStateManager<T> {

    /** Adds child as the last child of parent; a null parent adds a top-level node. */
    void addChild(T parent, T child);

    /** The parent of a node, or null for a top-level node. */
    T getParent(T id);

    TreeNodeInfo<T> getNodeInfo(T id);

    /** The nodes shown now, in display order (depth first). */
    List<T> getVisibleList();

    /** Shows the direct children of the node. */
    void expandDirectChildren(T id);

    /** Hides every node below the node. */
    void collapseChildren(T id);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
