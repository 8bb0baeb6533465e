/*
 * Stand-in for RePast 3 (uchicago.src.sim.engine.ModelManipulator), which no registry serves: the
 * panel of the model's own buttons and components that the controller window shows.
 */
package uchicago.src.sim.engine;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ModelManipulator {

    final JPanel panel = new JPanel();

    /** Empties the panel. */
    public void init() {
        panel.removeAll();
    }

    public void addButton(String label, ActionListener listener) {
        JButton button = new JButton(label);
        button.addActionListener(listener);
        panel.add(button);
    }

    public void addComponent(Component component) {
        panel.add(component);
    }
}
