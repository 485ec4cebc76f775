/*
 * Drives program v1 against the activation service that TestSupport.init starts, with one install
 * folder per test made by TestSupport.install. The GUI run happens in this JVM and is inspected
 * through its Swing components. Console runs and option errors go to child JVMs, so the program's
 * exit status can be read without ending the test JVM. Every activation attempt is expected to end
 * in the service's refusal naming the purchase code that was sent.
 */
package com.tallezo.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Program v1's jobs: GUI and console activation, and the disclaimer's link. */
public class ActivateV1Test {
    private static final String CODE = "ABCD1234EFGH5678";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.init();
    }

    @Test
    public void guiSendsTheCodeAndShowsTheRefusal() throws Exception {
        File dir = tmp.newFolder("inst");
        File bin = TestSupport.install(dir, "0");
        // Activate.main must return once the window is up, since the test then finds that window
        // through Frame.getFrames.
        Activate.main(new String[] {"-g", dir.getPath(), "-m", "."});
        // The code is typed in lower case with dashes, yet the refusal must name it in upper case
        // without them, so the panel is expected to normalize it before sending.
        WMIActivationGUI gui = TestSupport.find(nextShowsTheRefusal(CODE, "abcd-1234-efgh-5678"), WMIActivationGUI.class);
        assertEquals(TestSupport.lmhostid(bin), gui.panelAct1.hostIDField.getText());
    }

    /** Types the code in the window Activate.main opened, presses Next, checks the refusal; closes it. */
    static Frame nextShowsTheRefusal(String code, String typed) throws Exception {
        Frame frame = null;
        // isShowing passes over frames that are no longer on screen, such as ones disposed by
        // earlier tests; the last showing frame that holds the GUI is kept.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && TestSupport.find(f, WMIActivationGUI.class) != null) {
                frame = f;
            }
        }
        try {
            WMIActivationGUI gui = TestSupport.find(frame, WMIActivationGUI.class);
            gui.panelAct1.purchaseKeyTextField.setText(typed);
            TestSupport.click(button(gui, "activation.panelButton.Next"));
            String message = TestSupport.closeDialog(null);
            assertTrue(message, message.contains("purchase code " + code) && message.contains("refused"));
        } finally {
            // Disposing in finally keeps a failed assertion from leaving the window open for later
            // tests.
            frame.dispose();
        }
        return frame;
    }

    static JButton button(WMIActivationGUI gui, String key) {
        // Buttons are matched by their label from the resource bundle; an AssertionError naming
        // the key means no button carries that label.
        for (JButton b : TestSupport.findAll(gui, JButton.class, new ArrayList<JButton>())) {
            if (b.getText().equals(System.getProperty(key))) {
                return b;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void consoleSendsTheCodeAndPrintsTheRefusal() throws Exception {
        File dir = tmp.newFolder("inst");
        TestSupport.install(dir, "0");
        TestSupport.Child child = new TestSupport.Child("com.tallezo.activation.Activate", "-c", dir.getPath(), "-m", ".")
                .answer(System.getProperty("activation.console.ProxyQuery").trim(), "maybe")
                .answer(System.getProperty("activation.console.ProxyQuery").trim(), "no")
                .answer(System.getProperty("activation.console.PurchaseCode"), CODE);
        assertEquals(1, child.exitCode());
        assertTrue(child.output(), child.output().contains("purchase code " + CODE) && child.output().contains("refused"));
    }

    @Test
    public void disclaimerLinkOpensInTheBrowser() throws Exception {
        File dir = tmp.newFolder("inst");
        TestSupport.install(dir, "0");
        File log = new File(System.getenv("BROWSER_STUB_LOG"));
        // The log is deleted first so the assertion only sees what this link activation wrote.
        log.delete();
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(System.getProperty("activation.disclaimerText.GUI"));
        assertTrue(href.find());
        WMIActivationGUIPanel1 panel = new WMIActivationGUIPanel1(dir.getPath());
        // Index 1 takes the panel's second HtmlViewPane in component order, which the test treats
        // as the disclaimer.
        HtmlViewPane disclaimer = TestSupport.findAll(panel, HtmlViewPane.class, new ArrayList<HtmlViewPane>()).get(1);
        for (HyperlinkListener l : disclaimer.getHyperlinkListeners()) {
            // The event carries the href only as its description, with a null URL, and the pane
            // hands getDescription to the browser.
            l.hyperlinkUpdate(new HyperlinkEvent(disclaimer, HyperlinkEvent.EventType.ACTIVATED, null, href.group(1)));
        }
        assertEquals(href.group(1), TestSupport.readFile(log).trim());
    }

    /** Each wrong or missing option ends the program with status 1 and its own message. */
    @Test
    public void optionErrorsExitWithTheirMessage() throws Exception {
        String[][] cases = {
            {"Insufficent options provided."},
            {"Invalid first option.", "-x", "."},
            {"Invalid second option.", "-g", "/opt/x", "-q", "y"},
            {"Improper use of option.", "-g", "/opt/x", "-m"},
            {"Improper use of option.", "-c", "/opt/x"},
            {"Improper option.", "-g", ".", "-m", "y", "-z"},
            {"Improper usage of option.", "-g", ".", "-m", "y", "-p"},
            {"Improper path.", "-g", ".", "-m", "."},
        };
        expectExits("com.tallezo.activation.Activate", cases);
    }

    /** Each case is the message, then the arguments; the program must print it and exit with 1. */
    static void expectExits(String mainClass, String[][] cases) throws Exception {
        for (String[] c : cases) {
            // Column 0 is the expected message and the copy drops it, so {"Improper path.", "-g",
            // ".", "-m", "."} runs with four arguments.
            String[] args = new String[c.length - 1];
            System.arraycopy(c, 1, args, 0, args.length);
            TestSupport.Child child = new TestSupport.Child(mainClass, args);
            assertEquals(c[0], 1, child.exitCode());
            assertEquals(c[0], child.output().trim());
        }
    }
}
