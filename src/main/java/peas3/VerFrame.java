package peas3;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help > Version: the program's name and version, the preference file and its version, and the
 * design file and its version. One instance is kept by MainFrame and shown again on each call.
 */
public class VerFrame extends JFrame {
    private JLabel sys = new JLabel();
    private JLabel pref = new JLabel();
    private JLabel design = new JLabel();

    public VerFrame() {
        setTitle("Version");
        JPanel p = new JPanel(new GridLayout(3, 1, 4, 4));
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        p.add(sys);
        p.add(pref);
        p.add(design);
        getContentPane().add(p, BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        JPanel bp = new JPanel();
        bp.add(ok);
        getContentPane().add(bp, BorderLayout.SOUTH);
    }

    public void init(MainFrame prt, PeasDB db) {
        sys.setText(prt.sysName + "  Version " + prt.sysVer);
        pref.setText("Preference: " + prt.prefName + "  Version " + prt.iniDBVer);
        design.setText("Design: " + prt.designDBname + "  Version " + prt.designDBver);
        pack();
    }

    public void call(MainFrame prt, PeasDB db) {
        init(prt, db);
        setLocationRelativeTo(prt);
        setVisible(true);
        toFront();
    }
}
