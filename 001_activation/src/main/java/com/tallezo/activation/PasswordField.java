package com.tallezo.activation;

import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a password at the console.
 */
public class PasswordField {

    /**
     * Prints the prompt and reads one line, without echo when a console is attached. Returns null
     * for an empty answer.
     */
    public static char[] getPassword(InputStream in, String prompt) throws IOException {
        Console console = System.console();
        char[] password;
        if (console != null) {
            password = console.readPassword("%s", prompt);
        } else {
            System.out.print(prompt);
            System.out.flush();
            // Read byte by byte so nothing past this line is taken from the stream.
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') {
                    line.write(c);
                }
            }
            password = line.toString().toCharArray();
        }
        return (password == null || password.length == 0) ? null : password;
    }
}
