/*
 * Builds an installer panel that lists numeric product codes as checkboxes and records the user's
 * choice in installer variables. setupUI reloads locale resources and, unless $REINIT_PANEL$ says
 * the panel is current, calls Setup. Setup reorders the code list, pre-selects a checkbox for each
 * code that is in the default set string and not yet installed, and lists installed codes as plain
 * labels. It also publishes $PRODUCTS_AVAILABLE$ and $MAPLE_AVAILABLE$. okToContinue later reads
 * the checkboxes back by position in toolboxProducts, so Setup must run first. getProductName and
 * isInstalled map each code to a display name and to a license-file check.
 */
package com.tallezo.activation;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class iaProductChoicePanel extends CustomCodePanel{
	/**
	 * Comma-separated codes as reordered by Setup; okToContinue splits it again so that entry i is
	 * the code of checkToolbox[i].
	 */
	private String toolboxProducts;
    /**
     * Set after the first setupUI call; later calls skip the rebuild only when $REINIT_PANEL$
     * trims to "false".
     */
    private boolean inited;
	/**
	 * Number of entries in toolboxProducts and the loop bound for both passes in okToContinue.
	 */
	private int productCount = 0;
	/**
	 * Indexed by a code's position in toolboxProducts; Setup creates a checkbox at every position,
	 * but adds only the pre-selected ones to the panel.
	 */
	private javax.swing.JCheckBox checkToolbox[] = new javax.swing.JCheckBox[50];
	private ZGStandardDialog zgDialog;

	private boolean isMapleSimProductInstaller = false;
	
	public iaProductChoicePanel(){
	}

	 public boolean setupUI(CustomCodePanelProxy ccpp){
	        if(inited)
	        {
	         // Already built: returning true here keeps the existing components and checkbox
	         // states.
	         String reinitPanel = ccpp.substitute("$REINIT_PANEL$").trim();
	         if (reinitPanel.equals("false"))
	            return true;
	        }
	        String reinitPanel = ccpp.substitute("$REINIT_PANEL$").trim();
	        if (reinitPanel.equals("true"))
	        {
	            // Setup adds fresh components to this panel, so clearing first stops old rows from
	            // piling up; any other value on a repeat call rebuilds without clearing.
	            this.removeAll();
	        }
	        new ResourceInit().init(ccpp.substitute("$INSTALLER_LOCALE$"));
	        String mapleSimProductInstaller = ccpp.substitute("$MAPLESIM_PRODUCT_INSTALLER$");
	       // Only the exact string "1" sets the flag; any other value leaves it false.
	       if (mapleSimProductInstaller.equals("1")){
	        	isMapleSimProductInstaller = true;
	        }
	        // Marked as built before Setup runs, so the flag is set even when Setup returns false.
	        inited = true;
	        // Setup's false result is handed back to the framework unchanged.
	        return Setup();
	    }

	    public boolean okToContinue()
	    {
			String chosen="";
			String codesChosen="";
			int counter=0;
			int toolboxesChosen=0;
			// Same split as in Setup, so labels[i] is the code behind checkToolbox[i].
			String labels[]=toolboxProducts.split(",");
			String errorTitle = System.getProperty("activation.windowTitle");
			
			// First pass only counts selections, so an empty choice is rejected before any
			// variable is written.
			for (int i=0; i < productCount; i++) {
				if (checkToolbox[i].isSelected()){
					counter++;
				}
			}
			
			if (counter==0){
				  zgDialog = new ZGStandardDialog(
					        errorTitle,System.getProperty("activation.error.ProductSelectionError"),
					        System.getProperty("activation.error.NoProductSelected"));
					        zgDialog.setAlertLevel(64);
					        zgDialog.show();
				// Returning false keeps the installer on this panel.
				return false;
			}
			
			// counter is reused to count selections again while they are saved.
			counter=0;
		    // Save the selection from the GUI
			for (int i=0; i < productCount; i++) {
				if (checkToolbox[i].isSelected()){
					chosen+="\""+checkToolbox[i].getLabel()+"\",";
					codesChosen+="\""+labels[i]+"\",";
					// Overwrites the "0" that Setup wrote for default codes, so every listed code
					// ends with "1" or "0".
					customCodePanelProxy.setVariable("$TOOLBOX_CHOSEN_"+labels[i]+"$", "1");

					// toolboxesChosen skips code 374 while counter includes it; e.g. 374 and 376
					// selected give counter 2 and toolboxesChosen 1.
					if (!labels[i].equals("374")){//not Maple
						toolboxesChosen++;
					}
					counter++;
				}
				else{
					// Unselected positions still add an empty quoted entry so that both lists keep
					// one entry per code; e.g. codes 374,375,376 with 375 unselected give
					// "374","","376".
					chosen+="\"\",";
					codesChosen+="\"\",";
					customCodePanelProxy.setVariable("$TOOLBOX_CHOSEN_"+labels[i]+"$", "0");
				}
			}
			// Every iteration appended a comma, so lastIndexOf always finds one and only the
			// trailing comma is cut.
			chosen = chosen.substring(0,chosen.lastIndexOf(","));
			codesChosen = codesChosen.substring(0,codesChosen.lastIndexOf(","));
			customCodePanelProxy.setVariable("$PRODUCT_CODES_SELECTED$", codesChosen);
			customCodePanelProxy.setVariable("$TOOLBOX_SELECTED$", chosen); 
			customCodePanelProxy.setVariable("$NUMBER_TOOLBOXES_SELECTED$",Integer.toString(counter));
			// This counts chosen codes other than 374, while $NUMBER_TOOLBOXES_SELECTED$ counts
			// every chosen code.
			customCodePanelProxy.setVariable("$TOOLBOXES_CHOSEN$", Integer.toString(toolboxesChosen));
			
	       return true;
	    }

	    public String getTitle()
	    {
	        return System.getProperty("activation.guiText.ProductChoicePanelTitle.Installer");
	    }

		/**
		 * Returns false either when no code is left to offer or when code 374 is absent and
		 * $MAPLE_FOLDER$ is "none". In both cases it sets the matching availability variable first
		 * and adds no components to the panel.
		 */
		public boolean Setup(){
	        String defCodes="";
	        
	        
	        // An empty $DEFAULT_PRODUCT_CODE_SET$ falls back to the built-in list below.
	        if (!customCodePanelProxy.substitute("$DEFAULT_PRODUCT_CODE_SET$").equals("")){
	            defCodes = customCodePanelProxy.substitute("$DEFAULT_PRODUCT_CODE_SET$");
	        }
	        else{
	            defCodes="374,375,376,377";
	        }

	        String[] defaults=defCodes.split(",");
	        // Every default code starts as not chosen before the user sees the panel.
	        for (String de:defaults){
		        customCodePanelProxy.setVariable("$TOOLBOX_CHOSEN_"+de+"$", "0");
	        }
	        toolboxProducts=customCodePanelProxy.substitute("$PRODUCT_CODE_SET$");

	        // $PRODUCT_CODE_SET$ set to "none" means offer the default set itself.
	        if (toolboxProducts.equals("none")){
	            toolboxProducts = defCodes;
	        }

	        // Maple (374) always goes at the beginning of the list
	        if (toolboxProducts.indexOf("374")!=-1){
	            // Moves 374 to the front and repairs the commas. Example: "356,374" becomes "356,"
	            // then "374,356," then "374,356"; "356,374,357" becomes "356,,357" then
	            // "374,356,357".
	            toolboxProducts=toolboxProducts.replaceAll("374","");
	            toolboxProducts="374,"+toolboxProducts;
	            toolboxProducts=toolboxProducts.replaceAll(",,", ",");
	            if (toolboxProducts.endsWith(",")){
	            	toolboxProducts=toolboxProducts.substring(0,toolboxProducts.lastIndexOf(","));
	            }
	        }

	        // Each entry must parse as an integer, because getProductName and isInstalled call
	        // Integer.parseInt on it.
	        String[] toolLabels = toolboxProducts.split(",");
	        String label = "";
			
			// productCount comes from the reordered list, so positions match what okToContinue
			// splits later.
			productCount=toolLabels.length;
	        int installedProducts = 0;

	        boolean installedShown = false;
	        
			JPanel versionPanel = new JPanel();
	        label = System.getProperty("activation.guiText.SelectProducts");
	        
	        JLabel versionLabel = new JLabel(label);
	        versionLabel.setBackground(Color.white);

	        //Go through once to get the number right
	        int j = 0;
	        // getProductName returns at least "none", so the name test passes for every code. j
	        // ends up counting codes that are not installed and whose text occurs in defCodes (a
	        // substring search).
	        for (int i = 0; i < productCount; i++) {
	            if (getProductName(toolLabels[i]).length() != 0) {
	            		if (!isInstalled(toolLabels[i])) {
	            		    if (defCodes.indexOf(toolLabels[i])!=-1){
	                            j++;
	                        }
	                    }
	                }
	            }
	              
			//We put the products in a panel and put a scrollable frame around the panel
	        versionPanel.setLayout(new java.awt.GridLayout((j+1), 1, 0, 15));
	        versionPanel.setBackground(Color.white);
	        // One 30-pixel row for the heading plus one per checkbox; e.g. j=3 gives 350 by 120.
	        versionPanel.setMaximumSize(new java.awt.Dimension(350,(j+1)*30));
	        versionPanel.setPreferredSize(new java.awt.Dimension(350,(j+1)*30));
	        versionPanel.setMinimumSize(new java.awt.Dimension(350,(j+1)*30));
			versionPanel.add(versionLabel);

			JPanel installedPanel = new JPanel();
			// Rows for the heading plus every code not counted in j, which can exceed the
			// installed labels actually added; e.g. productCount 5 and j 3 give 3 rows, 75 pixels.
			installedPanel.setLayout(new java.awt.GridLayout((productCount-j+1), 1, 0, 10));
	        installedPanel.setBackground(Color.white);
			installedPanel.setMaximumSize(new java.awt.Dimension(350,(productCount-j+1)*25));
	        installedPanel.setPreferredSize(new java.awt.Dimension(350,(productCount-j+1)*25));
	        installedPanel.setMinimumSize(new java.awt.Dimension(350,(productCount-j+1)*25));
			installedPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
			
			label = System.getProperty("activation.guiText.ListProducts"); 
			JLabel installedLabel = new JLabel(label);
			installedPanel.add(installedLabel);
			
	        for (int i = 0; i <productCount; i++) {
	            if (getProductName(toolLabels[i]).length() != 0) {
						// Checkboxes for installed or non-default codes stay unselected and
						// off-screen, so okToContinue records them as "0".
						checkToolbox[i]=new javax.swing.JCheckBox(getProductName(toolLabels[i]), false);
	                    
	                    if (!isInstalled(toolLabels[i])) {
	                        // Same test as the counting pass, so exactly j checkboxes are added to
	                        // versionPanel.
	                        if (defCodes.indexOf(toolLabels[i]) != -1){
	                            checkToolbox[i].setSelected(true);
	                            checkToolbox[i].setBackground(Color.white);
	                            versionPanel.add(checkToolbox[i]);
	                        }
	                    }
	                    else{
	                        // Installed codes without a known name are not listed.
	                        if (!getProductName(toolLabels[i]).equals("none")) { 
	                            installedPanel.add(new JLabel(getProductName(toolLabels[i])));
	                            installedShown = true;
	                            installedProducts++;
	                        }
	                    }
	        } 
	        }    
		
	        // j of 0 means every offered code is installed or outside the default set.
	        if (j == 0) {
	            //Nothing left to install
	            customCodePanelProxy.setVariable("$PRODUCTS_AVAILABLE$", "false");
	            return false;
	        }
	        customCodePanelProxy.setVariable("$PRODUCTS_AVAILABLE$", "true");
	        //Without Maple in the set, an installed Maple folder is needed
	        if (toolboxProducts.indexOf("374") == -1 && customCodePanelProxy.substitute("$MAPLE_FOLDER$").equals("none")) {
	            customCodePanelProxy.setVariable("$MAPLE_AVAILABLE$", "false");
	            return false;
	        }
	        customCodePanelProxy.setVariable("$MAPLE_AVAILABLE$", "true");
	        
	        this.setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));
			JPanel infosPanel = new JPanel();
			infosPanel.setLayout(new javax.swing.BoxLayout(infosPanel,javax.swing.BoxLayout.Y_AXIS));
	        infosPanel.setBackground(Color.white);
			infosPanel.add(versionPanel);
	        if (installedShown) {
				infosPanel.add(installedPanel);
	        }
	        
	        JPanel displayPanel = new JPanel();
	        displayPanel.setLayout(new BorderLayout());
	        displayPanel.setBackground(Color.white);
	        
	        //Number of rows shown; long lists get a scroll pane
	        int unmodifiedHeight=j;
	        // Installed labels add their own heading row; e.g. 4 checkboxes and 5 installed give
	        // 4+5+1=10, which is 9 or more, so a scroll pane is used.
	        if (installedProducts!=0){
	        	unmodifiedHeight+=installedProducts+1;
	        }
	        
	        displayPanel.add(infosPanel, BorderLayout.CENTER);
	        if (unmodifiedHeight<9){
	        	this.add(displayPanel);
	        }
	        else{
		        javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(displayPanel);
		        scrollPane.setBackground(Color.white);
		        scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		        // Width is fixed at 350 by the inner panels, so only a vertical bar is shown, and
		        // always.
		        scrollPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		        this.add(scrollPane);
	        }
	        // Set only after a successful build, so the next setupUI call reuses this panel
	        // instead of rebuilding.
	        customCodePanelProxy.setVariable("$REINIT_PANEL$", "false");
			return true;
		}

	    /**
	     * Codes 374 to 377 get the activation.productVersion property appended. Unknown codes give
	     * "none", and a non-integer code throws NumberFormatException from parseInt.
	     */
	    private String getProductName(String code) {
	       int productNum = Integer.parseInt(code);
		   String productName = "none";
	    
			switch(productNum){
			case 374:
			    productName="Maple "+System.getProperty("activation.productVersion");
			    break; 
			case 376: 
				productName="Grid Computing Toolbox "+System.getProperty("activation.productVersion");
				break;
		    case 377:
			    productName="Global Optimization Toolbox "+System.getProperty("activation.productVersion");
			    break;
		    case 375:
			    productName="BlockImporter "+System.getProperty("activation.productVersion");
			    break;  
		    case 379: 
			    productName="MapleSim 6.1";
			    break;  
		    case 380: 
			    productName="MapleSim 6.1 Connector";
			    break;	  
		    case 382: 
			    productName="MapleSim 6.1 Control Design Toolbox";
			    break;	    
		    case 383: 
			    productName="MapleSim 6.1 Tire Library";
			    break;	    
		    case 384: 
			    productName="MapleSim 6.1 Connector for dSPACE Systems";
			    break;	    
		    case 386: 
			    productName="MapleSim 6.1 FMI Connector";               
			    break;  
		    case 387: 
			    productName="MapleSim 6.1 Connector for B & R Automation Studio";               
			    break;  
		    case 388: 
			    productName="MapleSim 6.1 Connector for VI-CarRealTime";               
			    break;  
		    case 389: 
			    productName="MapleSim 6.1 Hydraulics Library From Modelon";
			    break;
		    case 390: 
			    productName="MapleSim 6.1 Connector for JMAG-RT";               
				break;  
		    case 391: 
			    productName="MapleSim 6.1 Driveline Library";               
			    break;  
		    case 392: 
			    productName="MapleSim 6.1 Connector for LabVIEW and Veristand";               
			    break;  
	    	}
	        return productName;
	    }

		/**
		 * Tests for a license/version.txt file in a per-code directory under $MAPLE_FOLDER$. Codes
		 * 375 and 377 also accept a copy under
		 * $USER_HOME$/maple/toolbox/<activation.productVersion>. With $MAPLE_FOLDER$ set to
		 * "none", every code counts as not installed.
		 */
		private boolean isInstalled(String currCode) {
	        String fileSep = System.getProperty("file.separator");
	        String mapleFolder = customCodePanelProxy.substitute("$MAPLE_FOLDER$");
	        if (mapleFolder.equals("none")) {
	            return false;
	        }
	        else {
	        	String userHome = customCodePanelProxy.substitute("$USER_HOME$");
	        	boolean toRet = true;
	        	switch(Integer.parseInt(currCode)){
	        	case 374:
	        		toRet = new java.io.File(mapleFolder + fileSep + "license" + fileSep + "version.txt").exists(); 
	        		return toRet;
	        	case 375:
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "BlockImporter" + fileSep + "license" + fileSep + "version.txt").exists(); 
	        		// |= makes either location enough to count as installed.
	        		toRet |= new java.io.File(userHome + fileSep + "maple" + fileSep + "toolbox" + fileSep + System.getProperty("activation.productVersion") + fileSep + "BlockImporter" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
	        	case 377:
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "GlobalOptimization" + fileSep + "license" + fileSep + "version.txt").exists();
	        		toRet |= new java.io.File(userHome + fileSep + "maple" + fileSep + "toolbox" + fileSep + System.getProperty("activation.productVersion") + fileSep + "GlobalOptimization" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
	        	case 376: 
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "Grid" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
	        	case 379:	        		
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "MapleSim" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
	        	case 380:	        		
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "MapleSimConnector" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
	        	case 382:
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "ControlDesign" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
			    case 383:	        		
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "TireComponentLibrary" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
			    case 384:
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "dSPACEConnector" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
			    case 386:
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "FMIConnector" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
			    case 387:
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "BRConnector" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
			    case 388:
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "CRTConnector" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
			    case 389:
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "ModelonHydraulics" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
			    case 390:
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "JMAGRTConnector" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
			    case 391:
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "DrivelineComponentLibrary" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
			    case 392:
	        		toRet = new java.io.File(mapleFolder + fileSep + "toolbox" + fileSep + "LabVIEWVeriStandConnector" + fileSep + "license" + fileSep + "version.txt").exists();
	        		return toRet;
	        	}
	        }
			// Codes without a case are reported installed; e.g. code 999 is also named "none" by
			// getProductName, so Setup shows it nowhere.
			return true;
		}
}
