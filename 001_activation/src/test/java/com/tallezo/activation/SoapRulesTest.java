package com.tallezo.activation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The requests, the response parser, the file writer and the licence-name checks. */
public class SoapRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        TestSupport.init();
    }

    static String resource(String name) {
        return new File(SoapRulesTest.class.getResource("/" + name).getPath()).getPath();
    }

    @Test
    public void activationRequestNamesCodeHostAndProduct() {
        String message = new WMISOAPMessage("ABCD1234EFGH5678", "02fc00000001", "", "375").getSOAPMessage();
        assertTrue(message, message.contains("<ProductActivationForSpecificProductCode xmlns=\"urn:activation-service\">\n"
                + "<PurchaseCode>ABCD1234EFGH5678</PurchaseCode><HostID>02fc00000001</HostID><ProductCode>375</ProductCode>"));
    }

    @Test
    public void licenceRequestOrdersItsElementsEscapesUserInfoAndIsCopiedToTheSoapFile() throws Exception {
        File soapFile = new File(tmp.getRoot(), "soapfile.dat");
        HashMap map = new HashMap();
        map.put("Platform", "Linux AMD64");
        map.put("Network", "false");
        map.put("Name", new String[] {"A&\"B\"", "u-1"});
        map.put("Users", "1");
        map.put("HostID", "H1");
        map.put("PurchaseCode", "P1");
        WMISOAPMessage message = new WMISOAPMessage(map, soapFile.getPath(), "");
        assertTrue(message.getSOAPMessage(), message.getSOAPMessage().contains(
                "<PurchaseCode>P1</PurchaseCode><HostID>H1</HostID><NumUsers>1</NumUsers><Network>false</Network>"
                + "<Platform>Linux AMD64</Platform><UserInfo>&lt;FieldConfig&gt;&lt;FieldName&gt;Name&lt;/FieldName&gt;"
                + "&lt;FieldValue&gt;A&amp;&quot;B&quot;&lt;/FieldValue&gt;&lt;UNID&gt;u-1&lt;/UNID&gt;&lt;/FieldConfig&gt;</UserInfo>"));
        assertEquals(message.getSOAPMessage().trim(), TestSupport.readFile(soapFile).trim());
    }

    @Test
    public void parserReadsAFault() {
        String fault = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Server</faultcode><faultstring>Server was unable to process request. --&gt; No such code."
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        WMISOAPMessageParser parser = new WMISOAPMessageParser(new InputStreamReader(new ByteArrayInputStream(fault.getBytes())));
        assertEquals("No such code.", parser.getFaultMessage());
        assertEquals("Service returned an unknown error.",
                new WMISOAPMessageParser(new InputStreamReader(new ByteArrayInputStream("<a/>".getBytes()))).getFaultMessage());
    }

    @Test
    public void parserReadsALicenceAndItsFileName() {
        WMISOAPMessageParser parser = new WMISOAPMessageParser(resource("license.xml"));
        assertEquals(200, parser.getResponseCode());
        assertEquals("license", parser.whichServerMessage());
        assertEquals("SERVER <servername> ANY", parser.getResponseMessage());
        assertEquals("site.lic", WMISOAPMessageParser.licenseFilename);
    }

    @Test
    public void parserReadsAForm() {
        WMISOAPMessageParser parser = new WMISOAPMessageParser(resource("form.xml"));
        assertEquals("actpanel", parser.whichServerMessage());
        assertEquals(4, parser.getTotalFields());
        assertArrayEquals(new String[] {"PurchaseCode", "Name", "Email", "Users"}, Arrays.copyOf(parser.getFieldNames(), 4));
        assertArrayEquals(new boolean[] {true, true, false, true}, Arrays.copyOf(parser.getFieldRequired(), 4));
        assertEquals("Pat", parser.getPromptValues()[1]);
        assertEquals("5", parser.getPromptValues()[3]);
        assertEquals("u-name", parser.getValueUNID()[1]);
        assertEquals("", parser.getValueUNID()[2]);
        assertFalse(parser.getNetworkSetting());
    }

    @Test
    public void formPanelSendsTheEnteredValuesAndMeetsTheRefusal() throws Exception {
        File dir = tmp.newFolder("inst");
        TestSupport.install(dir, "0");
        WMIActivationGUIPanel2 panel = new WMIActivationGUIPanel2(dir.getPath(), dir.getPath(),
                new WMISOAPMessageParser(resource("form.xml")));
        panel.fields[0].setText("ABCD1234EFGH5678");
        panel.fields[1].setText("Lee");
        panel.fields[2].setText("lee@example.com");
        try {
            panel.run("");
            fail("the service refuses");
        } catch (WMISimpleException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("GenerateLicenseFile refused: purchase code ABCD1234EFGH5678"));
        }
        String sent = TestSupport.readFile(new File(dir, "license/soapfile.dat"));
        assertTrue(sent, sent.contains("<PurchaseCode>ABCD1234EFGH5678</PurchaseCode><HostID>"
                + new WMIHostID(dir.getPath()).getHostID() + "</HostID><NumUsers>5</NumUsers><Network>false</Network>"));
        assertTrue(sent, sent.contains("Name&lt;/FieldName&gt;&lt;FieldValue&gt;Lee&lt;/FieldValue&gt;&lt;UNID&gt;u-name"));
        assertTrue(sent, sent.contains("Email&lt;/FieldName&gt;&lt;FieldValue&gt;lee@example.com&lt;"));
    }

    @Test
    public void multiUserLicencesGetNumberedNames() throws Exception {
        File multi = new File(tmp.getRoot(), System.getProperty("activation.multiUserLicense"));
        File single = new File(tmp.getRoot(), System.getProperty("activation.singleUserLicense"));
        for (int i = 0; i < 3; i++) {
            new WMITextWriter(multi.getPath(), false).write("m" + i);
            new WMITextWriter(single.getPath(), false).write("s" + i);
        }
        String name = multi.getName().replace(".lic", "");
        assertEquals("m0", TestSupport.readFile(multi).trim());
        assertEquals("m1", TestSupport.readFile(new File(tmp.getRoot(), name + "1.lic")).trim());
        assertEquals("m2", TestSupport.readFile(new File(tmp.getRoot(), name + "2.lic")).trim());
        assertEquals("s2", TestSupport.readFile(single).trim());
        assertEquals(4, tmp.getRoot().list().length);
    }

    @Test
    public void licenceFileNamesMustStayInTheLicenceFolder() throws Exception {
        File license = tmp.newFolder("app", "license");
        String prefix = license.getPath() + File.separator;
        Method activation = method(WMIActivation.class, "isInsideFolder");
        Method panel = method(WMIActivationGUIPanel1.class, "isWithinDirectory");
        Method console = method(WMIConsoleInput.class, "isInsideFolder");
        for (Method m : new Method[] {activation, panel, console}) {
            String second = m == activation ? "site.lic" : prefix + "site.lic";
            assertTrue(m.toString(), (Boolean) m.invoke(null, prefix, second));
            assertFalse(m.toString(), (Boolean) m.invoke(null, prefix, second.replace("site.lic", "../site.lic")));
            assertFalse(m.toString(), (Boolean) m.invoke(null, prefix, second.replace("site.lic", "../licenses/site.lic")));
        }
    }

    private static Method method(Class c, String name) throws Exception {
        Method m = c.getDeclaredMethod(name, String.class, String.class);
        m.setAccessible(true);
        return m;
    }
}
