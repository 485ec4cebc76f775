package com.tallezo.activation;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds one of three SOAP requests for the activation service, posts it and keeps the response
 * code and reader. The field serviceIndex records which request was built last: 0 for activation,
 * 1 for a license file, 2 for the products of a purchase code.
 */
public class WMISOAPMessage{
    private String sSoapMessage = "";
	/**
	 * Read once at construction. If the property is unset, string concatenation puts the text
	 * "null" into the ProductCode element.
	 */
	private String productCode = System.getProperty("activation.productCode");
    private String encodedPassword = "";
    private String soapFile = "";
	private int iResponseCode = 0;
    private int serviceIndex;
    private InputStreamReader isrSOAPResponse;
    private byte[] bytesToWrite;
        
	public WMISOAPMessage(String sPurchaseCode, String sHostID, String http_password){
        encodedPassword = http_password;
        generate(sPurchaseCode, sHostID);
	}
       
    /**
	* The productCode parameter overrides the product code taken from the system properties.
	*/
    public WMISOAPMessage(String sPurchaseCode, String sHostID, String http_password, String pc){
        // Must be assigned before generate(), because generate() writes productCode into the
        // message.
        productCode = pc;
        encodedPassword = http_password;
        generate(sPurchaseCode, sHostID);
    }
	
    /**
     * Asks which products the purchase code unlocks on the platform.
     */
    public WMISOAPMessage(String sPurchaseCode, String http_password, int platform){
        encodedPassword = http_password;
        generate(sPurchaseCode, platform);
    }

    /**
     * Leaves encodedPassword and soapFile empty, so no copy of the message is written to a file.
     */
    public WMISOAPMessage(HashMap licenseRequestProperties){
        generate(licenseRequestProperties);
    }

    /**
	* If soapFile is not empty, the generated SOAP message is also written to that file.
	*/
    public WMISOAPMessage(HashMap licenseRequestProperties, String soapFile, String http_password){
        encodedPassword = http_password;
        // Must be set before generate(), which writes the file only when soapFile is not empty.
        this.soapFile = soapFile;
        generate(licenseRequestProperties);
    }
	
    /**
	 * Generates SOAP Message based on HostID and Purchase Code
	 * @param sPurchaseCode the user's entered purchase code
	 * @param sHostID the user's hostID
	 */
	public void generate(String sPurchaseCode, String sHostID) {
        StringBuffer sBufferXML = new StringBuffer();
        // Selects the "activation.SOAPService.service0" SOAPAction in transmit().
        serviceIndex = 0;
		sBufferXML.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sBufferXML.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n");
        sBufferXML.append("<soap:Body>\n");
		sBufferXML.append("<ProductActivationForSpecificProductCode xmlns=\"" + System.getProperty("activation.SOAPService.SOAPHeader") + "\">\n");			
		sBufferXML.append("<PurchaseCode>" + sPurchaseCode + "</PurchaseCode>");
		sBufferXML.append("<HostID>" + sHostID + "</HostID>");
        sBufferXML.append("<ProductCode>" + productCode + "</ProductCode>");
        sBufferXML.append("</ProductActivationForSpecificProductCode>\n");
        sBufferXML.append("</soap:Body>\n");
		sBufferXML.append("</soap:Envelope>\n");
        
        setSOAPMessage(sBufferXML.toString());
	}
	
    /**
	 * Generates the ProductActivation request for a purchase code and platform
	 */
	public void generate(String sPurchaseCode, int platform) {
        // Selects the "activation.SOAPService.service2" SOAPAction in transmit().
        serviceIndex = 2;
        setSOAPMessage("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
            + "<soap:Body>\n<ProductActivation xmlns=\"" + System.getProperty("activation.SOAPService.SOAPHeader") + "\">\n"
            + "<PurchaseCode>" + sPurchaseCode + "</PurchaseCode><Platform>" + platform + "</Platform>"
            + "</ProductActivation>\n</soap:Body>\n</soap:Envelope>\n");
	}

