/*
 * Exercises program v2's registration form as built from the typed-form.xml resource. The cases
 * cover its default values, what the form writes into the SOAP request and readme.txt, its checks
 * on Next, and the cache that holds its controls. Each test gets a fresh single-user install and
 * runs with Activate.modeact set to "launcher" by install(). The service in the test setup always
 * refuses, so each test finishes by reading the refusal and the files written before it.
 */
package com.tallezo.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Program v2's registration form, its cache and its checks, from a typed form. */
public class FormPanelsTest {
    private static final String CODE = "ABCD1234EFGH5678";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dir;

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.init();
    }

    @Before
    public void install() throws Exception {
        // Set before each test because it is a static field that other tests may change.
        Activate.modeact = "launcher";
        dir = tmp.newFolder("inst");
        TestSupport.install(dir, "0");
    }

    static WMISOAPMessageParser form() {
        return new WMISOAPMessageParser(SoapRulesTest.resource("typed-form.xml"));
    }

    @Test
    public void formSendsTheTypedValuesAndMeetsTheRefusal() throws Exception {
        WMIActivationGUIPanel2 panel = new WMIActivationGUIPanel2(dir.getPath(), dir.getPath(), form());
        // The form's defaults come from the typed form: Country starts at "Canada", Name at "Pat"
        // and Plan at "Pro".
        assertEquals("Canada", panel.fieldDropDown[3].getSelectedItem());
        panel.fields[0].setText(CODE);
        panel.setHostID("H-1");
        panel.fields[1].setText("Lee");
        panel.fieldDropDown[3].setSelectedItem("Germany");
        panel.fieldCheckBox[5].setSelected(true);
        SoapRulesTest.runMeetsTheRefusal(panel, CODE);
        String sent = TestSupport.readFile(new File(dir, "license/soapfile.dat"));
        // The request header carries the typed code and the host id set on the panel. NumUsers is
        // 3, a value the panel itself does not supply in this test.
        assertTrue(sent, sent.contains("<PurchaseCode>" + CODE + "</PurchaseCode><HostID>H-1</HostID><NumUsers>3</NumUsers>"));
        // Each pair is a field name and the value expected in the request. The chosen country goes
        // out as its code ("Germany" as "DE"), a ticked box as "true", and the untouched Plan as
        // its default "Pro".
        for (String field : new String[] {"Name|Lee", "Plan|Pro", "Country|DE", "Student|true", "News|true"}) {
            String[] nv = field.split("\\|");
            // The form fields travel as XML text inside the request, so their angle brackets show
            // up escaped as &lt; and &gt;.
            assertTrue(sent, sent.contains("&lt;FieldName&gt;" + nv[0] + "&lt;/FieldName&gt;&lt;FieldValue&gt;" + nv[1] + "&lt;"));
        }
    }

    /** v1's window at its second step, holding program v2's form, as Activate -g reaches it. */
    private WMIActivationGUI secondStep(File install) {
        // The v1 window is given v2's panel as its second step. Its name "Act2" is what Next works
        // from in this test.
        WMIActivationGUI gui = new WMIActivationGUI(install.getPath());
        gui.panelAct1.purchaseKeyTextField.setText(CODE);
        gui.panelAct2 = new WMIActivationGUIPanel2(install.getPath(), install.getPath(), form());
        gui.panelAct2.fields[0].setText(CODE);
        gui.panelAct2.setHostID("H-1");
        gui.setName("Act2");
        return gui;
    }

    @Test
    public void windowSendsTheFormAtItsSecondStepAlsoForANetworkInstall() throws Exception {
        WMIActivationGUI gui = secondStep(dir);
        gui.panelAct2.fields[1].setText("Lee");
        TestSupport.click(ActivateV1Test.button(gui, "activation.panelButton.Next"));
        String refusal = TestSupport.closeDialog(null);
        assertTrue(refusal, refusal.contains("GenerateLicenseFile refused: purchase code " + CODE));
        String sent = TestSupport.readFile(new File(dir, "license/soapfile.dat"));
        assertTrue(sent, sent.contains("Name&lt;/FieldName&gt;&lt;FieldValue&gt;Lee&lt;"));
        assertTrue(sent, sent.contains("Plan&lt;/FieldName&gt;&lt;FieldValue&gt;Pro&lt;"));
        // readme.txt gets one name=value line per form field.
        assertTrue(TestSupport.readFile(new File(dir, "license/readme.txt")).contains("Name=Lee"));

        File network = tmp.newFolder("network");
        // The "1" passed to install makes this a network install, for which a server name is
        // filled in.
        TestSupport.install(network, "1");
        gui = secondStep(network);
        gui.panelAct1.serverNameField.setText("licence-server");
        TestSupport.click(ActivateV1Test.button(gui, "activation.panelButton.Next"));
        refusal = TestSupport.closeDialog(null);
        assertTrue(refusal, refusal.contains("GenerateLicenseFile refused: purchase code " + CODE));
        sent = TestSupport.readFile(new File(network, "license/soapfile.dat"));
        // The request for a network install leaves out any RemovalOption element.
        assertFalse(sent, sent.contains("RemovalOption"));
    }

    @Test
    public void anEmptyDropDownIsSentAndWrittenAsEmpty() throws Exception {
        ibActivationGUI gui = new ibActivationGUI(new Object(), dir.getPath(), dir.getPath(), CODE, "374", "H-1", form());
        // Index -1 clears the selection, so the drop-down has no value. It is sent as an empty
        // FieldValue and written as "Plan=" with nothing after it.
        gui.panelAct2.fieldDropDown[2].setSelectedIndex(-1);
        SoapRulesTest.runMeetsTheRefusal(gui.panelAct2, CODE);
        String sent = TestSupport.readFile(new File(dir, "license/soapfile.dat"));
        assertTrue(sent, sent.contains("Plan&lt;/FieldName&gt;&lt;FieldValue&gt;&lt;/FieldValue&gt;"));
        gui.valuesToFile();
        assertTrue(TestSupport.readFile(new File(dir, "license/readme.txt")).contains("Plan=" + System.lineSeparator()));
    }

    @Test
    public void aPanelClosedWithoutNextDoesNotReportItsProduct() {
        // The flag is set first so that the assertion shows the constructor itself resets it, even
        // though Next is never pressed.
        ibActivate.activationSuccessful = true;
        new ibActivationGUI(new Object(), dir.getPath(), dir.getPath(), CODE, "377", "H-1", form());
        assertFalse(ibActivate.activationSuccessful);
    }

    @Test
    public void binPathIsTheFolderOfTheJarOnTheClassPath() {
        ibActivationGUI gui = new ibActivationGUI(new Object(), dir.getPath(), dir.getPath(), CODE, "374", "H-1", form());
        String classPath = System.getProperty("java.class.path");
        try {
            // The bin path is taken from the class-path entry named mathdoc.jar, here the second
            // one. It comes back as an absolute path ending in the separator.
            System.setProperty("java.class.path", "/a/x.jar" + File.pathSeparator + "/m/bin/mathdoc.jar");
            assertEquals(new File("/m/bin").getAbsolutePath() + File.separator, gui.getBinPath());
        } finally {
            // The real class path is restored even when the assertion fails, so later tests still
            // find their classes.
            System.setProperty("java.class.path", classPath);
        }
    }

    @Test
    public void cacheHoldsTheTypedControls() {
        ibActivationPanelCache cache = new ibActivationPanelCache(CODE, form());
        // The cache fills field 0 with the given code and takes every other control's value from
        // the typed form.
        assertEquals(CODE, cache.fields[0].getText());
        assertEquals("Pat", cache.fields[1].getText());
        assertEquals("Pro", cache.fieldDropDown[2].getSelectedItem());
        assertEquals("Canada", cache.fieldDropDown[3].getSelectedItem());
        assertTrue(cache.fieldCheckBox[4].isSelected());
        assertEquals("News", cache.fieldCheckBox[5].getText());
        assertEquals(1, cache.emailListFields);
    }

    /**
     * Clicks every button labelled Next in the window, then closes the modal dialog that follows
     * and returns its message.
     */
    private static String next(ibActivationGUI gui) throws Exception {
        for (JButton b : TestSupport.findAll(gui, JButton.class, new ArrayList<JButton>())) {
            if (b.getText().equals(System.getProperty("activation.panelButton.Next"))) {
                TestSupport.click(b);
            }
        }
        return TestSupport.closeDialog(null);
    }

    @Test
    public void activationPanelChecksTheEntriesThenMeetsTheRefusal() throws Exception {
        ibActivationGUI gui = new ibActivationGUI(new Object(), dir.getPath(), dir.getPath(), CODE, "374", "H-1", form());
        WMIActivationGUIPanel2 panel = gui.panelAct2;
        // The checks run in this order: a required field left empty, then markup characters in a
        // value, then a country at index 0, the empty entry. Each later check is reached only
        // after the earlier entry is fixed.
        panel.fields[1].setText("");
        assertEquals(System.getProperty("activation.error.NoValueForRequired.GUI"), next(gui));
        panel.fields[1].setText("<b>Lee</b>");
        assertEquals(System.getProperty("activation.error.IllegalChar"), next(gui));
        panel.fields[1].setText("Lee");
        panel.fieldDropDown[3].setSelectedIndex(0);
        assertEquals(System.getProperty("activation.error.DidNotSelectCountry"), next(gui));
        panel.fieldDropDown[3].setSelectedIndex(1);
        // With every entry valid the form goes out, is refused, and still writes readme.txt.
        String refusal = next(gui);
        assertTrue(refusal, refusal.contains("purchase code " + CODE));
        assertTrue(TestSupport.readFile(new File(dir, "license/readme.txt")).contains("Name=Lee"));
        assertFalse(ibActivate.activationSuccessful);
    }
}
