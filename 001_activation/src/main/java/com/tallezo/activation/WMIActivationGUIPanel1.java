/*
 * Builds a Swing activation form, sends the entered purchase key and host ID for activation, and
 * acts on the reply. The constructor reads the host ID and then calls buildGUI, which lays out the
 * fields. The network or single-user layout depends on isNetworkVersion, which rereads the ini
 * file on every call. The proxy fields stay hidden until the Yes checkbox is chosen. run then
 * parses the reply into userInfo and branches on the HTTP response code. It either writes a
 * license file and exits the JVM, re-parses an activation-panel reply for the caller to read
 * through getuserInfo, or throws WMISimpleException with a message taken from a system property.
 */
package com.tallezo.activation;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultButtonModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Creates GUI for user to fill out information for activation and save it to file.
 */
public class WMIActivationGUIPanel1 extends JPanel implements ItemListener {


    public JPanel mainPanel = new JPanel();
    public JTextField proxyPortField = null, proxyServerField = null;
    public JTextField proxyUserName = null, hostIDField = null, serverNameField = null;
    public JPasswordField proxyUserPwd = null;
    public UpperCaseField purchaseKeyTextField = null;
    /**
     * Defaults to the system property, and setProductCode can replace it; run reads it when it
     * builds the key check, so any override must come before run.
     */
    private String productCode = System.getProperty("activation.productCode");
    private JLabel proxyServerLabel = null, proxyPortLabel = null, proxyUserNameLabel = null, proxyUserPwdLabel = null;
    public CheckboxGroup checkPS = null;
    public Checkbox checkPSYes = null, checkPSNo = null;
    /**
     * Holds the host ID shown in the form. In the network layout it is overwritten with the
     * field's text, so it becomes "ANY" when no host ID can be read.
     */
    public String hostIDvalue = "";
    private String installPath = "";
    public WMISOAPMessageParser userInfo = null;

    /**
     * installPath must be set before anything else, because both the host ID lookup and
     * isNetworkVersion build their file paths from it.
     */
    public WMIActivationGUIPanel1(String path) {
        installPath = path;

        //Get the Host ID for the system
        hostIDvalue = new WMIHostID(installPath).getHostID();
     
	// A missing host ID is fatal only for the single-user layout; the network layout goes on and
	// shows "ANY" in an editable field instead.
	if (hostIDvalue == null) {
	    //If the host ID was not set and it's not a floating network license exit here and notify users
            if (!isNetworkVersion()) {
                JOptionPane.showMessageDialog(null, System.getProperty("activation.error.NoHostID"),
                        System.getProperty("activation.windowTitle.cancelled"), JOptionPane.INFORMATION_MESSAGE);
                // Ends the whole JVM, so no caller ever receives a half-built panel.
                System.exit(0);
            }
        }
	
	//Now build the GUI
        buildGUI();
    }

