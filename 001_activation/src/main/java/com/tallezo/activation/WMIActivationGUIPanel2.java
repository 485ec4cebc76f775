/*
 * Builds a Swing form from prompt data supplied by a WMISOAPMessageParser and turns the user's
 * entries into an activation request. The constructor copies the parser's arrays into shared
 * fields. It then overlays defaults read from a readme.txt with valuesFromFile and lays out one
 * label and text field per prompt in buildGUI, so the file values must be loaded before the form
 * is built. Either run method later reads the text fields, writes HostID, Platform and Network
 * entries just past the last prompt slot of the shared arrays, and hands the resulting map to
 * WMIActivation. resetValues and setValues rewrite field text in place without rebuilding the
 * form.
 */
package com.tallezo.activation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

public class WMIActivationGUIPanel2 extends JPanel {

    public  JPanel mainPanel = new JPanel();
    /**
     * Text fields indexed like the prompt arrays; slot 0 holds the read-only purchase code field.
     */
    public  JTextField[] fields = new JTextField[50];
    /**
     * Read-only box showing the Users prompt value; it is placed on the form only when
     * networkSetting is true.
     */
    public  JTextField availableUsers = new JTextField(15);
    /**
     * Label placed in the host ID row of the form; this class never sets its text.
     */
    public  JLabel hostIDField = new JLabel();
    public  String[] fieldName  = new String[50];
    public  String[] promptName = new String[50];
    public  String[] promptValue= new String[50];
    public  String[] valueUNID  = new String[50];
    private String installPath = "";
    private String mapleFolder = "";
    public String hostIDvalue;



    public  boolean[] fieldRequired = new boolean[50];
    public  boolean networkSetting;
    /**
     * Index of the last prompt named exactly Users, found in buildGUI; stays 0 when no prompt has
     * that name.
     */
    private int userIndex = 0;
    
    /**
     * Count of parser prompts, slot 0 included; run writes three extra entries at indices
     * totalFields to totalFields+2.
     */
    public int totalFields;

    public WMIActivationGUIPanel2(String installPath, String mapleFolder,
            WMISOAPMessageParser parser) {
        this.installPath = installPath;
        this.mapleFolder = mapleFolder;
        fieldName = parser.getFieldNames();
        promptName = parser.getPromptNames();
        promptValue = parser.getPromptValues();
        totalFields = parser.getTotalFields();
        fieldRequired = parser.getFieldRequired();
        networkSetting = parser.getNetworkSetting();
        valueUNID = parser.getValueUNID();
        // Must run before buildGUI, which copies promptValue into the text fields.
        valuesFromFile();
        buildGUI(); 
    }
    
