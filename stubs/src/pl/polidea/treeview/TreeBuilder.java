/*
 * Stand-in for the tree-view-list Android library (package pl.polidea.treeview; not served by any
 * registry). Own code written from the app's callers: fills a TreeStateManager.
 */
package pl.polidea.treeview;

/**
 * Adds nodes to a tree, either as explicit parent/child relations or one after another with
 * their level: a node at level n goes below the nearest node added before it at level n - 1.
 */
public class TreeBuilder<T> {

    private final TreeStateManager<T> manager;
    private T lastAddedId;
    private int lastLevel = -1;

    public TreeBuilder(TreeStateManager<T> manager) {
        this.manager = manager;
    }

    /**
     * Adds the node at the given level (0 = top level). Its parent is the last added node's
     * ancestor (or itself) at level - 1, so the level may be at most one more than the last one.
     */
    public void sequentiallyAddNextNode(T id, int level) {
        T parent = null;
        if (level > 0) {
            if (lastAddedId == null || level > lastLevel + 1) {
                throw new IllegalArgumentException("No parent at level " + (level - 1) + " for " + id);
            }
            parent = lastAddedId;
            for (int l = lastLevel; l >= level; l--) {
                parent = manager.getParent(parent);
            }
        }
        manager.addChild(parent, id);
        lastAddedId = id;
        lastLevel = level;
    }

    /** Adds child as the last child of parent, which must already be in the tree. */
    public void addRelation(T parent, T child) {
        manager.addChild(parent, child);
        lastAddedId = child;
        lastLevel = manager.getNodeInfo(child).getLevel();
    }
}
