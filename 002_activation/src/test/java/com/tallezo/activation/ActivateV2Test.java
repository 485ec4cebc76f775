package com.tallezo.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Program v2's GUI and console activation. */
public class ActivateV2Test {
    private static final String CODE = "WXYZ1234WXYZ1234";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.init();
    }

    @Test
    public void guiSendsTheCodeAndShowsTheRefusal() throws Exception {
        File dir = tmp.newFolder("inst");
        TestSupport.install(dir, "0");
        Activate.main(new String[] {"-g", dir.getPath(), "-p", "379"});
        Frame frame = null;
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && TestSupport.find(f, WMIActivationGUI.class) != null) {
                frame = f;
            }
        }
        try {
            assertEquals(1, frame.getIconImages().size());
            WMIActivationGUI gui = TestSupport.find(frame, WMIActivationGUI.class);
            gui.panelAct1.purchaseKeyTextField.setText(CODE);
            TestSupport.click(ActivateV1Test.button(gui, "activation.panelButton.Next"));
            String message = TestSupport.closeDialog(null);
            assertTrue(message, message.contains("purchase code " + CODE) && message.contains("refused"));
        } finally {
            frame.dispose();
        }
    }

    @Test
    public void consoleSendsTheCodeAndPrintsTheRefusal() throws Exception {
        File dir = tmp.newFolder("inst");
        TestSupport.install(dir, "0");
        TestSupport.Child child = new TestSupport.Child("com.tallezo.activation.Activate", "-c", dir.getPath())
                .answer(System.getProperty("activation.console.ProxyQuery").trim(), "no")
                .answer(System.getProperty("activation.console.PurchaseCode"), "")
                .answer(System.getProperty("activation.error.NoValueForRequired.Console"), CODE);
        assertEquals(1, child.exitCode());
        assertTrue(child.output(), child.output().contains("purchase code " + CODE) && child.output().contains("refused"));
    }

    @Test
    public void optionsComeInPairs() throws Exception {
        String[][] cases = {
            {"Incorrect use of options.", "-g", "/opt/x", "-p"},
            {"Incorrect use of options.", "-g", "/opt/x", "p", "379"},
            {"Invalid first option.", "-x", "/opt/x"},
            {"Invalid second option.", "-g", "/opt/x", "-m", "/opt/y"},
            {"Invalid third option.", "-g", "/opt/x", "-p", "379", "-q", "y"},
            {"Improper path.", "-g", ".", "-p", "379", "-m", "."},
        };
        for (String[] c : cases) {
            String[] args = new String[c.length - 1];
            System.arraycopy(c, 1, args, 0, args.length);
            TestSupport.Child child = new TestSupport.Child("com.tallezo.activation.Activate", args);
            assertEquals(c[0], 1, child.exitCode());
            assertEquals(c[0], child.output().trim());
        }
    }
}
