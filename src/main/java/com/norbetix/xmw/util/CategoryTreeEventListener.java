package com.norbetix.xmw.util;

/**
 * Told by CategoryTreeAdapter about taps on the category tree. The node passed is the tree id,
 * the category's JSONObject.
 */
public interface CategoryTreeEventListener {

    /** A node with children is about to close. */
    void nodeCollapsing(Object node);

    /** A node with children is about to open. */
    void nodeExpanding(Object node);

    /** A node without children was tapped. */
    void leafNodeClicked(Object node);
}
