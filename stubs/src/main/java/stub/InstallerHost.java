/*
 * Stand-in for the installer that loads the activation plug-ins (a host program not served by any
 * registry). It does the installer's part and no more: it takes NAME=value installer variables and
 * class names, loads each class by name, shows each panel (setupUI, then a Next button that calls
 * okToContinue and stays on false), runs each action's install, and prints the variables at the end.
 * Start: java -cp stubs/target/classes:002_activation/target/activation-002-1.0.jar stub.InstallerHost
 *        [NAME=value ...] class ...
 */
package stub;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;
import com.zerog.ia.api.pub.InstallerProxy;

public class InstallerHost {

    /** The installer variables, named without their dollar signs. */
    public static class Variables implements CustomCodePanelProxy, InstallerProxy, GUIAccess {
        public final Map<String, String> values = new TreeMap<String, String>();
        private final Frame frame = new JFrame("Installer");

        public String substitute(String text) {
            Matcher m = Pattern.compile("\\$(\\w+)\\$").matcher(text);
            StringBuffer out = new StringBuffer();
            while (m.find()) {
                String value = values.get(m.group(1));
                m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value));
            }
            return m.appendTail(out).toString();
        }

        public void setVariable(String name, String value) {
            values.put(name.replace("$", ""), value);
        }

        public Object getService(Class service) {
            return service == GUIAccess.class ? this : null;
        }

        public Frame getFrame() {
            return frame;
        }
    }

    /** Shows the panel in the installer window until Next is accepted. */
    static void show(final CustomCodePanel panel, final Variables variables) throws Exception {
        panel.customCodePanelProxy = variables;
        if (!panel.setupUI(variables)) {
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = (JFrame) variables.getFrame();
            frame.getContentPane().removeAll();
            frame.setTitle(panel.getTitle());
            frame.getContentPane().add(panel, BorderLayout.CENTER);
            JButton next = new JButton("Next");
            next.addActionListener(e -> {
                if (panel.okToContinue()) {
                    done.countDown();
                }
            });
            frame.getContentPane().add(next, BorderLayout.SOUTH);
            frame.pack();
            frame.setVisible(true);
            panel.panelIsDisplayed();
        });
        done.await();
    }

    public static void main(String[] args) throws Exception {
        Variables variables = new Variables();
        for (String arg : args) {
            if (arg.contains("=")) {
                variables.setVariable(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            }
        }
        for (String arg : args) {
            if (!arg.contains("=")) {
                Object plugin = Class.forName(arg).newInstance();
                if (plugin instanceof CustomCodePanel) {
                    show((CustomCodePanel) plugin, variables);
                } else {
                    ((CustomCodeAction) plugin).install(variables);
                }
            }
        }
        for (Map.Entry<String, String> v : variables.values.entrySet()) {
            System.out.println("$" + v.getKey() + "$=" + v.getValue());
        }
        System.exit(0);
    }
}
