/*
 * Checks that ContainerWrapper reports a Swing panel's child nodes in the order they were added,
 * along with their count, the panel's own layout object and its orientation, and what an empty
 * panel reports.
 */
package app.tree.awt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.ComponentOrientation;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

import app.tree.model.ComponentNode;

class ContainerWrapperTest {

    @Test
    void listsChildNodesCountLayoutAndOrientation() {
        JPanel panel = new JPanel(new FlowLayout());
        JLabel label = new JLabel("name");
        JButton button = new JButton("OK");
        panel.add(label);
        panel.add(button);
        panel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

        ContainerWrapper wrapper = new ContainerWrapper(panel);
        ComponentNode[] children = wrapper.getChildNodes();
        assertEquals(2, children.length);
        // assertSame requires each node to wrap the very component that was added, in add order.
        assertSame(label, children[0].getWrapped());
        assertSame(button, children[1].getWrapped());
        assertEquals(2, wrapper.getChildCount());
        assertSame(panel.getLayout(), wrapper.getContainerLayout());
        assertEquals(false, wrapper.isContainerLeftToRight());
        assertEquals(0, new ContainerWrapper(new JPanel()).getChildNodes().length);
        // A fresh JPanel has UNKNOWN orientation, which Swing treats as left-to-right, so this is
        // true.
        assertTrue(new ContainerWrapper(new JPanel()).isContainerLeftToRight());
    }
}
