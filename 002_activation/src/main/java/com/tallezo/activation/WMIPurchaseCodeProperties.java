/*
 * Sends each comma-separated purchase code from propIn to an activation service and records the
 * returned product codes and per-product license markers in propOut. Proxy settings from propIn
 * are applied first, and their encoded credential is passed to every WMIParentPKeyCheck. Each
 * reply is parsed by WMISOAPMessageParser. Codes are handled in order, and the first
 * WMISimpleException stops the loop, leaving propOut with whatever earlier codes wrote.
 */
package com.tallezo.activation;

import java.net.HttpURLConnection;
import java.util.Properties;

public class WMIPurchaseCodeProperties
{
	public void getPurchaseCodeProperties(Properties propIn, Properties propOut) throws WMISimpleException
	{
        String maple;
        String purchaseCodes = null;
        WMISOAPMessageResponseCodes rCode;
        
        maple = propIn.getProperty("maple");
        // The "maple" and "purchasecode" values must be present; if either is missing, the method
        // throws before any proxy or network work.
        if (maple == null) { throw new WMISimpleException("Error, Maple folder is not set"); }
        
        String procType = propIn.getProperty("proctype", "");
        if (procType == null) { throw new WMISimpleException("Error, processor type is not set"); }
        
        purchaseCodes = propIn.getProperty("purchasecode");
        if (purchaseCodes == null) { throw new WMISimpleException("Error, purchase code is not set"); }
        
        String encodedPassword = null;
        String userPassword = "";
        
        // Only the exact value "1" selects the proxy path. Credentials become "user:password" only
        // when both parts are non-empty, so "u" and "p" give "u:p".
        if ("1".equals(propIn.getProperty("useproxy")))
        {
	        String proxyUser = propIn.getProperty("proxyuser");
	    	String proxyPasswd = propIn.getProperty("proxypasswd");
	    	
	    	if(proxyUser == null || proxyPasswd == null || proxyUser.equals("") || proxyPasswd.equals(""))
	        {
	            userPassword = "";
	    	}
	    	else
	    	{
	    		userPassword = proxyUser + ":" + proxyPasswd;
	    	}
            ProxySettings proxy =
                    new ProxySettings(true, propIn.getProperty("proxyserver"), propIn.getProperty("proxyport"), userPassword);
            encodedPassword = proxy.setEncodedPassword();
            proxy.setProxySettings();
        }
        else
        {
            ProxySettings proxy = new ProxySettings(false);
            encodedPassword = "";
            proxy.setProxySettings();
        }
        
        WMIParentPKeyCheck pKeyCheck;
        
        // Splitting "A, ,B" yields "A", a blank entry that is skipped after trimming, and "B".
        String[] codes = purchaseCodes.split(",");
        
        for (int i = 0 ; i < codes.length; i++)
        {
        	String purchaseCode = codes[i].trim();
        	
        	if (purchaseCode.length() <= 0)
        	{
        		continue;
        	}
	        // Any non-blank code whose trimmed length is not exactly 16 aborts the whole run,
	        // including the codes after it.
	        if (purchaseCode.length() != 16)
	        {
	        	throw new WMISimpleException(System.getProperty("activation.error.InvalidPurchaseCode"));
	        }
			int platform = 4;
	        pKeyCheck = new WMIParentPKeyCheck(purchaseCode, encodedPassword, platform);
	        pKeyCheck.Activate();
	        
			// The parser is built before the status check so that the exception can carry the
			// fault message from the response body.
			WMISOAPMessageParser soap = new WMISOAPMessageParser(pKeyCheck.soapMessage.getSOAPResponse());

			if (pKeyCheck.soapMessage.getResponseCode() != HttpURLConnection.HTTP_OK)
	        {
				rCode = new WMISOAPMessageResponseCodes(pKeyCheck.soapMessage.getResponseCode(), soap.getFaultMessage());
	            throw new WMISimpleException(rCode.responseMessage());
	        }

	        String wms = soap.whichServerMessage();
	        String productCodeSet;
	        // Any other server message adds nothing to propOut, and the loop moves on to the next
	        // code.
	        if (wms.equals("actpanel"))
	        {
	            productCodeSet = soap.getProductCodeSet();
	            if (productCodeSet.length() > 0)
	            {
	                // Joining with a comma lets several purchase codes accumulate, so "101"
	                // followed by "150" gives "101,150".
	                if (propOut.getProperty("productcodes") != null)
	                {
	                	propOut.setProperty("productcodes", propOut.getProperty("productcodes") + "," + soap.getProductCodeSet());
	                }
	                else
	                {
	                	propOut.setProperty("productcodes", soap.getProductCodeSet());
	                } 
	                
		            String[] prodCodeArray = soap.getProductCodeSet().split(",");
		            for (int j = 0; j < prodCodeArray.length; j++)
		            {
		            	// Each returned code N is looked up as the key "codeN" in propIn. Its
		            	// value becomes a propOut key set to "1", and codes without such a key are
		            	// ignored.
		            	String prodCodeProperty = "code" + prodCodeArray[j];
		                if (propIn.getProperty(prodCodeProperty) != null)
		                {
		                    propOut.setProperty(propIn.getProperty(prodCodeProperty), "1");
	                        boolean network = soap.getNetworkSetting();
	                        // When the network setting is true the method throws, but the "1"
	                        // marker just written stays in propOut.
	                        if (network)
	                        {
	                        	throw new WMISimpleException(System.getProperty("activation.error.IncorrectPurchaseCode"));
	                        }
	                    	propOut.setProperty("license" + prodCodeArray[j], "single");
		                }
		            }	            
	            }
	            else
	            {
	            	throw new WMISimpleException("Error, hostid is not set");
	            }
	        }
        }
	}
}
