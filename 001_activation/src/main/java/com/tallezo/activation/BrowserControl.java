/*
 * Opens a URL in the system browser by starting an external process chosen from the os.name
 * property: rundll32's URL handler on Windows, the open command on Mac, and on other systems a
 * fixed list of browser commands tried in turn until one exits with status zero. When no launch
 * succeeds, an error dialog shows the texts of the activation.error.BrowserInit and
 * activation.Error properties, which ResourceInit loads into the system properties.
 */
package com.tallezo.activation;

import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * A simple, static class to display a URL in the system browser.
 *
 */
public class BrowserControl 
{
	private static final String WIN_ID = "Windows";
	private static final String WIN_PATH = "rundll32";
	private static final String WIN_FLAG = "url.dll,FileProtocolHandler";
	private static final String UNIX_PATH = "netscape";
	private static final String UNIX_FLAG = "-remote openURL";
	private static final String MAC_ID = "Mac";

	/**
	 * Display a URL in the system browser.
	 * @param url the url to open
	 */
	public static void displayURL(String url) {
		boolean windows = isWindowsPlatform();
		boolean mac = isMacPlatform();
		String cmd = null;
		int exitCode = 1;
		int endTest = -1;
		// The Windows and Mac commands are started but not waited on, so only a failure to start
		// the process reaches the error dialog.
		if (windows) {

			// cmd = 'rundll32 url.dll,FileProtocolHandler http://...'
			cmd = WIN_PATH + " " + WIN_FLAG + " " + url;

			try {
				Runtime.getRuntime().exec(cmd);

			} catch (IOException x) {

				JOptionPane.showMessageDialog(null, System.getProperty("activation.error.BrowserInit"), System.getProperty("activation.Error"), JOptionPane.ERROR_MESSAGE);
			}
		}else if (mac){
			try {
				cmd = "open " + url;
				Runtime.getRuntime().exec(cmd);

			} catch (IOException x) {

				JOptionPane.showMessageDialog(null, System.getProperty("activation.error.BrowserInit"), System.getProperty("activation.Error"), JOptionPane.ERROR_MESSAGE);
			}
		} else
		{
			try{
				String[] browsers = 
				{   "firefox -remote", 
						"firefox", 
						"mozilla -remote",
						"mozilla",
						"netscape -remote", 
						"netscape", 
						"konqueror" };


				// endTest starts at -1 and is raised first in each pass, so the passes use indexes
				// 0 to 6 and the loop stops after konqueror or at the first command whose exit
				// code is 0.
				do{
					try {
						endTest++;
						if (browsers[endTest].indexOf("remote") != -1)
						{
							// In the remote forms, firefox and mozilla get openURL(u) wrapped in
							// double quotes, while netscape gets it bare.
							if (browsers[endTest].indexOf("mozilla") != -1 || browsers[endTest].indexOf("firefox") != -1)
								cmd = browsers[endTest] + " " + "\"openURL(" + url + ")\"";
							else
								cmd = browsers[endTest] + " " + "openURL(" + url + ")";
						}else
							cmd = browsers[endTest] + " " + url;
						
						
						// waitFor blocks until the browser process ends, so a browser that stays
						// open keeps this thread waiting; a launch IOException counts as a failure
						// and moves on to the next entry.
						exitCode = Runtime.getRuntime().exec(cmd).waitFor();
					}catch (IOException x) {
						exitCode = 1;
					}
				}while(exitCode != 0 && endTest < 6);
				
				if(exitCode != 0 && endTest >= 6)
					JOptionPane.showMessageDialog(null,System.getProperty("activation.error.BrowserInit"),System.getProperty("activation.Error"),JOptionPane.ERROR_MESSAGE);
			}catch(ArrayIndexOutOfBoundsException | InterruptedException e){
				JOptionPane.showMessageDialog(null,System.getProperty("activation.error.BrowserInit"),System.getProperty("activation.Error"),JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	public static boolean isWindowsPlatform()
	{
		// A missing os.name gives false rather than an exception, and the prefix match accepts any
		// Windows version name.
		String os = System.getProperty("os.name");
		if ( os != null && os.startsWith(WIN_ID))
			return true;
		else
			return false;
	}

	public static boolean isMacPlatform()
	{
		String os = System.getProperty("os.name");
		if ( os != null && os.startsWith(MAC_ID))
			return true;
		else
			return false;
	}
}
