/*
 * Copies every entry of the activation resource bundle for a locale into the JVM system
 * properties, re-decoding each value as UTF-8, so the rest of the program reads its messages
 * through System.getProperty.
 */
package com.tallezo.activation;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

public class ResourceInit {
	public static Properties system = null;
	public void init() {
		init(Locale.getDefault().toLanguageTag());
	}

	/**
	 * The same for the bundle of the given locale, such as "en", "ja" or "en_US".
	 */
	public void init(String locale) {
		system = System.getProperties();
		
		try {
			// Underscores become hyphens, so en_US parses as the tag en-US; a missing bundle or
			// any other failure prints the error and ends the JVM with status 0.
			ResourceBundle rb = ResourceBundle.getBundle("com.tallezo.activation.activation", Locale.forLanguageTag(locale.replace('_', '-')));
			String key = null;
			String value = null;
			if (rb != null) {
				for (Enumeration enu = rb.getKeys(); enu.hasMoreElements();) {
					key = (String) enu.nextElement();
					value = convertUtf8ToUnicode(rb.getString(key));
					system.put(key, value);
				}
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
			System.exit(0);
		}

	}
	public static String convertUnicodeToUtf8(String utf8String){
		String tempVal = null;
			if(utf8String != null){
				try {
				byte[] utf8Bytes = utf8String.getBytes("UTF-8");
				tempVal = new String(utf8Bytes , "ISO8859-1");
				} catch (Exception ex) {}
			}
		return tempVal;
	}
	public static String convertUtf8ToUnicode(String utf8String){
		String tempVal = null;
			if(utf8String != null){
				try {
				// Reverses convertUnicodeToUtf8: é becomes the UTF-8 bytes C3 A9, read as Latin-1
				// that is Ã©, and this turns Ã© back into é. Null input or an encoding failure
				// gives null.
				byte[] utf8Bytes = utf8String.getBytes("ISO8859-1");
				tempVal = new String(utf8Bytes , "UTF-8");
				} catch (Exception ex) {}
			}
		return tempVal;
	}
}
