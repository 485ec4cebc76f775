/*
 * Turns the selected product codes in $PRODUCT_CODES_SELECTED$ into one installer variable per
 * code, $TOOLBOX_DIR_<code>$, holding a path built from installer variable references and the
 * platform file separator. The list is read in the quoted, position-keeping form that
 * iaToolboxChoicePanel.okToContinue writes, so entries for unticked boxes are skipped. Two copies
 * of the same loop differ only in where codes 375 and 377 go: under $MAPLE_INSTALL$ when
 * $LICENSE_BOOLEAN_2$ is "0" and $MAPLE_INSTALL_LOCATION_BOOLEAN_1$ is "1", otherwise under
 * $MAPLE_FOLDER$/toolbox like the rest. Uninstall does nothing and both status messages are empty.
 */
package com.tallezo.activation;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class iaSetToolboxDirs extends CustomCodeAction {

	/**
	 * Loop counter kept as a field; each loop sets it back to 0 before use, so no value carries
	 * over between calls.
	 */
	private int index = 0;

	public void install(InstallerProxy ip) {
		// Platform separator, "/" on Unix-like systems and "\" on Windows, joined between every
		// path part below.
		String sep = System.getProperty("file.separator");
		String codes = ip.substitute("$PRODUCT_CODES_SELECTED$");
		// With the panel's format, "\"375\",\"\",\"377\"" splits into three entries, the middle
		// one being the two-quote placeholder for an unticked box.
		String prodCodes[] = codes.split(",");
		// Both flags are compared as exact strings, so a value with spaces or any text other than
		// "0" and "1" takes the else branch.
		if (ip.substitute("$LICENSE_BOOLEAN_2$").equals("0") && ip.substitute("$MAPLE_INSTALL_LOCATION_BOOLEAN_1$").equals("1")){
			for (index = 0; index < prodCodes.length; index++)
			{
				if (!prodCodes[index].equals("\"\""))
				{
					// Strips the quotes before parsing, e.g. "\"376\"" becomes 376; an entry that
					// is not a number makes parseInt throw NumberFormatException.
					Integer id = Integer.parseInt(prodCodes[index].replaceAll("\"", ""));

					// Codes with no case, such as 378, set no variable. The value is the text
					// built here, with $MAPLE_FOLDER$ kept as a reference, e.g.
					// "$MAPLE_FOLDER$/toolbox/Grid" where the separator is "/".
					switch(id)
					{
					// Code 374 gets the folder itself, with no toolbox subfolder, in both
					// branches.
					case 374: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$"); break;
					// Only in this branch do 375 and 377 sit directly under $MAPLE_INSTALL$ with
					// no toolbox folder.
					case 375: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_INSTALL$" + sep + "BlockImporter"); break;
					case 376: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "Grid"); break;
					case 377: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_INSTALL$" + sep + "GlobalOptimization"); break;
					case 379: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" +  sep + "toolbox" + sep + "MapleSim"); break;
					case 380: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "MapleSimConnector"); break;
					case 382: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "ControlDesign"); break;
					case 383: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "TireComponentLibrary"); break;
					case 384: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "dSPACEConnector"); break;
					case 386: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "FMIConnector"); break;
					case 387: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "BRConnector"); break;
					case 388: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "CRTConnector"); break;
					case 389: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "ModelonHydraulics"); break;
					case 390: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "JMAGRTConnector"); break;
					case 391: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "DrivelineComponentLibrary"); break;
					case 392: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "LabVIEWVeriStandConnector"); break;
					}
				}
			}
		}
		else {
			// Same mapping as the first loop except 375 and 377, which here also go under
			// $MAPLE_FOLDER$/toolbox; these folder names match the ones isInstalled in
			// iaToolboxChoicePanel looks for.
			for (index = 0; index < prodCodes.length; index++)
			{
				if (!prodCodes[index].equals("\"\""))
				{
					Integer id = Integer.parseInt(prodCodes[index].replaceAll("\"", ""));

					switch(id)
					{
					case 374: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$"); break;
					case 375: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "BlockImporter"); break;
					case 376: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "Grid"); break;
					case 377: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "GlobalOptimization"); break;
					case 379: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" +  sep + "toolbox" + sep + "MapleSim"); break;
					case 380: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "MapleSimConnector"); break;
					case 382: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "ControlDesign"); break;
					case 383: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "TireComponentLibrary"); break;
					case 384: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "dSPACEConnector"); break;
					case 386: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "FMIConnector"); break;
					case 387: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "BRConnector"); break;
					case 388: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "CRTConnector"); break;
					case 389: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "ModelonHydraulics"); break;
					case 390: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "JMAGRTConnector"); break;
					case 391: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "DrivelineComponentLibrary"); break;
					case 392: ip.setVariable("$TOOLBOX_DIR_" + id + "$", "$MAPLE_FOLDER$" + sep + "toolbox" + sep + "LabVIEWVeriStandConnector"); break;
					}
				}
			}
		}
	}

	/**
	 * Leaves the $TOOLBOX_DIR_ variables and any installed files as they are.
	 */
	public void uninstall(UninstallerProxy uninstallerProxy) {


	}

	public String getInstallStatusMessage() {

		return("");


	}

	public String getUninstallStatusMessage() {

		return("");

	}
}
