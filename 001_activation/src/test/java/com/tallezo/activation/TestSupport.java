package com.tallezo.activation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import stub.ActivationService;

/** Test helpers: the service stand-in, install folders, child JVMs and modal dialogs. */
public class TestSupport {
    private static boolean serviceStarted;

    /** Loads the bundle and starts the service stand-in at its port (once; a running one is reused). */
    public static synchronized void init() throws IOException {
        new ResourceInit().init();
        if (!serviceStarted) {
            try {
                ActivationService.start(new URL(System.getProperty("activation.SOAPService.URL")).getPort());
            } catch (BindException alreadyRunning) {
            }
            serviceStarted = true;
        }
    }

    public static File stubs() {
        return new File(System.getProperty("basedir", "."), "../stubs").getAbsoluteFile();
    }

    /** A new install folder made by the stand-in script; network is "0" or "1". Returns its bin folder. */
    public static File install(File dir, String network) throws Exception {
        Process p = new ProcessBuilder(new File(stubs(), "make-install").getPath(), dir.getPath(), network).start();
        String out = read(p.getInputStream()).trim();
        if (p.waitFor() != 0) {
            throw new IOException("make-install failed");
        }
        return new File(out);
    }

    /** The host ID in the line that the lmutil stand-in in the bin folder prints. */
    public static String lmhostid(File bin) throws Exception {
        Process p = new ProcessBuilder(new File(bin, "lmutil").getPath(), "lmhostid").start();
        String line = read(p.getInputStream()).trim();
        p.waitFor();
        return line.substring(line.indexOf('"') + 1, line.length() - 1);
    }

    static String read(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != -1; ) {
            sb.append((char) c);
        }
        return sb.toString();
    }

    public static String readFile(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** A program run in a child JVM on the test class path; answers are fed as prompts appear. */
    public static class Child {
        private final Process process;
        private final StringBuffer output = new StringBuffer();
        private final OutputStream stdin;

        public Child(String mainClass, String... args) throws IOException {
            List<String> cmd = new ArrayList<String>();
            cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
            cmd.add("-cp");
            cmd.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
            cmd.add(mainClass);
            for (String a : args) {
                cmd.add(a);
            }
            process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            stdin = process.getOutputStream();
            final InputStream out = process.getInputStream();
            Thread reader = new Thread() {
                public void run() {
                    try {
                        for (int c; (c = out.read()) != -1; ) {
                            output.append((char) c);
                        }
                    } catch (IOException e) {
                    }
                }
            };
            reader.setDaemon(true);
            reader.start();
        }

        /** Waits until the output holds text past what was consumed, then sends the answer line. */
        public Child answer(String prompt, String line) throws Exception {
            long end = System.currentTimeMillis() + 20000;
            while (output.indexOf(prompt) == -1) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("no prompt '" + prompt + "' in: " + output);
                }
                Thread.sleep(50);
            }
            output.replace(0, output.indexOf(prompt) + prompt.length(), "");
            stdin.write((line + "\n").getBytes());
            stdin.flush();
            return this;
        }

        /** Waits for the end of the program; returns its exit code. */
        public int exitCode() throws Exception {
            if (!process.waitFor(30, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new AssertionError("still running: " + output);
            }
            Thread.sleep(100);
            return process.exitValue();
        }

        public String output() {
            return output.toString();
        }
    }

    /** Clicks the button on the event thread without waiting, since it may open a modal dialog. */
    public static void click(final AbstractButton button) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Waits for a modal message dialog, returns its message and closes it with the given choice. */
    public static String closeDialog(Object choice) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    final JOptionPane pane = find(w, JOptionPane.class);
                    if (pane != null) {
                        String message = String.valueOf(pane.getMessage());
                        final Object value = choice != null ? choice
                                : (pane.getOptions() != null ? pane.getOptions()[0] : Integer.valueOf(JOptionPane.OK_OPTION));
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                pane.setValue(value);
                            }
                        });
                        return message;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog appeared");
    }

    /** The first component of the type within the container, or null. */
    public static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All components of the type within the container. */
    public static <T> List<T> findAll(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                findAll((Container) child, type, found);
            }
        }
        return found;
    }
}
