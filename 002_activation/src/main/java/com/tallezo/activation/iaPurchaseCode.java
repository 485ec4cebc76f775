/*
 * Shows an installer panel that asks for a purchase code and optional proxy settings, checks them
 * and stores them in installer variables. setupUI builds the form once and keeps the proxy it
 * receives in ccpp. okToContinue writes the $USER_...$ variables through that proxy, so it depends
 * on setupUI having run. The Yes/No radio buttons use this class as their listener;
 * actionPerformed shows or hides the four proxy rows by the button's name. A code is accepted
 * when, after dashes are removed and the ends trimmed, it has 1 to 16 ASCII letters or digits, or
 * when it is empty and $ALLOW_EMPTY_PURCHASE_CODE$ is "YES".
 */
package com.tallezo.activation;

import com.zerog.awt.ZGStandardDialog;
import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class iaPurchaseCode extends CustomCodePanel implements ActionListener
{
    private Box panel;
    /**
     * After the first setupUI call, later calls return at once, so typed values survive revisits.
     */
    private boolean inited;

    public JTextField proxyPortField = null;
    public JTextField proxyServerField = null;
    public JTextField proxyUserName = null;
    public JTextField hostIDField = null;
    public JTextField serverNameField = null;
    public JPasswordField proxyUserPwd = null;
    public UpperCaseField purchaseKeyTextField = null;
    private JLabel proxyServerLabel = null;
    private JLabel proxyPortLabel = null;
    private JLabel proxyUserNameLabel = null;
    private JLabel proxyUserPwdLabel = null;

    /**
     * Grouping makes Yes and No mutually exclusive; No starts selected, matching the hidden proxy
     * rows.
     */
    public javax.swing.ButtonGroup checkPS = new javax.swing.ButtonGroup();
    public javax.swing.JRadioButton checkPSYes  = null;
    public javax.swing.JRadioButton checkPSNo  = null;
    /**
     * Set in setupUI and used for every variable read and write in okToContinue.
     */
    public CustomCodePanelProxy ccpp;


    public iaPurchaseCode()
    {
    }

    public boolean setupUI(CustomCodePanelProxy ccpp)
    {
        // Unlike the product panel, there is no $REINIT_PANEL$ check; the form is never rebuilt.
        if(inited)
        {

            return true;
        }

        new ResourceInit().init(ccpp.substitute("$INSTALLER_LOCALE$"));

        inited = true;

        this.ccpp = ccpp;

        purchaseKeyTextField = new UpperCaseField(16);
        purchaseKeyTextField.setFont(new java.awt.Font(null, java.awt.Font.PLAIN,12));
        proxyServerField = new JTextField(10);
        proxyPortField = new JTextField(10);
        proxyUserName = new JTextField(10);
        proxyUserPwd = new JPasswordField(10);
        checkPSYes  = new javax.swing.JRadioButton(System.getProperty("activation.guiText.Yes"), false);
        checkPSNo = new javax.swing.JRadioButton(System.getProperty("activation.guiText.No"), true);
        // actionPerformed dispatches on these names, so renaming a button stops its toggling.
        checkPSYes.setName("checkPSYes");
        checkPSYes.setBackground(Color.white);
        checkPSNo.setName("checkPSNo");
        checkPSNo.setBackground(Color.white);
        checkPSYes.addActionListener(this);
        checkPSNo.addActionListener(this);
        checkPS.add(checkPSYes);
        checkPS.add(checkPSNo);
        String infoText = "";

        JPanel purchaseCodeInfos = new JPanel();
        // Six rows of label and field: purchase code, proxy question, then server, port, user name
        // and password, in the order they are added below.
        purchaseCodeInfos.setLayout(new java.awt.GridLayout(6,2));
        purchaseCodeInfos.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        purchaseCodeInfos.setBackground(Color.white);

        purchaseCodeInfos.add(new JLabel(System.getProperty("activation.guiText.Required.Installer") + System.getProperty("activation.guiText.PurchaseCode")+"*</b></font>"));
        purchaseCodeInfos.add(purchaseKeyTextField);
        purchaseCodeInfos.add(new JLabel(System.getProperty("activation.guiText.Normal.Installer") +
                System.getProperty("activation.guiText.ProxyQuestion")+"</b></font>"));

        JPanel pspanel = new JPanel();
        pspanel.setLayout(new java.awt.GridLayout(1,2,0,0));
        pspanel.setBackground(Color.white);
        pspanel.add(checkPSYes);
        pspanel.add(checkPSNo);
        pspanel.setBackground(Color.white);
        purchaseCodeInfos.add(pspanel);


        proxyServerLabel = new JLabel(System.getProperty("activation.guiText.Normal.Installer") +
                System.getProperty("activation.guiText.ProxyServer")+"</b></font>");
        proxyPortLabel = new JLabel(System.getProperty("activation.guiText.Normal.Installer") +
                System.getProperty("activation.guiText.ProxyPort")+"</b></font>");
        proxyUserNameLabel = new JLabel(System.getProperty("activation.guiText.Normal.Installer") +
                System.getProperty("activation.guiText.ProxyUserName")+"</b></font>");
        proxyUserPwdLabel = new JLabel(System.getProperty("activation.guiText.Normal.Installer") +
                System.getProperty("activation.guiText.ProxyUserPwd")+"</b></font>");

        purchaseCodeInfos.add(proxyServerLabel);
        purchaseCodeInfos.add(proxyServerField);
        purchaseCodeInfos.add(proxyPortLabel);
        purchaseCodeInfos.add(proxyPortField);
        purchaseCodeInfos.add(proxyUserNameLabel);
        purchaseCodeInfos.add(proxyUserName);
        purchaseCodeInfos.add(proxyUserPwdLabel);
        purchaseCodeInfos.add(proxyUserPwd);

        // Hidden to match No being selected at the start; actionPerformed reveals them.
        proxyServerField.setVisible(false);
        proxyPortField.setVisible(false);
        proxyUserName.setVisible(false);
        proxyUserPwd.setVisible(false);

        proxyServerLabel.setVisible(false);
        proxyPortLabel.setVisible(false);
        proxyUserNameLabel.setVisible(false);
        proxyUserPwdLabel.setVisible(false);

        JPanel upperPanel = new JPanel();
        upperPanel.setLayout(new java.awt.GridLayout(2,1));
        upperPanel.setBackground(Color.white);

        JPanel labelpanel = new JPanel();
        labelpanel.setLayout(new java.awt.BorderLayout());
        labelpanel.setBorder(BorderFactory.createEmptyBorder(0, 7, 0, 7));
        labelpanel.setBackground(Color.white);

        infoText = System.getProperty("activation.guiText.Opening.Installer");
        String linuxOSName = "Linux";
        // The ###FONTSIZE### placeholder becomes 2 when os.name contains "Linux" and 3 in every
        // other branch, including Windows with a Japanese locale.
        if (System.getProperty("os.name").indexOf(linuxOSName)!=-1)
        {
            labelpanel.add(new JLabel(infoText.replaceAll("###FONTSIZE###","2")));
        }
        else if (System.getProperty("os.name").indexOf("Windows")!=-1 && ccpp.substitute("$INSTALLER_LOCALE$").indexOf("ja")!=-1)
        {
            labelpanel.add(new JLabel(infoText.replaceAll("###FONTSIZE###","3")));
        }
        else
        {
        	labelpanel.add(new JLabel(infoText.replaceAll("###FONTSIZE###","3")));
        }
        upperPanel.add(labelpanel);
        upperPanel.add(purchaseCodeInfos);
        setLayout(new java.awt.BorderLayout());
        add(upperPanel, BorderLayout.CENTER);
        WMIActivationMouseAdapter.installContextMenu(upperPanel);
        return true;
    }

    public boolean okToContinue()
    {
        // Dashes are removed before the length test; e.g. "ABCD-EFGH-1234-5678" becomes the 16
        // characters "ABCDEFGH12345678" and passes.
        String purchaseCode = purchaseKeyTextField.getText().replaceAll("-", "").trim();
        String errorTitle = System.getProperty("activation.windowTitle");

        if (purchaseCode.length()==0)
        {
            // With empty codes allowed, the proxy variables are cleared and $USER_PROXY_YES$ is
            // set to "0" even if Yes is selected, so typed proxy data is dropped.
            if (ccpp.substitute("$ALLOW_EMPTY_PURCHASE_CODE$").equals("YES")){
                //No purchase code
                ccpp.setVariable("$USER_PURCHASE_CODE$", "");
                ccpp.setVariable("$USER_PROXY_SERVER$", "");
                ccpp.setVariable("$USER_PROXY_PORT$", "");
                ccpp.setVariable("$USER_PROXY_NAME$", "");
                ccpp.setVariable("$USER_PROXY_PASSWORD$", "");
                ccpp.setVariable("$USER_PROXY_YES$", "0");

                return true;
            }
            else{
               ZGStandardDialog dialog = new ZGStandardDialog(
                    errorTitle, System.getProperty("activation.InvalidValue"),
                    System.getProperty("activation.error.MissingPurchaseCode"));
               dialog.setAlertLevel(64);
               dialog.show();
               return false;
            }
        }
        //A purchase code has at most 16 characters
        if (purchaseCode.length()>16)
        {
            ZGStandardDialog dialog = new ZGStandardDialog(
                 errorTitle, System.getProperty("activation.InvalidValue"),
                 System.getProperty("activation.error.InvalidPurchaseCode"));
            dialog.setAlertLevel(64);
            dialog.show();
            return false;
        }

        // Only inner characters matter here, since the ends were trimmed; e.g. "ABC 123" fails on
        // the space.
        if (!isAlphaNumeric(purchaseCode))
        {
            ZGStandardDialog dialog = new ZGStandardDialog(
                 errorTitle, System.getProperty("activation.InvalidValue"),
                 System.getProperty("activation.error.InvalidPurchaseCode"));
            dialog.setAlertLevel(64);
            dialog.show();
            return false;

        }

        // Stored before the proxy check, so a proxy error leaves $USER_PURCHASE_CODE$ already set
        // from this attempt.
        ccpp.setVariable("$USER_PURCHASE_CODE$", purchaseCode);

        String proxyServer = proxyServerField.getText().trim();
        String proxyPort = proxyPortField.getText().trim();
        String proxyName = proxyUserName.getText().trim();
        String proxyPwd = new String(proxyUserPwd.getPassword()).trim();

        // With Yes selected, server and port are required, and user name and password must both be
        // given or both be empty; e.g. a user name with no password is rejected.
        if ((checkPSYes.isSelected()) &&
            (
             (proxyServer.equals("")) ||
             (proxyPort.equals("")) ||
             ((proxyName.equals("")) && (!proxyPwd.equals(""))) ||
             ((proxyPwd.equals("")) && (!proxyName.equals("")))
            )
           )
        {
          ZGStandardDialog dialog = new ZGStandardDialog(
                errorTitle, System.getProperty("activation.error.MissingProxyInfo"),
                System.getProperty("activation.error.MissingProxyInfo.console"));
            dialog.setAlertLevel(64);
            dialog.show();
            return false;
        }
        // Written even when No is selected, so text typed while the rows were visible is still
        // stored.
        ccpp.setVariable("$USER_PROXY_SERVER$", proxyServer);
        ccpp.setVariable("$USER_PROXY_PORT$", proxyPort);
        ccpp.setVariable("$USER_PROXY_NAME$", proxyName);
        ccpp.setVariable("$USER_PROXY_PASSWORD$", proxyPwd);
        if (checkPSYes.isSelected())
        {
            ccpp.setVariable("$USER_PROXY_YES$", "1");
        }
        else
        {
            ccpp.setVariable("$USER_PROXY_YES$", "0");
        }
        return true;
    }

    public String getTitle()
    {
        return System.getProperty("activation.guiText.PurchaseCodeWindowTitle.Installer");
    }

    public void panelIsDisplayed()

    {
	purchaseKeyTextField.grabFocus();

    }


    /**
     * Opens a modal dialog owned by the installer frame from the GUIAccess service, with only an
     * OK path since cancel is hidden.
     */
    private void showErrorMessage(String title ,String err)
    {
        Frame parentFrame = ((GUIAccess)customCodePanelProxy.getService(GUIAccess.class)).getFrame();
        ZGStandardDialog dialog = new ZGStandardDialog(parentFrame, title, err);
        dialog.setCancelButtonVisible(false);
        dialog.setModal(true);
        dialog.show();
    }


    /**
     * Handle action events
     * @param e events that have happened
     */
    public void actionPerformed(ActionEvent e)
    {
        // Only the two radio buttons register this listener, so the cast to AbstractButton holds
        // for them.
        AbstractButton source = (AbstractButton) e.getSource();
        String buttonName = source.getName();
        // A button with any other name changes nothing.
        if (buttonName.equals("checkPSNo"))
            {
                proxyServerField.setVisible(false);
                proxyPortField.setVisible(false);
                proxyUserName.setVisible(false);
                proxyUserPwd.setVisible(false);

                proxyServerLabel.setVisible(false);
                proxyPortLabel.setVisible(false);
                proxyUserNameLabel.setVisible(false);
                proxyUserPwdLabel.setVisible(false);
            }
        else if (buttonName.equals("checkPSYes"))
            {
                proxyServerField.setVisible(true);
                proxyPortField.setVisible(true);
                proxyUserName.setVisible(true);
                proxyUserPwd.setVisible(true);

                proxyServerLabel.setVisible(true);
                proxyPortLabel.setVisible(true);
                proxyUserNameLabel.setVisible(true);
                proxyUserPwdLabel.setVisible(true);
            }
    }

    /**
     * Accepts only ASCII 0-9, A-Z and a-z; an empty string returns true because the loop never
     * runs, and okToContinue rejects the empty case earlier.
     */
    private boolean isAlphaNumeric(String Txt) {

	  char[] data = null;
          if (Txt != null)
          {
          	data = Txt.toCharArray();
          }
	  boolean toRet = true;

	  for (int i = 0; i < data.length; i++)
          {
	     if( ( (data[i] >= '0') && (data[i] <= '9') )
			|| ( (data[i] >= 'A') && (data[i] <= 'Z') )
			|| ( (data[i] >= 'a') && (data[i] <= 'z') ) ) {

		}
		else {
		// The first character outside those ranges ends the scan.
		toRet = false;
		break;
		}
	   }

	   return toRet;
 }
 /**
  * Puts the caret in the purchase code field when the window opens, as panelIsDisplayed does when
  * the panel is shown.
  */
 protected void windowOpened(){
	    purchaseKeyTextField.requestFocus();
	
    }

}
