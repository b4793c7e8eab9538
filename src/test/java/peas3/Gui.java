package peas3;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test support: starts the main window as app does, drives menus and buttons on the event thread,
 * and answers the modal dialogs the program opens from a background thread, so no test hangs.
 * Each dialog's text goes to messages; it is answered with the next queued button text, or with
 * its default button when none is queued. A file chooser takes the next queued file, and a text
 * field of a dialog the next queued text.
 */
public class Gui {
    public static final String PREF = "share/peas3.pref";
    /** An answer that closes the dialog as its close box does, pressing no button. */
    public static final String CLOSE = "(close box)";
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private static final ConcurrentLinkedDeque<String> answers = new ConcurrentLinkedDeque<String>();
    private static final ConcurrentLinkedDeque<File> files = new ConcurrentLinkedDeque<File>();
    private static final ConcurrentLinkedDeque<String> texts = new ConcurrentLinkedDeque<String>();
    private static final Set<Window> handled = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
    private static Thread answerer;
    private static boolean echo = false;

    /** Buttons to press on the next dialogs, in order. */
    public static void answer(String... buttons) {
        startAnswerer();
        for (String b : buttons)
            answers.add(b);
    }

    /** Files to pick in the next file choosers, in order. */
    public static void choose(File... fs) {
        startAnswerer();
        for (File f : fs)
            files.add(f);
    }

    /**
     * Texts to type into the text fields of the next dialogs, in order. A field takes its text as
     * its dialog is laid out, before it shows and its button is pressed; a field shown again by a
     * dialog that comes back takes the next text.
     */
    public static void typeInDialogs(String... ts) {
        startAnswerer();
        for (String t : ts)
            texts.add(t);
    }

    public static void clear() {
        messages.clear();
        answers.clear();
        files.clear();
        texts.clear();
    }

    /**
     * Closes every step still open, drops the step being edited and disposes every window, so the
     * next test starts afresh.
     */
    public static void closeAll() {
        onEdt(new Runnable() {
            public void run() {
                SubFrame.editStep = null;
                for (Window w : Window.getWindows()) {
                    if (w instanceof SubFrame)
                        SubFrame.changeStatus((SubFrame) w, SubFrame.CLOSED);
                    w.dispose();
                }
            }
        });
    }

    /**
     * The value at the path of the design ("A{B{C", or "A", "B", "C"), read from the top on the
     * event thread; the design is left at its top, as the program leaves it.
     */
    public static String value(final PeasDB db, final String... path) {
        final String[] r = new String[1];
        onEdt(new Runnable() {
            public void run() {
                db.setTopPosition();
                r[0] = db.getString(String.join("{", path));
                db.setTopPosition();
            }
        });
        return r[0];
    }

    /** The messages seen so far, joined by new lines. */
    public static String said() {
        synchronized (messages) {
            return String.join("\n", messages);
        }
    }

    /** A new main window on the shipped preference and the given design (null: a new design). */
    public static MainFrame start(final String design, final boolean debug) {
        startAnswerer();
        final MainFrame[] mf = new MainFrame[1];
        onEdt(new Runnable() {
            public void run() {
                mf[0] = new MainFrame(".", null, debug);
                mf[0].init(PREF, design);
                mf[0].setVisible(true);
            }
        });
        return mf[0];
    }

    public static void onEdt(Runnable r) {
        try {
            if (SwingUtilities.isEventDispatchThread())
                r.run();
            else
                SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs an action that may open modal dialogs, and waits until it has ended. */
    public static void act(Runnable r) {
        final boolean[] done = new boolean[1];
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    r.run();
                } finally {
                    done[0] = true;
                }
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (!done[0]) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("action did not end; dialogs: " + said());
            pause(20);
        }
        onEdt(new Runnable() { public void run() {} });
    }

    /** Presses a Swing button, menu item or check box as a user would. */
    public static void click(final AbstractButton b) {
        act(new Runnable() { public void run() { b.doClick(0); } });
    }

