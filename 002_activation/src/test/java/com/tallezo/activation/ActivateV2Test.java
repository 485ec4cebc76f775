/*
 * Drives the v2 activation entry point through its GUI and console modes against a test install
 * that refuses the purchase code. It also checks how the option parser rejects bad argument lists.
 * TestSupport.init runs once before all tests and prepares the environment the child processes and
 * windows rely on.
 */
package com.tallezo.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        // -g takes the install folder and -p the product code. The refusal dialog is handled by
        // the shared v1 helper on the next line.
        Activate.main(new String[] {"-g", dir.getPath(), "-p", "379"});
        // The helper types the code into both fields, presses Next and closes the refusal. The
        // window it returns must carry exactly one icon image.
        assertEquals(1, ActivateV1Test.nextShowsTheRefusal(CODE, CODE).getIconImages().size());
    }

    @Test
    public void consoleSendsTheCodeAndPrintsTheRefusal() throws Exception {
        File dir = tmp.newFolder("inst");
        TestSupport.install(dir, "0");
        // The child answers each prompt it sees with the paired text: it refuses the proxy, then
        // gives an empty purchase code. That empty code draws the required-value prompt, and the
        // code is supplied only after it.
        TestSupport.Child child = new TestSupport.Child("com.tallezo.activation.Activate", "-c", dir.getPath())
                .answer(System.getProperty("activation.console.ProxyQuery").trim(), "no")
                .answer(System.getProperty("activation.console.PurchaseCode"), "")
                .answer(System.getProperty("activation.error.NoValueForRequired.Console"), CODE);
        // A refused activation ends the console program with status 1, and its output names the
        // code and the refusal.
        assertEquals(1, child.exitCode());
        assertTrue(child.output(), child.output().contains("purchase code " + CODE) && child.output().contains("refused"));
    }

    @Test
    public void optionsComeInPairs() throws Exception {
        // Each row holds the expected exit message first and then the arguments. A missing value,
        // a value without its dash, or an unknown flag at each position gives its own message, and
        // "." as a path gives "Improper path."
        String[][] cases = {
            {"Incorrect use of options.", "-g", "/opt/x", "-p"},
            {"Incorrect use of options.", "-g", "/opt/x", "p", "379"},
            {"Invalid first option.", "-x", "/opt/x"},
            {"Invalid second option.", "-g", "/opt/x", "-m", "/opt/y"},
            {"Invalid third option.", "-g", "/opt/x", "-p", "379", "-q", "y"},
            {"Improper path.", "-g", ".", "-p", "379", "-m", "."},
        };
        ActivateV1Test.expectExits("com.tallezo.activation.Activate", cases);
    }
}
