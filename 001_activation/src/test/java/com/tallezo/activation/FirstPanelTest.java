/*
 * Checks that the first GUI panel rejects bad entries with a message dialog before any request is
 * sent, and that the network flag comes from the install's ini file.
 */
package com.tallezo.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The first panel's checks before any request, and the install's network setting. */
public class FirstPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.init();
    }

    /**
     * Types the code, presses Next on the event thread and returns the text of the dialog that
     * follows, closing it with its default choice.
     */
    private String next(WMIActivationGUI gui, String code) throws Exception {
        gui.panelAct1.purchaseKeyTextField.setText(code);
        TestSupport.click(ActivateV1Test.button(gui, "activation.panelButton.Next"));
        return TestSupport.closeDialog(null);
    }

    @Test
    public void nextChecksTheEntriesBeforeAnyRequest() throws Exception {
        File dir = tmp.newFolder("inst");
        TestSupport.install(dir, "0");
        WMIActivationGUI gui = new WMIActivationGUI(dir.getPath(), "374");
        // A code made only of a dash and spaces counts as missing, so those characters are dropped
        // before the emptiness check.
        assertEquals(System.getProperty("activation.error.MissingPurchaseCode"), next(gui, " - "));
        // Seventeen characters are one too many, and a '?' makes a 16-character code invalid as
        // well.
        assertEquals(System.getProperty("activation.error.InvalidPurchaseCode"), next(gui, "ABCD1234EFGH56789"));
        assertEquals(System.getProperty("activation.error.InvalidPurchaseCode"), next(gui, "ABCD1234EFGH567?"));
        gui.panelAct1.checkPSYes.setState(true);
        // With a proxy chosen, a server alone is not enough, and server, port and user name
        // without a password still fail.
        gui.panelAct1.proxyServerField.setText("proxy.example");
        assertEquals(System.getProperty("activation.error.MissingProxyInfo"), next(gui, "ABCD1234EFGH5678"));
        gui.panelAct1.proxyPortField.setText("3128");
        gui.panelAct1.proxyUserName.setText("user");
        assertEquals(System.getProperty("activation.error.MissingProxyInfo"), next(gui, "ABCD1234EFGH5678"));
    }

    @Test
    public void networkInstallNeedsTheServerName() throws Exception {
        File dir = tmp.newFolder("inst");
        TestSupport.install(dir, "1");
        WMIActivationGUI gui = new WMIActivationGUI(dir.getPath(), "374");
        // On a network install a valid code still stops here because the server name field is
        // empty.
        assertEquals(System.getProperty("activation.error.MissingHostName"), next(gui, "ABCD1234EFGH5678"));
    }

    @Test
    public void networkVersionFollowsTheIniFile() throws Exception {
        File dir = tmp.newFolder("inst");
        File bin = TestSupport.install(dir, "0");
        WMIActivationGUIPanel1 panel = new WMIActivationGUIPanel1(dir.getPath());
        assertFalse(panel.isNetworkVersion());
        write(new File(bin, "maplesys.ini"), "Name=x\nNetwork=1\n");
        // The answer follows a rewrite of the ini file without a new panel, so the file is read on
        // each call; once the file is deleted the answer stays true.
        assertTrue(panel.isNetworkVersion());
        new File(bin, "maplesys.ini").delete();
        assertTrue(panel.isNetworkVersion());
    }

    static void write(File f, String text) throws Exception {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
    }
}
