package peas3;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The model tree of the FHM browser: categories are inner nodes, models are leaves. FhmFrame's
 * selection listener stores the chosen model's name and its path ("/CATEGORY/family/").
 */
public class FHMTree extends JTree {
    private String selectedName = null;
    private String selectedPath = null;
    private boolean replacing = false;

    public FHMTree() {
        super(new DefaultTreeModel(new DefaultMutableTreeNode("FHM")));
        setRootVisible(false);
        setShowsRootHandles(true);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    /** Shows a new tree, all opened, with nothing chosen. */
    public void setFHMTree(DefaultMutableTreeNode root) {
        // Replacing the model deselects the old leaf; that is no choice of the user's.
        replacing = true;
        setModel(new DefaultTreeModel(root));
        replacing = false;
        for (int i = 0; i < getRowCount(); i++)
            expandRow(i);
        setNotSelectedItem();
    }

    protected void fireValueChanged(TreeSelectionEvent e) {
        if (!replacing)
            super.fireValueChanged(e);
    }

    /** Forgets the chosen model; the tree's own selection is left as it is. */
    public void setNotSelectedItem() {
        selectedName = null;
        selectedPath = null;
    }

    public String getSelectedName() {
        return selectedName;
    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public void setSelectedName(String name) {
        selectedName = name;
    }

    public void setSelectedPath(String path) {
        selectedPath = path;
    }
}