    public void buildGUI() {
        JLabel lblPurchaseCode, lblHostID, lblProxy, lblMapleOS;
        String openingText = "";

        // The purchase field is 16 columns wide, and getPurchaseKey later strips its dashes.
        purchaseKeyTextField = new UpperCaseField(16);
        purchaseKeyTextField.setFont(new Font(null, Font.PLAIN, 12));

        proxyServerField = new JTextField(10);
        proxyPortField = new JTextField(10);
        proxyUserName = new JTextField(10);
        proxyUserPwd = new JPasswordField(10);
	hostIDField = new JTextField(10);
	serverNameField = new JTextField(10);

        // Both checkboxes share one group with No selected at start, which matches the proxy
        // fields being hidden further down.
        checkPS = new CheckboxGroup();
        checkPSYes = new Checkbox("Yes", checkPS, false);
        checkPSNo = new Checkbox("No", checkPS, true);
        checkPSYes.addItemListener(this);
        checkPSNo.addItemListener(this);

        //Panel holding all the input fields of the activation GUI.
        JPanel mainFieldPanel = new JPanel();
        // The empty border gives 20 pixels of padding above and below and 50 on each side.
        mainFieldPanel.setBorder(BorderFactory.createEmptyBorder(20, 50, 20, 50));

        //If building the Network Version of the GUI
        if (isNetworkVersion()) {
            //Opening text is followed by the proxy warning
            openingText = System.getProperty("activation.guiText.Opening.Multi") +
                    System.getProperty("activation.guiText.ProxyWarning");

            // Nine rows of two cells: purchase key, host ID and server name, then the operating
            // system, the proxy question, and four proxy rows, which makes 18 components.
            mainFieldPanel.setLayout(new GridLayout(9, 2));

            // The suffix closes a bold tag and a font tag, so the Required and Normal property
            // values must open them; the trailing asterisk marks the field as mandatory.
            lblPurchaseCode = new JLabel(System.getProperty("activation.guiText.Required")+
                    System.getProperty("activation.guiText.PurchaseCode")+"*</b></font>");
            mainFieldPanel.add(lblPurchaseCode);
        
            mainFieldPanel.add(purchaseKeyTextField);

	    // Each call builds a fresh WMIHostID, so the host ID is looked up again here rather than
	    // reusing hostIDvalue.
	    if (new WMIHostID(installPath).getHostID() == null) {
		hostIDField.setText("ANY");
        	} else {
		hostIDField.setText(new WMIHostID(installPath).getHostID());
	    	}
	    // The user may edit this field later; run reads the field itself, not this copy.
	    hostIDvalue = hostIDField.getText();

            lblHostID = new JLabel(System.getProperty("activation.guiText.Required")+
                    System.getProperty("activation.guiText.LicenseServerHostID")+"*</b></font>");
            mainFieldPanel.add(lblHostID);
            mainFieldPanel.add(hostIDField);

	    // lblHostID is reused for the server-name label; the earlier label object has already been
	    // added, so it is not lost.
	    lblHostID = new JLabel(System.getProperty("activation.guiText.Required")+
                    System.getProperty("activation.guiText.LicenseServerName")+"*</b></font>");
            mainFieldPanel.add(lblHostID);
            mainFieldPanel.add(serverNameField);
        } else { //single-user version

	    String part1 = "", hID = "";           

	    //Opening text is followed by the proxy warning
	    openingText = System.getProperty("activation.guiText.Opening.Single") +
	            System.getProperty("activation.guiText.ProxyWarning");

            // Eight rows: purchase key, host ID label plus value, operating system, proxy question
            // and four proxy rows, which makes 16 components.
            mainFieldPanel.setLayout(new GridLayout(8, 2));
            lblPurchaseCode = new JLabel(System.getProperty("activation.guiText.Required")+
                    System.getProperty("activation.guiText.PurchaseCode")+"*</b></font>");
            mainFieldPanel.add(lblPurchaseCode);
            mainFieldPanel.add(purchaseKeyTextField);

            lblHostID = new JLabel(System.getProperty("activation.guiText.Normal")+
                    System.getProperty("activation.guiText.HostID")+"</b></font>");
            mainFieldPanel.add(lblHostID);

	    // In this branch a null host ID has already ended the program in the constructor, so the
	    // length check below can rely on a value.
	    hostIDvalue = new WMIHostID(installPath).getHostID();

            // hostIDField is filled but never added to this layout; the single-user form shows the
            // host ID only as a label.
            hostIDField.setText(hostIDvalue);

            //Truncate a long Host ID so that it fits into the GUI.
            if (hostIDvalue.length() > 25) {
		// For a quoted ID the first 20 characters include the opening quote, and the appended text
		// closes it. For example, a 30-character quoted ID shows as its first 20 characters plus
		// three dots and a quote, 24 characters in all.
		if (hostIDvalue.startsWith("\"")) {
			part1 = hostIDvalue.substring(0,20);
			hID = part1 + "...\"";
			lblHostID = new JLabel(System.getProperty("activation.guiText.Normal")+
                    				hID+"</b></font>");
			mainFieldPanel.add(lblHostID);
		} else {
			// An unquoted 30-character ID shows as its first 20 characters plus "...", 23
			// characters. IDs of 25 characters or fewer are shown whole.
			part1 = hostIDvalue.substring(0,20);
            		hID = part1 + "...";
            		lblHostID = new JLabel(System.getProperty("activation.guiText.Normal")+
                    			hID+"</b></font>");
            		mainFieldPanel.add(lblHostID);
		}
            } else {
		hID = hostIDvalue;

            	lblHostID = new JLabel(System.getProperty("activation.guiText.Normal")+
                    			hID+"</b></font>");
            	mainFieldPanel.add(lblHostID);
	    }
        }

        //Display the operating system.
        lblMapleOS = new JLabel(System.getProperty("activation.guiText.Normal")+
                System.getProperty("activation.guiText.OperatingSystem")+"</b></font>");
        mainFieldPanel.add(lblMapleOS);

        // Shows the JVM's os.name value in the cell next to the operating-system label.
        lblMapleOS = new JLabel(System.getProperty("activation.guiText.Normal")+
                System.getProperty("os.name")+"</b></font>");
        mainFieldPanel.add(lblMapleOS);

        //Proxy server question.
        lblProxy = new JLabel(System.getProperty("activation.guiText.Normal")+System.getProperty("activation.guiText.ProxyQuestion")+
                "</b></font>");
        mainFieldPanel.add(lblProxy);

        //Checkbox GUI buttons, add to a new panel grid for easy view purpose.
        JPanel checkPanel = new JPanel();
        // Putting both checkboxes in one 1x2 sub-panel lets them fill a single cell of the field
        // grid.
        checkPanel.setLayout(new GridLayout(1, 2, 0, 0));
        checkPanel.add(checkPSYes);
        checkPanel.add(checkPSNo);

        mainFieldPanel.add(checkPanel);

        //Proxy server GUI fields.
        proxyServerLabel = new JLabel(System.getProperty("activation.guiText.Normal")+
                System.getProperty("activation.guiText.ProxyServer")+"</b></font>");
        proxyPortLabel = new JLabel(System.getProperty("activation.guiText.Normal")+
                System.getProperty("activation.guiText.ProxyPort")+"</b></font>");
        proxyUserNameLabel = new JLabel(System.getProperty("activation.guiText.Normal")+
                System.getProperty("activation.guiText.ProxyUserName")+"</b></font>");
        proxyUserPwdLabel = new JLabel(System.getProperty("activation.guiText.Normal")+
                System.getProperty("activation.guiText.ProxyUserPwd")+"</b></font>");

        // The four proxy label and field pairs must be added in this order so that each label sits
        // beside its field in the two-column grid.
        mainFieldPanel.add(proxyServerLabel);
        mainFieldPanel.add(proxyServerField);
        mainFieldPanel.add(proxyPortLabel);
        mainFieldPanel.add(proxyPortField);
        mainFieldPanel.add(proxyUserNameLabel);
        mainFieldPanel.add(proxyUserName);
        mainFieldPanel.add(proxyUserPwdLabel);
        mainFieldPanel.add(proxyUserPwd);

        // Hidden components still hold their grid cells, so the layout does not shift when
        // itemStateChanged shows them.
        proxyServerField.setVisible(false);
        proxyPortField.setVisible(false);
        proxyUserName.setVisible(false);
        proxyUserPwd.setVisible(false);
        proxyServerLabel.setVisible(false);
        proxyPortLabel.setVisible(false);
        proxyUserNameLabel.setVisible(false);
        proxyUserPwdLabel.setVisible(false);

        //Final panel that will contains the panels containing the fields--text boxes etc and the disclaimer.
        mainPanel = new JPanel();
        // Stacks the intro text, the field grid and the disclaimer from top to bottom in that
        // order.
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        //Add all panels and texts to the mainPanel which constains all the fields in the right order
        //Then add the mainPanel to this panel
        try {
            HtmlViewPane introTextViewPane = new HtmlViewPane(openingText);
            HtmlViewPane disclaimerTextViewPane = new HtmlViewPane(System.getProperty("activation.disclaimerText.GUI"));

	    //Set the background color of the non-input section of the activation panel
	    //to match the background color
	    Color bgColorOfPanel = mainPanel.getBackground();
	    disclaimerTextViewPane.setBackground(bgColorOfPanel);
            introTextViewPane.setBackground(bgColorOfPanel);

            mainPanel.add(introTextViewPane);
            mainPanel.add(mainFieldPanel);

            mainPanel.add(disclaimerTextViewPane);
        } catch (Exception x) {

            //Exit the GUI if the text panes can't be built.
            JOptionPane.showMessageDialog(null, System.getProperty("activation.error.GeneralError"),
                    System.getProperty("activation.windowTitle.cancelled"), JOptionPane.INFORMATION_MESSAGE);
            // Any exception while building the HTML panes shows the general error and ends the
            // JVM.
            System.exit(0);
        }
        add(mainPanel);
    }