    /**
	* Generates a SOAP license file request from the given request properties.
	*/
	public void generate(HashMap licenseRequestProperties) {
        StringBuffer sBufferXML = new StringBuffer();
        // Selects the "activation.SOAPService.service1" SOAPAction in transmit().
        serviceIndex = 1;
		sBufferXML.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        sBufferXML.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n");
        sBufferXML.append("<soap:Body>\n");
        sBufferXML.append("<GenerateLicenseFile xmlns=\"" + System.getProperty("activation.SOAPService.SOAPHeader") + "\">\n");	
        
        // Each loop scans the whole key set for one key, so the elements always come out as
        // PurchaseCode, HostID, NumUsers, Network, Platform, whatever the HashMap iteration order.
        // Removing through the iterator avoids a ConcurrentModificationException.
        Iterator i = licenseRequestProperties.keySet().iterator();
        String requestCode  = "";
        while(i.hasNext())
        {
            String keyName = (String)i.next();
            if(keyName.equals("PurchaseCode"))
            {
                requestCode = requestCode + "<PurchaseCode>" + licenseRequestProperties.get(keyName).toString() + "</PurchaseCode>";
                i.remove(); 
            }  
        }
                
        Iterator j = licenseRequestProperties.keySet().iterator();
            while(j.hasNext())
            {
                String keyName = (String)j.next();
                if(keyName.equals("HostID"))
                {
                requestCode = requestCode + "<HostID>" + licenseRequestProperties.get(keyName).toString() + "</HostID>";
                j.remove(); 
                }  
            }
                    
        Iterator k = licenseRequestProperties.keySet().iterator();
            while(k.hasNext())
            {
                String keyName = (String)k.next();
                if(keyName.equals("Users"))
                {
                // The map key "Users" is sent as the NumUsers element.
                requestCode = requestCode + "<NumUsers>" + licenseRequestProperties.get(keyName).toString() + "</NumUsers>";
                k.remove(); 
                }  
            }
                    
        Iterator l = licenseRequestProperties.keySet().iterator();
        while(l.hasNext())
        {
            String keyName = (String)l.next();
                if(keyName.equals("Network"))
                {
                    requestCode = requestCode + "<Network>" + licenseRequestProperties.get(keyName).toString() + "</Network>";
                    l.remove(); 
                }
        }
        
        Iterator m = licenseRequestProperties.keySet().iterator();
            while(m.hasNext())
            {
                String keyName = (String)m.next();
                if(keyName.equals("Platform"))
                {
                    String platform = licenseRequestProperties.get(keyName).toString();
                    requestCode = requestCode + "<Platform>" + platform +"</Platform>";
                    m.remove(); 
                }  
            }
        
        // the remaining entries hold {value, UNID} pairs for the user info fields
        Iterator n = licenseRequestProperties.keySet().iterator();
        
        // The FieldConfig markup inside UserInfo is written escaped, so the server receives it as
        // text content, not as child elements.
        requestCode = requestCode + "<UserInfo>";
        
        while(n.hasNext())
        {
            String keyName = (String)n.next();
            String[] fieldInfo = (String[])licenseRequestProperties.get(keyName);
            // "&" is replaced first so the "&" in "&quot;" is not escaped again. For example, a"&b
            // becomes a&quot;&amp;b. The array is modified in place, so the caller's map holds the
            // escaped value afterwards.
            fieldInfo[0] = fieldInfo[0].replaceAll("&","&amp;");
            fieldInfo[0] = fieldInfo[0].replaceAll("\"","&quot;");
            requestCode = requestCode + "&lt;FieldConfig&gt;";
            requestCode = requestCode + "&lt;FieldName&gt;"  + keyName + "&lt;/FieldName&gt;";
            requestCode = requestCode + "&lt;FieldValue&gt;"  + fieldInfo[0] + "&lt;/FieldValue&gt;";
            requestCode = requestCode + "&lt;UNID&gt;"  + fieldInfo[1] + "&lt;/UNID&gt;";
            requestCode = requestCode + "&lt;/FieldConfig&gt;";
        } // end while
        requestCode = requestCode + "</UserInfo>"; 
        sBufferXML.append(requestCode);
        sBufferXML.append("</GenerateLicenseFile>\n");
		sBufferXML.append("</soap:Body>\n");
        sBufferXML.append("</soap:Envelope>\n");
        
        setSOAPMessage(sBufferXML.toString());
        
        // A failed file write is swallowed in writeSOAPMessageToFile and does not affect the built
        // message.
        if (!soapFile.equals(""))
        {
            writeSOAPMessageToFile(sBufferXML.toString(),soapFile);    
        }
	} //ends generate()
	 
