/*
 * Stand-in for the installer's API (not served by any registry): a panel that the installer loads
 * by class name. Only the members the activation plug-ins use; stub.InstallerHost drives it.
 */
package com.zerog.ia.api.pub;

import javax.swing.JPanel;

public abstract class CustomCodePanel extends JPanel {
    /** Handed in by the installer before setupUI. */
    public CustomCodePanelProxy customCodePanelProxy;

    /** Builds the panel; false means the installer skips it. */
    public abstract boolean setupUI(CustomCodePanelProxy proxy);

    public abstract String getTitle();

    /** Asked on Next; false keeps the panel on screen. */
    public boolean okToContinue() {
        return true;
    }

    public void panelIsDisplayed() {
    }
}
