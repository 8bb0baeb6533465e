/*
 * Exercises the TreeDisplay from Displayer.getGTree against a model built from the shipped inputs.
 * The first test makes whale 2 give birth. It checks that the Matrilines tree reports a structure
 * change at the mother's node and shows the calf under her. The second test clicks Groups, selects
 * whale 2 in the Matrilines tree, and reads four things: the relations tree, the info label, the
 * first tree's selection, and the font size after a choice in the combo box. Swing access happens
 * inside onEventThread calls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** The tree display: newborns in the Matrilines tree, the selected whale's relations, Groups and font size. */
public class TreeDisplayTest {

    private static WhaleModel model() throws Exception {
        return TestSupport.model(TestSupport.PARMS, "FileParameters", "popparms.csv",
                "FilePopulation", "individuals.csv", "FilePrey", "prey.csv");
    }

    @Test
    public void theMatrilineTreeShowsTheCalfUnderItsMother() throws Exception {
        WhaleModel model = model();
        FemaleAgent mother = (FemaleAgent) model.getAgentMap().get(2);
        // The first JTree in the display is the Matrilines tree.
        JTree matrilines = TestSupport.components(Displayer.getGTree(), JTree.class).get(0);
        List<Object> changed = new ArrayList<Object>();
        TestSupport.onEventThread(() -> {
            matrilines.expandPath(new TreePath(mother.mTreeNode.getPath()));
            // The listener is attached before the birth so that the structure change the birth
            // fires is captured.
            matrilines.getModel().addTreeModelListener(new TreeModelListener() {
                public void treeNodesChanged(TreeModelEvent e) {}
                public void treeNodesInserted(TreeModelEvent e) {}
                public void treeNodesRemoved(TreeModelEvent e) {}
                public void treeStructureChanged(TreeModelEvent e) {
                    changed.add(e.getTreePath().getLastPathComponent());
                }
            });
            // With zero days left, updatePregnancy gives birth at once, on the event thread with
            // the listener in place.
            mother.daysToBirth = 0;
            mother.updatePregnancy();
            return null;
        });
        // The newest calf is the last entry in the offspring list.
        WhaleAgent calf = mother.getOffspring().get(mother.getOffspring().size() - 1);
        assertSame(mother, calf.getParent());
        assertTrue(changed.contains(mother.mTreeNode));
        TreePath calfPath = new TreePath(calf.mTreeNode.getPath());
        // getRowForPath returns -1 for a path that is not shown, so a row above 0 means the calf
        // is displayed under the expanded mother.
        int row = TestSupport.onEventThread(() -> {
            matrilines.expandPath(calfPath.getParentPath());
            return matrilines.getRowForPath(calfPath);
        });
        assertTrue("calf row " + row, row > 0);
        assertEquals(mother.mTreeNode, calf.mTreeNode.getParent());
    }

    @Test
    public void aSelectedWhaleShowsItsRelationsInEveryTree() throws Exception {
        WhaleModel model = model();
        WhaleAgent whale = model.getAgentMap().get(2);
        TreeDisplay display = Displayer.getGTree();
        String[] shown = TestSupport.onEventThread(() -> {
            JTree matrilines = TestSupport.components(display, JTree.class).get(0);
            // Already on the event thread here, so onEventThread inside click runs the click
            // directly.
            TestSupport.click(display, "Groups");
            matrilines.setSelectionPath(new TreePath(whale.mTreeNode.getPath()));
            List<JTree> trees = TestSupport.components(display, JTree.class);
            JTree relations = trees.get(1);
            // Rows are expanded from the bottom up, so expanding a row does not shift the indices
            // of rows still to be expanded.
            for (int row = relations.getRowCount() - 1; row >= 0; row--) relations.expandRow(row);
            StringBuilder rows = new StringBuilder();
            for (int row = 0; row < relations.getRowCount(); row++) {
                // Each row's node text is joined with ';': the headings Ancestors, Siblings and
                // Children, each followed by its whales as sex letter, ID and status.
                rows.append(relations.getPathForRow(row).getLastPathComponent()).append(';');
            }
            JComboBox<?> fonts = TestSupport.components(display, JComboBox.class).get(0);
            fonts.setSelectedItem("4 point");
            // trees was read after Groups was clicked and whale 2 selected; its first tree must
            // hold the whale's gTreeNode, so a selection in one tree shows in the other.
            Object groupSelection = trees.get(0).getSelectionPath().getLastPathComponent();
            // The info label is the first label whose text begins "ID=", and it must equal the
            // whale's toString.
            String label = TestSupport.components(display, JLabel.class).stream().map(JLabel::getText)
                    .filter(t -> t != null && t.startsWith("ID=")).findFirst().orElse("");
            return new String[] {label, rows.toString(),
                    String.valueOf(groupSelection == whale.gTreeNode), String.valueOf(trees.get(0).getFont().getSize())};
        });
        assertEquals(whale.toString(), shown[0]);
        assertEquals("Ancestors;F1 Alive;Siblings;M3 Alive;F4 Alive;Children;F5 Alive;M6 Alive;F7 Alive;M10 Alive;", shown[1]);
        assertEquals("true", shown[2]);
        assertEquals("4", shown[3]);
    }
}
