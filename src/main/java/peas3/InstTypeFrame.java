package peas3;

import java.util.Vector;

import javax.swing.JFrame;

/**
 * Instruction type editor of the instruction step (being written).
 */
public class InstTypeFrame extends JFrame {
    public boolean edit = false;

    public InstTypeFrame() {
    }

    public void setTpat(String[] names, String[][] t1, String[][] t2, String[][] t3,
                        String[][] t4, String[][] t5) {
    }

    public void init(InstFrame owner, String typeId, InstFrame.TypeItem item, Vector regClass) {
    }

    public void call() {
    }
}
