/*
 * Exercises the request builder, the response parser, the licence file writer and the three folder
 * checks directly, mostly without a window. Requests stay in memory, are copied to a soapfile.dat
 * file, or go to the service that TestSupport.init starts, which refuses the codes used here, so
 * the form tests pass only when that refusal arrives. Private fields and methods are reached by
 * reflection where a flow would otherwise need a form from the service, and one check runs in a
 * child JVM with another default charset.
 */
package com.tallezo.activation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Stack;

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

    /**
     * Turns a class-path resource into a file path, since the parser's String constructor takes a
     * path.
     */
    static String resource(String name) {
        return new File(SoapRulesTest.class.getResource("/" + name).getPath()).getPath();
    }

    private static WMISOAPMessageParser parse(String xml) {
        return new WMISOAPMessageParser(new InputStreamReader(new ByteArrayInputStream(xml.getBytes())));
    }

    /** Sends the form panel's entries (with v2 on the class path, v2's panel) and checks that the service refuses the code. */
    static void runMeetsTheRefusal(WMIActivationGUIPanel2 panel, String code) {
        try {
            panel.run("");
            // fail throws an AssertionError, which the catch below does not take, so a run that
            // returns normally is reported.
            fail("the service refuses");
        } catch (WMISimpleException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("GenerateLicenseFile refused: purchase code " + code));
        }
    }

    @Test
    public void activationRequestNamesCodeHostAndProduct() {
        // Arguments are purchase code, host ID, encoded proxy password (empty here) and the value
        // placed in ProductCode; the elements must appear in that order.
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
        // A form field maps to a String array of value then UNID, while plain entries map to
        // strings.
        map.put("Name", new String[] {"A&\"B\"", "u-1"});
        map.put("Users", "1");
        map.put("HostID", "H1");
        map.put("PurchaseCode", "P1");
        WMISOAPMessage message = new WMISOAPMessage(map, soapFile.getPath(), "");
        // HashMap gives no order, yet the request must list PurchaseCode, HostID, NumUsers,
        // Network, Platform and UserInfo in turn; inside UserInfo the field's tags show as &lt;
        // and &gt;, and the value's & and quotes are escaped once, to &amp; and &quot;.
        assertTrue(message.getSOAPMessage(), message.getSOAPMessage().contains(
                "<PurchaseCode>P1</PurchaseCode><HostID>H1</HostID><NumUsers>1</NumUsers><Network>false</Network>"
                + "<Platform>Linux AMD64</Platform><UserInfo>&lt;FieldConfig&gt;&lt;FieldName&gt;Name&lt;/FieldName&gt;"
                + "&lt;FieldValue&gt;A&amp;&quot;B&quot;&lt;/FieldValue&gt;&lt;UNID&gt;u-1&lt;/UNID&gt;&lt;/FieldConfig&gt;</UserInfo>"));
        // The file at the given path holds the same text as the request, apart from surrounding
        // whitespace.
        assertEquals(message.getSOAPMessage().trim(), TestSupport.readFile(soapFile).trim());
    }

    @Test
    public void requestGoesOutAsUtf8WhateverTheDefaultCharset() throws Exception {
        // The JVM option stands before the main class on the child's command line.
        TestSupport.Child child = new TestSupport.Child("-Dfile.encoding=US-ASCII", SoapRulesTest.class.getName());
        assertEquals(child.output(), 0, child.exitCode());
        assertEquals("sent as UTF-8", child.output().trim());
    }

    /** Run by the test above in a child JVM: sends a request holding "José Müller" and tells how its bytes went out. */
    public static void main(String[] args) throws Exception {
        TestSupport.init();
        HashMap map = new HashMap();
        map.put("PurchaseCode", "P1");
        map.put("Name", new String[] {"Jos\u00e9 M\u00fcller", ""});
        WMISOAPMessage message = new WMISOAPMessage(map, "", "");
        message.transmit();
        // bytesToWrite is read by reflection and must equal the UTF-8 encoding of the message
        // text.
        Field sent = WMISOAPMessage.class.getDeclaredField("bytesToWrite");
        sent.setAccessible(true);
        boolean utf8 = Arrays.equals((byte[]) sent.get(message), message.getSOAPMessage().getBytes("UTF-8"));
        System.out.println(utf8 ? "sent as UTF-8" : "not sent as UTF-8");
        System.exit(0);
    }

    @Test
    public void parserReadsAFault() {
        String fault = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Server</faultcode><faultstring>Server was unable to process request. --&gt; No such code."
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        WMISOAPMessageParser parser = parse(fault);
        // The parser keeps only the faultstring text after ' --> ', so the server's leading
        // sentence is dropped.
        assertEquals("No such code.", parser.getFaultMessage());
        // A response with no fault still yields a fixed message rather than null or an empty
        // string.
        assertEquals("Service returned an unknown error.",
                parse("<a/>").getFaultMessage());
    }

    @Test
    public void parserReadsALicenceAndItsFileName() {
        WMISOAPMessageParser parser = new WMISOAPMessageParser(resource("license.xml"));
        assertEquals(200, parser.getResponseCode());
        assertEquals("license", parser.whichServerMessage());
        assertEquals("site.lic", parser.getLicenseFilename());
        assertEquals("SERVER <servername> ANY", parser.getResponseMessage());
        String unnamed = "<GenerateLicenseFileResponse><ResponseCode>200</ResponseCode>"
                + "<ResponseMessage>SERVER ANY</ResponseMessage></GenerateLicenseFileResponse>";
        // Without a file name element the name is the empty string.
        assertEquals("", parse(unnamed).getLicenseFilename());
    }

    @Test
    public void parserReadsAForm() {
        WMISOAPMessageParser parser = new WMISOAPMessageParser(resource("form.xml"));
        assertEquals("actpanel", parser.whichServerMessage());
        assertEquals(4, parser.getTotalFields());
        // The arrays are cut to four entries, the form's getTotalFields, because they may be
        // longer than that.
        assertArrayEquals(new String[] {"PurchaseCode", "Name", "Email", "Users"}, Arrays.copyOf(parser.getFieldNames(), 4));
        assertArrayEquals(new boolean[] {true, true, false, true}, Arrays.copyOf(parser.getFieldRequired(), 4));
        assertEquals("Pat", parser.getPromptValues()[1]);
        assertEquals("5", parser.getPromptValues()[3]);
        assertEquals("u-name", parser.getValueUNID()[1]);
        // The third field has no UNID in the form, which the parser reports as the empty string,
        // not null.
        assertEquals("", parser.getValueUNID()[2]);
        assertFalse(parser.getNetworkSetting());
    }

    @Test
    public void formPanelSendsTheEnteredValuesAndMeetsTheRefusal() throws Exception {
        File dir = tmp.newFolder("inst");
        File bin = TestSupport.install(dir, "0");
        WMIActivationGUIPanel2 panel = new WMIActivationGUIPanel2(dir.getPath(), dir.getPath(),
                new WMISOAPMessageParser(resource("form.xml")));
        panel.fields[0].setText("ABCD1234EFGH5678");
        panel.fields[1].setText("Lee");
        panel.fields[2].setText("lee@example.com");
        // The fourth field is left untouched, so its form default of 5 becomes NumUsers in the
        // request.
        runMeetsTheRefusal(panel, "ABCD1234EFGH5678");
        // The request copy is written under license in the install folder before the refusal, so
        // it can be read even though the run failed.
        String sent = TestSupport.readFile(new File(dir, "license/soapfile.dat"));
        assertTrue(sent, sent.contains("<PurchaseCode>ABCD1234EFGH5678</PurchaseCode><HostID>"
                + TestSupport.lmhostid(bin) + "</HostID><NumUsers>5</NumUsers><Network>false</Network>"));
        assertTrue(sent, sent.contains("Name&lt;/FieldName&gt;&lt;FieldValue&gt;Lee&lt;/FieldValue&gt;&lt;UNID&gt;u-name"));
        assertTrue(sent, sent.contains("Email&lt;/FieldName&gt;&lt;FieldValue&gt;lee@example.com&lt;"));
    }

    @Test
    public void consoleFormSendsAFieldWithoutUNIDAndMeetsTheRefusal() throws Exception {
        File dir = tmp.newFolder("inst");
        TestSupport.install(dir, "0");
        WMIConsoleInput console = new WMIConsoleInput(dir.getPath(), "374");
        WMISOAPMessageParser form = new WMISOAPMessageParser(resource("form.xml"));
        // The fields that run() takes from the service's form, which the stand-in never sends.
        Object[][] fields = {{"pkValue", "ABCD1234EFGH5678"}, {"hostID", "H1"}, {"totalFields", form.getTotalFields()},
            {"fieldName", form.getFieldNames()}, {"promptName", form.getPromptNames()}, {"promptValue", form.getPromptValues()},
            {"fieldRequired", form.getFieldRequired()}, {"valueUNID", form.getValueUNID()}};
        for (Object[] f : fields) {
            Field field = WMIConsoleInput.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.set(console, f[1]);
        }
        Method populate = WMIConsoleInput.class.getDeclaredMethod("populateUnaskedQuestions", int.class);
        Method activate = WMIConsoleInput.class.getDeclaredMethod("activateMe", Stack.class);
        populate.setAccessible(true);
        activate.setAccessible(true);
        // populateUnaskedQuestions is called with 1 and returns the question stack; entry 1 is
        // then answered as the Email field, which the last assertion checks.
        Stack answers = (Stack) populate.invoke(console, 1);
        ((QuestionObject) answers.get(1)).setResponse("lee@example.com");
        try {
            // Reflection wraps the thrown WMISimpleException in an InvocationTargetException, so
            // the refusal text is read from its cause.
            activate.invoke(console, answers);
            fail("the service refuses");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("GenerateLicenseFile refused: purchase code ABCD1234EFGH5678"));
        }
        String sent = TestSupport.readFile(new File(dir, "license/soapfile.dat"));
        assertTrue(sent, sent.contains("<NumUsers>5</NumUsers>"));
        // The Email field had no UNID, so an empty UNID element is sent with its closing tag right
        // after it.
        assertTrue(sent, sent.contains("Email&lt;/FieldName&gt;&lt;FieldValue&gt;lee@example.com&lt;/FieldValue&gt;&lt;UNID&gt;&lt;"));
    }

    @Test
    public void multiUserLicencesGetNumberedNames() throws Exception {
        File multi = new File(tmp.getRoot(), System.getProperty("activation.multiUserLicense"));
        File single = new File(tmp.getRoot(), System.getProperty("activation.singleUserLicense"));
        // Three writes go to each name: the multi-user name keeps earlier files and numbers the
        // next ones, while the single-user file is overwritten each time.
        for (int i = 0; i < 3; i++) {
            new WMITextWriter(multi.getPath(), false).write("m" + i);
            new WMITextWriter(single.getPath(), false).write("s" + i);
        }
        // The numbered names insert 1 and 2 before .lic, so this replace needs the bundle's name
        // to end in .lic.
        String name = multi.getName().replace(".lic", "");
        assertEquals("m0", TestSupport.readFile(multi).trim());
        assertEquals("m1", TestSupport.readFile(new File(tmp.getRoot(), name + "1.lic")).trim());
        assertEquals("m2", TestSupport.readFile(new File(tmp.getRoot(), name + "2.lic")).trim());
        assertEquals("s2", TestSupport.readFile(single).trim());
        // Four files in all: three multi-user files and the single-user one.
        assertEquals(4, tmp.getRoot().list().length);
    }

    @Test
    public void licenceFileNamesMustStayInTheLicenceFolder() throws Exception {
        File license = tmp.newFolder("app", "license");
        String prefix = license.getPath() + File.separator;
        // The three checks are static, hence invoke(null, ...); WMIActivation's check takes a bare
        // file name, the other two a full path.
        Method activation = method(WMIActivation.class, "isInsideFolder");
        Method panel = method(WMIActivationGUIPanel1.class, "isWithinDirectory");
        Method console = method(WMIConsoleInput.class, "isInsideFolder");
        for (Method m : new Method[] {activation, panel, console}) {
            String second = m == activation ? "site.lic" : prefix + "site.lic";
            assertTrue(m.toString(), (Boolean) m.invoke(null, prefix, second));
            assertFalse(m.toString(), (Boolean) m.invoke(null, prefix, second.replace("site.lic", "../site.lic")));
            // The raw text app/license/../licenses/site.lic starts with the prefix, and once
            // resolved it becomes app/licenses/site.lic, which still starts with app/license
            // without the separator, so a check passes only by comparing resolved paths against
            // the prefix with its trailing separator.
            assertFalse(m.toString(), (Boolean) m.invoke(null, prefix, second.replace("site.lic", "../licenses/site.lic")));
        }
    }

    private static Method method(Class c, String name) throws Exception {
        // Only methods taking two Strings are found; setAccessible opens the private ones.
        Method m = c.getDeclaredMethod(name, String.class, String.class);
        m.setAccessible(true);
        return m;
    }
}
