package peas3;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds the model tree from the answer to "search()": one line per node, nested by its leading
 * spaces (one per level), "--" lines and blank lines skipped, ended by a line ".". A failed answer
 * (null, or no ending ".") gives an empty tree.
 */
public class FHMTreeMaker {
    private DefaultMutableTreeNode root = new DefaultMutableTreeNode("FHM");

    public FHMTreeMaker(String answer) {
        if (answer == null)
            return;
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("FHM");
        // last.get(d) is the latest node at depth d-1 (the root at 0): a line of depth d goes
        // under it. A line indented deeper than one level below the previous goes one level below.
        Vector last = new Vector();
        last.add(top);
        String[] lines = answer.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.startsWith("--") || line.trim().length() == 0)
                continue;
            if (line.trim().equals(".")) {
                root = top;
                return;
            }
            int depth = 0;
            while (line.charAt(depth) == ' ')
                depth++;
            depth = Math.min(depth, last.size() - 1);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(line.trim());
            ((DefaultMutableTreeNode) last.elementAt(depth)).add(node);
            last.setSize(depth + 1);
            last.add(node);
        }
    }

    public DefaultMutableTreeNode getFHMTree() {
        return root;
    }
}
