/*
 * Reads its arguments as option/value pairs: first -g or -c with an installation folder, then an
 * optional -p product code and an optional -m install path. Once ResourceInit.init has run, it
 * reads its settings from system properties and picks an icon set by whether the product code
 * appears in the simcodelist property. It then either shows a fixed-size frame holding
 * WMIActivationGUI or runs WMIConsoleInput; both paths set modeact to "launcher".
 */
package com.tallezo.activation;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Activate {

  /**
   * Static flags held as strings; a supplied -p option sets productCodeReset to "true".
   */
  public static String modeact = "gui";
  public static String productCodeReset = "false";

  /**
   * Main method, for command-line activations.
   * 
   * @param args The arguments for activation.
   * 
   */
  public static void main(String args[]) {
    int argct = 0;
    int argi = 0;
    // Each option takes one value, so the arrays hold args.length/2 pairs; with five arguments
    // arrlen is 2, and reading a third pair throws, which is reported as incorrect use.
    int arrlen = args.length / 2;
    String argo[] = new String[arrlen];
    String argv[] = new String[arrlen];
    String act_product_code = "";
    
    if (args.length < 2) {
      System.out.println("Insufficent options provided.");
      System.exit(1);
    }
    
    try {
      for (int i = 0; i < args.length; ) {
        argo[argct] = args[i];
        // An option only has to contain a dash somewhere, not start with one.
        if ((argo[argct]).indexOf("-") == -1) {
          System.out.println("Incorrect use of options.");
          System.exit(1);
        } else {
          argv[argct] = args[i + 1];
          i = i+2;
          argct++;
        }
      }
    } catch (ArrayIndexOutOfBoundsException e){
      System.out.println("Incorrect use of options.");
      System.exit(1);
    }
		
    if (!(argo[0].equals("-g") || argo[0].equals("-c"))){
      System.out.println("Invalid first option.");
      System.exit(1);
    }
    
    String installation_folder = argv[0];
    
    // Set product code
    ResourceInit resi = new ResourceInit();
    resi.init();
    // The default product code comes from a property read after init; a -p value replaces it.
    String productcode = System.getProperty("activation.productCode");
    
    // Indexing a missing second pair throws and is caught, which is what makes -p optional.
    try {
      if (!(argo[1].equals("-p"))) {
        System.out.println("Invalid second option.");
        System.exit(1);
      }
      productcode = argv[1];
      productCodeReset = "true";
    } catch (ArrayIndexOutOfBoundsException e){}
    
    String icon_id = "";
    // A plain substring match, so a code that appears inside a longer list entry also counts as a
    // match.
    if ((System.getProperty("activation.simcodelist")).indexOf(productcode) != -1) {
      icon_id = "activation.icon.maplesim";
    } else {
      icon_id = "activation.icon.maple";
    }
    
    // Set install path
    String mapleinstall = installation_folder;
    try {
      if(argo[2].equals("-m")){
        mapleinstall = argv[2];
        // A value of "." for -m means reuse the installation folder, which is rejected if that
        // folder is also ".".
        if(mapleinstall.equals(".")){
          if(installation_folder.equals(".")){
            System.out.println("Improper path.");
            System.exit(1);
          } else {
            mapleinstall = installation_folder;
          }
        }
      } else {
        System.out.println("Invalid third option.");
        System.exit(1);
      }
    } catch (ArrayIndexOutOfBoundsException e){}

    if (argo[0].equals("-g")) {
      JFrame frame = new JFrame(System.getProperty("activation.windowTitle"));
      
      modeact = "launcher";
      
      final WMIActivationGUI app = new WMIActivationGUI(installation_folder, productcode);
      app.setMapleFolder(mapleinstall);
      
      // Screen size, used to center the frame
      int width = Toolkit.getDefaultToolkit().getScreenSize().width;
      int height = Toolkit.getDefaultToolkit().getScreenSize().height;
      

      // The icon property holds comma-separated resource paths; entries that fail to load are
      // skipped.
      String[] s_iconlist = (System.getProperty(icon_id)).split(",");
      
      if (s_iconlist != null) {
        List<Image> iconlist = new ArrayList<Image>();
        for (int j = 0; j < s_iconlist.length; j++) {
          ImageIcon imgic = createImageIcon(s_iconlist[j]);
          if (imgic != null) {
            iconlist.add(imgic.getImage());
          }
        }
        frame.setIconImages(iconlist);
      }

      frame.getContentPane().add(app);
      
      // Cancel option listener at startup
      frame.addWindowListener(new WindowAdapter() {
        // Closing the window exits with status 0 after showing a message.
        public void windowClosing(WindowEvent e) {
          JOptionPane.showMessageDialog(app, 
                  System.getProperty("activation.ActivateLater"), 
                  System.getProperty("activation.windowTitle.cancelled"), 
                  JOptionPane.INFORMATION_MESSAGE);
          System.exit(0);
        }
        
        public void windowOpened(WindowEvent e) {
          app.panelAct1.purchaseKeyTextField.requestFocus();
        }
      });
      frame.pack();
      frame.setResizable(false);
      // Centres the packed frame on the screen.
      frame.setLocation((width - app.getSize().width)/2, (height - app.getSize().height)/2);
      frame.setVisible(true);
    } else if (argo[0].equals("-c")) {
      modeact = "launcher";
      WMIConsoleInput console = new WMIConsoleInput(installation_folder, productcode);
      console.setMapleFolder(mapleinstall);
      console.run();
    } else {
      System.out.println("Invalid command line argument.");
    }
    
  }
  
  /**
   * Returns an ImageIcon, or null if the path was invalid.
   * @param path The path to the icon.
   * @return Returns the imageIcon.
   */
  protected static ImageIcon createImageIcon(String path){
    ImageIcon img;
    // Any exception while loading yields null, so callers must check the result.
    try {
      URL imgURL = Activate.class.getResource(path);
      img = new ImageIcon(imgURL);
      return img;
    } catch (Exception e) {
      return null;
    }
  }
  
  
}