    public void buildGUI() {
        String name = "";
        Border border = BorderFactory.createEmptyBorder();
        
        // Build the title panel
        JPanel titlePanel = new JPanel();
        titlePanel.setLayout(new BorderLayout());
        titlePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        titlePanel.add(new JLabel(System.getProperty("activation.guiText.RequiredHeader")));
        
        // Build the fields panel
        JPanel fieldPanel = new JPanel();
        // Rows cover the purchase code, up to totalFields-1 prompts, one extra row when a Users
        // prompt adds the activations-left line, and the host ID and OS rows; with totalFields 5
        // this reserves 8 rows.
        fieldPanel.setLayout(new GridLayout(totalFields + 3, 2));
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
        fieldPanel.add(new JLabel(
                System.getProperty("activation.guiText.Required")
                    + System.getProperty("activation.guiText.PurchaseCode")+
                    "*</b></font>"));
        // Slot 0 is reserved for the purchase code: it is read-only, its text is not set here, and
        // the prompt loop below starts at 1.
        fields[0] = new JTextField(15);
        fields[0].setEditable(false);
        fields[0].setBorder(border);
        fields[0].setFont(new java.awt.Font(null, Font.BOLD, 12));
        fieldPanel.add(fields[0]);
        
        for(int i = 1; i < totalFields; i++) {
            // Every slot gets a field even when its row is hidden, so run and resetValues can read
            // each index from 1 up.
            fields[i] = new JTextField(15);
            fields[i].setText(promptValue[i]);
            
            // Hides only prompts whose name contains Users when the setting is not networked; a
            // name such as MaxUsers is hidden too, while with networking on it falls to the plain
            // branch below.
            if(promptName[i].indexOf("Users") == -1 || networkSetting)  {
                // Don't include the Users field if it is a locked key
                if(promptName[i].equals("Users")) {
                    /*  Add a text box to display how many activations remain
                     *  to the right of the number of desired activations box
                     *  for network activations only */
                    String temp = System.getProperty("activation.guiText.Normal")
                                + System.getProperty("activation.guiText.ActivationsLeft")
                                + "</b></font>";
                    fieldPanel.add(new JLabel(temp));
                    availableUsers.setEditable(false);
                    availableUsers.setBorder(border);
                    availableUsers.setFont(new java.awt.Font(null, Font.BOLD, 12));
                    availableUsers.setText(promptValue[i]);
                    
                    fieldPanel.add(availableUsers);    
                    if(fieldRequired[i]) {
                        temp = System.getProperty("activation.guiText.Required")
                           + System.getProperty("activation.guiText.ActivationsNeeded") + "*</b></font>";
                    
                    } else {
                        temp = System.getProperty("activation.guiText.Normal")
                           + System.getProperty("activation.guiText.ActivationsNeeded") + "</b></font>";
                    }                  
                    /*Add a 1st/3rd column to place another txt box to input users*/
                    fieldPanel.add(new JLabel(temp));
                    // The requested count starts at 0, overriding the prompt value set above; that
                    // prompt value is shown instead as activations left.
                    fields[i].setText("0");
                    fieldPanel.add(fields[i]);
                } else {
                    if(fieldRequired[i]) {
                        name = System.getProperty("activation.guiText.Required") + promptName[i]
                               + "*</b></font>";
                    
                     } else {
                        name = System.getProperty("activation.guiText.Normal") + promptName[i]
                              + "</b></font>";
                     }       
                    fieldPanel.add(new JLabel(name));
                    fieldPanel.add(fields[i]);
                }  
            }
            
            // Recorded even when the row was hidden, and a later exact match overwrites an earlier
            // one.
            if (promptName[i].equals("Users")) {
                userIndex=i;
            }
        }
        
        // Add information fields on HostID and Platform
        fieldPanel.add(new JLabel(System.getProperty("activation.guiText.Normal") + System.getProperty("activation.guiText.HostID")
                + "</b></font>"));
        fieldPanel.add(hostIDField);
                
        name = System.getProperty("activation.guiText.Normal") + System.getProperty("activation.guiText.OperatingSystem") 
                + "</b></font>";
        fieldPanel.add(new JLabel(name));
        fieldPanel.add(new JLabel(System.getProperty("activation.guiText.Normal") + System.getProperty("os.name") 
                                  + "</b></font>"));
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.add(titlePanel);
        // Seventeen or fewer prompts fit directly; from 18 up the grid goes into a 400 by 400 pane
        // that scrolls only vertically.
        if(totalFields < 18) {
            mainPanel.add(fieldPanel);
        } else {
            JScrollPane fieldScrollPane = new JScrollPane(fieldPanel);
            fieldScrollPane.setHorizontalScrollBarPolicy
                (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            fieldScrollPane.setVerticalScrollBarPolicy
                (ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            fieldScrollPane.setPreferredSize(new Dimension(400, 400));
            fieldScrollPane.setViewportBorder
                (BorderFactory.createLineBorder(Color.black));
            mainPanel.add(fieldScrollPane);
        }
        
        // Finish building the GUI
        add(mainPanel);
    }
    

    
    public void run(String encodedPassword) throws WMISimpleException {
        String fsep = System.getProperty("file.separator");
        // An installPath of . uses its own folder; any other gets a license subfolder, so /opt/app
        // gives /opt/app/license/soapfile.dat.
        String license = installPath + fsep;
        if(!installPath.equals(".")) {
            license += "license" + fsep;
        }
        String soapFile = license + "soapfile.dat";
        /* Immediately after the specified fields, we need to include the
         * HostID number, the os.name field, and network type */
        int i = 0;
     
        HashMap fieldValues = new HashMap();
        // The three extra entries overwrite array slots just past the prompts, so the parser's
        // arrays must hold at least totalFields+3 entries.
        fieldName[totalFields] = "HostID";
        WMIHostID hostID = new WMIHostID(installPath);
        promptValue[totalFields] = hostID.getHostID();
        fieldName[totalFields+1] = "Platform";
        // Only Linux adds the architecture, giving for example Linux AMD64 when os.arch is amd64.
        if (System.getProperty("os.name").equals("Linux")) {
           promptValue[totalFields+1] = System.getProperty("os.name") +" "+ 
               System.getProperty("os.arch").toUpperCase();
        }
        else {
           promptValue[totalFields+1] = System.getProperty("os.name");
        }

        fieldName[totalFields+2] = "Network";
        if (networkSetting) {
            promptValue[totalFields+2] = "true";
        }
        else {
            promptValue[totalFields+2] = "false";
        }
        fieldValues.put(fieldName[totalFields],promptValue[totalFields]);
        fieldValues.put(fieldName[totalFields+1],promptValue[totalFields+1]);
        fieldValues.put(fieldName[totalFields+2],promptValue[totalFields+2]);
       
      
        // Keys come from fieldName, so a name repeated across prompts keeps only its last entry,
        // and a prompt named HostID, Platform or Network would replace the entry added above.
        for(i = 0; i < totalFields; i++) {
            if(fieldName[i].equals("Users")) {
                // Desired users is a string, so put in the string value.
                fieldValues.put(fieldName[i], fields[i].getText());
            } else if(fieldName[i].equals("PurchaseCode")) {
                fieldValues.put("PurchaseCode", fields[i].getText());
            } else {
                // Other fields carry their value together with its UNID
                String[] field = new String[] {fields[i].getText(), 
                        valueUNID[i]};
                fieldValues.put(fieldName[i], field);
            }
        }
        WMIActivation activation = new WMIActivation(fieldValues,
                license,
                soapFile, encodedPassword, networkSetting);
        try {
            activation.Activate();
        } catch(WMISimpleException ws) {
            // The caught exception is replaced by a new one carrying only its message.
            throw new WMISimpleException(ws.getErrorMessage());
        }
        
    }
    
    /**
     * Same as run(encodedPassword), but it sends hostIDvalue instead of querying lmutil. hostIDvalue is null
     * unless a caller sets it first with setHostID.
     */
    public void run(String encodedPassword, String serverName) throws WMISimpleException {
        String fsep = System.getProperty("file.separator");
        String license = installPath + fsep;
        if(!installPath.equals(".")) {
            license += "license" + fsep;
        }
        String soapFile = license + "soapfile.dat";
        /* Immediately after the specified fields, we need to include the
         * HostID number, the os.name field, and network type */
        int i = 0;
     
        HashMap fieldValues = new HashMap();
        fieldName[totalFields] = "HostID";
        promptValue[totalFields] = hostIDvalue;
        fieldName[totalFields+1] = "Platform";
        if (System.getProperty("os.name").equals("Linux")) {
           promptValue[totalFields+1] = System.getProperty("os.name") +" "+ 
               System.getProperty("os.arch").toUpperCase();
        }
        else {
           promptValue[totalFields+1] = System.getProperty("os.name");
        }

        fieldName[totalFields+2] = "Network";
        if (networkSetting) {
            promptValue[totalFields+2] = "true";
        }
        else {
            promptValue[totalFields+2] = "false";
        }
        fieldValues.put(fieldName[totalFields],promptValue[totalFields]);
        fieldValues.put(fieldName[totalFields+1],promptValue[totalFields+1]);
        fieldValues.put(fieldName[totalFields+2],promptValue[totalFields+2]);
       
      
        for(i = 0; i < totalFields; i++) {
            if(fieldName[i].equals("Users")) {
                // Desired users is a string, so put in the string value.
                fieldValues.put(fieldName[i], fields[i].getText());
            } else if(fieldName[i].equals("PurchaseCode")) {
                fieldValues.put("PurchaseCode", fields[i].getText());
            } else {
                // Other fields carry their value together with its UNID
                String[] field = new String[] {fields[i].getText(), 
                        valueUNID[i]};
                fieldValues.put(fieldName[i], field);
            }
        }
        // Unlike run(encodedPassword), this passes serverName on to WMIActivation.
        WMIActivation activation = new WMIActivation(fieldValues,
                license,
                soapFile, encodedPassword, serverName, networkSetting);
        try {
            activation.Activate();
        } catch(WMISimpleException ws) {
            throw new WMISimpleException(ws.getErrorMessage());
        }
    }

    
    public void setHostID(String HostID) {
        this.hostIDvalue = HostID;
    }

    public int getUserIndex() {
        return userIndex;
    }
    
    public void setValues() {
        fields[userIndex].setText("0");
        //Set the current # of activations to 0
    }
    
    public void resetValues() {
        int i;
        // Starts at 1 so the purchase code field keeps its text; the Users field returns to its
        // prompt value rather than the 0 set by buildGUI.
        for (i = 1; i < totalFields; i++ ) {
            fields[i].setText(promptValue[i]);
        }
    }
   
    public static boolean  isSelected( JRadioButton button) {
        // The button must use a DefaultButtonModel and belong to a ButtonGroup; otherwise the cast
        // or the group lookup throws.
        DefaultButtonModel  model = (DefaultButtonModel)button.getModel();
        ButtonGroup group = model.getGroup();
        return group.isSelected(model);
    }

    public void valuesFromFile() {
        String fsep = System.getProperty("file.separator");
        String defaultReadme = "";
        // A mapleFolder of . reads ./readme.txt; any other reads readme.txt from its license
        // subfolder.
        if(!mapleFolder.equals(".")) {
            defaultReadme = mapleFolder + fsep + "license" + fsep + "readme.txt";
        } else {
            defaultReadme = mapleFolder + fsep + "readme.txt";
        }
        // Any exception, including a missing file, stops reading and keeps the values already
        // stored.
        try {
        	BufferedReader in1 = new BufferedReader(new FileReader(defaultReadme));
        	String Line;
        	while ((Line = in1.readLine())!=null) {
        		String param;
        		String pval;
        		int i = 0;
        		// Splits at the first equals sign, so "Site= Lab 2" gives key Site and, after
        		// trimming, value Lab 2; the key is not trimmed, and lines without an equals sign
        		// are skipped.
        		int splitPoint = Line.indexOf("=");
        		if (splitPoint != -1) {
		            param = Line.substring(0,splitPoint);
		            pval  = Line.substring(splitPoint + 1);
		            boolean searching = true;
		            // These names are filled by the form or by run, so file values for them are
		            // ignored.
		            if (!param.equalsIgnoreCase("Network") &&
		            	!param.equalsIgnoreCase("Platform") &&
		            	!param.equalsIgnoreCase("PurchaseCode")&&
		            	!param.equalsIgnoreCase("HostID")&&
		            	!param.equalsIgnoreCase("Users")) {
					    // Stores into the first prompt whose name matches case-insensitively;
					    // unmatched keys are dropped.
					    do {
					       if (fieldName[i].equalsIgnoreCase(param)) {
								   promptValue[i] = pval.trim();
					   	   	       searching = false;
							}
						    else i = i + 1;
					    }
					    while ((searching) && (i < totalFields));
		            }
        		}
        	}
        }
        catch (Exception e) {}
    }
}
