/*
 * Runs the two batch tools as child processes on a properties file built from a sample and edited
 * per test. It also calls the purchase-code reader directly. The tests cover the service's
 * refusal, the missing-lmutil path, each missing setting, and the proxy system properties that
 * reading the settings sets or clears.
 */
package com.tallezo.activation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ibParentPKeyCheck and ibActivate, with the purchase-code checks they rest on. */
public class BatchToolsTest {
    private static final String CODE = "ABCD1234EFGH5678";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.init();
    }

    /** The properties of the README's sample, with the given changes ("key=" removes a key). */
    private File properties(String... changes) throws Exception {
        File dir = tmp.newFolder();
        // The install folder from TestSupport gives the bin folder that the "maple" key points to.
        File bin = TestSupport.install(dir, "0");
        Properties p = new Properties();
        p.setProperty("locale", "en");
        p.setProperty("maple", bin.getPath());
        p.setProperty("purchasecode", CODE);
        p.setProperty("hostid", "02fc00000001");
        p.setProperty("code374", dir.getPath());
        for (String change : changes) {
            // The limit of 2 splits only at the first "=", so a value may itself hold "=". An
            // empty value such as "hostid=" removes the key instead of setting it empty.
            String[] kv = change.split("=", 2);
            if (kv[1].isEmpty()) {
                p.remove(kv[0]);
            } else {
                p.setProperty(kv[0], kv[1]);
            }
        }
        File f = new File(dir, "activation.properties");
        FileOutputStream out = new FileOutputStream(f);
        p.store(out, null);
        out.close();
        return f;
    }

    @Test
    public void parentCheckMeetsTheRefusalAndLeavesTheFile() throws Exception {
        File f = properties();
        String before = TestSupport.readFile(f);
        TestSupport.Child child = new TestSupport.Child("com.tallezo.activation.ibParentPKeyCheck", f.getPath());
        assertEquals(1, child.exitCode());
        assertTrue(child.output(), child.output().contains("ProductActivation refused: purchase code " + CODE));
        // The parent check only reads the file: its text is the same after the run.
        assertEquals(before, TestSupport.readFile(f));
    }

    @Test
    public void parentCheckWithoutLmutilFindsNoHostId() throws Exception {
        // Pointing "maple" at the temporary root, which has no bin tools, makes the check end with
        // status 0 and print only "no host id".
        File f = properties("maple=" + tmp.getRoot());
        TestSupport.Child child = new TestSupport.Child("com.tallezo.activation.ibParentPKeyCheck", f.getPath());
        assertEquals(0, child.exitCode());
        assertEquals("no host id", child.output().trim());
    }

    @Test
    public void activateMeetsTheRefusal() throws Exception {
        TestSupport.Child child = new TestSupport.Child("com.tallezo.activation.ibActivate", properties().getPath());
        assertEquals(1, child.exitCode());
        assertTrue(child.output(), child.output().contains("ProductActivation refused: purchase code " + CODE));
    }

    /** Each missing setting or wrong code ends ibActivate with status 1 and its message. */
    @Test
    public void activateChecksItsSettings() throws Exception {
        String[][] cases = {
            {"Error, locale is not set", "locale="},
            {"Error, Maple folder is not set", "maple="},
            {"Error, purchase code is not set", "purchasecode="},
            {"Error, host id is not set", "hostid="},
            {System.getProperty("activation.error.InvalidPurchaseCode"), "purchasecode=, ABCD1234EFGH567"},
        };
        for (String[] c : cases) {
            TestSupport.Child child = new TestSupport.Child("com.tallezo.activation.ibActivate", properties(c[1]).getPath());
            assertEquals(c[0], 1, child.exitCode());
            assertEquals(c[0], child.output().trim());
        }
        // With no argument the tool cannot find its file and stops with status 1 before any
        // settings are read.
        TestSupport.Child child = new TestSupport.Child("com.tallezo.activation.ibActivate");
        assertEquals(1, child.exitCode());
        assertEquals("Error, path to properties file expected", child.output().trim());
    }

    @Test
    public void purchaseCodePropertiesChecksTheSettingsAndSetsTheProxy() throws Exception {
        Properties in = new Properties();
        Properties out = new Properties();
        in.setProperty("purchasecode", CODE);
        // With only a purchase code the reader stops at the missing "maple" key and writes nothing
        // to out.
        expect("Error, Maple folder is not set", in, out);
        in.setProperty("maple", "/opt/product");
        // A list whose entries are all blank is accepted without error and leaves out empty.
        in.setProperty("purchasecode", " , ");
        new WMIPurchaseCodeProperties().getPurchaseCodeProperties(in, out);
        assertTrue(out.isEmpty());
        // One bad entry, "SHORT", makes the whole list invalid.
        in.setProperty("purchasecode", "SHORT," + CODE);
        in.setProperty("useproxy", "1");
        in.setProperty("proxyserver", "proxy.example");
        in.setProperty("proxyport", "3128");
        expect(System.getProperty("activation.error.InvalidPurchaseCode"), in, out);
        // The proxy host is already set although the call threw, so the proxy settings are applied
        // before the codes are checked.
        assertEquals("proxy.example", System.getProperty("http.proxyHost"));
        in.setProperty("useproxy", "0");
        // With useproxy 0 the same failing call clears http.proxyHost again.
        expect(System.getProperty("activation.error.InvalidPurchaseCode"), in, out);
        assertNull(System.getProperty("http.proxyHost"));
    }

    /**
     * fail throws an AssertionError, which the catch below does not take. A call that returns
     * normally therefore fails the test with the expected message as its text.
     */
    private static void expect(String message, Properties in, Properties out) {
        try {
            new WMIPurchaseCodeProperties().getPurchaseCodeProperties(in, out);
            fail(message);
        } catch (WMISimpleException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
