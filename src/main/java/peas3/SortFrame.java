/*
 * Three combo boxes pick a list, a key and an order; each press of Sort passes their indexes to
 * the owning InstFrame's sort without closing the dialog, and Close only hides it.
 */
package peas3;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Sort dialog of the instruction step: which list (instruction types or instructions), the key and
 * the order, handed to InstFrame.sort.
 */
public class SortFrame extends JFrame {
    /** Keys in the order of InstFrame.compare's field numbers 1 to 7. */
    static final String[] KEYS = { "Name", "Type name", "Name, type name", "Valid",
                                   "Valid, name", "Valid, type name", "Valid, name, type name" };

    private final InstFrame owner;
    private JComboBox list = new JComboBox(new String[] { "Instruction Type", "Instruction" });
    private JComboBox key = new JComboBox(KEYS);
    private JComboBox order = new JComboBox(new String[] { "Ascending", "Descending" });

    public SortFrame(InstFrame owner, String title) {
        this.owner = owner;
        setTitle(title);
        // Four rows of two cells: the three label and box pairs, then the two buttons.
        JPanel p = new JPanel(new GridLayout(4, 2, 4, 4));
        p.add(new JLabel("List"));
        p.add(list);
        p.add(new JLabel("Key"));
        p.add(key);
        p.add(new JLabel("Order"));
        p.add(order);
        JButton sort = new JButton("Sort");
        JButton close = new JButton("Close");
        p.add(sort);
        p.add(close);
        getContentPane().add(p);
        sort.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // List and order indexes pass unchanged (0 for Instruction Type or Ascending); the
                // key index is shifted by one to match compare's numbering, so "Valid" at index 3
                // is sent as 4.
                SortFrame.this.owner.sort(list.getSelectedIndex(), order.getSelectedIndex(),
                                          key.getSelectedIndex() + 1);
            }
        });
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hiding keeps the frame, so its choices are still set when it is shown again.
                setVisible(false);
            }
        });
        // No size is set, so the window is sized to fit the grid.
        pack();
    }
}
