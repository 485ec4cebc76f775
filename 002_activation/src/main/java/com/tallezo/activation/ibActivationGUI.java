/*
 * Builds the Swing activation panel that ibActivate shows for one product: a
 * WMIActivationGUIPanel2 form in a one-card CardLayout, with Cancel, Clear and Next buttons. Next
 * checks the user count and the form fields, sends the form through panelAct2.run, writes a readme
 * with the entered values, and sets ibActivate.activationSuccessful. It then hides the window and
 * notifies the shared lock so ibActivate's wait loop resumes. Cancel prints a cancelled message
 * and exits with status 1; Clear resets the form. The constructor must get the same lock object
 * that ibActivate waits on.
 */
package com.tallezo.activation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ibActivationGUI extends JPanel implements ActionListener {

	/**
	 * The card layout holds only panelAct2, shown under the name "panelAct2".
	 */
	private CardLayout dealer;
	private JPanel deckPanel;
	
	private JButton nextButton = null;
	private JButton cancelButton = null;
	private JButton clearButton = null;

	private ProxySettings proxySet = null;
	
	private String encodedPassword = "";
	private String installPath = "";
	private String mapleFolder = "";
	private String productCode = "";
	private String purchaseKey = "";
	private String hostid = "";
	
	/**
	 * Set by the parse attempt at the start of each Next click.
	 */
	private boolean badnumberflag = false;
	
	public WMIActivationGUIPanel2 panelAct2 = null;
	public WMISOAPMessageParser pcInfo = null;

	/**
	 * Same monitor ibActivate waits on. The window must be hidden before notify, or the wait loop
	 * keeps waiting.
	 */
	private Object lock;

	/***********************************************************************************************/
	
	public ibActivationGUI(Object lock, String ipath, String mpath, String purchaseCode, String productCode, String hostid, WMISOAPMessageParser pcInfo) {
		super();

		this.lock = lock;
		this.installPath = ipath;
    	this.mapleFolder = mpath;
    	this.purchaseKey = purchaseCode;
    	this.productCode = productCode;		
    	this.hostid = hostid;		
    	this.pcInfo = pcInfo;
		// Each panel starts unsent, so closing it without Next never reports its product.
		ibActivate.activationSuccessful = false;
		
		// createMainFrame reads installPath, mapleFolder, pcInfo, hostid and purchaseKey, so they
		// must be assigned before this call.
		this.createMainFrame();
	}

	/***********************************************************************************************/
	
	/**
		 * Handle button clicks
		 * <p>
		 * 
		 * @param e
		 *            action event
		 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		int errorcode;

		if(source == nextButton) { // Next
			// createMainFrame sets the name to "Act2", so a Next click always takes this branch.
			if(getName().equals("Act2")) {
				try {
					badnumberflag = false;
					// A non-numeric or empty user count sets the flag. The checks below then run
					// in order: bad number, missing purchase key, empty count, count above the
					// maximum, positive count, and otherwise (zero or negative) an error.
					Integer.parseInt(panelAct2.fields[panelAct2.getUserIndex()].getText());
				} catch (NumberFormatException b) {
					badnumberflag = true;
				}

				if(badnumberflag) {
					JOptionPane.showMessageDialog(
							panelAct2.mainPanel, 
							System.getProperty("activation.error.InvalidUserCount"),
							System.getProperty("activation.windowTitle"), 
							JOptionPane.ERROR_MESSAGE);
                	// Every rejection calls setValues, then puts the startup purchase key back in
                	// fields[0].
                	panelAct2.setValues();
                	panelAct2.fields[0].setText(purchaseKey); //reset purchase key to startup values
					return; 
				} else if(purchaseKey.length()==0) {
					JOptionPane.showMessageDialog(
							panelAct2.mainPanel, 
							System.getProperty("activation.error.MissingPurchaseCode"),
							System.getProperty("activation.windowTitle"), 
							JOptionPane.ERROR_MESSAGE);
                	panelAct2.setValues();
                	panelAct2.fields[0].setText(purchaseKey); //reset purchase key to startup values
					return;
				} else if(panelAct2.fields[panelAct2.getUserIndex()].getText().length()==0) {
					JOptionPane.showMessageDialog(
							panelAct2.mainPanel, 
							System.getProperty("activation.error.InvalidUserCount"),
							System.getProperty("activation.windowTitle"), 
							JOptionPane.ERROR_MESSAGE);
                	panelAct2.setValues();
                	panelAct2.fields[0].setText(purchaseKey); //reset purchase key to startup values
					return;
				} else if(Integer.parseInt(panelAct2.fields[panelAct2.getUserIndex()].getText()) 
						> Integer.parseInt(panelAct2.promptValue[panelAct2.getUserIndex()])) {
					JOptionPane.showMessageDialog(
							panelAct2.mainPanel, 
							System.getProperty("activation.error.TooManyUserCount"),
							System.getProperty("activation.windowTitle"), 
							JOptionPane.ERROR_MESSAGE);
                	panelAct2.setValues();
                	panelAct2.fields[0].setText(purchaseKey); //reset purchase key to startup values
					return;
				} else if (Integer.parseInt(panelAct2.fields[panelAct2.getUserIndex()].getText()) > 0) {
					// 110 means every field passed. The loop stops at the first failure: 97 for an
					// empty required field, 98 for a text field containing < or >, and 99 for a
					// country left at index 0. Example: text "a<b" gives 98.
					errorcode = 110;

					for(int i = 0; i < panelAct2.totalFields; i++) {
						if(panelAct2.fieldType[i].equals("TextBox")) {
							if(panelAct2.fieldRequired[i] == true) {
								if(panelAct2.fields[i].getText().length() == 0) {
									errorcode = 97;
									break;
								}
							}
							if((panelAct2.fields[i].getText().indexOf(">") != -1)
									|| (panelAct2.fields[i].getText().indexOf("<") != -1)) {
								errorcode = 98;
								break;
							}
						}
						if((panelAct2.fieldType[i].equals("DropDown")) || (panelAct2.fieldType[i].equals("Country"))) {
							if(panelAct2.fieldType[i].equals("Country")) {
								// Index 0 of a Country list counts as no country chosen.
								if(panelAct2.fieldDropDown[i].getSelectedIndex() == 0) {
									errorcode = 99;
									break;
								}
							}
							if(panelAct2.fieldRequired[i] == true) {
								if(panelAct2.fieldDropDown[i].getSelectedIndex() < 0) {
									errorcode = 97;
									break;
								}
							}
						}
					}
					switch(errorcode) {
					case 97:
						JOptionPane.showMessageDialog(
								panelAct2.mainPanel, 
								System.getProperty("activation.error.NoValueForRequired.GUI"),
								System.getProperty("activation.windowTitle"), 
								JOptionPane.ERROR_MESSAGE);
						return;
					case 98:
						JOptionPane.showMessageDialog(
								panelAct2.mainPanel, 
								System.getProperty("activation.error.IllegalChar"),
								System.getProperty("activation.windowTitle"), 
								JOptionPane.ERROR_MESSAGE);
						return;
					case 99:
						JOptionPane.showMessageDialog(
								panelAct2.mainPanel, 
								System.getProperty("activation.error.DidNotSelectCountry"),
								System.getProperty("activation.windowTitle"), 
								JOptionPane.ERROR_MESSAGE);
						return;
					default:
						try {
							// Buttons are disabled during the send so a second click can't start
							// another one. The flag becomes true only after run and valuesToFile
							// both complete.
							buttonsOff();
							ibActivate.activationSuccessful = false; // Not Yet!
							panelAct2.run(encodedPassword);
							
							valuesToFile();
							ibActivate.activationSuccessful = true;
							
							buttonsOn();
							returnToMainLoop();
						} catch (WMISimpleException b) {
							// The readme is written even when the send fails. "Exit" is option 1,
							// which equals NO_OPTION and exits with status 1. OK, or closing the
							// dialog (-1), re-enables the buttons and leaves the panel open.
							valuesToFile();
					    	Object[] options = {"OK", "Exit"};
					    	int n = JOptionPane.showOptionDialog(
									panelAct2.mainPanel, 
				            		b.getMessage(),									            		
					            	System.getProperty("activation.windowTitle"),								
					            	JOptionPane.DEFAULT_OPTION,
					            	JOptionPane.ERROR_MESSAGE,
					            	null, // do not use a custom Icon
					            	options, 
					            	options[0]
					            );

					    	if (n == JOptionPane.NO_OPTION) {
					    		System.out.println(System.getProperty("activation.windowTitle.cancelled"));
					    		System.exit(1);
					    	}
							buttonsOn();
						} 
						break;
					} 
				} else {
					JOptionPane.showMessageDialog(
							panelAct2.mainPanel, 
							System.getProperty("activation.error.InvalidUserCount"),
							System.getProperty("activation.windowTitle"), 
							JOptionPane.ERROR_MESSAGE);
                	panelAct2.setValues();
                	panelAct2.fields[0].setText(purchaseKey); //reset purchase key to startup values
				}
			}
		} else if(source == cancelButton) { // Cancel
        	System.out.println(System.getProperty("activation.windowTitle.cancelled"));
        	System.exit(1);
			
        } else if(source == clearButton) {
                panelAct2.resetValues();   
        }
	}
	
	/**
	 * Writes the readme.txt file with contact details and the values entered in the activation panel.
	 */
	public void valuesToFile() {
		String separator = System.getProperty("file.separator");

		String readmePath;
		// Install path "." gives ./readme.txt; any other path gives <path>/license/readme.txt. If
		// the file can't be opened, no readme is written.
		if (!installPath.equals(".")) {
			readmePath = installPath + separator + "license" + separator + "readme.txt";
		} else {
			readmePath = installPath + separator + "readme.txt";
		}

		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(readmePath));
			
		   	out.println("If you did not successfully activate during installation, you");
		   	out.println("will be prompted to activate when you start Standard Worksheet Maple.");
		   	out.println("If you continue to have problems activating, please contact our");
		   	out.println("customer service department and supply them with a file called");
		   	if (installPath.equals(".")) {
			   	out.println("soapfile.dat located in the same directory as this file.");
		   	} else {
		   		out.println("soapfile.dat located in " + installPath + separator + "license.");
		   	}
		   	out.println();
		   	out.println("You can contact Acme customer service using one of the methods listed below:");
		   	out.println();
		   	out.println("---------------------------");
			out.println("Phone: 1-800-555-0100 (US & Canada) ext. 411");
		    out.println("Fax: +1 (555) 555-0101"); 
		    out.println("Mail: 100 Example Street, Exampletown, Ontario, Canada A1A 1A1");
		    out.println("Email: custservice@vendor.example");
			out.println("---------------------------");
		   	out.println();
		   	out.println("This is the information you entered during the activation");
		   	out.println("process that was used to generate this soapfile.dat file:");
		   	out.println();
		   	
		    // One name=value line per field. Country writes the full name looked up by the
		    // selected index, and checkboxes write true or false.
		    for ( int i = 0; i < panelAct2.totalFields; i++ ) {
		        if(panelAct2.fieldType[i].equals("DropDown")) {
		        	out.println(panelAct2.fieldName[i] + "=" + Objects.toString(panelAct2.fieldDropDown[i].getSelectedItem(), ""));
		        } else if(panelAct2.fieldType[i].equals("Country")) {
		    		out.println(panelAct2.fieldName[i] + "=" + WMIActivationConstants.countryFullName[panelAct2.fieldDropDown[i].getSelectedIndex()]);
		        } else if(panelAct2.fieldType[i].equals("EmailList") || panelAct2.fieldType[i].equals("CheckBox")) {
		        	out.println(panelAct2.fieldName[i] + "=" + Boolean.toString(panelAct2.fieldCheckBox[i].isSelected()));
		        } else if(panelAct2.fieldType[i].equals("TextBox")) {
		        	out.println(panelAct2.fieldName[i] + "=" + panelAct2.fields[i].getText());
		        }	        	
		    }
		    // Three entries after totalFields are written from promptValue, so fieldName and
		    // promptValue need at least totalFields + 3 entries.
		    out.println(panelAct2.fieldName[panelAct2.totalFields] + "=" + panelAct2.promptValue[panelAct2.totalFields]);
		    out.println(panelAct2.fieldName[panelAct2.totalFields + 1] + "=" + panelAct2.promptValue[panelAct2.totalFields + 1]);
		    out.println(panelAct2.fieldName[panelAct2.totalFields + 2] + "=" + panelAct2.promptValue[panelAct2.totalFields + 2]);
		    out.println();
		} catch (IOException e) {
			// do nothing, it just won't be output to the file
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
	 
	/**
	 * Ask for focus on the first text field.
	 */
	protected void windowOpened() {

		// fields[0] holds the purchase code, so focus goes to fields[1], the first field the user
		// fills in.
		panelAct2.fields[1].requestFocus();
	}
	
	/**
	 * Set the product code.
	 */
	public void setProductCode(String product) {
		this.productCode = product;
	}
	
	/**
	 * Set the path of maple installation
	 */
	public void setMapleFolder(String maple) {
		this.mapleFolder = maple;
	}
	
	/**
	 * Enables the buttons
	 */
	public void buttonsOn() {
		nextButton.setEnabled(true);
		cancelButton.setEnabled(true);
		clearButton.setEnabled(true);
	}
	
	/**
	 * Disables the buttons
	 */
	public void buttonsOff() {
		nextButton.setEnabled(false);
		cancelButton.setEnabled(false);
		clearButton.setEnabled(false);
	}
	
	/**
	 * Creates the MainPage GUI
	 * <p>
	 */
	public void createMainFrame() {
		// actionPerformed checks for this name before handling Next.
		this.setName("Act2");
		this.setLayout(new BorderLayout());

		deckPanel = new JPanel();
		dealer = new CardLayout();
		deckPanel.setLayout(dealer);

		// Panel 2
		panelAct2 = new WMIActivationGUIPanel2(installPath, mapleFolder, pcInfo);
		this.setName("Act2");
		
		// The full host id is passed on; only the displayed text is shortened.
		panelAct2.setHostID(hostid);				
		// Truncate Host ID in GUI display		
		if (hostid.length() > 23) { //Cap length at aPIxxxxx...xxxxx
			if (hostid.startsWith("\"")){ //Handle edge case of "WZZ*QQQ..." format that makes getting first 20 chars harder
				panelAct2.hostIDField.setText(hostid.substring(0,20) + "...\"");
			} else {
				panelAct2.hostIDField.setText(hostid.substring(0,20) + "...");
			}
		} else {
			panelAct2.hostIDField.setText(hostid);
		}
		panelAct2.fields[0].setText(purchaseKey); // Prepopulating Purchase Code		
		
		deckPanel.add("panelAct2", panelAct2);
		dealer.show(deckPanel, "panelAct2");
		panelAct2.fields[1].requestFocus();
		
		this.add(deckPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		clearButton = new JButton(System.getProperty("activation.panelButton.Clear"));
		clearButton.addActionListener(this);
		cancelButton = new JButton(System.getProperty("activation.panelButton.Cancel"));
		cancelButton.addActionListener(this);
		nextButton = new JButton(System.getProperty("activation.panelButton.Next"));
		nextButton.addActionListener(this);

		// The glue pushes the buttons to the right edge, in the order Cancel, Clear, Next.
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(cancelButton);
		buttonPanel.add(clearButton);
		buttonPanel.add(nextButton);

		this.add(buttonPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Checks to see if a string is alphanumeric
	 */
	private boolean isAlphaNumeric(String value)
	{
		char[] chars = null;
		
		if (value != null)
			chars = value.toCharArray();
		
		// Only ASCII digits and letters pass. An empty string returns true, because the loop never
		// runs.
		for (int i = 0; i < chars.length; i++)
		{
			if ( ( ( chars[i] >= '0' ) && ( chars[i] <= '9' ) ) ||
					( ( chars[i] >= 'A' ) && ( chars[i] <= 'Z' ) ) ||
					( ( chars[i] >= 'a' ) && ( chars[i] <= 'z' ) ) )
			{
				continue;
			} else {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Hide the window and wake the waiting main loop
	 */
	private void returnToMainLoop() {
		// Hiding and notifying happen while holding the lock, so the waiting thread, which checks
		// isVisible under the same lock, sees the window hidden when it wakes.
		synchronized (lock) {
		    ((Window)getTopLevelAncestor()).setVisible(false);
			lock.notify();
		}
	}	

	/***********************************************************************************************/
	
	public String getBinPath()
	{
        // The maple.bin.path property wins. Otherwise mathdoc.jar is located in the class path
        // split on the path separator (';' on Windows, ':' elsewhere), and its folder is returned
        // with a trailing separator. For example, "C:\m\bin\mathdoc.jar;x.jar" gives "C:\m\bin\".
        // The result is null when the jar is not listed.
        String javaClassPathStr;
        String jarName = "mathdoc.jar";
        String binPath = System.getProperty("maple.bin.path");

        if (binPath == null) {
            javaClassPathStr = System.getProperty("java.class.path");
            int index = javaClassPathStr.indexOf(jarName);
            // Index 0 means mathdoc.jar is the first class path entry, so no separator search is
            // needed.
            if(index > 0)
                binPath = javaClassPathStr.substring(javaClassPathStr.substring(0, index).lastIndexOf(File.pathSeparatorChar) + 1, index
                    + jarName.length());
            else if(index == 0)
                binPath = javaClassPathStr.substring(0, jarName.length());
            // A maple.bin.path value skips this block and is returned exactly as given, with no
            // trimming or absolute-path conversion.
            if(binPath != null)
            {
                binPath = new File(binPath).getAbsolutePath();
                binPath = binPath.substring(0, binPath.length() - jarName.length());
            }
        } 
		return binPath;
	}
	
}
