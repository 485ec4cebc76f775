package com.tallezo.activation;

import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/* 
 * This class contains the main entry point into the Physical Activation of Maple. 
 * The GUI version of physical activation is controlled from this class as well as the console version.
 * It loads a copy of the GUI and controls a copy of the console.
 *
 */
public class Activate
{
	public static String modeact = "gui";

	/**
	 * Arguments: args[0] is the mode, "-g" or "-c"; args[1] is the path; then optional "-m" and a
	 * folder, then optional "-p" and a product code. Each bad or missing required option exits
	 * with status 1.
	 */
	public static void main(String args[])
	{
	    if(args.length < 2){
	        System.out.println("Insufficent options provided.");
	        System.exit(1);
	    }
	    
	    String mode = args[0];
	    String path = args[1];
	    String maplecmd = "-m";
	    String mapleFolder = "";
	    String prodinput = "";
	    
	    if(!mode.equals("-g") && !mode.equals("-c")){
	        System.out.println("Invalid first option.");
	        System.exit(1);
	    } else {
	        // With only two arguments, the path must be "." or the program exits.
	        try {
	            maplecmd = args[2];
	            
	            if(!maplecmd.equals("-m")) {
	                System.out.println("Invalid second option.");
	                System.exit(1);
	            } else {
	                try {
	                    mapleFolder = args[3];
	                }catch (ArrayIndexOutOfBoundsException aiobe){
	                    // mapleFolder is still "" here, so "-m" without a following folder is
	                    // rejected.
	                    if(mapleFolder.equals("")){
	                        System.out.println("Improper use of option.");
	                        System.exit(1);
	                    }
	                }
	            }
	        }catch(ArrayIndexOutOfBoundsException aiobe){
	            if(!path.equals(".")){
	                System.out.println("Improper use of option.");
	                System.exit(1);
	            }
	            
	        }
	    }
	    
	    // A missing args[4] is allowed; prodinput stays "" and the product code comes from the
	    // resource property.
	    try{
	        prodinput = args[4];
	        
	        if(!prodinput.equals("-p")){
	            System.out.println("Improper option.");
	            System.exit(1);
	        }
	        
	    }catch(ArrayIndexOutOfBoundsException aiobe2){
	        
	    }
	    
		// This must run before any System.getProperty lookup of an activation.* key, including the
		// product code on the next line.
		new ResourceInit().init();
		String prod = System.getProperty("activation.productCode");
		if (prodinput.equals("-p")){
		    try {
		        prod = args[5];
		    }catch(ArrayIndexOutOfBoundsException aiobe1){
		        System.out.println("Improper usage of option.");
		        System.exit(1);
		    }
		}
		// A folder of "." means "use the path as the folder"; both being "." is rejected.
		if(maplecmd.equals("-m") && mapleFolder.equals(".")){
		   if(path.equals(".")){
		       System.out.println("Improper path.");
		       System.exit(1);
		   } else {
		       mapleFolder = path;
		   }
		}
		if(mode.equals("-g")){
			
			
			final JFrame frame = new JFrame(System.getProperty("activation.windowTitle"));
			modeact="launcher";
			
			
			final WMIActivationGUI gui = new WMIActivationGUI(path, prod);
			gui.setMapleFolder(mapleFolder);
			int x, y;

			x = Toolkit.getDefaultToolkit().getScreenSize().width;
			y = Toolkit.getDefaultToolkit().getScreenSize().height;
			

			ImageIcon img = createImageIcon();

			if (img != null) {
				frame.setIconImage(img.getImage());
			}

			frame.getContentPane().add(gui);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}

				public void windowOpened(WindowEvent e) {
					// Focus is requested on open because requestFocus has no effect before the
					// window is showing.
					gui.panelAct1.purchaseKeyTextField.requestFocus();
				}

			});

			frame.pack();
			frame.setResizable(false);
			// This relies on pack() having sized the panel. Example: screen width 1920 and panel
			// width 600 give x = 660.
			frame.setLocation((x - gui.getSize().width) / 2, (y - gui.getSize().height) / 2);

			frame.setVisible(true);
		}else if(mode.equals("-c")){
			WMIConsoleInput con = new WMIConsoleInput(path, prod);
			con.setMapleFolder(mapleFolder);
			con.run();
		} else {
			System.out.println("Invalid command line argument.");
		}
	}

	/* 
	 * This method returns an Image Icon for use with the GUI window,
	 * or null if the icon cannot be loaded.
	 */
	protected static ImageIcon createImageIcon() {

		try {
			// The icon path comes from the activation.icon property. Any failure here returns null,
			// and the frame keeps its default icon.
			URL imgURL = Activate.class.getResource(System.getProperty("activation.icon"));

			return new ImageIcon(imgURL);
		} catch (Exception e) {
		}

		return null;

	}
}
