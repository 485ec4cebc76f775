/*
 * Stand-in for the vendor's activation web service (SOAP 1.1 over HTTP), listening on 127.0.0.1.
 * It is a licence server, so it always refuses: every request gets HTTP 500 and a SOAP fault whose
 * faultstring names the operation and the purchase code that the request asked for. It never sends
 * a licence or a registration form.
 * Start: java -cp stubs/target/classes stub.ActivationService <port>
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

public class ActivationService {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] fault = fault(new String(readAll(exchange.getRequestBody()), "UTF-8")).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(500, fault.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(fault);
            }
        });
        server.start();
        return server;
    }

    /** The SOAP fault that refuses the given request. */
    static String fault(String request) {
        String operation = find("<soap:Body>\\s*<(\\w+)", request, "an unknown operation");
        String purchaseCode = find("<PurchaseCode>([^<]*)</PurchaseCode>", request, "(none)");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>\n"
            + "<soap:Fault><faultcode>soap:Server</faultcode>"
            + "<faultstring>Server was unable to process request. --&gt; " + operation
            + " refused: purchase code " + purchaseCode + " is not valid for this product.</faultstring>"
            + "</soap:Fault>\n</soap:Body></soap:Envelope>\n";
    }

    /** The first group of the pattern in the text, as it stands in the XML, or the fallback. */
    private static String find(String pattern, String text, String fallback) {
        Matcher m = Pattern.compile(pattern).matcher(text);
        return m.find() ? m.group(1) : fallback;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Activation service stand-in refusing every request on 127.0.0.1:" + args[0]);
    }
}
