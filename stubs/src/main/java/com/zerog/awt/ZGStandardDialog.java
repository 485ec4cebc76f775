/*
 * Stand-in for the installer's message dialog (not served by any registry): a modal dialog with a
 * message and OK (and Cancel) buttons, built on JOptionPane.
 */
package com.zerog.awt;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ZGStandardDialog extends JDialog {
    private final JOptionPane pane;

    /** A dialog with a heading line above the message. */
    public ZGStandardDialog(String title, String heading, String message) {
        this((Frame) null, title, heading + "\n" + message);
    }

    public ZGStandardDialog(Frame owner, String title, String message) {
        super(owner, title, true);
        pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> setVisible(false));
        setContentPane(pane);
        pack();
        setLocationRelativeTo(owner);
    }

    /** The installer picks the dialog's icon by the level; the stand-in keeps the error icon. */
    public void setAlertLevel(int level) {
    }

    public void setCancelButtonVisible(boolean visible) {
        pane.setOptionType(visible ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION);
        pack();
    }
}
