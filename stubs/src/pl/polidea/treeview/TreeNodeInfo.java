/*
 * Stand-in for the tree-view-list Android library (package pl.polidea.treeview; not served by any
 * registry). Own code written from the app's callers: what the adapter is told about one node.
 */
package pl.polidea.treeview;

/**
 * A snapshot of one node: its id, its level (0 for top-level nodes), whether it has children and
 * whether those children are shown.
 */
public class TreeNodeInfo<T> {

    private final T id;
    private final int level;
    private final boolean withChildren;
    private final boolean expanded;

    TreeNodeInfo(T id, int level, boolean withChildren, boolean expanded) {
        this.id = id;
        this.level = level;
        this.withChildren = withChildren;
        this.expanded = expanded;
    }

    public T getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public boolean isWithChildren() {
        return withChildren;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