    /**
     * Both checkboxes send events here, and visibility follows only the No box's state, so the
     * handler gives the same result whichever box fired.
     */
    public void itemStateChanged(ItemEvent e) {

        if (checkPSNo.getState()) {
            proxyServerField.setVisible(false);
            proxyPortField.setVisible(false);
            proxyUserName.setVisible(false);
            proxyUserPwd.setVisible(false);
            proxyServerLabel.setVisible(false);
            proxyPortLabel.setVisible(false);
            proxyUserNameLabel.setVisible(false);
            proxyUserPwdLabel.setVisible(false);
        } else {
            proxyServerField.setVisible(true);
            proxyPortField.setVisible(true);
            proxyUserName.setVisible(true);
            proxyUserPwd.setVisible(true);
            proxyServerLabel.setVisible(true);
            proxyPortLabel.setVisible(true);
            proxyUserNameLabel.setVisible(true);
            proxyUserPwdLabel.setVisible(true);
        }
    }


    /*
     * Returns whether the radio button is the selected one in its button group
     */
    public static boolean isSelected(JRadioButton rb) {
        // The button's model must be a DefaultButtonModel that belongs to a ButtonGroup; the group
        // decides which model counts as selected.
        DefaultButtonModel m = (DefaultButtonModel) rb.getModel();
        return m.getGroup().isSelected(m);
    }


