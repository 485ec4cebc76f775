/*
 * Gives text fields a right-click menu with Cut, Copy and Paste, each labelled from a system
 * property. installContextMenu walks a container tree and attaches a new listener to each text
 * field it finds. On each popup trigger the listener builds a fresh menu and enables its items
 * from the field's editability and selection.
 */
package com.tallezo.activation;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

public class WMIActivationMouseAdapter extends MouseAdapter
{
    
    /**
     * The popup trigger arrives on press on some platforms and on release on others, so press,
     * release and click are all checked.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger())
            showPopup(e);
    } 
    
    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger())
            showPopup(e);
    } 
    
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger())
        	showPopup(e);
    }
    
    private void showPopup(MouseEvent e) 
    {
        // The cast relies on the listener being attached only to text fields, as
        // installContextMenu does.
        JTextField jtext = (JTextField)e.getComponent();
        JPopupMenu popup = new JPopupMenu();

        // now add items
        JMenuItem jmenuItem = new JMenuItem(new DefaultEditorKit.CutAction());
        jmenuItem.setText(System.getProperty("activation.edit.cut"));
        // Cut needs an editable field with a non-empty selection, Copy needs only a selection, and
        // Paste needs only an editable field.
        jmenuItem.setEnabled(jtext.isEditable() && jtext.getSelectionStart() != jtext.getSelectionEnd());
        popup.add(jmenuItem);
        
        jmenuItem = new JMenuItem(new DefaultEditorKit.CopyAction());
        jmenuItem.setText(System.getProperty("activation.edit.copy"));
        jmenuItem.setEnabled(jtext.getSelectionStart() != jtext.getSelectionEnd());
        popup.add(jmenuItem);

        jmenuItem = new JMenuItem(new DefaultEditorKit.PasteAction());
        jmenuItem.setText(System.getProperty("activation.edit.paste"));
        jmenuItem.setEnabled(jtext.isEditable());
        popup.add(jmenuItem);

        // The items act on the focused text field, so the right-clicked one takes the focus.
        jtext.requestFocusInWindow();
        // show the popup.
        popup.show(e.getComponent(), e.getX(), e.getY());
    }
    
    
    public static void installContextMenu(Container panel) {
        for (Component c : panel.getComponents()) {
            // Tested before the Container branch, since a JTextField is itself a Container. Any
            // other container is searched recursively.
            if (c instanceof JTextField) {
                c.addMouseListener( new WMIActivationMouseAdapter() );
            } else if (c instanceof Container) {
                // recurse into child containers
            	installContextMenu((Container)c);
            }
        }
    }
}
