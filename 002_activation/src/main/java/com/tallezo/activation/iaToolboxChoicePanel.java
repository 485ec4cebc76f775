/*
 * Shows a checkbox list of products, keyed by numeric code, for the user to pick from, and writes
 * the choice back into installer variables. setupUI builds the panel once through Setup, which
 * reads the code list from $PRODUCT_CODE_SET$ or a default set, asks getProductName for each label
 * and isInstalled for a license file on disk, then ticks codes that are not installed and lists
 * installed ones underneath. okToContinue refuses to go on with nothing ticked, then writes quoted
 * per-position lists of codes and names plus a count and one $TOOLBOX_CHOSEN_<code>$ flag per
 * code. Setup must run before okToContinue, since both rely on toolboxProducts, toolboxCount and
 * checkToolbox being filled in the same order.
 */
package com.tallezo.activation;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class iaToolboxChoicePanel extends CustomCodePanel {

    /**
     * Comma-separated code list chosen in Setup; okToContinue splits it again so each code lines
     * up with checkToolbox at the same index.
     */
    private String toolboxProducts;
    /**
     * Set on the first setupUI call and never cleared, so later calls may skip rebuilding.
     */
    private boolean inited;
    /**
     * Number of codes in the list, counting ones that end up hidden, so it can exceed the number
     * of boxes shown.
     */
    private int toolboxCount  = 0;
    /**
     * One checkbox per position in the code list, with room for 50 positions.
     */
    private JCheckBox checkToolbox[]= new JCheckBox[50];
    private ZGStandardDialog zgDialog;
    /**
     * Set when $MAPLESIM_PRODUCT_INSTALLER$ is "1"; switches the title, heading and error texts
     * from the toolbox wording to the product wording.
     */
    private boolean isMapleSimProductInstaller = false;

    public iaToolboxChoicePanel() {
    }   // end of: CTOR

    public boolean setupUI(CustomCodePanelProxy customCodePanelProxy) {
        // After the first build, a $REINIT_PANEL$ of "false" keeps the existing panel; Setup
        // itself stores "false" there once it finishes.
        if (this.inited && customCodePanelProxy.substitute("$REINIT_PANEL$").trim().equals("false")){  // substitute doesn't trim() the string
            return true;
        }
        else if (customCodePanelProxy.substitute("$REINIT_PANEL$").trim().equals("true")){
        	// Clears the old components so a rebuild does not add a second copy of every panel.
        	this.removeAll();
        }
        ResourceInit resourceInit = new ResourceInit();
        // Runs with the installer's locale before Setup, which reads all its texts from System
        // properties.
        resourceInit.init(customCodePanelProxy.substitute("$INSTALLER_LOCALE$"));
        if (customCodePanelProxy.substitute("$MAPLESIM_PRODUCT_INSTALLER$").equals("1")){
            this.isMapleSimProductInstaller = true;
        }
        // Set before Setup runs, so even when Setup returns false a later call with $REINIT_PANEL$
        // "false" returns true without rebuilding.
        this.inited = true;
        return Setup();
    } // end of: setupUI

    public boolean okToContinue() {
        // Assumes nothing is ticked until the first loop finds a selected box.
        boolean noneSelected = true;
        String chosenToolboxes = "";
        String codesChosen = "";
        // Split again here, so positions match the checkboxes made in Setup from the same string.
        String prodCodes[] = toolboxProducts.split(",");
        String errorTitle = System.getProperty("activation.windowTitle");

        // Check if any option is selected
        for (int i = 0; i < toolboxCount; i++){
            if (this.checkToolbox[i].isSelected()){
                noneSelected = false;
            }
        }
        // Display error and break if none selected
        if (noneSelected) {
            if (this.isMapleSimProductInstaller){
                this.zgDialog = new ZGStandardDialog (errorTitle, System.getProperty("activation.error.ProductSelectionError"), System.getProperty("activation.error.NoProductSelected") );
            }
            else {
                this.zgDialog = new ZGStandardDialog (errorTitle, System.getProperty("activation.error.ToolboxSelectionError"), System.getProperty("activation.error.NoToolboxSelected") );
            }
            // The dialog shows the localized title, heading and message; the method then returns
            // false without writing any variable.
            this.zgDialog.setAlertLevel(64);
            this.zgDialog.show();
            return false;
        }

        int count = 0;
        // Every position writes one entry, ticked or not, so both lists keep the code list's
        // order. Example: codes "375,376,377" with 375 and 377 ticked give codesChosen
        // "\"375\",\"\",\"377\"", count 2, and $TOOLBOX_CHOSEN_376$ set to "0".
        for (int i=0; i<toolboxCount; i++){
            if (checkToolbox[i].isSelected()){
                chosenToolboxes += "\"" + checkToolbox[i].getText() + "\",";
                codesChosen += "\"" + prodCodes[i] + "\",";
                customCodePanelProxy.setVariable("$TOOLBOX_CHOSEN_" + prodCodes[i] + "$", "1");
                count += 1;
            }
            else {
                codesChosen += "\"\",";
                chosenToolboxes += "\"\",";
                customCodePanelProxy.setVariable("$TOOLBOX_CHOSEN_" + prodCodes[i] + "$", "0");
            }
        }
        // Drops the trailing comma; at least one entry exists here, since with no codes nothing is
        // ticked and the method has already returned.
        chosenToolboxes = chosenToolboxes.substring(0, chosenToolboxes.lastIndexOf(","));
        codesChosen = codesChosen.substring(0, codesChosen.lastIndexOf(","));
        customCodePanelProxy.setVariable("$PRODUCT_CODES_SELECTED$", codesChosen);
        customCodePanelProxy.setVariable("$TOOLBOX_SELECTED$", chosenToolboxes);
        // Written as a decimal string, e.g. "2" for the example above.
        customCodePanelProxy.setVariable("$NUMBER_TOOLBOXES_SELECTED$", Integer.toString(count));
        return true;
    } // end of: okTOContinue


    public String getTitle() {
        // Reads the flag set in setupUI, so before setupUI runs it always gives the toolbox title.
        if (this.isMapleSimProductInstaller){
            return System.getProperty("activation.guiText.ProductChoicePanelTitle.Installer");
        }
        else {
            return System.getProperty("activation.guiText.ToolboxChoicePanelTitle.Installer");
        }
    } // end of: getTitle

    /**
     * Builds both panels and returns false without laying anything out when every code is
     * installed or left out. Codes must be plain digits with no spaces, because getProductName and
     * isInstalled pass each one to Integer.parseInt.
     */
    public boolean Setup() {
    	String defaultCodes;
        // An empty $DEFAULT_PRODUCT_CODE_SET$ falls back to "374,375,376,377", which decides both
        // which codes are shown and which are pre-ticked.
        if (!customCodePanelProxy.substitute("$DEFAULT_PRODUCT_CODE_SET$").equals("")){
            defaultCodes = customCodePanelProxy.substitute("$DEFAULT_PRODUCT_CODE_SET$");
        }
        else {
            defaultCodes = "374,375,376,377";
        }
        toolboxProducts = customCodePanelProxy.substitute("$PRODUCT_CODE_SET$");
        if (toolboxProducts.equals("none")){ // show default list if no list has been set
            toolboxProducts = defaultCodes;
        }
        String prodCodes[] = toolboxProducts.split(",");
        boolean otherToolboxes = false;
        toolboxCount = prodCodes.length;
        int count=0, installedCount=0;

        // Localized strings are received from currently set locale prior to construction of the panel
        String headingText;
        if (this.isMapleSimProductInstaller){
            headingText = System.getProperty("activation.guiText.SelectProducts");
        }
        else {
            headingText = System.getProperty("activation.guiText.SelectToolboxes");
        }

        JLabel heading = new JLabel(headingText);
        heading.setBackground(Color.white);   // works on Panels and not on Labels
        // Counts the codes that will get a ticked box: not installed and found in defaultCodes by
        // indexOf on the whole string, e.g. "376" inside "374,375,376,377".
        for (int i=0; i<toolboxCount; i++){
            if (getProductName(prodCodes[i]).length() == 0){
                continue; // check for unreleased products
            }
            else if (isInstalled(prodCodes[i])){
                continue;   // check for installed products
            }
            else if (defaultCodes.indexOf(prodCodes[i])==-1){
                continue;   // skip products not in the default set
            }
            else {
                count++;
            }
        }
        // Panel which shows available toolboxes:
        JPanel checkToolboxPanel = new JPanel();
        // One grid row for the heading plus one per shown box; with 3 boxes the panel is fixed at
        // 350 by 4*30 = 120 pixels.
        checkToolboxPanel.setLayout(new GridLayout(count+1, 1, 0, 15));
        checkToolboxPanel.setBackground(Color.white);
        checkToolboxPanel.setMaximumSize (new Dimension(350, (count+1)*30));
        checkToolboxPanel.setPreferredSize(new Dimension(350, (count+1)*30));
        checkToolboxPanel.setMinimumSize(new Dimension(350, (count+1)*30));

        checkToolboxPanel.add(heading);

        // Setting the layout for the panel listing the installed toolboxes
        JPanel installedToolboxPanel = new JPanel();
        // One row for the label plus one for every code not counted above; with 4 codes and 3
        // shown that is 2 rows, 50 pixels high.
        installedToolboxPanel.setLayout(new GridLayout(toolboxCount-count+1, 1, 0, 10));
        installedToolboxPanel.setBackground(Color.white);
        installedToolboxPanel.setMaximumSize (new Dimension(350, (toolboxCount-count+1)*25));
        installedToolboxPanel.setPreferredSize(new Dimension(350, (toolboxCount-count+1)*25));
        installedToolboxPanel.setMinimumSize(new Dimension(350, (toolboxCount-count+1)*25));
        installedToolboxPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

        if (this.isMapleSimProductInstaller){
            installedToolboxPanel.add(new JLabel(System.getProperty("activation.guiText.ListProducts")));
        }
        else {
            installedToolboxPanel.add(new JLabel(System.getProperty("activation.guiText.ListToolboxes")));
        }

        // Add options
        for (int i=0; i<toolboxCount; i++){
            if (getProductName(prodCodes[i]).length() == 0){
                continue; // checking for unreleased products
            }
            else {
                checkToolbox[i] = new JCheckBox(getProductName(prodCodes[i]), false);
                if (isInstalled(prodCodes[i])){
                    // Codes with no case in isInstalled, such as 374, count as installed and get
                    // the name "none"; this check keeps them out of the installed list.
                    if (!getProductName(prodCodes[i]).equals("none")){
                        installedToolboxPanel.add(new JLabel(getProductName(prodCodes[i])));
                        otherToolboxes = true;  // otherToolboxes will determine whether the installedToolboxPanel is added
                        installedCount++;
                    }
                }
                else {
                    if (defaultCodes.indexOf(prodCodes[i])!=-1){
                        checkToolbox[i].setSelected(true);
                        checkToolbox[i].setBackground(Color.white);
                        checkToolboxPanel.add(checkToolbox[i]);
                    }
                }
            }
        }
        // Stops before the layout and before $REINIT_PANEL$ is set to "false", leaving
        // $PRODUCTS_AVAILABLE$ as the only result.
        if (count==0)
        {
            customCodePanelProxy.setVariable("$PRODUCTS_AVAILABLE$", "false");
            // All the specified toolboxes are installed
            return false;
        }
        else {
            customCodePanelProxy.setVariable("$PRODUCTS_AVAILABLE$", "true");
        }

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        JPanel checkToolboxPanelList = new JPanel();
        checkToolboxPanelList.setLayout(new BoxLayout(checkToolboxPanelList, BoxLayout.Y_AXIS));
        checkToolboxPanelList.setBackground(Color.white);
        checkToolboxPanelList.add(checkToolboxPanel);

        if (otherToolboxes){ // if at least one toolbox is installed
            checkToolboxPanelList.add(installedToolboxPanel);
        }
        JPanel checkToolboxFullPanel = new JPanel();
        checkToolboxFullPanel.setLayout(new BorderLayout ());
        checkToolboxFullPanel.setBackground(Color.white);
        checkToolboxFullPanel.add(checkToolboxPanelList, BorderLayout.CENTER);

        // Adding panel for toolbox option and panel for installed toolboxes:
        // Adding vertical scrollbar if necessary
        if ( count + (otherToolboxes ? ((installedCount)+1): 0 ) < 9){
            this.add(checkToolboxFullPanel);
        }
        else {
            JScrollPane checkToolboxScrollPane = new JScrollPane(checkToolboxFullPanel);
            checkToolboxScrollPane.setBackground(Color.white);
            checkToolboxScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            checkToolboxScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            this.add(checkToolboxScrollPane);
        }

        // Makes the next setupUI call return early instead of rebuilding.
        customCodePanelProxy.setVariable("$REINIT_PANEL$", "false");
        return true;
    }

    /**
     * Returns "none" for any code with no case, including 374; the first three names take their
     * version from the activation.productVersion property.
     */
    private String getProductName(String prodCode){
        int prodId = Integer.parseInt(prodCode);
        String productName = "none";

        switch (prodId)
        {
            case 375: productName = "BlockImporter " + System.getProperty("activation.productVersion"); break;
            case 376: productName = "Grid Computing Toolbox "   + System.getProperty("activation.productVersion"); break;
            case 377: productName = "Global Optimization Toolbox "  + System.getProperty("activation.productVersion"); break;
            case 379: productName = "MapleSim 6.1"; break;
            case 380: productName = "MapleSim 6.1 Connector"; break;
            case 382: productName = "MapleSim 6.1 Control Design Toolbox"; break;
            case 383: productName = "MapleSim 6.1 Tire Library"; break;
            case 384: productName = "MapleSim 6.1 Connector for dSPACE Systems"; break;
            case 386: productName = "MapleSim 6.1 FMI Connector"; break;
            case 387: productName = "MapleSim 6.1 Connector for B & R Automation Studio"; break;
            case 388: productName = "MapleSim 6.1 Connector for VI-CarRealTime"; break;
            case 389: productName = "MapleSim 6.1 Hydraulics Library From Modelon"; break;
            case 390: productName = "MapleSim 6.1 Connector for JMAG-RT"; break;
            case 391: productName = "MapleSim 6.1 Driveline Library"; break;
            case 392: productName = "MapleSim 6.1 Connector for LabVIEW and Veristand"; break;
        }
        return productName;
    } // end of: getProductName

    /**
     * A product counts as installed when its license/version.txt exists under
     * $MAPLE_FOLDER$/toolbox/<folder>; for 375 and 377 the same file under
     * $USER_HOME$/maple/toolbox/<activation.productVersion>/<folder> also counts. Codes with no
     * case stay true.
     */
    private  boolean isInstalled(String prodCode){
        String sep = System.getProperty("file.separator");
        String MapleFolder = customCodePanelProxy.substitute("$MAPLE_FOLDER$");
        String UserHome = customCodePanelProxy.substitute("$USER_HOME$");
        int prodId = Integer.parseInt(prodCode);
        boolean isInstalled = true;

        switch (prodId)
        {
            case 375: isInstalled = (new File(MapleFolder + sep + "toolbox" + sep + "BlockImporter"  + sep + "license" + sep + "version.txt").exists() ||
			    new File(UserHome + sep + "maple" + sep + "toolbox" + sep + System.getProperty("activation.productVersion") + sep + "BlockImporter" + sep + "license" + sep + "version.txt").exists()); break;
            case 376: isInstalled = new File(MapleFolder + sep + "toolbox" + sep + "Grid"  + sep + "license" + sep + "version.txt").exists(); break;
            case 377: isInstalled = (new File(MapleFolder + sep + "toolbox" + sep + "GlobalOptimization"  + sep + "license" + sep + "version.txt").exists() ||
			    new File(UserHome + sep + "maple" + sep + "toolbox" + sep + System.getProperty("activation.productVersion") + sep + "GlobalOptimization" + sep + "license" + sep + "version.txt").exists()); break;
            case 379: isInstalled = new File(MapleFolder + sep + "toolbox" + sep + "MapleSim"  + sep + "license" + sep + "version.txt").exists(); break;
            case 380: isInstalled = new File(MapleFolder + sep + "toolbox" + sep + "MapleSimConnector"  + sep + "license" + sep + "version.txt").exists(); break;
            case 382: isInstalled = new File(MapleFolder + sep + "toolbox" + sep + "ControlDesign"  + sep + "license" + sep + "version.txt").exists(); break;
            case 383: isInstalled = new File(MapleFolder + sep + "toolbox" + sep + "TireComponentLibrary"  + sep + "license" + sep + "version.txt").exists(); break;
            case 384: isInstalled = new File(MapleFolder + sep + "toolbox" + sep + "dSPACEConnector"  + sep + "license" + sep + "version.txt").exists(); break;
            case 386: isInstalled = new File(MapleFolder + sep + "toolbox" + sep + "FMIConnector"  + sep + "license" + sep + "version.txt").exists(); break;
            case 387: isInstalled = new File(MapleFolder + sep + "toolbox" + sep + "BRConnector"  + sep + "license" + sep + "version.txt").exists(); break;
            case 388: isInstalled = new File(MapleFolder + sep + "toolbox" + sep + "CRTConnector"  + sep + "license" + sep + "version.txt").exists(); break;
            case 389: isInstalled = new File(MapleFolder + sep + "toolbox" + sep + "ModelonHydraulics"  + sep + "license" + sep + "version.txt").exists(); break;
            case 390: isInstalled = new File(MapleFolder + sep + "toolbox" + sep + "JMAGRTConnector"  + sep + "license" + sep + "version.txt").exists(); break;
            case 391: isInstalled = new File(MapleFolder + sep + "toolbox" + sep + "DrivelineComponentLibrary"  + sep + "license" + sep + "version.txt").exists(); break;
            case 392: isInstalled = new File(MapleFolder + sep + "toolbox" + sep + "LabVIEWVeriStandConnector"  + sep + "license" + sep + "version.txt").exists(); break;
        }
        return isInstalled;
    } // end of boolean isInstalled
} // end of class iaToolboxChoicePanel
