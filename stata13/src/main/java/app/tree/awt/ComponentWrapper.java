package app.tree.awt;

import app.tree.model.ComponentNode;

import java.awt.Component;

/**
 * Wraps an AWT Component as a tree node; a plain component is a single leaf.
 */
public class ComponentWrapper implements ComponentNode {

    private final Component wrapped;

    public ComponentWrapper(Component component) {
        this.wrapped = component;
    }

    public Object getWrapped() {
        return wrapped;
    }

    public int getLeafCount() {
        return 1;
    }
}
