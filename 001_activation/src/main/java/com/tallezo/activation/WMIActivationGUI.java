/*
 * Runs a two-step activation wizard as a Swing panel. A CardLayout deck first shows panelAct1,
 * then a panelAct2 built from the first server reply, and actionPerformed drives every transition.
 * The panel's own component name, "Act1" or "Act2", records which step is showing, and most
 * branches key off it. Next on step one validates input, applies proxy settings, runs the first
 * exchange and builds step two; Next on step two validates the fields, runs the second exchange,
 * writes a readme summary and exits the JVM. All dialog texts and button labels come from system
 * properties read at the time of use, and ResourceInit.init runs first unless Activate.modeact is
 * "launcher".
 */
package com.tallezo.activation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Listens to all four navigation buttons itself; both constructors call createMainFrame, which
 * builds the buttons and the deck, so no event can arrive before they exist.
 */
public class WMIActivationGUI extends JPanel implements ActionListener {

    // These GUI components are kept for easy access.
    private JButton backButton = null;
    /**
     * Created in createMainFrame and null until then, so buttonsOn and buttonsOff must not be
     * called before it runs.
     */
    private JButton nextButton = null;
    private JButton cancelButton = null;
    private JButton clearButton = null;
    // Proxy server
    private ProxySettings proxySet = null;
    /**
     * Set on each step-one attempt that passes validation, either from
     * ProxySettings.setEncodedPassword or to empty when no proxy is ticked, and reused unchanged
     * by panelAct2.run on step two.
     */
    private String encodedPassword = "";
    // Other variables
    private String installPath = "";
    /**
     * Starts equal to installPath; setMapleFolder can replace it, and it is only read when
     * panelAct2 is constructed.
     */
    private String mapleFolder = "";
    private String productCode = "";
    /**
     * Re-read from panelAct1 on every Next press, on either step, and copied into
     * panelAct2.fields[0].
     */
    private String purchaseKey = "";
    /**
     * Only meaningful right after the step-two parse check, which resets it to false before each
     * parse.
     */
    private boolean badnumberflag = false;
    /**
     * Holds the card "panelAct1" and, once step one succeeds, "panelAct2"; dealer switches between
     * them by those names.
     */
    private JPanel deckPanel;
    private CardLayout dealer;
    public WMIActivationGUIPanel1 panelAct1 = null;
    /**
     * Null until step one succeeds; a new instance is built and added under the same card name on
     * every successful step-one Next.
     */
    public WMIActivationGUIPanel2 panelAct2 = null;

    // Constructor
    public WMIActivationGUI(String installPath) {
        
        // Activate.modeact must be non-null here, or the equals call throws before anything is
        // built.
        if (!Activate.modeact.equals("launcher")){
            ResourceInit resIni = new ResourceInit();
            resIni.init();
        }
        this.installPath = installPath;
        this.mapleFolder = installPath;
        // getProperty returns null when activation.productCode is unset, and that null is passed
        // on to panelAct1 as it is.
        productCode = System.getProperty("activation.productCode");

        panelAct1 = new WMIActivationGUIPanel1(this.installPath);
        panelAct1.setProductCode(productCode);
        // May end the JVM before returning if no host ID is found for a non-network edition.
        createMainFrame();
    }

    /**
     * Same as the one-argument constructor, except that the product code is given by the caller
     * instead of read from a system property.
     */
    public WMIActivationGUI(String installPath, String productCode) {
        if (!Activate.modeact.equals("launcher")){
            ResourceInit resIni = new ResourceInit();
            resIni.init();
        }        
        this.installPath = installPath;
        this.mapleFolder = installPath;
        this.productCode = productCode;

        panelAct1 = new WMIActivationGUIPanel1(this.installPath);
        panelAct1.setProductCode(this.productCode);
        createMainFrame();
    }
    
