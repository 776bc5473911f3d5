package app.tree.model;

/**
 * A node of the component tree: it wraps one component and counts the leaves below it.
 */
public interface ComponentNode {

    Object getWrapped();

    int getLeafCount();
}