    /*
     * Main run method, builds text strings, file io, call all other objects, display all GUI objects etc
     */
    public void run(String encodedPassword) throws WMISimpleException {
	// The network layout sends the user-editable host ID field, such as "ANY". The single-user
	// layout looks the host ID up again instead of using the form.
	WMIPKeyCheck pKeyWS = null;
        if (isNetworkVersion()) {
	    //If this is a floating network license the host ID is user entered
            pKeyWS = new WMIPKeyCheck(getPurchaseKey(), hostIDField.getText(), encodedPassword, productCode);
        } else {
            pKeyWS = new WMIPKeyCheck(getPurchaseKey(), new WMIHostID(installPath).getHostID(), 
					encodedPassword, productCode);
        }

        try {
            pKeyWS.Activate();
        } catch (WMISimpleException e) {
            // Rewraps the failure so only its error message reaches the caller.
            throw new WMISimpleException(e.getErrorMessage());
        }

        try {
            // The reply is parsed before the response code is checked. A reply that cannot be
            // parsed therefore gives CannotProcessRequest even when the HTTP code was an error.
            userInfo = new WMISOAPMessageParser(pKeyWS.soapMessage.getSOAPResponse());
        } catch (Exception y) {
            throw new WMISimpleException (System.getProperty("activation.error.CannotProcessRequest"));
        }

	//Check if this is a server message
	if (userInfo.getResponseMessage().startsWith("<NewDataSet>")) {
		userInfo.setServerMessage ( true );
	}

        if (pKeyWS.soapMessage.getResponseCode() == HttpURLConnection.HTTP_OK) {

	    // Only the two values "actpanel" and "license" are acted on. Any other value lets run
	    // return normally, with userInfo holding the first parse.
	    if (userInfo.whichServerMessage().equals("actpanel")) {
		PrintWriter out = null;

		String dirPath = "";

		//Parse the activation panel message
        	try {
			// With installPath "/opt/app" the file goes to "/opt/app/license/activation.xml"; with
			// "." it goes to "./activation.xml".
			if (installPath.equals(".")) {
				dirPath = installPath + System.getProperty ( "file.separator" ) + 
						"activation.xml";
			} else {
				dirPath = installPath + System.getProperty ( "file.separator" ) + 
						"license" + 
						System.getProperty ( "file.separator" ) + "activation.xml";
			}          
			// If this write fails, the exception is swallowed and the re-parse below reads
			// whatever is at dirPath.
			out = new PrintWriter (new FileWriter(dirPath));

			out.println( userInfo.getResponseMessage() );
            	} catch (IOException e) {
            	} finally {
                	if (out != null) {
                    		out.close();
                	}
            	}

        	try {
            		// userInfo is rebuilt from the written file path, and the caller reads it
            		// through getuserInfo.
            		userInfo = new WMISOAPMessageParser(dirPath);
        	} catch (Exception y) {
            		throw new WMISimpleException (System.getProperty("activation.error.CannotProcessRequest"));
        	} finally {
			// The temporary file is deleted whether or not the parse succeeds.
			new File (dirPath).delete();
		}
	    } else if (userInfo.whichServerMessage().equals("license")) { //Write out the license to file

        	try {
            		String dirPath = null;

			// With "." the license lands directly under the current directory; otherwise it goes
			// in a license subdirectory, for example "/opt/app/license/".
			dirPath = installPath + System.getProperty("file.separator");
            		if (!installPath.equals(".")) {
                		dirPath += "license";
                		dirPath += System.getProperty("file.separator");
			}

			String licensePath;
			// When the reply names no file, the default name comes from the multi-user or
			// single-user property, depending on the layout.
			if (WMISOAPMessageParser.licenseFilename.equals("")) {
				//No license file name given, use the default one for this version
				if (isNetworkVersion()) {
					licensePath = dirPath + System.getProperty("activation.multiUserLicense");
				} else {
					licensePath = dirPath + System.getProperty("activation.singleUserLicense");
				}
			} else {
				licensePath = dirPath + WMISOAPMessageParser.licenseFilename;
				// Rejects names that climb out of dirPath. For example, "../x.lic" under
				// "/opt/app/license/" resolves to "/opt/app/x.lic", whose parents never equal the
				// base directory.
				if (!isWithinDirectory(dirPath, licensePath)) {
					throw new WMISimpleException(System.getProperty("activation.error.CannotProcessRequest"));
				}
			}

            		//Replace the string if we need to
            		String licenseText = "";
		
			// The first "<servername>" is replaced with the typed server name only when indexOf
			// finds it after position 0.
			if (userInfo.getResponseMessage().indexOf("<servername>")>0) {
				licenseText = userInfo.getResponseMessage().replaceFirst("<servername>", serverNameField.getText());
			} else {
				licenseText = userInfo.getResponseMessage();
			}

				WMITextWriter textWriter = new WMITextWriter(licensePath, false);
			textWriter.write( licenseText );
			
            		// The network layout, and launcher mode in Activate, get the click-to-exit
            		// text; the other cases are told that a restart is needed.
            		if (isNetworkVersion() || Activate.modeact.equals("launcher"))
            		{
				JOptionPane.showMessageDialog(null, System.getProperty("activation.SuccessfulMessage.ClickToExit"),
              					System.getProperty("activation.windowTitle"), JOptionPane.INFORMATION_MESSAGE);
			} else {
				   
      				JOptionPane.showMessageDialog(null,System.getProperty("activation.SuccessfulMessage.RestartNeeded"), 
                            			System.getProperty("activation.windowTitle"), JOptionPane.INFORMATION_MESSAGE);
			}
			// A written license always ends the JVM, so the caller never sees run return in this
			// case.
			System.exit(0);
        	} catch (WMISimpleException e) {
            		// Any WMISimpleException in this block is reported as a file-permission
            		// problem, including the rejection of a name outside the license directory.
            		throw new WMISimpleException(System.getProperty("activation.error.NoLicenseFilePermissions"));
        	}
	    }
	}

        //HTTP return codes.
        else if (pKeyWS.soapMessage.getResponseCode() == HttpURLConnection.HTTP_USE_PROXY) {
            throw new WMISimpleException(System.getProperty("activation.error.ProxyAuthRequired"));
        } else if (pKeyWS.soapMessage.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
            throw new WMISimpleException(System.getProperty("activation.error.ServerForbidden"));
        } else if (pKeyWS.soapMessage.getResponseCode() == HttpURLConnection.HTTP_PROXY_AUTH) {
            throw new WMISimpleException(System.getProperty("activation.error.ProxyAuthFailed"));
        } else if (pKeyWS.soapMessage.getResponseCode() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
            throw new WMISimpleException(System.getProperty("activation.error.ClientTimeout"));
        }
        //This happens for a fault message
        else if (pKeyWS.soapMessage.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            // A 500 reply carries a fault, so its message is taken from the parsed reply rather
            // than from a property.
            throw new WMISimpleException(userInfo.getFaultMessage());
        } else if (pKeyWS.soapMessage.getResponseCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
            throw new WMISimpleException(System.getProperty("activation.error.ServerUnavailable"));
        } else {  //Some other error has occurred
            throw new WMISimpleException(System.getProperty("activation.error.Unknown"));
        }
    }

