/*
 * Stand-in for RePast 3 (uchicago.src.sim.engine.gui.RepastParamPanel), which no registry serves:
 * lets the user pick a parameter file for the model.
 */
package uchicago.src.sim.engine.gui;

import javax.swing.JFileChooser;

import uchicago.src.sim.engine.SimpleModel;

public class RepastParamPanel {

    private final SimpleModel model;

    public RepastParamPanel(SimpleModel model) {
        this.model = model;
    }

    /** The chosen file's path, or null on cancel. */
    public String getParameterFileName() {
        JFileChooser chooser = new JFileChooser(".");
        chooser.setDialogTitle("Parameter file for " + model.getName());
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return null;
        return chooser.getSelectedFile().getPath();
    }
}
