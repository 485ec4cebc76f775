package com.tallezo.activation;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Holds the Swing components for an activation form, built once from the parsed message. Slot i of
 * every array describes field i, and slot 0 is kept for the purchase code.
 */
public class ibActivationPanelCache {

    /**
     * The component arrays keep 50 slots while the descriptor arrays are replaced in the
     * constructor, so totalFields must not exceed 50.
     */
    public JTextField[] fields = new JTextField[50];
    public String[] fieldName = new String[50];
    public String[] fieldType = new String[50];
    public String[] promptName = new String[50];
    public String[] promptValue = new String[50];
    public String[] valueUNID = new String[50];
    public String[] defaultValue = new String[50];

    public JComboBox[] fieldDropDown = new JComboBox[50];
    public JCheckBox[] fieldCheckBox = new JCheckBox[50];
    public boolean[] fieldRequired = new boolean[50];
    public boolean networkSetting;
    private int userIndex = 0;
    public int totalFields;
    public int emailListFields;
    private String purchaseCode;

    public ibActivationPanelCache(String sPurchaseCode,
                                  WMISOAPMessageParser parser) {
        purchaseCode = sPurchaseCode;
        fieldName = parser.getFieldNames();
        fieldType = parser.getFieldTypes();
        promptName = parser.getPromptNames();
        promptValue = parser.getPromptValues();
        defaultValue = parser.getDefaultValues();
        totalFields = parser.getTotalFields();
        fieldRequired = parser.getFieldRequired();
        networkSetting = parser.getNetworkSetting();
        emailListFields = parser.getEmailListFields();
        valueUNID = parser.getValueUNID();

        buildGUI();  // Build the panel.

    }

    /**
     * Every fieldType from 1 to totalFields-1 must be non-null or the equals calls throw; a type
     * not handled below gets no component.
     */
    public void buildGUI() {

        // Initialise fields for text boxes and drop downs
        fields[0] = new JTextField();
        fields[0].setText(purchaseCode);
        // Written into the parsed type array so slot 0 reads as a text box like any other field.
        fieldType[0] = "TextBox";

        // Build text box fields and drop downs
        for (int i = 1; i < totalFields; i++) {
            // Text box fields will be used to gather user input.
            if (fieldType[i].equals("TextBox")) {
                // Setup Text Fields
                fields[i] = new JTextField();
                fields[i].setText(promptValue[i]);
            } // Country drop down will be used to select a country by the user.
            else if (fieldType[i].equals("Country")) {
                // Setup Drop Down component with the full country names.
                fieldDropDown[i] =
                        new JComboBox(WMIActivationConstants.countryFullName);

                // Setting index 0 as default entry.
                fieldDropDown[i].setSelectedIndex(0);

                // Override default entry with promptValue from XML.
                if (promptValue[i] != null && promptValue[i].length() > 0) {
                    // Set default drop down selection from XML
                    fieldDropDown[i].setSelectedItem(promptValue[i]);

                    // Map an abbreviated country to its full name.
                    int iIndex = 0;
                    // Looping through abbreviations to see if match is found.
                    while (iIndex < WMIActivationConstants.countryAbbrv.length) {
                        // If match is found
                        if (WMIActivationConstants.countryAbbrv[iIndex].equals(promptValue[i])) {
                            break;
                        } else {
                            // The scan assumes countryAbbrv lines up index by index with
                            // countryFullName.
                            iIndex++;
                        }
                    }
                    // Match is found. Set drop down selection
                    if (iIndex != WMIActivationConstants.countryAbbrv.length) {
                        // An abbreviation match replaces the full-name selection made above;
                        // iIndex at the end of the list means no match. A value found in neither
                        // list leaves entry 0 selected.
                        fieldDropDown[i].setSelectedItem(
                                WMIActivationConstants.countryFullName[iIndex]);
                    }
                }
                fieldDropDown[i].setSize(10, 10);
            } // Drop Down fields will be used to prompt the user for
            // Drop Down selection.
            else if (fieldType[i].equals("DropDown")) {
                // Setup Drop Down component
                fieldDropDown[i] = new JComboBox(defaultValue[i].split(","));
                // Select the only entry if there is just one.
                if (fieldDropDown[i].getItemCount() == 1) {
                    fieldDropDown[i].setSelectedIndex(0);
                } else {
                    // Force no default selection.
                    fieldDropDown[i].setSelectedIndex(-1);
                    // The prompt value is selected only if it is one of the listed entries;
                    // otherwise the box stays empty so the user must choose.
                    fieldDropDown[i].setSelectedItem(promptValue[i]);
                }
            } // Check Box fields will be used to prompt the user for true/false
            // selection.
            else if (fieldType[i].equals("CheckBox")) {
                // Boolean.valueOf gives true only for "true" in any letter case, so any other
                // trimmed text leaves the box unchecked.
                fieldCheckBox[i] = new JCheckBox("", Boolean.valueOf(defaultValue[i].trim()).booleanValue());
            }
        }

        // Build check box list
        if (emailListFields != 0) {
            // EmailList check boxes are built in a second pass and labelled with their prompt
            // name; slot 0 is never one of them.
            for (int i = 1; i < totalFields; i++) {
                if (fieldType[i].equals("EmailList")) {
                    fieldCheckBox[i] = new JCheckBox(promptName[i], Boolean.valueOf(defaultValue[i].trim()).booleanValue());
                }
            }
        }
    }
}
