package com.tallezo.activation;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Custom action that records the three toolbox choices and builds $PRODUCT_CODES_SELECTED$ from
 * them.
 */
public class iaSetToolboxes extends CustomCodeAction {

	private String toolboxes = "";
	private int lastComma = 0;

	public void install(InstallerProxy theInstaller) {
		// Trim the substituted value before parsing it as a boolean
		if (Boolean.valueOf(theInstaller.substitute("$BLOCKIMPORTER_INSTALL$").trim())) {
		    // Boolean.valueOf is true only for "true" in any letter case. Every other value, empty
		    // included, means not chosen.
		    toolboxes += "356,";
		    theInstaller.setVariable("$TOOLBOX_CHOSEN_356$", "1");
		}else
		    theInstaller.setVariable("$TOOLBOX_CHOSEN_356$", "0");
		if (Boolean.valueOf(theInstaller.substitute("$GLOBALOPT_INSTALL$").trim())) {
		    toolboxes += "357,";
		    theInstaller.setVariable("$TOOLBOX_CHOSEN_357$", "1");
		}
		else
		    theInstaller.setVariable("$TOOLBOX_CHOSEN_357$", "0");
		if (Boolean.valueOf(theInstaller.substitute("$MAPLEGRID_INSTALL$").trim())) {
		    toolboxes += "359,";
		    theInstaller.setVariable("$TOOLBOX_CHOSEN_359$", "1");
		}
		else
		    theInstaller.setVariable("$TOOLBOX_CHOSEN_359$", "0");

		// Drops the trailing comma, e.g. "356,359," becomes "356,359". With nothing chosen there
		// is no comma and the value is "".
		lastComma = toolboxes.lastIndexOf(",");
		theInstaller.setVariable("$PRODUCT_CODES_SELECTED$", lastComma == -1 ? "" : toolboxes.substring(0, lastComma));

	}   // end of: install

	public void uninstall(UninstallerProxy uninstallerProxy) {
	} // end of: uninstall

	public String getInstallStatusMessage() {
		return "";
	}

	public String getUninstallStatusMessage() {
		return "";
	}
}