	/**
	 * Transmits SOAP Message and obtains SOAP Response
	 */
	public void transmit() throws IOException {
		URLConnection urlConnection;
		HttpURLConnection httpUrlConnection;  
		InputStreamReader isrSOAPResponse;
                    
        //Sets a specified timeout value. A timeout of zero is interpreted as an infinite timeout.
        System.setProperty("sun.net.client.defaultConnectTimeout", "30000");
        // Sets the default read timeout to a specified timeout, in milliseconds.
        System.setProperty("sun.net.client.defaultReadTimeout", "30000");
       
        URL url = new URL(System.getProperty("activation.SOAPService.URL"));
		urlConnection = url.openConnection();
		httpUrlConnection = (HttpURLConnection) urlConnection;
		urlConnection.setUseCaches(false);
		httpUrlConnection.setUseCaches(false);
		   
		// Content-Length below is the byte count of this UTF-8 encoding, not the character count.
		bytesToWrite = getSOAPMessage().getBytes("UTF-8");

		httpUrlConnection.setRequestMethod("POST");
        //Authenticate if proxy requires credentials.
        httpUrlConnection.setRequestProperty("Proxy-Authorization","Basic " + encodedPassword);

		httpUrlConnection.setRequestProperty("Content-Length", String.valueOf(bytesToWrite.length));
		httpUrlConnection.setRequestProperty("Content-type", "text/xml; charset=utf-8");
		httpUrlConnection.setRequestProperty("SOAPAction", System.getProperty("activation.SOAPService.service" + serviceIndex));
		httpUrlConnection.setDoOutput(true);
		
		OutputStream os = httpUrlConnection.getOutputStream();
		os.write(bytesToWrite);
		os.close();
		
		// The status is read before choosing the stream, and it is stored whether or not the call
		// succeeded.
		setResponseCode(httpUrlConnection.getResponseCode());
		
		//set up to properly handle response codes other than 200
        try {
            // HttpURLConnection throws here for error statuses (400 and above), and the body is
            // then read from the error stream instead.
            isrSOAPResponse = new InputStreamReader(httpUrlConnection.getInputStream());
        }
        catch (Exception e) {
			//error responses are read from the error stream
            isrSOAPResponse = new InputStreamReader(httpUrlConnection.getErrorStream());
        }
		// The reader is handed over unread. The caller parses it, for example with
		// WMISOAPMessageParser.
		setSOAPResponse(isrSOAPResponse);
	}// ends transmit()
	
	//helper routine to write the SOAP message to a file
	public void writeSOAPMessageToFile(String soapMessage, String filename) {
        WMITextWriter wmiTextWriter = new WMITextWriter(filename);
        try{
            wmiTextWriter.write(soapMessage);
        }
        catch (WMISimpleException wmiSE) {
        }
    }

	/**
	* Sets SOAPReponse from Activation Server
	* @param isrSOAPResponse SOAPResponse 
	*/	
	public void setSOAPResponse(InputStreamReader isrSOAPResponse) {
		this.isrSOAPResponse = isrSOAPResponse;
	}

	/**
	* Sets Response Code from Activation Server
	* @param iResponseCode ResponseCode 
	*/		
	public void setResponseCode(int iResponseCode) {
		this.iResponseCode = iResponseCode;
	}

	/**
	* Sets SOAP Message
	* @param sSoapMessage SOAPMessage to be trasmitted 
	*/		
	public void setSOAPMessage(String sSoapMessage) {
		this.sSoapMessage = sSoapMessage;
	}
	
	/**
	* Returns SOAP Message
	* @return the SOAP message transmitted.
	*/		
	public String getSOAPMessage() {
		return sSoapMessage  ;
	}

	/**
	 * Returns Response Code from Activations Server
	 */		
	public int getResponseCode() {
		return iResponseCode;
	}
	
	/**
	* Returns SOAPReponse from Activation Server
	* @return the SOAP reponse from the Activation Server
	*/		
	public InputStreamReader getSOAPResponse() {
		return isrSOAPResponse;
	}

}