    // Event handler for Back, Next, Cancel and Clear buttons
    public void actionPerformed(ActionEvent e) {
        Object obj = e.getSource();

        // Back only acts on step two: it returns to the first card and disables itself; on step
        // one the press does nothing.
        if (obj == backButton) {//on Panel 2
            if (getName().equals("Act2")) {
                setName("Act1");
                backButton.setEnabled(false);
                dealer.show(deckPanel, "panelAct1");
            }
        }//Next button was pressed
        else if (obj == nextButton) {
            //check the corresponding panel
            //Now look at the current state of the deck to decide what to do
            purchaseKey = panelAct1.getPurchaseKey();

            // Checks run in order and stop at the first failure, each showing one error dialog and
            // leaving the user on step one: empty key, key over 16 characters, non-alphanumeric
            // key, empty host ID, missing server name for network editions, then incomplete proxy
            // details.
            if (getName().equals("Act1")) {
                // Check the purchase key
                if (purchaseKey.length() == 0) {
                    JOptionPane.showMessageDialog(panelAct1.mainPanel,
                            System.getProperty(
                            "activation.error.MissingPurchaseCode"),
                            System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                } else if (purchaseKey.length() > 16) {
                    // A 17-character key lands here even if it is alphanumeric; keys of 1 to 16
                    // characters go on to the character check.
                    JOptionPane.showMessageDialog(panelAct1.mainPanel,
                            System.getProperty("activation.error.InvalidPurchaseCode"),
                            System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                } else if (!isAlphaNumeric(purchaseKey)) {
                    // isAlphaNumeric rejects anything outside ASCII 0-9, A-Z and a-z, so "AB-12"
                    // lands here.
                    JOptionPane.showMessageDialog(panelAct1.mainPanel,
                            System.getProperty("activation.error.InvalidPurchaseCode"),
                            System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                } // Check the host ID
                else if (panelAct1.hostIDvalue.length() == 0) {
                    JOptionPane.showMessageDialog(panelAct1.mainPanel,
                            System.getProperty("activation.error.MissingHostID"),
                            System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                } // If the license manager is specified, check to make sure a host name is entered.
                else if (panelAct1.serverNameField.getText().length() == 0 && panelAct1.isNetworkVersion()) {
                    // The server name is only required when panelAct1 reports a network edition;
                    // other editions skip this check.
                    JOptionPane.showMessageDialog(panelAct1.mainPanel,
                            System.getProperty("activation.error.MissingHostName"),
                            System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                } // Check the proxy server information, if required
                else if (panelAct1.checkPSYes.getState() && (panelAct1.proxyServerField.getText().equals("")
                        || panelAct1.proxyPortField.getText().equals("")
                        || (panelAct1.proxyUserName.getText().equals("")
                        && !new String(panelAct1.proxyUserPwd.getPassword()).trim().equals(""))
                        || (new String(panelAct1.proxyUserPwd.getPassword()).trim().equals("")
                        && !panelAct1.proxyUserName.getText().equals("")))) {
                    // Reached when the proxy box is ticked and either the server or port is blank,
                    // or exactly one of user name and trimmed password is filled in; user "bob"
                    // with a blank password fails, but both blank passes.
                    JOptionPane.showMessageDialog(panelAct1.mainPanel,
                            System.getProperty("activation.error.MissingProxyInfo"),
                            System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                } else {
                    // Buttons stay disabled for the whole exchange; the finally block re-enables
                    // them whatever the outcome, after any error dialog has closed.
                    buttonsOff();
                    try {
                        // Set the proxy server information if required.
                        if (panelAct1.checkPSYes.getState()) {
                            // Credentials are passed as one "user:password" string with the
                            // password trimmed; with both fields blank this becomes just ":".
                            proxySet = new ProxySettings(true,
                                    panelAct1.proxyServerField.getText(),
                                    panelAct1.proxyPortField.getText(),
                                    panelAct1.proxyUserName.getText() + ":"
                                    + new String(panelAct1.proxyUserPwd.getPassword()).trim());
                            // Kept in a field so step two can pass the same value to panelAct2.run
                            // without re-reading the proxy fields.
                            encodedPassword = proxySet.setEncodedPassword();
                            proxySet.setProxySettings();
                        } else {
                            // Settings are applied in both branches, here with the flag false, and
                            // the encoded password is emptied so step two receives an empty value.
                            proxySet = new ProxySettings(false);
                            encodedPassword = "";
                            proxySet.setProxySettings();
                        }

                        // The checks below read panelAct1.userInfo after this call; a
                        // WMISimpleException thrown here is shown to the user with OK and Exit
                        // choices.
                        panelAct1.run(encodedPassword);
                        // Check to see if the purchase key entered is for the correct product
                        if (panelAct1.userInfo.getNetworkSetting() != panelAct1.isNetworkVersion()) {
                            JOptionPane.showMessageDialog(panelAct1.mainPanel,
                                    System.getProperty("activation.error.IncorrectPurchaseCode"),
                                    System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                        } else if (panelAct1.userInfo.whichServerMessage().equals("actpanel")) {
                            // promptValue at the user index is parsed as an int; zero or less
                            // shows the no-licenses error and keeps the user on step one.
                            panelAct2 = new WMIActivationGUIPanel2(installPath, mapleFolder, panelAct1.getuserInfo());
                            if (Integer.parseInt(panelAct2.promptValue[panelAct2.getUserIndex()]) <= 0) {
                                JOptionPane.showMessageDialog(panelAct1.mainPanel,
                                        System.getProperty("activation.error.NoLicensesRemain"),
                                        System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                            } else {
                                // The name changes before the card is shown, so buttonsOn in the
                                // finally block already treats the wizard as on step two and
                                // enables Back.
                                setName("Act2");

                                // The full host ID goes to setHostID; only the displayed text is
                                // shortened below.
                                panelAct2.setHostID(panelAct1.hostIDField.getText());
                                // Truncate long host IDs at 20 characters, keeping a closing quote.
                                if (panelAct1.hostIDField.getText().length() > 23) {
                                    // IDs over 23 characters keep their first 20 and get "..."
                                    // added, plus a closing quote if the ID began with one; a
                                    // 30-character quoted ID shows as 24 characters.
                                    if (panelAct1.hostIDField.getText().startsWith("\"")) {
                                        panelAct2.hostIDField.setText(panelAct1.hostIDField.getText().substring(0, 20) + "...\"");
                                    } else {
                                        panelAct2.hostIDField.setText(panelAct1.hostIDField.getText().substring(0, 20) + "...");
                                    }
                                } else {
                                    panelAct2.hostIDField.setText(panelAct1.hostIDField.getText());
                                }
                                // Field 0 of step two always carries the purchase key; every
                                // step-two rejection below repeats this after setValues so the key
                                // survives the reset.
                                panelAct2.fields[0].setText(purchaseKey);
                                deckPanel.add("panelAct2", panelAct2);
                                dealer.show(deckPanel, "panelAct2");
                            }
                        } else if (panelAct1.userInfo.whichServerMessage().equals("license")) {
                        }
                    } catch (WMISimpleException webEx) {
                        // Server errors only get the OK/Exit choice on step one; Exit (index 1)
                        // shows the activate-later notice and ends the JVM, while OK leaves the
                        // user on step one to retry.
                        if (getName().equals("Act1")) {
                            Object[] options = {"OK", "Exit"};
                            int choice2 = JOptionPane.showOptionDialog(panelAct1.mainPanel,
                                    webEx.getMessage(),
                                    System.getProperty("activation.windowTitle"),
                                    JOptionPane.DEFAULT_OPTION,
                                    JOptionPane.ERROR_MESSAGE,
                                    null,
                                    options,
                                    options[0]);
                            if (choice2 == 1) {
                                JOptionPane.showMessageDialog(panelAct1.mainPanel,
                                        System.getProperty("activation.ActivateLater"),
                                        System.getProperty("activation.windowTitle.cancelled"), JOptionPane.INFORMATION_MESSAGE);
                                System.exit(0);
                            }
                        }
                    } catch (Exception ex) {
                        // Any other exception shows a generic error on the current panel; the name
                        // decides which one, since panelAct2 is still null on a first attempt.
                        if (getName().equals("Act2")) {
                            JOptionPane.showMessageDialog(panelAct2.mainPanel,
                                    System.getProperty("activation.error.Unknown"),
                                    System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                        } else {
                            JOptionPane.showMessageDialog(panelAct1.mainPanel,
                                    System.getProperty("activation.error.Unknown"),
                                    System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                        }
                    } finally {
                        buttonsOn();
                    }
                }
            } else if (getName().equals("Act2")) {
                try {
                    // The parse only validates; a count that is not an integer sets the flag, and
                    // the parsed value is thrown away here.
                    badnumberflag = false;
                    Integer.parseInt(panelAct2.fields[panelAct2.getUserIndex()].getText());
                } catch (NumberFormatException nfe) {
                    badnumberflag = true;
                }

                if (badnumberflag) {
                    JOptionPane.showMessageDialog(panelAct2.mainPanel,
                            System.getProperty("activation.error.InvalidUserCount"),
                            System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                    // setValues followed by rewriting field 0 restores the step-two form after
                    // each rejected entry.
                    panelAct2.setValues();
                    panelAct2.fields[0].setText(purchaseKey);
                    // Check the purchase key
                } else if (purchaseKey.length() == 0) {
                    JOptionPane.showMessageDialog(panelAct2.mainPanel,
                            System.getProperty("activation.error.MissingPurchaseCode"),
                            System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                    panelAct2.setValues();
                    panelAct2.fields[0].setText(purchaseKey);
                } else if (panelAct2.fields[panelAct2.getUserIndex()].getText().length() == 0) {
                    JOptionPane.showMessageDialog(panelAct2.mainPanel,
                            System.getProperty("activation.error.InvalidUserCount"),
                            System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                    panelAct2.setValues();
                    panelAct2.fields[0].setText(purchaseKey);
                } else if (Integer.parseInt(panelAct2.fields[panelAct2.getUserIndex()].getText())
                        > Integer.parseInt(panelAct2.promptValue[panelAct2.getUserIndex()])) {
                    // A requested count larger than the number in promptValue at the same index is
                    // rejected; asking for 5 when it holds "3" shows this error.
                    JOptionPane.showMessageDialog(panelAct2.mainPanel,
                            System.getProperty("activation.error.TooManyUserCount"),
                            System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                    panelAct2.setValues();
                    panelAct2.fields[0].setText(purchaseKey);
                } else {
                    // User count greater than zero
                    if (Integer.parseInt(panelAct2.fields[panelAct2.getUserIndex()].getText()) > 0) {
                        // ce starts at 110, which the switch treats as no error; the loop stops at
                        // the first text field that is required but empty (97) or contains < or >
                        // (98), so the first problem found decides the message.
                        int ce = 110;
                        for (int i = 0; i < panelAct2.totalFields; i++) {
                            // Only rows with a text field are checked (program v2's panel has
                            // none for its drop-down and check box rows).
                            if (panelAct2.fields[i] == null) {
                                continue;
                            }
                            if (panelAct2.fieldRequired[i] && panelAct2.fields[i].getText().length() == 0) {
                                ce = 97;
                                break;
                            } else if (panelAct2.fields[i].getText().indexOf(">") != -1
                                    || panelAct2.fields[i].getText().indexOf("<") != -1) {
                                ce = 98;
                                break;
                            }
                        }
                        switch (ce) {
                            case 97:
                                JOptionPane.showMessageDialog(panelAct2.mainPanel,
                                        System.getProperty("activation.error.NoValueForRequired.GUI"),
                                        System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                                break;
                            //Illegal Character
                            case 98:
                                JOptionPane.showMessageDialog(panelAct2.mainPanel,
                                        System.getProperty("activation.error.IllegalChar"),
                                        System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                                break;
                            // There is no error and continue activation
                            default:
                                // The success path runs the second exchange, writes the readme,
                                // shows a message and exits, so nothing re-enables the buttons on
                                // it.
                                try {
                                    buttonsOff();
                                    if (panelAct1.isNetworkVersion()) {
                                        // Network editions also send the server name entered on
                                        // step one.
                                        panelAct2.run(encodedPassword, panelAct1.serverNameField.getText());
                                    } else {
                                        panelAct2.run(encodedPassword);
                                    }
                                    // The readme is also written in the catch below, so it exists
                                    // whether or not the second exchange succeeded.
                                    valuesToFile();
                                    // Network editions and launcher mode get the click-to-exit
                                    // text; all other cases get the restart-needed text.
                                    if (panelAct1.isNetworkVersion() || Activate.modeact.equals("launcher")) {
                                        JOptionPane.showMessageDialog(panelAct2.mainPanel,
                                                System.getProperty("activation.SuccessfulMessage.ClickToExit"),
                                                System.getProperty("activation.windowTitle"), JOptionPane.INFORMATION_MESSAGE);
                                    } else {
                                        JOptionPane.showMessageDialog(panelAct2.mainPanel,
                                                System.getProperty("activation.SuccessfulMessage.RestartNeeded"),
                                                System.getProperty("activation.windowTitle"), JOptionPane.INFORMATION_MESSAGE);
                                    }
                                    System.exit(0);
                                } catch (WMISimpleException ex) {
                                    valuesToFile();

                                    Object[] options = {"OK", "Exit"};

                                    int choice = JOptionPane.showOptionDialog(panelAct2.mainPanel,
                                            ex.getMessage(),
                                            System.getProperty("activation.windowTitle"),
                                            JOptionPane.DEFAULT_OPTION,
                                            JOptionPane.ERROR_MESSAGE,
                                            null,
                                            options,
                                            options[0]);

                                    // Exit ends the program; OK re-enables the buttons so the user
                                    // can correct the fields and press Next again.
                                    if (choice == 1) {
                                        JOptionPane.showMessageDialog(panelAct2.mainPanel,
                                                System.getProperty("activation.ActivateLater"),
                                                System.getProperty("activation.windowTitle.cancelled"), JOptionPane.INFORMATION_MESSAGE);
                                        System.exit(0);
                                    }
                                    buttonsOn();
                                }
                        }
                    } //Invalid user count
                    else {
                        // Reached by a count that parses but is zero or negative.
                        JOptionPane.showMessageDialog(panelAct2.mainPanel,
                                System.getProperty("activation.error.InvalidUserCount"),
                                System.getProperty("activation.windowTitle"), JOptionPane.ERROR_MESSAGE);
                        panelAct2.setValues();
                        panelAct2.fields[0].setText(purchaseKey);
                    }
                }
            }
        } else if (obj == cancelButton) {
            // Cancel shows the activate-later notice on either step, then exits with status 0.
            JOptionPane.showMessageDialog(panelAct1.mainPanel,
                    System.getProperty("activation.ActivateLater"),
                    System.getProperty("activation.windowTitle.cancelled"), JOptionPane.INFORMATION_MESSAGE);
            System.exit(0);
        } else if (obj == clearButton) {
            // Clear resets only the panel currently shown.
            if (getName().equals("Act1")) {
                panelAct1.resetValues();
            } else if (getName().equals("Act2")) {
                panelAct2.resetValues();
            }
        }
    }

    /**
     * Writes a plain-text readme with support instructions, then each step-two text field as
     * name=value, three trailing fieldName/promptValue pairs and, if a proxy was used, the proxy
     * entries with the password masked. It reads panelAct2, so it needs step two to have been
     * built. If the file cannot be opened, the method returns without writing, and the writer is
     * closed in finally.
     */
    public void valuesToFile() {
        String separator = System.getProperty("file.separator");
        String readmePath = "";

        // With install path "." the readme goes in the working directory; otherwise it goes in a
        // license subfolder, so "/opt/app" gives "/opt/app/license/readme.txt" on Unix-like
        // systems.
        if (!installPath.equals(".")) {
            readmePath = installPath + separator + "license" + separator + "readme.txt";
        } else {
            readmePath = installPath + separator + "readme.txt";
        }

        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(readmePath));

            // The opening text differs by edition, but both versions point to soapfile.dat in the
            // same folder as this readme.
            if (panelAct1.isNetworkVersion()) {
                out.println("If you experience problems activating, please contact our");
                out.println("customer service department and supply them with a file called");
                if (installPath.equals(".")) {
                    out.println("soapfile.dat located in the same directory as this file.");
                } else {
                    out.println("soapfile.dat located in " + installPath + separator + "license.");
                }
            } else {
                out.println("If you did not successfully activate during installation, you");
                out.println("will be prompted to activate when you start Standard Worksheet Maple.");
                out.println("If you continue to have problems activating, please contact our");
                out.println("customer service department and supply them with a file called");
                if (installPath.equals(".")) {
                    out.println("soapfile.dat located in the same directory as this file.");
                } else {
                    out.println("soapfile.dat located in " + installPath + separator + "license.");
                }
            }

            out.println();
            // The support contact block is fixed text and is the same for both editions.
            out.println("You can contact Northwind Labs customer service using one of the methods listed below:");
            out.println();
            out.println("---------------------------");
            out.println("Phone: 1-800-555-0100 (US & Canada) ext. 411");
            out.println("Fax: +1 (555) 555-0199");
            out.println("Mail: 100 Example Road, Springfield, Country A1B 2C3");
            out.println("Email: support@northwind.example");
            out.println("---------------------------");
            out.println();
            out.println("This is the information you entered during the activation");
            out.println("process that was used to generate this soapfile.dat file:");
            out.println();

            // Rows without a text field are skipped, so only editable entries are listed, in index
            // order.
            for (int i = 0; i < panelAct2.totalFields; i++) {
                if (panelAct2.fields[i] != null) {
                    out.println(panelAct2.fieldName[i] + "=" + panelAct2.fields[i].getText());
                }
            }

            // The three values that follow the editable fields.
            out.println(panelAct2.fieldName[panelAct2.totalFields] + "=" + panelAct2.promptValue[panelAct2.totalFields]);
            // fieldName and promptValue must hold at least totalFields + 3 entries, or these lines
            // throw ArrayIndexOutOfBoundsException, which this method does not catch.
            out.println(panelAct2.fieldName[panelAct2.totalFields + 1] + "=" + panelAct2.promptValue[panelAct2.totalFields + 1]);
            out.println(panelAct2.fieldName[panelAct2.totalFields + 2] + "=" + panelAct2.promptValue[panelAct2.totalFields + 2]);

            // Proxy server authentication
            out.println();
            // The proxy section is only written when the proxy box is still ticked at write time.
            if (panelAct1.checkPSYes.getState()) {
                out.println(
                        "These are the values you entered for proxy server authentication.  Please verify");
                out.println(
                        "these values if you received a proxy authentication error when activating:");
                out.println();
                out.println("proxyserver=" + panelAct1.proxyServerField.getText());
                out.println("proxyserverport=" + panelAct1.proxyPortField.getText());
                out.println("proxyusername=" + panelAct1.proxyUserName.getText());
                // The password itself is never written: a non-blank one appears as eight asterisks
                // and a blank one as an empty value.
                out.println("proxypassword=" + (new String(panelAct1.proxyUserPwd.getPassword()).trim().length() > 0 ? "********" : ""));
            }

        } catch (IOException e) {
            return;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }   // valuesToFile


    /**
     * Closing the window ends the JVM like Cancel, but without the notice.
     */
    protected void windowClosed() {
        System.exit(0);
    }

    protected void windowOpened() {
        // Puts the cursor in the purchase key box as soon as the window opens.
        panelAct1.purchaseKeyTextField.requestFocus();
    }

    /**
     * Only updates the stored code; panelAct1 keeps the value it was given in the constructor.
     */
    public void setProductCode(String newProductCode) {
        productCode = newProductCode;
    }

    /**
     * Only takes effect if called before step two is built, since mapleFolder is read only when
     * panelAct2 is constructed.
     */
    public void setMapleFolder(String newMapleFolder) {
        mapleFolder = newMapleFolder;
    }

    /**
     * Back stays disabled on step one, since there is no earlier step to return to.
     */
    public void buttonsOn() {
        nextButton.setEnabled(true);
        cancelButton.setEnabled(true);
        clearButton.setEnabled(true);
        if (!getName().equals("Act1")) {
            backButton.setEnabled(true);
        }
    }

    /**
     * Disables all four buttons, Back included, while an exchange runs.
     */
    public void buttonsOff() {
        nextButton.setEnabled(false);
        cancelButton.setEnabled(false);
        clearButton.setEnabled(false);
        backButton.setEnabled(false);
    }

    // Create the GUI and show it.
    public void createMainFrame() {
        // Without a host ID a non-network activation cannot proceed.
        WMIHostID hostId = new WMIHostID(installPath);
        // A null host ID ends the JVM here, before the deck or buttons exist; network editions are
        // let through.
        if (hostId.getHostID() == null && !panelAct1.isNetworkVersion()) {
            JOptionPane.showMessageDialog(null,
                    System.getProperty("activation.error.NoHostID"),
                    System.getProperty("activation.windowTitle.cancelled"), JOptionPane.INFORMATION_MESSAGE);
            System.exit(0);
        }

        // Must start as "Act1", because actionPerformed, buttonsOn and the Clear handler all
        // compare against it.
        setName("Act1");
        setLayout(new BorderLayout());
        deckPanel = new JPanel();
        dealer = new CardLayout();
        deckPanel.setLayout(dealer);
        deckPanel.add("panelAct1", panelAct1);
        dealer.first(deckPanel);
        add(deckPanel, BorderLayout.CENTER);

        // Configure the navigation buttons
        JPanel buttonPanel = new JPanel();
        clearButton = new JButton(System.getProperty("activation.panelButton.Clear"));
        clearButton.addActionListener(this);
        cancelButton = new JButton(System.getProperty("activation.panelButton.Cancel"));
        cancelButton.addActionListener(this);
        backButton = new JButton(System.getProperty("activation.panelButton.Back"));
        // Back starts disabled because the wizard opens on step one.
        backButton.setEnabled(false);
        backButton.addActionListener(this);
        nextButton = new JButton(System.getProperty("activation.panelButton.Next"));
        nextButton.addActionListener(this);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The glue pushes the buttons to the right edge, in the order Cancel, Clear, Back, Next.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(cancelButton);
        buttonPanel.add(clearButton);
        buttonPanel.add(backButton);
        buttonPanel.add(nextButton);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Accepts only ASCII letters and digits; an empty string returns true, so the caller rejects
     * empty keys before calling.
     */
    private boolean isAlphaNumeric(String test) {
        char[] cTest = null;

        if (test != null) {
            cTest = test.toCharArray();
        }

        for (int i = 0; i < cTest.length; i++) {
            if (cTest[i] < '0' || cTest[i] > '9') {
                if (cTest[i] < 'A' || cTest[i] > 'Z') {
                    if (cTest[i] < 'a' || cTest[i] > 'z') {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