    public WMISOAPMessageParser getuserInfo() {
        return (userInfo);
    }


    /*
     * Returns whether the given file path resolves to a location inside the given directory
     */
    private static boolean isWithinDirectory(String dirPath, String filePath) {
        // Both paths are made canonical so that "..", "." and symbolic links are resolved before
        // they are compared.
        try {
            File base = new File(dirPath).getCanonicalFile();
            File parent = new File(filePath).getCanonicalFile().getParentFile();
            // Walks up from the file's parent directory. A match at any level returns true, so
            // files in subdirectories of the base are accepted too.
            while (parent != null) {
                if (parent.equals(base)) {
                    return true;
                }
                parent = parent.getParentFile();
            }
        } catch (IOException e) {
        }
        // Reached when the root is passed without a match, or when canonicalising throws an
        // IOException.
        return false;
    }


    /**
     * Clears the user-entered fields and focuses the purchase key. hostIDField is not cleared, and
     * the proxy checkbox choice stays as it is.
     */
    public void resetValues() {
        purchaseKeyTextField.setText("");
        purchaseKeyTextField.setEnabled(true);
        purchaseKeyTextField.setFont(new Font(null, Font.PLAIN, 12));
        proxyPortField.setText("");
        proxyServerField.setText("");
        proxyUserName.setText("");
	serverNameField.setText("");

	proxyUserPwd.setText("");
        purchaseKeyTextField.grabFocus();
    }


