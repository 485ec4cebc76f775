/*
 * Drives the installer's custom panels and actions through a stub host that records variables, as
 * the installer would call them. The panels are set up with setupUI, finished with okToContinue,
 * and their results are read back through variable substitution. Refusals open a modal dialog, so
 * okToContinue runs on another thread while the test closes the dialog. The purchase-code panel's
 * context menu is tested in a real frame with synthetic right-clicks.
 */
package com.tallezo.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zerog.ia.api.pub.CustomCodePanel;

import stub.InstallerHost;

/** The installer panels and actions, driven as the installer drives them, and their variables. */
public class InstallerPluginsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty variable store.
     */
    private final InstallerHost.Variables vars = new InstallerHost.Variables();

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.init();
    }

    /**
     * setupUI returns whether the panel is to be shown. The proxy must be attached before the call
     * because setupUI reads and sets variables through it.
     */
    private <T extends CustomCodePanel> T setUp(T panel, boolean shown) {
        panel.customCodePanelProxy = vars;
        assertEquals(shown, panel.setupUI(vars));
        return panel;
    }

    /** Calls okToContinue off the test thread, since its error dialog is modal; returns the dialog's message. */
    private static String okToContinueRefused(final CustomCodePanel panel) throws Exception {
        FutureTask<Boolean> ok = new FutureTask<Boolean>(new Callable<Boolean>() {
            public Boolean call() {
                return panel.okToContinue();
            }
        });
        // okToContinue blocks until its dialog closes. The test thread closes the dialog, then
        // ok.get waits for the result, which must be a refusal.
        new Thread(ok).start();
        String message = TestSupport.closeDialog(null);
        assertFalse(ok.get());
        return message;
    }

    @Test
    public void purchaseCodePanelSetsTheCodeAndProxyVariables() throws Exception {
        iaPurchaseCode panel = setUp(new iaPurchaseCode(), true);
        // The dialog text may start with other text, so only its ending is compared with the
        // message.
        assertTrue(okToContinueRefused(panel).endsWith(System.getProperty("activation.error.MissingPurchaseCode")));
        // Dashes and lower-case letters are allowed here: the code is stored upper-cased with its
        // dashes removed.
        panel.purchaseKeyTextField.setText("abcd-1234-efgh-5678");
        panel.checkPSYes.doClick();
        panel.proxyServerField.setText("proxy.example");
        // With the proxy chosen, a server but no port is still refused.
        assertTrue(okToContinueRefused(panel).endsWith(System.getProperty("activation.error.MissingProxyInfo.console")));
        panel.proxyPortField.setText("3128");
        assertTrue(panel.okToContinue());
        assertEquals("ABCD1234EFGH5678", vars.substitute("$USER_PURCHASE_CODE$"));
        // USER_PROXY_YES is "1" when the proxy box is ticked.
        assertEquals("proxy.example:3128:1", vars.substitute("$USER_PROXY_SERVER$:$USER_PROXY_PORT$:$USER_PROXY_YES$"));
    }

    @Test
    public void purchaseCodePanelChecksTheCode() throws Exception {
        iaPurchaseCode panel = setUp(new iaPurchaseCode(), true);
        // 17 characters is one too many, and a space inside the code also makes it invalid.
        panel.purchaseKeyTextField.setText("ABCD1234EFGH56789");
        assertTrue(okToContinueRefused(panel).endsWith(System.getProperty("activation.error.InvalidPurchaseCode")));
        panel.purchaseKeyTextField.setText("ABCD 1234");
        assertTrue(okToContinueRefused(panel).endsWith(System.getProperty("activation.error.InvalidPurchaseCode")));
        panel.purchaseKeyTextField.setText("");
        // This variable lets an empty code pass. The proxy flag is then "0" because the proxy box
        // was never ticked.
        vars.setVariable("$ALLOW_EMPTY_PURCHASE_CODE$", "YES");
        assertTrue(panel.okToContinue());
        assertEquals("0", vars.substitute("$USER_PROXY_YES$"));
    }

    /** An install folder where 374 is installed and 376, 377 are not. */
    private void installed374() throws Exception {
        // newFolder creates product/license, and its parent is the product folder used as
        // MAPLE_FOLDER.
        File maple = tmp.newFolder("product", "license").getParentFile();
        new File(maple, "license/version.txt").createNewFile();
        vars.setVariable("$MAPLE_FOLDER$", maple.getPath());
        vars.setVariable("$USER_HOME$", tmp.newFolder("home").getPath());
        // The offered set lists 376 first, but the selection variables follow the default set's
        // order, 374, 376, 377.
        vars.setVariable("$PRODUCT_CODE_SET$", "376,374,377");
        vars.setVariable("$DEFAULT_PRODUCT_CODE_SET$", "374,376,377");
    }

    private static void untick(CustomCodePanel panel, String name) {
        for (JCheckBox box : TestSupport.findAll(panel, JCheckBox.class, new ArrayList<JCheckBox>())) {
            if (box.getText().startsWith(name)) {
                box.setSelected(false);
            }
        }
    }

    @Test
    public void productPanelOffersWhatIsNotInstalled() throws Exception {
        installed374();
        iaProductChoicePanel panel = setUp(new iaProductChoicePanel(), true);
        // 374 is installed, so only 376 and 377 get boxes.
        assertEquals(2, TestSupport.findAll(panel, JCheckBox.class, new ArrayList<JCheckBox>()).size());
        untick(panel, "Global");
        assertTrue(panel.okToContinue());
        // Each slot of the default set holds the code when it is chosen and an empty string
        // otherwise. Here only 376 is left, after "Global" is unticked.
        assertEquals("\"\",\"376\",\"\"", vars.substitute("$PRODUCT_CODES_SELECTED$"));
        assertEquals("0 1 0 1", vars.substitute("$TOOLBOX_CHOSEN_374$ $TOOLBOX_CHOSEN_376$ $TOOLBOX_CHOSEN_377$ $TOOLBOXES_CHOSEN$"));
        untick(panel, "Grid");
        // Unticking "Grid" as well leaves nothing chosen, and the panel refuses.
        assertTrue(okToContinueRefused(panel).endsWith(System.getProperty("activation.error.NoProductSelected")));
    }

    @Test
    public void productPanelPutsTheMainProductFirstForAFreshInstall() throws Exception {
        installed374();
        // MAPLE_FOLDER "none" means nothing is installed, so 374 is offered too and
        // MAPLE_AVAILABLE becomes "true".
        vars.setVariable("$MAPLE_FOLDER$", "none");
        iaProductChoicePanel panel = setUp(new iaProductChoicePanel(), true);
        assertEquals("true", vars.substitute("$MAPLE_AVAILABLE$"));
        untick(panel, "Grid");
        assertTrue(panel.okToContinue());
        assertEquals("\"374\",\"\",\"377\"", vars.substitute("$PRODUCT_CODES_SELECTED$"));
        assertEquals("1", vars.substitute("$TOOLBOXES_CHOSEN$"));
        // With no sets given, the built-in list offers the main product and the three toolboxes.
        vars.setVariable("$PRODUCT_CODE_SET$", "none");
        vars.setVariable("$DEFAULT_PRODUCT_CODE_SET$", "");
        panel = setUp(new iaProductChoicePanel(), true);
        assertEquals(4, TestSupport.findAll(panel, JCheckBox.class, new ArrayList<JCheckBox>()).size());
    }

    @Test
    public void productPanelIsSkippedWhenAllIsInstalled() throws Exception {
        installed374();
        // The only code offered is the installed 374, so setupUI hides the panel and sets
        // PRODUCTS_AVAILABLE to "false".
        vars.setVariable("$PRODUCT_CODE_SET$", "374");
        setUp(new iaProductChoicePanel(), false);
        assertEquals("false", vars.substitute("$PRODUCTS_AVAILABLE$"));
    }

    @Test
    public void toolboxPanelOffersWhatIsNotInstalled() throws Exception {
        installed374();
        iaToolboxChoicePanel panel = setUp(new iaToolboxChoicePanel(), true);
        untick(panel, "Grid");
        assertTrue(panel.okToContinue());
        // The toolbox panel offers 376 and 377 and never fills the 374 slot. With "Grid" unticked
        // only 377 remains.
        assertEquals("\"\",\"\",\"377\"", vars.substitute("$PRODUCT_CODES_SELECTED$"));
        assertEquals("0 1 1", vars.substitute("$TOOLBOX_CHOSEN_376$ $TOOLBOX_CHOSEN_377$ $NUMBER_TOOLBOXES_SELECTED$"));
        // An empty default set falls back to the built-in list, which holds these toolboxes.
        vars.setVariable("$DEFAULT_PRODUCT_CODE_SET$", "");
        panel = setUp(new iaToolboxChoicePanel(), true);
        assertEquals(2, TestSupport.findAll(panel, JCheckBox.class, new ArrayList<JCheckBox>()).size());
    }

    @Test
    public void setToolboxesListsTheChosenCodes() {
        // " TRUE " counts as true, so the value is trimmed and its case ignored, but "yes" does
        // not count. The three variables map to 356, 357 and 359.
        vars.setVariable("BLOCKIMPORTER_INSTALL", " TRUE ");
        vars.setVariable("GLOBALOPT_INSTALL", "yes");
        vars.setVariable("MAPLEGRID_INSTALL", "true");
        new iaSetToolboxes().install(vars);
        // Chosen codes are joined with commas and without quotes, unlike the panels' list.
        assertEquals("356,359", vars.substitute("$PRODUCT_CODES_SELECTED$"));
        assertEquals("1 0 1", vars.substitute("$TOOLBOX_CHOSEN_356$ $TOOLBOX_CHOSEN_357$ $TOOLBOX_CHOSEN_359$"));
        vars.setVariable("BLOCKIMPORTER_INSTALL", "false");
        vars.setVariable("MAPLEGRID_INSTALL", "false");
        new iaSetToolboxes().install(vars);
        // With nothing chosen the list is empty and every flag is "0".
        assertEquals("", vars.substitute("$PRODUCT_CODES_SELECTED$"));
        assertEquals("0 0 0", vars.substitute("$TOOLBOX_CHOSEN_356$ $TOOLBOX_CHOSEN_357$ $TOOLBOX_CHOSEN_359$"));
    }

    /** The context menu of the purchase code panel's fields: its items' states, and Copy and Paste on the right-clicked field. */
    @Test
    public void contextMenuActsOnTheRightClickedField() throws Exception {
        final iaPurchaseCode panel = setUp(new iaPurchaseCode(), true);
        final JFrame frame = new JFrame();
        try {
            // The frame is built and shown on the event thread. Ticking the proxy box enables the
            // proxy field, and selecting all of the code gives Cut and Copy something to act on.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    frame.add(panel);
                    frame.pack();
                    frame.setVisible(true);
                    panel.checkPSYes.doClick();
                    panel.purchaseKeyTextField.setText("ABCD1234EFGH5678");
                    panel.purchaseKeyTextField.selectAll();
                }
            });
            String cut = System.getProperty("activation.edit.cut");
            String copy = System.getProperty("activation.edit.copy");
            String paste = System.getProperty("activation.edit.paste");
            JPopupMenu menu = rightClick(panel.purchaseKeyTextField);
            // With a selection, all three items are enabled.
            assertEquals(cut + "+ " + copy + "+ " + paste + "+ ", items(menu));
            click(menu, "activation.edit.copy");
            menu = rightClick(panel.proxyServerField);
            // The empty proxy field has no selection, so Cut and Copy are disabled. Paste is
            // enabled because the clipboard now holds the copied code.
            assertEquals(cut + "- " + copy + "- " + paste + "+ ", items(menu));
            click(menu, "activation.edit.paste");
            // Paste went into the right-clicked proxy field, not the code field where the text was
            // selected.
            assertEquals("ABCD1234EFGH5678", panel.proxyServerField.getText());
        } finally {
            frame.dispose();
        }
    }

    /** Right-clicks the text field as a user does (the release is the popup trigger); returns the menu shown. */
    private static JPopupMenu rightClick(final JTextField field) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (MouseListener l : field.getMouseListeners()) {
                    // The final true marks the release as the popup trigger. Every listener on the
                    // field gets the event, as a real click would give it.
                    l.mouseReleased(new MouseEvent(field, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, true));
                }
            }
        });
        // The shown menu may sit inside the frame or in a window of its own, so every window is
        // searched for one that is showing.
        for (Window w : Window.getWindows()) {
            for (JPopupMenu m : TestSupport.findAll(w, JPopupMenu.class, new ArrayList<JPopupMenu>())) {
                if (m.isShowing()) {
                    return m;
                }
            }
        }
        throw new AssertionError("no menu shown");
    }

    /** The menu's items, each followed by + when enabled and - when not. */
    private static String items(JPopupMenu menu) {
        StringBuilder items = new StringBuilder();
        for (Component c : menu.getComponents()) {
            // Every component of the menu is cast to JMenuItem, so a separator or other component
            // would throw here.
            items.append(((JMenuItem) c).getText()).append(c.isEnabled() ? "+ " : "- ");
        }
        return items.toString();
    }

    /** Chooses the menu's item once the focus has settled on the field the menu was opened on. */
    private static void click(JPopupMenu menu, String key) throws Exception {
        final Component field = menu.getInvoker();
        KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Polls every 50 ms for up to 3 seconds. After that the click goes ahead even if the focus
        // never reached the field.
        for (long end = System.currentTimeMillis() + 3000; focus.getPermanentFocusOwner() != field && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        for (final Component c : menu.getComponents()) {
            if (((JMenuItem) c).getText().equals(System.getProperty(key))) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        ((JMenuItem) c).doClick();
                    }
                });
            }
        }
        // Hiding the menu keeps the next rightClick from finding this one still showing.
        menu.setVisible(false);
    }

    @Test
    public void setToolboxDirsPlacesEachChosenCode() {
        String sep = File.separator;
        // The quoted list holds an empty slot and the unknown code 999. Only 375 and 376 get a
        // folder.
        vars.setVariable("PRODUCT_CODES_SELECTED", "\"375\",\"\",\"376\",\"999\"");
        new iaSetToolboxDirs().install(vars);
        // Values are stored with their variable references unexpanded, so the literal
        // "$MAPLE_FOLDER$" appears in the expected path.
        assertEquals("$MAPLE_FOLDER$" + sep + "toolbox" + sep + "BlockImporter", vars.values.get("TOOLBOX_DIR_375"));
        assertEquals("$MAPLE_FOLDER$" + sep + "toolbox" + sep + "Grid", vars.values.get("TOOLBOX_DIR_376"));
        assertFalse(vars.values.containsKey("TOOLBOX_DIR_999"));
        // With these two flags, 375 moves to directly under $MAPLE_INSTALL$, while 376 stays in
        // the toolbox folder.
        vars.setVariable("LICENSE_BOOLEAN_2", "0");
        vars.setVariable("MAPLE_INSTALL_LOCATION_BOOLEAN_1", "1");
        new iaSetToolboxDirs().install(vars);
        assertEquals("$MAPLE_INSTALL$" + sep + "BlockImporter", vars.values.get("TOOLBOX_DIR_375"));
        assertEquals("$MAPLE_FOLDER$" + sep + "toolbox" + sep + "Grid", vars.values.get("TOOLBOX_DIR_376"));
    }
}