    /** Fires an item of a window's menus: an AWT MenuBar's MenuItem or a Swing menu item. */
    public static void menu(final Frame f, final String label) {
        MenuBar mb = f.getMenuBar();
        if (mb != null) {
            for (int i = 0; i < mb.getMenuCount(); i++) {
                final MenuItem mi = find(mb.getMenu(i), label);
                if (mi != null) {
                    act(new Runnable() {
                        public void run() {
                            for (ActionListener l : mi.getActionListeners())
                                l.actionPerformed(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, label));
                        }
                    });
                    return;
                }
            }
        }
        click(find(f, AbstractButton.class, b -> label.equals(b.getText()) && !(b instanceof JMenu)));
    }

    private static MenuItem find(Menu m, String label) {
        for (int i = 0; i < m.getItemCount(); i++) {
            MenuItem mi = m.getItem(i);
            if (mi instanceof Menu) {
                MenuItem r = find((Menu) mi, label);
                if (r != null)
                    return r;
            } else if (label.equals(mi.getLabel())) {
                return mi;
            }
        }
        return null;
    }

    /** The first component of the class in the tree (menus included) that meets the test. */
    public static <T> T find(Container root, Class<T> cls, Predicate<T> test) {
        List<T> all = all(root, cls);
        for (T t : all)
            if (test.test(t))
                return t;
        throw new AssertionError("no " + cls.getSimpleName() + " found in " + root);
    }

    public static <T> List<T> all(Container root, Class<T> cls) {
        List<T> out = new ArrayList<T>();
        collect(root, cls, out);
        return out;
    }

    private static <T> void collect(Component c, Class<T> cls, List<T> out) {
        if (cls.isInstance(c))
            out.add(cls.cast(c));
        if (c instanceof JMenu)
            for (Component k : ((JMenu) c).getMenuComponents())
                collect(k, cls, out);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
                collect(k, cls, out);
    }

    /** The button showing the text. */
    public static JButton button(Container c, String text) {
        return find(c, JButton.class, b -> text.equals(b.getText()));
    }

    /** The showing window of the class whose title starts with the text. */
    public static <T extends Frame> T window(Class<T> cls, String title) {
        for (Window w : Window.getWindows())
            if (cls.isInstance(w) && w.isShowing() && ((Frame) w).getTitle().startsWith(title))
                return cls.cast(w);
        throw new AssertionError("no showing " + cls.getSimpleName() + " titled " + title);
    }

    /** Presses the main window's button of a design step and returns the step's window. */
    public static <T extends Frame> T step(MainFrame mf, String title, Class<T> cls) {
        click(button(mf.getContentPane(), title));
        return window(cls, title);
    }

    /** Sets a text field's text on the event thread. */
    public static void type(final JTextComponent t, final String text) {
        onEdt(new Runnable() { public void run() { t.setText(text); } });
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static synchronized void startAnswerer() {
        if (answerer != null)
            return;
        answerer = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing() && !handled.contains(w))
                            handle((JDialog) w);
                    for (Window w : Window.getWindows())
                        if (!w.isShowing())
                            handled.remove(w);
                    pause(50);
                }
            }
        }, "dialog answerer");
        answerer.setDaemon(true);
        answerer.start();
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            HierarchyEvent h = (HierarchyEvent) e;
            Component c = h.getComponent();
            if ((h.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 && c instanceof JTextField
                    && c.isDisplayable() && SwingUtilities.getAncestorOfClass(JOptionPane.class, c) != null
                    && !texts.isEmpty())
                ((JTextField) c).setText(texts.poll());
        }, AWTEvent.HIERARCHY_EVENT_MASK);
    }

    private static void handle(final JDialog d) {
        List<JFileChooser> fc = all(d.getContentPane(), JFileChooser.class);
        if (!fc.isEmpty()) {
            final File f = files.poll();
            final JFileChooser ch = fc.get(0);
            handled.add(d);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (f == null) {
                        ch.cancelSelection();
                    } else {
                        ch.setSelectedFile(f);
                        ch.approveSelection();
                    }
                }
            });
            return;
        }
        List<JOptionPane> op = all(d.getContentPane(), JOptionPane.class);
        if (op.isEmpty())
            return;
        handled.add(d);
        StringBuilder sb = new StringBuilder();
        text(op.get(0).getMessage(), sb);
        messages.add(sb.toString().trim());
        if (echo)
            System.out.println("DIALOG: " + sb.toString().trim());
        String want = answers.poll();
        List<AbstractButton> bs = all(op.get(0), AbstractButton.class);
        AbstractButton pick = bs.isEmpty() || CLOSE.equals(want) ? null : bs.get(0);
        for (AbstractButton b : bs)
            if (want != null && want.equals(b.getText()))
                pick = b;
        final AbstractButton p = pick;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (p != null)
                    p.doClick(0);
                else
                    d.setVisible(false);
            }
        });
    }

    private static void text(Object m, StringBuilder sb) {
        if (m instanceof Object[]) {
            for (Object o : (Object[]) m)
                text(o, sb);
        } else if (m instanceof JLabel) {
            sb.append(((JLabel) m).getText()).append('\n');
        } else if (m instanceof Container && !(m instanceof JComboBox)) {
            // a combo box is a choice, not text: its renderer's label comes and goes
            for (Component c : ((Container) m).getComponents())
                text(c, sb);
        } else if (m != null && !(m instanceof Component)) {
            sb.append(m).append('\n');
        }
    }

    /** Runs the program in this process with every dialog answered by its default button. */
    public static void main(String[] args) {
        echo = true;
        startAnswerer();
        app.main(args);
    }
}
