package com.fendanex.testing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Drives real Swing windows the way a user would: modal dialogs are opened with {@link #later}
 * and then found among the showing windows, filled in and closed by their own buttons.
 */
public final class Gui {

    private static final long TIMEOUT_MS = 20000;

    private Gui() {
    }

    /** Runs the action on the event thread without waiting, as a click that opens a modal dialog. */
    public static void later(Runnable action) {
        SwingUtilities.invokeLater(action);
    }

    /** Runs the call on the event thread and returns its result. */
    public static <T> T onEdt(Callable<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            });
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
        if (failure.get() != null) {
            throw new IllegalStateException(failure.get());
        }
        return result.get();
    }

    public static void onEdt(Runnable action) {
        onEdt(() -> {
            action.run();
            return null;
        });
    }

    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!onEdt(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(50);
        }
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits for a showing window of the type that matches, and returns it. */
    public static <T extends Window> T window(Class<T> type, Predicate<T> match) {
        AtomicReference<T> found = new AtomicReference<>();
        await("a " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && match.test(type.cast(w))) {
                    found.set(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        return found.get();
    }

    /** The first component of the type under the container that matches, or null. */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && match.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T inner = find((Container) c, type, match);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    public static AbstractButton button(Container root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** Clicks the button of that text in the window without waiting for what the click opens. */
    public static void click(Container root, String text) {
        AbstractButton b = onEdt(() -> button(root, text));
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        later(b::doClick);
    }

    /** Clicks the menu item of that text without waiting for what it opens. */
    public static void menu(JMenu menu, String text) {
        JMenuItem item = onEdt(() -> {
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
                    return menu.getItem(i);
                }
            }
            throw new AssertionError("no menu item " + text);
        });
        later(item::doClick);
    }

    /** Whether the pane shows the words; a page loads on its own thread, so a read may meet half a page. */
    public static boolean shows(JEditorPane page, String words) {
        try {
            return page.getText().contains(words);
        } catch (RuntimeException loading) {
            return false;
        }
    }

    /** Waits until a label of the window reads the text. */
    public static void awaitLabel(Container root, String text) {
        await("the label " + text, () -> find(root, javax.swing.JLabel.class, l -> text.equals(l.getText())) != null);
    }

    /**
     * Follows a link of a help browser's page, then goes Back, Forward and Reloads with its tool
     * bar, checking where each leaves the page.
     */
    public static void browseHelp(javax.swing.JFrame help) throws Exception {
        JEditorPane page = onEdt(() -> find(help.getContentPane(), JEditorPane.class, p -> true));
        await("the help page", () -> shows(page, "Run Test"));
        java.net.URL link = new java.net.URL(page.getPage(), "#download");
        onEdt(() -> page.fireHyperlinkUpdate(new javax.swing.event.HyperlinkEvent(page,
                javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, link)));
        await("the link", () -> page.getVisibleRect().y > 0);
        javax.swing.JToolBar bar = onEdt(() -> find(help.getContentPane(), javax.swing.JToolBar.class, b -> true));
        AbstractButton back = (AbstractButton) bar.getComponent(0);
        AbstractButton forward = (AbstractButton) bar.getComponent(1);
        AbstractButton reload = (AbstractButton) bar.getComponent(2);
        onEdt(() -> back.doClick());
        await("Back", () -> page.getVisibleRect().y == 0 && forward.isEnabled() && !back.isEnabled());
        onEdt(() -> forward.doClick());
        await("Forward", () -> page.getVisibleRect().y > 0 && !forward.isEnabled() && back.isEnabled());
        onEdt(() -> reload.doClick());
        await("Reload", () -> shows(page, "Run Test"));
    }

    /** Waits for a message box whose text contains the words, answers with the button and returns the text. */
    public static String answer(String words, String buttonText) {
        JDialog dialog = window(JDialog.class, d -> {
            JOptionPane pane = find(d.getContentPane(), JOptionPane.class, p -> true);
            return pane != null && String.valueOf(pane.getMessage()).contains(words);
        });
        String message = onEdt(() -> String.valueOf(find(dialog.getContentPane(), JOptionPane.class, p -> true).getMessage()));
        click(dialog, buttonText);
        await("the message box to close", () -> !dialog.isShowing());
        return message;
    }

    /** Waits for a file chooser, picks the filter whose description starts with the words, and approves the path. */
    public static void choose(String path, String filterWords) {
        JDialog dialog = window(JDialog.class, d -> find(d.getContentPane(), JFileChooser.class, c -> true) != null);
        onEdt(() -> {
            JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class, c -> true);
            if (filterWords != null) {
                for (FileFilter f : chooser.getChoosableFileFilters()) {
                    if (f.getDescription().startsWith(filterWords)) {
                        chooser.setFileFilter(f);
                    }
                }
            }
            chooser.setSelectedFile(new java.io.File(path));
            chooser.approveSelection();
        });
        await("the file chooser to close", () -> !dialog.isShowing());
    }

    /** A private field of the owner, for windows whose controls have no other handle. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Disposes every window left open by a test. */
    public static void closeAll() {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
