import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** A calf appears under its mother in the Matrilines tree as soon as she gives birth. */
public class NewbornTreeTest {

    @Test
    public void theMatrilineTreeShowsTheCalfUnderItsMother() throws Exception {
        WhaleModel model = TestSupport.model(TestSupport.PARMS, "FileParameters", "popparms.csv",
                "FilePopulation", "individuals.csv", "FilePrey", "prey.csv");
        FemaleAgent mother = (FemaleAgent) model.getAgentMap().get(2);
        JTree matrilines = TestSupport.components(Displayer.getGTree(), JTree.class).get(0);
        List<Object> changed = new ArrayList<Object>();
        TestSupport.onEventThread(() -> {
            matrilines.expandPath(new TreePath(mother.mTreeNode.getPath()));
            matrilines.getModel().addTreeModelListener(new TreeModelListener() {
                public void treeNodesChanged(TreeModelEvent e) {}
                public void treeNodesInserted(TreeModelEvent e) {}
                public void treeNodesRemoved(TreeModelEvent e) {}
                public void treeStructureChanged(TreeModelEvent e) {
                    changed.add(e.getTreePath().getLastPathComponent());
                }
            });
            mother.daysToBirth = 0;
            mother.updatePregnancy();
            return null;
        });
        WhaleAgent calf = mother.getOffspring().get(mother.getOffspring().size() - 1);
        assertSame(mother, calf.getParent());
        assertTrue(changed.contains(mother.mTreeNode));
        TreePath calfPath = new TreePath(calf.mTreeNode.getPath());
        int row = TestSupport.onEventThread(() -> {
            matrilines.expandPath(calfPath.getParentPath());
            return matrilines.getRowForPath(calfPath);
        });
        assertTrue("calf row " + row, row > 0);
        assertEquals(mother.mTreeNode, calf.mTreeNode.getParent());
    }
}
