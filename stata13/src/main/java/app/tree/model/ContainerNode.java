package app.tree.model;

/**
 * A component node that holds child nodes.
 */
public interface ContainerNode extends ComponentNode {
}
