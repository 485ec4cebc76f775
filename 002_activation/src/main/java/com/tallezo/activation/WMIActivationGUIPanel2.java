/*
 * Builds the activation form from the field lists of a parsed enrollment response, then gathers
 * what the user entered and hands it to WMIActivation. The constructor copies the parser's
 * parallel arrays and lets valuesFromFile override prompt values from a readme.txt of
 * keyword=value lines. Only then does it call buildGUI, so values from the file become the initial
 * contents of the widgets. Each row index i ties fieldName, fieldType, promptName, promptValue,
 * defaultValue, fieldRequired and valueUNID to the one widget slot that its type fills. run
 * collects those widgets plus HostID, Platform and Network entries into a map and starts the
 * activation; resetValues restores the initial state.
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
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

@SuppressWarnings("serial")
public class WMIActivationGUIPanel2 extends JPanel
{
    public JPanel mainPanel = new JPanel();
    public JScrollPane scrolledmainPanel;
    /**
     * Widget slots indexed by row. For each row only the array matching its fieldType is filled:
     * TextBox uses fields, Country and DropDown use fieldDropDown, and CheckBox and EmailList use
     * fieldCheckBox. The other slots for that row stay null.
     */
    public JTextField fields[] = new JTextField[50];
    public JTextField availableUsers = new JTextField(15);
    public JLabel hostIDField = new JLabel();
    /**
     * The 50-slot arrays below are replaced in the constructor by the parser's arrays, so their
     * lengths come from the parser. run writes three extra entries after totalFields, so fieldName
     * and promptValue need at least totalFields + 3 slots.
     */
    public String fieldName[] = new String[50];
    public String fieldType[] = new String[50];
    public String promptName[] = new String[50];
    public String promptValue[] = new String[50];
    public String valueUNID[] = new String[50];
    public String defaultValue[] = new String[50];
    private String installPath = "";
    private String mapleFolder = "";
    /**
     * Set through setHostID and sent as the HostID entry by run; it stays null if never set.
     */
    private String hostIDvalue;
    public JComboBox fieldDropDown[] = new JComboBox[50];
    public JCheckBox fieldCheckBox[] = new JCheckBox[50];
    public boolean fieldRequired[] = new boolean[50];
    public boolean networkSetting;
    /**
     * Row whose promptName is exactly "Users". It stays 0 when no such row exists, and setValues
     * then writes to the purchase code field.
     */
    private int userIndex = 0;
    public int totalFields;
    /**
     * Count of EmailList rows. These go in a separate check-box column instead of the grid, so
     * buildGUI subtracts them from the grid's row count.
     */
    public int emailListFields;

    public WMIActivationGUIPanel2(String installPath, String mapleFolder, WMISOAPMessageParser wmiEnroll) {
        this.installPath = installPath;
        this.mapleFolder = mapleFolder;
        fieldName = wmiEnroll.getFieldNames();
        fieldType = wmiEnroll.getFieldTypes();
        promptName = wmiEnroll.getPromptNames();
        promptValue = wmiEnroll.getPromptValues();
        defaultValue = wmiEnroll.getDefaultValues();
        totalFields = wmiEnroll.getTotalFields();
        fieldRequired = wmiEnroll.getFieldRequired();
        networkSetting = wmiEnroll.getNetworkSetting();
        emailListFields = wmiEnroll.getEmailListFields();
        valueUNID = wmiEnroll.getValueUNID();
        // Must run before buildGUI, because buildGUI copies promptValue into the widgets.
        valuesFromFile();
        buildGUI();
    }

    /**
     * Lays out a header, a two-column grid of label and input pairs, and the email-list check
     * boxes, and wraps the grid in a scroll pane when the form is long. Every label text ends with
     * </b></font>, so the Required and Normal property prefixes are expected to open those tags.
     * The Required prefix plus a trailing asterisk marks a required field.
     */
    public void buildGUI() {
        String html = System.getProperty("activation.checkBoxText");
        String borderText = System.getProperty("activation.guiText.RequiredHeader");
        String strBorderText = "";
        Border emptyBorder = BorderFactory.createEmptyBorder();

        /* The following two boolean variables are used to
		 * control the size of the main panel depending
		 * on whether or not there is a need for scroll bars */
        boolean useScrolls = false;
        // Japanese on macOS always gets the scroll pane, and a shorter one.
        boolean usingJapaneseMacOX = false;
        if (System.getProperty("os.name").equals("Mac OS X") && System.getProperty("user.language").equals("ja"))
            usingJapaneseMacOX = true;

        JPanel pNorth = new JPanel();
        pNorth.setLayout(new BorderLayout());
        pNorth.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        JLabel headerLabel = new JLabel(borderText);
        headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pNorth.add(headerLabel);

        JPanel pCenter = new JPanel();
        // Counts one row for the purchase code and one for the OS, plus one per field after row 0
        // that is not an email-list entry; a network setting adds two more. With 12 fields of
        // which 3 are email-list entries, that is 10 rows, or 12 with a network setting, and the
        // grid is then 240 or 288 pixels high at 24 per row.
        int rows = totalFields + 1 - emailListFields;
        if (networkSetting)
            rows = rows + 2;
        // Components fill the grid left to right, so each label must be followed by exactly one
        // input to keep the pairs on the same row.
        pCenter.setLayout(new GridLayout(rows, 2));
        pCenter.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        /* For the Purchase code at row 0*/
        strBorderText = System.getProperty("activation.guiText.Required") + System.getProperty("activation.guiText.PurchaseCode") + "*</b></font>";
        pCenter.add(new JLabel(strBorderText));

        // Fixing all three sizes keeps each row at 24 pixels and the grid at 350 pixels wide,
        // whatever the contents.
        pCenter.setMaximumSize(new Dimension(350, 24 * rows));
        pCenter.setPreferredSize(new Dimension(350, 24 * rows));
        pCenter.setMinimumSize(new Dimension(350, 24 * rows));

        // Row 0 is always the purchase code, shown as read-only bold text. Its type is overwritten
        // with TextBox whatever the parser gave.
        fields[0] = new JTextField(0);
        fields[0].setHorizontalAlignment(SwingConstants.LEFT); // Set Alignment to left justification
        fields[0].setEditable(false);
        fields[0].setBorder(emptyBorder);
        fields[0].setFont(new Font(null, Font.BOLD, 12));

        fieldType[0] = "TextBox";
        pCenter.add(fields[0]);

        /* For the rest of the fields we loop through and adds to the corresponding rows*/
        for (int row = 1; row < totalFields; row++) {
            if (fieldType[row].equals("TextBox")) {
                fields[row] = new JTextField(0);
                fields[row].setHorizontalAlignment(SwingConstants.LEFT); // Set Alignment to left justification
                fields[row].setText(promptValue[row]);
                fields[row].setCaretPosition(0);
                // Prompts containing Users anywhere are shown only in a network setting. Otherwise
                // the text field is still created but left off the grid, so run can still read it.
                if (promptName[row].indexOf("Users") == -1 || networkSetting) {
                    // The Users row takes two grid rows: a read-only count of activations left,
                    // taken from the prompt value, and the editable needed count, which starts at
                    // 0.
                    if (promptName[row].equals("Users")) {
                        //Contains the Available and Needed user fields
                        strBorderText = System.getProperty("activation.guiText.Normal") + System.getProperty("activation.guiText.ActivationsLeft") + "</b></font>";
                        pCenter.add(new JLabel(strBorderText));
                        availableUsers.setEditable(false);
                        availableUsers.setBorder(emptyBorder);
                        availableUsers.setFont(new Font(null, Font.BOLD, 12));
                        availableUsers.setText(promptValue[row]);
                        pCenter.add(availableUsers);
                        if (fieldRequired[row])
                            strBorderText = System.getProperty("activation.guiText.Required") + System.getProperty("activation.guiText.ActivationsNeeded") + "*</b></font>";
                        else
                            strBorderText = System.getProperty("activation.guiText.Normal") + System.getProperty("activation.guiText.ActivationsNeeded") + "</b></font>";
                        pCenter.add(new JLabel(strBorderText));
                        fields[row].setText("0");
                        pCenter.add(fields[row]);
                    } else {
                        if (fieldRequired[row])
                            strBorderText = System.getProperty("activation.guiText.Required") + promptName[row] + "*</b></font>";
                        else
                            strBorderText = System.getProperty("activation.guiText.Normal") + promptName[row] + "</b></font>";
                        pCenter.add(new JLabel(strBorderText));
                        pCenter.add(fields[row]);
                    }
                }
                // Recorded whether or not the row is shown, for getUserIndex and setValues.
                if (promptName[row].equals("Users"))
                    userIndex = row;
            } else if (fieldType[row].equals("Country")) {
                // The items are the full country names, and run converts the selection back
                // through countryAbbrv by index.
                fieldDropDown[row] = new JComboBox(WMIActivationConstants.countryFullName);

                // The first column of labels are required fields, so select the required attribute.
                strBorderText = System.getProperty("activation.guiText.Required") + promptName[row] + "*</b></font>";

                // if the promptValue exists, set the value, otherwise default to the first entry.
                // Note that the enroll response will have an abbreviation, and this is fullname mapped, so look up
                // to get the full name.
                fieldDropDown[row].setSelectedIndex(0);
                // The prompt may hold a full name or an abbreviation. A full name is selected
                // directly, while the abbreviation at index i of countryAbbrv selects
                // countryFullName[i]. An unknown value leaves index 0 selected, since a
                // non-editable JComboBox ignores items that are not in its list.
                if (promptValue[row] != null && promptValue[row].length() > 0) {
                    fieldDropDown[row].setSelectedItem(promptValue[row]);
                    int i;
                    // countryAbbrv and countryFullName must stay parallel by index, because run
                    // maps the selected index back to an abbreviation.
                    for (i = 0; i < WMIActivationConstants.countryAbbrv.length; i++) {
                        if (WMIActivationConstants.countryAbbrv[i].equals(promptValue[row]))
                            break;
                    }
                    if (i != WMIActivationConstants.countryAbbrv.length)
                        fieldDropDown[row].setSelectedItem(WMIActivationConstants.countryFullName[i]);
                }

                pCenter.add(new JLabel(strBorderText));
                fieldDropDown[row].setSize(10, 10);
                pCenter.add(fieldDropDown[row]);
            } else if (fieldType[row].equals("DropDown")) {
                // Options come from the comma-separated default value, so "A,B,C" gives three
                // items; the split keeps any spaces around the commas.
                fieldDropDown[row] = new JComboBox(defaultValue[row].split(","));
                if (fieldRequired[row])
                    strBorderText = System.getProperty("activation.guiText.Required") + promptName[row] + "*</b></font>";
                else
                    strBorderText = System.getProperty("activation.guiText.Normal") + promptName[row] + "</b></font>";

                // If this has one value, select it. If there are multiple selections, deselect all and then select the prompt value.
                if (fieldDropDown[row].getItemCount() == 1)
                    fieldDropDown[row].setSelectedIndex(0);
                else {
                    // With several options, nothing stays selected unless the prompt value matches
                    // one exactly. In that case run sends an empty string for this row.
                    fieldDropDown[row].setSelectedIndex(-1);
                    fieldDropDown[row].setSelectedItem(promptValue[row]);
                }

                pCenter.add(new JLabel(strBorderText));
                pCenter.add(fieldDropDown[row]);
            }
            // CheckBox is for fields that are boolean.  "true" in the defaultValue is checked, anything else is unchecked.
            else if (fieldType[row].equals("CheckBox")) {
                if (fieldRequired[row])
                    strBorderText = System.getProperty("activation.guiText.Required") + promptName[row] + "*</b></font>";
                else
                    strBorderText = System.getProperty("activation.guiText.Normal") + promptName[row] + "</b></font>";
                // Boolean.valueOf checks the box only for "true" in any letter case, after
                // trimming. defaultValue must not be null for CheckBox rows.
                fieldCheckBox[row] = new JCheckBox("", Boolean.valueOf(defaultValue[row].trim()).booleanValue());
                pCenter.add(new JLabel(strBorderText));
                pCenter.add(fieldCheckBox[row]);
            }
        }

        //Now adds the OS information to the fields
        strBorderText = System.getProperty("activation.guiText.Normal") + System.getProperty("activation.guiText.OperatingSystem") + "</b></font>";
        // The OS row is for display only; run sends the platform separately.
        pCenter.add(new JLabel(strBorderText));
        pCenter.add(new JLabel(System.getProperty("activation.guiText.Normal") + System.getProperty("os.name") + "</b></font>"));

        //Now adds the email list to the fields - each email on the list has its own line
        JPanel pEast = new JPanel();
        // Shows one check box per line. With no email-list rows this panel is never added.
        pEast.setLayout(new GridLayout(emailListFields, 1));
        pEast.setBorder(BorderFactory.createEmptyBorder(10, 50, 20, 20));
        if (emailListFields != 0) {
            for (int i = 1; i < totalFields; i++) {
                if (fieldType[i].equals("EmailList")) {
                    fieldCheckBox[i] = new JCheckBox(promptName[i], Boolean.valueOf(defaultValue[i].trim()).booleanValue());
                    pEast.add(fieldCheckBox[i]);
                }
            }
        }

        Border activationBorder = BorderFactory.createEmptyBorder();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        /* Add the North GUI object to the main panel whether we need scrolls or not */
        mainPanel.add(pNorth);

        // With 17 fields the grid is added directly. From 18 fields on, or for Japanese on macOS,
        // the grid goes into a scroll pane.
        if (totalFields < 18 && !usingJapaneseMacOX)
            useScrolls = false;
        else
            useScrolls = true;

        if (useScrolls) {
            JScrollPane vscroller;
            JPanel scrollPanel;

            scrollPanel = new JPanel();
            scrollPanel.setLayout(new BoxLayout(scrollPanel, BoxLayout.Y_AXIS));
            scrollPanel.add(pCenter);

            // The notice text from activation.checkBoxText and the email check boxes appear only
            // when there are email-list rows. They go inside the scroll pane, so they scroll with
            // the grid.
            if (emailListFields != 0) {
                try {
                    HtmlViewPane noticePane = new HtmlViewPane("<html><body><font style='font-family: arial;' size='-1'>" + html + "</font><br style='font-family: arial;'></body></html>");
                    noticePane.setBackground(mainPanel.getBackground());
                    activationBorder = BorderFactory.createEmptyBorder(0, 65, 0, 5);
                    noticePane.setBorder(activationBorder);
                    scrollPanel.add(noticePane);
                } catch (Exception ex) {
                    // If the notice pane cannot be built, a general error is shown and the whole
                    // process ends with status 0.
                    JOptionPane.showMessageDialog(null, System.getProperty("activation.error.GeneralError"), System.getProperty("activation.windowTitle.cancelled"), JOptionPane.INFORMATION_MESSAGE);
                    System.exit(0);
                }
                activationBorder = BorderFactory.createEmptyBorder(10, 65, 0, 5);
                pEast.setBorder(activationBorder);
                scrollPanel.add(pEast);
            }

            vscroller = new JScrollPane(scrollPanel);
            vscroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER); //Never show the horizontal scroll bars

            vscroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS); //Always show the vertical scroll bars

            // Same test as usingJapaneseMacOX. That case gets a 440-pixel-high viewport instead of
            // 500, and both are 495 pixels wide.
            if (System.getProperty("os.name").equals("Mac OS X") && System.getProperty("user.language").equals("ja")) {
                vscroller.setMaximumSize(new Dimension(495, 440));
                vscroller.setPreferredSize(new Dimension(495, 440));
                vscroller.setMinimumSize(new Dimension(495, 440));
            } else {
                vscroller.setMaximumSize(new Dimension(495, 500));
                vscroller.setPreferredSize(new Dimension(495, 500));
                vscroller.setMinimumSize(new Dimension(495, 500));
            }
            vscroller.setViewportBorder(BorderFactory.createLineBorder(Color.black));
            mainPanel.add(vscroller);
        } else {
            // Without scrolling, the notice and email boxes sit under the grid with 50-pixel side
            // margins.
            mainPanel.add(pCenter);
            if (emailListFields != 0) {
                try {
                    HtmlViewPane noticePane = new HtmlViewPane("<html><body><font style='font-family: arial;' size='-1'>" + html + "</font><br style='font-family: arial;'></body></html>");
                    noticePane.setBackground(mainPanel.getBackground());
                    activationBorder = BorderFactory.createEmptyBorder(0, 50, 0, 50);
                    noticePane.setBorder(activationBorder);
                    mainPanel.add(noticePane);
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(null, System.getProperty("activation.error.GeneralError"), System.getProperty("activation.windowTitle.cancelled"), JOptionPane.INFORMATION_MESSAGE);
                    System.exit(0);
                }
                mainPanel.add(pEast);
            }
        }

        add(mainPanel);
        // Must come after every component is added, since it only walks the components present at
        // this point; text fields added later get no context menu.
        WMIActivationMouseAdapter.installContextMenu(mainPanel);
    }

    /**
     * Builds the map of entered values and runs the activation without a host name or removal
     * option. Users and PurchaseCode map to their plain text, and every other form row maps to a
     * two-element array of the entered value and its valueUNID. HostID, Platform and Network are
     * added as plain strings.
     */
    public void run(String encodedPassword) throws WMISimpleException {
        // The three extra entries are stored past the last form row, at totalFields, totalFields +
        // 1 and totalFields + 2.
        fieldName[totalFields] = "HostID";
        promptValue[totalFields] = hostIDvalue;

        //Now get the Maple License folder
        if (!(installPath.equals(".")) && !(Activate.modeact.equals("launcher"))) {
            // An installPath of /opt/app/bin gives /opt/app, so txtPath becomes /opt/app/license/
            // and soapFile /opt/app/license/soapfile.dat; a path of . gives ./ and ./soapfile.dat.
            // The field itself is shortened, so each further call trims one more component. A
            // separator found only at index 0 leaves the path as it is.
            int replace = installPath.lastIndexOf(System.getProperty("file.separator")); // Strip the last component off the installation path
            if (replace > 0)
                installPath = installPath.substring(0, replace);
        }

        String txtPath = installPath + System.getProperty("file.separator");
        if (!(installPath.equals(".")))
            txtPath = txtPath + "license" + System.getProperty("file.separator");
        String soapFile = txtPath + "soapfile.dat";

        HashMap inputFields = new HashMap();

        fieldName[totalFields + 1] = "Platform";
        // On Linux the architecture is appended in upper case, for example Linux AMD64.
        if (System.getProperty("os.name").equals("Linux"))
            promptValue[totalFields + 1] = System.getProperty("os.name") + " " + System.getProperty("os.arch").toUpperCase();
        else
            promptValue[totalFields + 1] = System.getProperty("os.name");

        fieldName[totalFields + 2] = "Network";
        if (networkSetting)
            promptValue[totalFields + 2] = "true";
        else
            promptValue[totalFields + 2] = "false";

        inputFields.put(fieldName[totalFields], promptValue[totalFields]);
        inputFields.put(fieldName[totalFields + 1], promptValue[totalFields + 1]);
        inputFields.put(fieldName[totalFields + 2], promptValue[totalFields + 2]);

        for (int i = 0; i < totalFields; i++) //gets the values of all the fields
        {
            // These are matched by fieldName rather than by type, and they send the text alone,
            // without a UNID.
            if (fieldName[i].equals("Users") || fieldName[i].equals("PurchaseCode")) {
                inputFields.put(fieldName[i], fields[i].getText());
            }
            else {
                //Value UNID's
                String[] valueUNID = new String[2];
                // Country rows send the abbreviation at the selected index. A row whose type
                // matches none of these branches sends a null value with its UNID.
                if (fieldType[i].equals("DropDown")) {
                    valueUNID[0] = Objects.toString(fieldDropDown[i].getSelectedItem(), "");
                } else if (fieldType[i].equals("Country")) {
                    // In this case, we return the abbreviation here, but internally we use the full name.
                    valueUNID[0] = WMIActivationConstants.countryAbbrv[fieldDropDown[i].getSelectedIndex()];
                }
                else if (fieldType[i].equals("EmailList") || fieldType[i].equals("CheckBox")) {
                    valueUNID[0] = Boolean.toString(fieldCheckBox[i].isSelected());
                }
                else if (fieldType[i].equals("TextBox"))
                    valueUNID[0] = fields[i].getText();
                // The UNID comes from the parser. The local array shadows the field of the same
                // name, hence this.valueUNID.
                valueUNID[1] = this.valueUNID[i];
                inputFields.put(fieldName[i], valueUNID);
            }
        }

        WMIActivation enroll = new WMIActivation(inputFields, txtPath, soapFile, encodedPassword, networkSetting);
        try {
            enroll.Activate();
        } catch (WMISimpleException e) {
            // Only the message is kept; the caught exception is not chained to the new one.
            throw new WMISimpleException(e.getErrorMessage());
        }

    }

    /**
     * For a network install: as run(String, String, String) with the licence server's name and
     * no removal option.
     */
    public void run(String encodedPassword, String serverName) throws WMISimpleException {
        run(encodedPassword, serverName, null);
    }

    /**
     * Builds the same map as run(String), but also passes the host name and removal option to
     * WMIActivation; run(String, String) passes null for the removal option.
     */
    public void run(String encodedPassword, String origHostName, String removalOption) throws WMISimpleException {
        fieldName[totalFields] = "HostID";
        promptValue[totalFields] = hostIDvalue;

        //Now get the Maple License folder
        if (!(installPath.equals(".")) && !Activate.modeact.equals("launcher")) {
            int replace = installPath.lastIndexOf(System.getProperty("file.separator")); // Strip the last component off the installation path
            if (replace > 0)
                installPath = installPath.substring(0, replace);
        }

        String txtPath = installPath + System.getProperty("file.separator");
        if (!(installPath.equals(".")))
            txtPath = txtPath + "license" + System.getProperty("file.separator");
        String soapFile = txtPath + "soapfile.dat";

        HashMap inputFields = new HashMap();

        fieldName[totalFields + 1] = "Platform";
        if (System.getProperty("os.name").equals("Linux"))
            promptValue[totalFields + 1] = System.getProperty("os.name") + " " + System.getProperty("os.arch").toUpperCase();
        else
            promptValue[totalFields + 1] = System.getProperty("os.name");

        fieldName[totalFields + 2] = "Network";
        if (networkSetting)
            promptValue[totalFields + 2] = "true";
        else
            promptValue[totalFields + 2] = "false";

        inputFields.put(fieldName[totalFields], promptValue[totalFields]);
        inputFields.put(fieldName[totalFields + 1], promptValue[totalFields + 1]);
        inputFields.put(fieldName[totalFields + 2], promptValue[totalFields + 2]);

        for (int i = 0; i < totalFields; i++) //gets the values of all the fields
        {

            if (fieldName[i].equals("Users") || fieldName[i].equals("PurchaseCode")) {
                inputFields.put(fieldName[i], fields[i].getText());
            }
            else {
                //Value UNID's
                String[] valueUNID = new String[2];
                if (fieldType[i].equals("DropDown")) {
                    valueUNID[0] = Objects.toString(fieldDropDown[i].getSelectedItem(), "");
                } else if (fieldType[i].equals("Country")) {
                    // In this case, we return the abbreviation here, but internally we use the full name.
                    valueUNID[0] = WMIActivationConstants.countryAbbrv[fieldDropDown[i].getSelectedIndex()];
                }
                else if (fieldType[i].equals("EmailList") || fieldType[i].equals("CheckBox")) {
                    valueUNID[0] = Boolean.toString(fieldCheckBox[i].isSelected());
                }
                else if (fieldType[i].equals("TextBox"))
                    valueUNID[0] = fields[i].getText();
                valueUNID[1] = this.valueUNID[i];
                inputFields.put(fieldName[i], valueUNID);
            }
        }

        WMIActivation enroll = new WMIActivation(inputFields, txtPath, soapFile, encodedPassword, origHostName, removalOption, networkSetting);
        try {
            enroll.Activate();
        } catch (WMISimpleException e) {
            throw new WMISimpleException(e.getErrorMessage());
        }
    }

    public int getUserIndex() {
        return userIndex;
    }

    public void setValues() {
        // Writes into the Users text field. When no Users row exists, userIndex is 0 and the
        // purchase code field gets the 0.
        fields[userIndex].setText("0"); // Make sure there is a 0 value for users.
    }

    public void setHostID(String HostID) {
        this.hostIDvalue = HostID;
    }

    public String getHostID() {
        return this.hostIDvalue;
    }

    /**
     * Starts at row 1, so the purchase code is untouched. Text boxes get their prompt value back,
     * including any value read from readme.txt. Country lists return to the first entry rather
     * than to the prompt value, drop-downs follow the same rules as buildGUI, and check boxes
     * return to their default value.
     */
    public void resetValues() // Reset the values to their initial state.
    {
        for (int i = 1; i < totalFields; i++) {
            if (fieldType[i].equals("TextBox")) {
                if (promptValue[i] != null)
                    fields[i].setText(promptValue[i]);
                else
                    fields[i].setText("");
                fields[i].setCaretPosition(0);
            } else if (fieldType[i].equals("Country")) {
                fieldDropDown[i].setSelectedIndex(0);
            } else if (fieldType[i].equals("DropDown")) {
                if (fieldDropDown[i].getItemCount() == 1)
                    fieldDropDown[i].setSelectedIndex(0);
                else if (promptValue[i] != null)
                    fieldDropDown[i].setSelectedItem(promptValue[i]);
                else
                    fieldDropDown[i].setSelectedIndex(-1); // Set to an index value of -1 for nothing selected.
            } else if (fieldType[i].equals("CheckBox") || fieldType[i].equals("EmailList")) {
                fieldCheckBox[i].setSelected(Boolean.valueOf(defaultValue[i].trim())); // We set the value based on the default that was set originally.
            }
        }
        // Expects row 1 to be a text box, since only text box rows fill fields.
        fields[1].grabFocus();
    }

    /**
     * Asks the button's ButtonGroup whether this button's model is the selected one, so the button
     * must belong to a group.
     */
    public static boolean isSelected(JRadioButton radioB) {
        DefaultButtonModel radioModel = (DefaultButtonModel) radioB.getModel();
        ButtonGroup radioGrp = radioModel.getGroup();
        return radioGrp.isSelected(radioModel);
    }

    /**
     * Overrides prompt values from a readme.txt of keyword=value lines. mapleFolder is trimmed the
     * same way run trims installPath, so /opt/app/bin reads /opt/app/license/readme.txt, while .
     * reads ./readme.txt. A missing or unreadable file leaves the prompts as the parser gave them.
     */
    public void valuesFromFile() {
        String thisLine;

        String txtPath = "";
        String sl = System.getProperty("file.separator");
        if (!(mapleFolder.equals("."))) {
            if (!(Activate.modeact.equals("launcher"))) {
                int replace = mapleFolder.lastIndexOf(System.getProperty("file.separator")); // Strip the last component off the installation path
                if (replace > 0)
                    mapleFolder = mapleFolder.substring(0, replace);
            }
            txtPath = mapleFolder + sl + "license" + sl + "readme.txt";
        } else
            txtPath = mapleFolder + sl + "readme.txt";

        try {
            BufferedReader lreadme = new BufferedReader(new FileReader(txtPath));
            while ((thisLine = lreadme.readLine()) != null) {
                // Splits at the first =, so the line Company= Acme Ltd gives keyword Company and,
                // after trimming, value Acme Ltd. The keyword itself is not trimmed, and lines
                // without = are skipped.
                int z = thisLine.indexOf("=");
                if (z != -1) {
                    String keyword = thisLine.substring(0, z);
                    String value = thisLine.substring(z + 1);

                    // loop through the fieldnames to match the keyword, then update this value (and loop until we've matched
                    // the keyword somewhere).  Don't do anything here w/known values (network, platform, purchase code, hostID,
                    // and users).
                    boolean searching = true;
                    int foundItem = 0;
                    // Keywords for values the panel fills itself are ignored, compared without
                    // regard to case.
                    if (!(keyword.equalsIgnoreCase("Network") || keyword.equalsIgnoreCase("Platform") || keyword.equalsIgnoreCase("PurchaseCode") || keyword.equalsIgnoreCase("HostID") || keyword.equalsIgnoreCase("Users"))) {
                        do {
                            // Only the first field with a matching name gets the value. A blank
                            // value never matches, so the search runs to the end and changes
                            // nothing.
                            if (fieldName[foundItem].equalsIgnoreCase(keyword) && value.trim().length() != 0) {
                                promptValue[foundItem] = value.trim();
                                searching = false;
                            } else
                                foundItem = foundItem + 1;
                        } while (searching && foundItem < totalFields); // If we made the match, or reached the end, we don't need to go further.
                    }
                }
            }
            lreadme.close();
        } catch (Exception ex) {
        }
    }
}