    /*
    * Method used to set the product code for this invocation of the activation
    * GUI
    *
    * @param activProductCode The product code to activate
    */
    public void setProductCode( String activProductCode )
    {
        productCode = activProductCode;
    }


    /*
     * Returns the purchase key of the textField
     * with dashes removed and surrounding whitespace trimmed
     */
    public String getPurchaseKey() {
        // Dashes are removed before trimming; for example, " ABCD-EFGH-1234 " becomes
        // "ABCDEFGH1234".
        return purchaseKeyTextField.getText().replaceAll("-", "").trim();

    }


    public boolean isNetworkVersion() {
        String psep = System.getProperty("file.separator");
        String mapleLocation = installPath;
        String mapleSysIni = "";

        // Outside "." the ini file sits in the platform bin directory that DetermineBinDirectory
        // picks from os.name; with "." it is read from the current directory.
        if (!installPath.equals(".")) {
                mapleSysIni = mapleLocation + psep + DetermineBinDirectory.getBinPath(System.getProperty("os.name")) + psep + "maplesys.ini";
        } else {
        	mapleSysIni = mapleLocation + psep + "maplesys.ini";
	}

        String data, property, key;
        BufferedReader br = null;
        int firstIndex;

        try {
            br = new BufferedReader(new FileReader(mapleSysIni));

            while ((data = br.readLine()) != null) {
                // The line is split at the first "=", so any later "=" stays in the value; lines
                // without "=" are skipped.
                firstIndex = data.indexOf("=");  //key=property

                if (firstIndex != -1) {
                    key = data.substring(0, firstIndex);
                    property = data.substring(firstIndex + 1);

                    // The key must match exactly with no spaces. "Network=0" gives false, while
                    // "Network=1" lets reading go on.
                    if (key.equals("Network") && (!property.equals("1"))) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            //Any error returns true
            return true;
        }

        // A file with no Network key, or with only lines set to 1, counts as the network version,
        // just as a read error does.
        return true;
    }
}
