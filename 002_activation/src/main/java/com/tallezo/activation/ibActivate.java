/*
 * Runs the command-line activation launcher. It loads the properties file named by the single
 * argument and exits with status 1 if a required key is missing. For each comma-separated purchase
 * code, it asks for the product codes that code unlocks, then sends a SOAP key check for every
 * product that has a "code"+n install path or was already activated in this run. A "license" reply
 * is written straight to a license file. An "actpanel" reply shows an ibActivationGUI panel in the
 * shared frame, and the main thread blocks on the static lock until the frame is hidden and
 * notified. Any WMISimpleException ends the run with status 1; otherwise it exits 0.
 */
package com.tallezo.activation;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ibActivate {
	
    /**
     * Monitor shared with the window-close listener and ibActivationGUI. Whoever hides the frame
     * must notify on it while holding it, so the waiting thread rechecks frame.isVisible().
     */
    private static Object lock = new Object();
    /**
     * One frame is reused for every product; its content pane is replaced for each panel.
     */
    private static JFrame frame = new JFrame();
    /**
     * Written by ibActivationGUI (false when a panel is built, true after a successful send) and
     * read once the wait loop ends, to decide whether the product counts as activated.
     */
    public static Boolean activationSuccessful = false;
	
	/***********************************************************************************************/

    public static void main(String[] args) {

    	// Exactly one argument is accepted: the path of the properties file.
    	if (args.length != 1) {
        	System.out.println("Error, path to properties file expected");
        	System.exit(1);
    	}
    	
    	InputStream is = null;
    	Properties props = new Properties();
    	// If loading fails, the trace is printed and props stays empty, so the locale check below
    	// then exits with status 1.
    	try {
    		is = new FileInputStream(args[0]);
    		props.load(is);
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		if (is != null) {
    			try {
    				is.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	String locale = props.getProperty("locale");
    	if (locale == null) {
    		System.out.println("Error, locale is not set");
    		System.exit(1);
    	}
    	// Locale setup runs as soon as the locale is known, before any window or message text is
    	// built.
    	new ResourceInit().init(locale);
    	
    	String maple = props.getProperty("maple");
    	if (maple == null) {
        	System.out.println("Error, Maple folder is not set");
        	System.exit(1);
    	}
    	
    	String procType = props.getProperty("proctype", "");
    	if (procType == null) {
        	System.out.println("Error, processor type is not set");
        	System.exit(1);
    	}
    	
    	// Only the key's presence is checked. An empty value splits to a single blank entry, which
    	// the loop skips, so nothing is activated and the run exits 0.
    	if (!props.containsKey("purchasecode")) {
        	System.out.println("Error, purchase code is not set");
        	System.exit(1);
    	}
    	
    	String hostid = props.getProperty("hostid");
    	if (hostid == null) {
        	System.out.println("Error, host id is not set");
        	System.exit(1);
    	}
    	
    	Activate.modeact="launcher";
    	
        frame.setTitle(System.getProperty("activation.windowTitle"));
        // Closing the window shows a notice, then hides the frame and notifies the lock. This ends
        // the wait loop with activationSuccessful still false, so the product is not recorded.
        frame.addWindowListener(new WindowAdapter() {
        	public void windowClosing(WindowEvent e) {

            	JOptionPane.showMessageDialog(
                		frame, 																				// parentComponent of JFrame/Container 
            			System.getProperty("activation.ActivateLater"),										// Message						            		
            			System.getProperty("activation.windowTitle.cancelled"),								// Title
            			JOptionPane.INFORMATION_MESSAGE														// Icon
            			);
        		synchronized(lock) {
                	frame.setVisible(false);
            		lock.notify();
        		} 
        	}
        });
 
        // Screen size, used to center the frame
        int width = Toolkit.getDefaultToolkit().getScreenSize().width;
        int height = Toolkit.getDefaultToolkit().getScreenSize().height;

        // Add icons for the start bar in windows and the task bar in Linux
        // [Note:  use multiple icons to allow the OS to find/use the best one for the right visual] 
		String[] iconFiles = System.getProperty("activation.icon.maplesim").split(",");
    	// Each comma-separated resource path is loaded through createImageIcon; entries that fail
    	// come back null and are left out of the list.
    	if (iconFiles != null) {
    		List<Image> iconList = new ArrayList<Image>();
	    	for (int i = 0; i < iconFiles.length; i++) {
	    	    ImageIcon icon = createImageIcon(iconFiles[i]);
	    	    if (icon != null) iconList.add(icon.getImage());    	    
	    	}    	
	        frame.setIconImages(iconList);
    	}
		
        frame.setResizable(false);
        // HIDE_ON_CLOSE keeps the frame usable for the next product; the listener above does the
        // notify.
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        
        // Each entry is trimmed and blank entries are skipped. Any other length than 16 aborts the
        // whole run, including codes later in the list.
        String[] pcodes = props.getProperty("purchasecode").split(",");
        Properties nprops = new Properties();
        WMIPurchaseCodeProperties pcp = new WMIPurchaseCodeProperties();
        // Product codes activated so far in this run. A product already in it is processed again
        // for later purchase codes even without a "code" property.
        Map exps = new HashMap();
     	// Holds the field values of the last successful panel, with that panel's purchase code in
     	// fields[0].
     	ibActivationPanelCache cache = null;
     	
    	try {
    		purchaseCodeLoop:
    		for (int i=0; i<pcodes.length; i++) {
	        	String purchaseCode = pcodes[i].trim();
	        	if (purchaseCode.length() > 0) {
	                if (purchaseCode.length() != 16) {
	                    throw new WMISimpleException(System.getProperty("activation.error.InvalidPurchaseCode"));
	                }
	    	        // nprops is cleared so product codes from the previous purchase code don't
	    	        // carry over. props is overwritten with the single current code before it is
	    	        // passed to getPurchaseCodeProperties.
	    	        nprops.clear();
	    	        props.setProperty("purchasecode", purchaseCode);
	    	        pcp.getPurchaseCodeProperties(props, nprops);
	        		
	                if (nprops.getProperty("productcodes") == null) {
	        			throw new WMISimpleException("Error, purchase code does not unlock any products");
	        		}
	        		
	        		String[] codes = nprops.getProperty("productcodes").split(",");
	        		for (int j=0; j<codes.length; j++) {
	        			// Example: with productcodes "12,34" and only code12 set in props, product
	        			// 12 is checked and 34 is skipped, unless 34 was activated earlier.
	        			if (props.containsKey("code" + codes[j]) || exps.containsKey(codes[j])) {
	        				String productName = WMIProductCodes.getName(Integer.parseInt(codes[j]));
		        			String encodedPassword="";
		        			//get proxy settings
		        			ProxySettings proxySet;
		                    // encodedPassword is filled only when useproxy is "1"; it is passed to
		                    // the key check and to the panel's send. Credentials are joined as
		                    // user:password only when both are non-empty.
		                    if ("1".equals(props.getProperty("useproxy"))) {
		                        String serverLoginValue = props.getProperty("proxyuser");
		                        String serverPasswdValue = props.getProperty("proxypasswd");
		                        String userPasswordStr = "";
		                        if (serverLoginValue != null && serverPasswdValue != null && !serverLoginValue.equals("") && !serverPasswdValue.equals("")) userPasswordStr = serverLoginValue + ":" + serverPasswdValue;
		                        proxySet = new ProxySettings(
		                        		true,
		                        		props.getProperty("proxyserver"),															 					
		                        		props.getProperty("proxyport"),															 					
		                        		userPasswordStr
		                        		);
		                        encodedPassword = proxySet.setEncodedPassword();
		                        proxySet.setProxySettings();
		                    } else {
		                    	// Overrides system settings which might be invalid	
		                        proxySet = new ProxySettings(false);
		                        proxySet.setProxySettings();
		                    }
		                    
		        			// [1] Soap Send - check for existing License - start activation
		            		WMIPKeyCheck pcheck = new WMIPKeyCheck(purchaseCode, hostid, encodedPassword, codes[j]);
		            		pcheck.Activate();
		            		WMISOAPMessageParser pcInfo = new WMISOAPMessageParser(pcheck.soapMessage.getSOAPResponse());
		            		// Any HTTP status other than 200 is turned into a message built from
		            		// the status and the fault text, and the run ends.
		            		int responseCode = pcheck.soapMessage.getResponseCode();
		            		
		            		// [1] Response = SOAP Error
		            		if (responseCode != HttpURLConnection.HTTP_OK) { //Not an OK response from SOAP
		                    	WMISOAPMessageResponseCodes soapMessageResponseCodes = 
		                    		new WMISOAPMessageResponseCodes(
		                    				pcheck.soapMessage.getResponseCode(),
		                    				pcInfo.getFaultMessage());
		                        throw new WMISimpleException(soapMessageResponseCodes.responseMessage());
		                    }
		            		
		            		// [2] Response = activation panel
		            		else if (pcInfo.whichServerMessage().equals("actpanel")) {
		                		// When the reply carries a network setting, the whole
		                		// purchase-code loop stops and the process exits 0 without showing
		                		// a panel.
		                		if(pcInfo.getNetworkSetting()) {
		                			break purchaseCodeLoop;
		                		}
		            			String ipath = props.getProperty("code"+codes[j]);
		            			// [1] createIMainFrame by default
		            			ibActivationGUI act = new ibActivationGUI(lock, ipath, maple, purchaseCode, codes[j], hostid, pcInfo);

		            			// The frame is packed to the new panel before it is centred. For
		            			// example, a 600x400 panel on a 1920x1080 screen lands at (660,
		            			// 340).
		            			frame.getContentPane().removeAll();
		            			frame.getContentPane().add(act);
		            			frame.pack();	
		            			frame.setLocation((width - act.getSize().width) / 2, (height - act.getSize().height) / 2);
		                        
		            			// [1] if current key has the same Purchase Key as the previous key that was activated, don't ask user again.
		                		if (cache != null && purchaseCode.equals(cache.fields[0].getText())) {
		                			copyValuesFromCache(cache, act.panelAct2);
		                			act.panelAct2.fields[0].setText(purchaseCode);
		                			act.panelAct2.run(encodedPassword);
		                			exps.put(codes[j],true);
		                			System.out.println(productName + ": " + System.getProperty("activation.SuccessfulMessage"));
		                		} else {
		                			// For a different purchase code, matching fields are still
		                			// pre-filled from the cache, but the user must confirm them
		                			// with Next.
		                			if (cache != null) {
		                				copyValuesFromCache(cache, act.panelAct2);
		                			}
			            			
			                	    frame.setVisible(true);
		                		    frame.repaint();
		            		        // The wait runs on a separate thread that main joins. The
		            		        // while loop rechecks isVisible, so a notify while the frame
		            		        // is still shown does not end the wait.
		            		        Thread mainLoop = new Thread() {
		            		        	public void run() {
		            		        		synchronized(lock) {
		            		                    while(frame.isVisible()) {
		            		                    	try {
		            		                    		lock.wait();
		            		                    	} catch (InterruptedException e) {
		            		                    		e.printStackTrace();
		            		                    	}
		            		                    }
		            		        		}
		            		        	}
		            		        };
		            		        mainLoop.start();
		            		        try {
										mainLoop.join();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
		            		        
		                			// The cache is replaced only after a successful send, so a
		                			// cancelled panel leaves the earlier values in place.
		                			if (activationSuccessful) {
		                				exps.put(codes[j],true);
		                				System.out.println(productName + ": " + System.getProperty("activation.SuccessfulMessage"));
		                				cache = new ibActivationPanelCache(purchaseCode, pcInfo);
		                				copyValuesToCache(cache, act.panelAct2);
		                			}
		                		}
	                		} else if (pcInfo.whichServerMessage().equals("license")) {
	            				// [3] Response = single user license    				
			                	try {
			            			String ipath = props.getProperty("code" + codes[j]);
		    		                // The license folder is ipath + separator + "license" +
		    		                // separator. An empty filename uses the default name from
		    		                // activation.singleUserLicense; any other name must resolve
		    		                // inside that folder.
		    		                String licensePath = ipath + System.getProperty("file.separator") + "license" + System.getProperty("file.separator");
		                    		String licenseName;
		                    		if (pcInfo.getLicenseFilename().equals("")) {
		                    			licenseName=licensePath + System.getProperty("activation.singleUserLicense");
		                    		} else {
		                    			if (!isWithinFolder(licensePath, pcInfo.getLicenseFilename())) {
		                    				throw new WMISimpleException(System.getProperty("activation.error.NoLicenseFilePermissions"));
		                    			}
		                    			licenseName=licensePath + pcInfo.getLicenseFilename();
		                    		}	        	    	    		
		                			WMITextWriter wr = new WMITextWriter(licenseName, false);
		                			wr.write(pcInfo.getResponseMessage());
		                			exps.put(codes[j],true);
		                			System.out.println(productName + ": " + System.getProperty("activation.SuccessfulMessage"));
			                	} catch (WMISimpleException e) { // Couldn't create license file
			                        throw new WMISimpleException(System.getProperty("activation.error.NoLicenseFilePermissions"));
			                	}

	            			}
	        			}
	        		}
	            } // END if (purchaseCode.length() > 0)
    		}
    	} catch(WMISimpleException e) {
    		System.out.println(e.getMessage());
    		System.exit(1);
    	}
    	
        System.exit(0);
    }
    
    /**
     * Both paths are made canonical, so ".." parts and links are resolved before the target's
     * parents are compared with the folder. Example: folder /opt/p/license with "a.lic" gives
     * true, "../a.lic" gives false, and "." (the folder itself) gives false. An IOException gives
     * false.
     */
    private static boolean isWithinFolder(String folder, String fileName) {
        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, fileName).getCanonicalFile();
            for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
                if (f.equals(base)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * The path is resolved as a resource relative to the Activate class. Any exception, such as
     * from a resource that can't be found, gives null, which the icon loop skips.
     */
    protected static ImageIcon createImageIcon(String path) {
        try {
        	URL imgURL = Activate.class.getResource(path);
        	
        	return new ImageIcon(imgURL);
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Fields are matched by trimmed name, and index 0 (the purchase code) is skipped on both
     * sides. The first matching panel field takes the value, and the panel field's type decides
     * what is copied. Dropdowns copy the selected index, so both lists must hold the same items in
     * the same order.
     */
    private static void copyValuesFromCache(ibActivationPanelCache cache, WMIActivationGUIPanel2 gui) {
        for (int i = 1; i < cache.totalFields; i++) {
        	for (int j = 1; j < gui.totalFields; j++) {
        		if (gui.fieldName[j].trim().equals(cache.fieldName[i].trim())) {
                    //Copy cache to gui
        			if (gui.fieldType[j].equals("DropDown")) {
        				gui.fieldDropDown[j].setSelectedIndex(cache.fieldDropDown[i].getSelectedIndex());
                    } else if (gui.fieldType[j].equals("Country")) {
                    	gui.fieldDropDown[j].setSelectedIndex(cache.fieldDropDown[i].getSelectedIndex());
                    } else if (gui.fieldType[j].equals("EmailList") || gui.fieldType[j].equals("CheckBox")) {
                    	gui.fieldCheckBox[j].setSelected(cache.fieldCheckBox[i].isSelected());
                    } else if (gui.fieldType[j].equals("TextBox")) {
                    	gui.fields[j].setText(cache.fields[i].getText());
                    }
        			break;
        		}
        	}
        }
    }
	
    /**
     * Mirror of copyValuesFromCache: the same name matching and type rules, with values copied
     * from the panel into the cache.
     */
    private static void copyValuesToCache(ibActivationPanelCache cache, WMIActivationGUIPanel2 gui) {
        for (int i = 1; i < cache.totalFields; i++) {
        	for (int j = 1; j < gui.totalFields; j++) {
        		if (gui.fieldName[j].trim().equals(cache.fieldName[i].trim())) {
                    //Copy gui to cache
        			if (gui.fieldType[j].equals("DropDown")) {
        				cache.fieldDropDown[i].setSelectedIndex(gui.fieldDropDown[j].getSelectedIndex());
                    } else if (gui.fieldType[j].equals("Country")) {
                    	cache.fieldDropDown[i].setSelectedIndex(gui.fieldDropDown[j].getSelectedIndex());
                    } else if (gui.fieldType[j].equals("EmailList") || gui.fieldType[j].equals("CheckBox")) {
                    	cache.fieldCheckBox[i].setSelected(gui.fieldCheckBox[j].isSelected());
                    } else if (gui.fieldType[j].equals("TextBox")) {
                    	cache.fields[i].setText(gui.fields[j].getText());
                    }
        			break;
        		}
        	}
        }   
    }
}
