/*
 * Stand-in for the tree-view-list Android library (package pl.polidea.treeview; not served by any
 * registry). Own code written from the app's callers: the tree state kept in memory.
 */
package pl.polidea.treeview;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree state held in memory. Nodes are looked up by their id (equals/hashCode of T; the app's
 * JSONObject ids compare by identity). Top-level nodes are always shown; a node added below
 * another is shown at once only while "visible by default" is on (the default).
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

    private static final class Node<T> {
        final T id;
        final Node<T> parent;
        final int level;
        final List<Node<T>> children = new ArrayList<Node<T>>();
        boolean visible;

        Node(T id, Node<T> parent, int level) {
            this.id = id;
            this.parent = parent;
            this.level = level;
        }
    }

    private final Node<T> root = new Node<T>(null, null, -1);
    private final Map<T, Node<T>> nodes = new HashMap<T, Node<T>>();
    private final DataSetObservable observable = new DataSetObservable();
    private boolean visibleByDefault = true;
    private List<T> visibleList;

    public InMemoryTreeStateManager() {
        root.visible = true;
    }

    /** Whether nodes added below another node are shown before their parent is expanded. */
    public void setVisibleByDefault(boolean visibleByDefault) {
        this.visibleByDefault = visibleByDefault;
    }

    @Override
    public void addChild(T parent, T child) {
        Node<T> parentNode = parent == null ? root : nodes.get(parent);
        if (parentNode == null) {
            throw new IllegalArgumentException("Parent is not in the tree: " + parent);
        }
        if (nodes.containsKey(child)) {
            throw new IllegalArgumentException("Node is already in the tree: " + child);
        }
        Node<T> node = new Node<T>(child, parentNode, parentNode.level + 1);
        node.visible = parentNode == root || visibleByDefault;
        parentNode.children.add(node);
        nodes.put(child, node);
        changed();
    }

    @Override
    public T getParent(T id) {
        Node<T> parent = getNode(id).parent;
        return parent == root ? null : parent.id;
    }

    @Override
    public TreeNodeInfo<T> getNodeInfo(T id) {
        Node<T> node = getNode(id);
        boolean withChildren = !node.children.isEmpty();
        return new TreeNodeInfo<T>(id, node.level, withChildren,
                withChildren && node.children.get(0).visible);
    }

    @Override
    public List<T> getVisibleList() {
        if (visibleList == null) {
            List<T> list = new ArrayList<T>();
            addVisible(root, list);
            visibleList = Collections.unmodifiableList(list);
        }
        return visibleList;
    }

    private void addVisible(Node<T> node, List<T> list) {
        for (Node<T> child : node.children) {
            if (child.visible) {
                list.add(child.id);
                addVisible(child, list);
            }
        }
    }

    @Override
    public void expandDirectChildren(T id) {
        for (Node<T> child : getNode(id).children) {
            child.visible = true;
        }
        changed();
    }

    @Override
    public void collapseChildren(T id) {
        hideBelow(getNode(id));
        changed();
    }

    private void hideBelow(Node<T> node) {
        for (Node<T> child : node.children) {
            child.visible = false;
            hideBelow(child);
        }
    }

    private void changed() {
        visibleList = null;
        observable.notifyChanged();
    }

    private Node<T> getNode(T id) {
        Node<T> node = nodes.get(id);
        if (node == null) {
            throw new IllegalArgumentException("Node is not in the tree: " + id);
        }
        return node;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
