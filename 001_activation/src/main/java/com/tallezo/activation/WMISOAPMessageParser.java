package com.tallezo.activation;

import java.io.File;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A SAX1 handler. All parsing happens inside the constructor, and the getters only report what was
 * collected. A parse or configuration error is printed and swallowed, so the getters then return
 * whatever was gathered before the failure.
 */
public class WMISOAPMessageParser extends HandlerBase {
	/**
	 * Starts at 1 because slot 0 is reserved for PurchaseCode.
	 */
	private int fieldCount = 1;
    // tells characters() which element the current text belongs to
	private int promptsetting = 0;
	private int responseCode = 0;
	/**
	 * The field arrays have 50 slots. An index past 49 throws during parsing, and that exception
	 * ends up in the constructor's catch.
	 */
	private String[] promptValue = new String[50];
    private String[] promptName = new String[50];
    private String[] fieldName = new String[50];
    private String[] valueUNID = new String[50];
    private String[] fieldType = new String[50];
    private String[] defaultValue = new String[50];
    private StringBuffer productCodeSet = new StringBuffer();
    private StringBuffer responseMessage;
    private StringBuffer failMessage;
	private boolean[] fieldRequired = new boolean[50];
    private boolean network = false;
	private boolean inResponseCode = false;
	private boolean inResponseMessage = false;
    private boolean inFaultString = false;
	private boolean inRequestCode = false;
    private boolean servermessage = true;
    private String productCode = System.getProperty("activation.productCode");
    
    /**
     * Static, so it is shared by all instances. It is set from a FileName element or by
     * getResponseMessage().
     */
    public static String licenseFilename = "";
    
	/**
	 * Constructor 
	 * @param isrSOAPResponse
	 */
	public WMISOAPMessageParser(InputStreamReader isrSOAPResponse) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
        responseMessage = new StringBuffer();
      	failMessage = new StringBuffer();
        // set all UNIDs to empty strings
        setValueUNID();
		try {
			// Rejects any DOCTYPE, so no external or expanding entities are processed. If the
			// factory does not support this feature, the exception skips parsing entirely.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			SAXParser saxParser = factory.newSAXParser();
			saxParser.parse(new InputSource(isrSOAPResponse), this);
		} catch (Throwable t) {
			t.printStackTrace();
		}   
	}// ends constructor

   /**
	* Constructor 
	* @param filename file holding the SOAP response
	*/
    public WMISOAPMessageParser(String filename) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
        responseMessage = new StringBuffer();
		failMessage = new StringBuffer();
        // set all UNIDs to empty strings
        setValueUNID();
	    try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            SAXParser saxParser = factory.newSAXParser();
            saxParser.parse( new File(filename), this );
      	} catch (Throwable t) {
	        t.printStackTrace();
		}   
	}   
        
   /**
	* Receive notification of the beginning of the document.
	* @throws SAXException
	*/
    public void startDocument() throws SAXException {
	}

   /**
	* Receive notification of the end of the document.
	* @throws SAXException
	*/
    public void endDocument() throws SAXException {
	}

        
   /**
	* Receive notification of the start of an element.
	* @param name The element type name.
	* @param attrs The specified or defaulted attributes.
	* @throws SAXException
	*/
    public void startElement( String name, AttributeList attrs ) throws SAXException {
		// Inside NewDataSet, the element name tells characters() where its text goes: 1 FieldName,
		// 2 Required, 3 FieldValue, 4 Network, 5 Users, 6 UNID, 7 FileName, 8 ProductCode,
		// 9 FieldType, 10 DefaultValue.
		// FieldUNID sets 0, which means the text is ignored.
		if (inRequestCode) {
            if (name.equals("FieldUNID")) {
                promptsetting = 0;
            }
            if (name.equals("FieldName")) {
                promptsetting = 1;
            }
            if (name.equals("Required")) {
                promptsetting = 2;              
            }
            if (name.equals("FieldValue")) {
                promptsetting = 3;
            }
            if (name.equals("Network")) {
                promptsetting = 4;
            }
			if (name.equals("Users")) {
				promptsetting = 5;
			}
			if (name.equals("UNID")) {
				promptsetting = 6;
			}
            if (name.equals("FileName")) {
                promptsetting = 7;
            }
			if (name.equals("ProductCode")) {
                promptsetting = 8;
            }
            if (name.equals("FieldType")) {
                promptsetting = 9;
            }
            if (name.equals("DefaultValue")) {
                promptsetting = 10;
            }
		} 
		if (name.equals("ResponseCode")) {
            inResponseCode = true;
        }    
		else if ((name.equals("ProductActivationResponse")) || (name.equals("ProductActivationForSpecificProductCodeResponse"))) {
			inResponseMessage = true;
            servermessage = false;
        }    
        else if (name.equals("GenerateLicenseFileResponse")) { 
            inResponseMessage = true;
            servermessage = false;
		}    
		else if (name.equals("ResponseMessage")) {
			inResponseMessage = true;
		}  
        else if (name.equals("faultstring")) {
            inFaultString = true;
        }
		else if (name.equals("NewDataSet")) {
			inRequestCode = true;
            servermessage = true;
		}
	}

	/**
	* Receive notification of the end of an element.
	* @param name The element type name.
	* @throws SAXException
	*/	
   	public void endElement( String name ) throws SAXException {
		if (inRequestCode) {
			// The end of each FieldConfig or Users element moves on to the next slot, so Users
			// occupies a slot of its own.
			if ((name.equals("FieldConfig") || name.equals("Users")) && (fieldCount >=0)) {
				fieldCount++;
			}
			else if (name.equals("NewDataSet"))
				inRequestCode=false;
		} 
		else { 
			// Outside NewDataSet, any end tag clears all three flags. Text is therefore collected
			// only until the first closing tag after a flag was set.
			if (inResponseCode) 
				inResponseCode = false;
			if (inResponseMessage)
				inResponseMessage = false;
            if (inFaultString)
                inFaultString = false;
		}
	}

    
	/**
	* Receive notification of character data.
	* @param buf The characters.
	* @param offset The start position in the character array.
	* @param len The number of characters to use from the character array.
	* @throws SAXException
	*/	
    public void characters( char[] buf, int offset, int len ) throws SAXException {
		String s = new String( buf, offset, len );
		if (inRequestCode) {
			// Whitespace text between elements contains a newline and is skipped. Each case resets
			// promptsetting to 0, so only the first chunk of text after an element is stored.
			if (s.indexOf("\n")<0 && s.length()>0){
				switch (promptsetting) {
                    case 1: promptName[fieldCount] = s.trim();
                            fieldName[fieldCount] = s.trim();
                            promptsetting = 0;
                            break;
                    case 2: fieldRequired[fieldCount] = Boolean.valueOf(s.trim()).booleanValue();
                            promptsetting = 0;
                            break;
                    case 3: setValues(s.trim(), fieldCount);
                            promptsetting = 0;
							break;
                    case 4: network = Boolean.valueOf(s.trim()).booleanValue();
                            promptsetting = 0;
                            break;
					case 5: promptName[fieldCount] = "Users";
							fieldName[fieldCount] = "Users";
							fieldRequired[fieldCount] = true;
							setValues(s.trim(), fieldCount);
							promptsetting = 0;
							break;
					case 6: valueUNID[fieldCount] = s.trim();
							promptsetting = 0;
							break;
                    case 7: licenseFilename = s.trim();
                            promptsetting = 0;
                            break;
                    case 8: productCode = s.trim();
                            productCodeSet.append(productCodeSet.length() > 0 ? "," : "").append(productCode);
                            promptsetting = 0;
                            break;
                    case 9: fieldType[fieldCount] = s.trim();
                            promptsetting = 0;
                            break;
                    case 10: defaultValue[fieldCount] = s.trim();
                            promptsetting = 0;
                            break;
					default:
				}    
            }
      	} 
      	else if(inResponseCode) {
      		// Text that is not numeric throws NumberFormatException, which stops the parse.
      		responseCode = Integer.parseInt(s);
      	}
      	else if(inResponseMessage) {
      		responseMessage.append(s);
      	}
        else if(inFaultString) {
			failMessage.append(s);
        }
	   
    }
    
	/**
	 * Returns Response Code from Activations Server
	 */
	public int getResponseCode() {
		return responseCode;
	}//ends getResponseCode()

    /**
	 * Returns Response Message from Activations Server
	 */
	public String getResponseMessage() {
		// Also has a side effect. When the message contains "<FileName>", the text up to
		// "</FileName>" is stored in licenseFilename and only the part before it is returned. For
		// example, "OK<FileName>a.lic</FileName>" returns "OK" and sets "a.lic" (10 is the length
		// of "<FileName>").
		if (responseMessage.toString().length() > 0)
        {
            int fileNameStart = responseMessage.toString().indexOf("<FileName>");
            if (fileNameStart!=-1){
                int fileNameEnd = responseMessage.toString().indexOf("</FileName>");
                licenseFilename = responseMessage.toString().substring(fileNameStart + 10,fileNameEnd);
                return responseMessage.toString().substring(0,fileNameStart);
            }
            else {
                return responseMessage.toString();
            }
        }
		else
			return "";
	}//ends getResponseMessage()
    
    public String getFaultMessage() {
		if (failMessage.length() > 0)
			return failMessage.toString().replaceAll("Server was unable to process request. -->","").trim();
		else
            return "Service returned an unknown error.";
	}//ends getFaultMessage()
    
    /*sets server message
	* @param server A boolean message to see which server the message is from
	*/	
    public void setServerMessage(boolean server){
        servermessage = server;
        
    }//ends setServerMessage()
    
    //Returns "actpanel" if servermessage is set, "license" otherwise
    public String whichServerMessage(){
        // servermessage starts true, so a response with no recognised wrapper reports "actpanel".
        if (servermessage)
            return "actpanel";
        return "license";
    }//ends whichServerMessage()

    
	/*helper routine to store a field value parsed from the Activation Server response.
	* @param param A message from Server Response
	*/	
    public void setValues(String param, int previousPrompt){
        promptValue[previousPrompt] = param;
    }

	/**
	* @returns array holding the field Names 
    */
    public String[] getFieldNames() {
        // Returns the internal array itself, with slot 0 always set to PurchaseCode.
        fieldName[0] = "PurchaseCode";
        return fieldName;
    }//ends getFieldNames()
    
    /**
	* @returns array holding the prompts to display in template. 
    */
    public String[] getPromptNames() {
        return promptName;
    }//ends getPromptNames()

	/**
	* @returns array holding the prompt values. 
    */
    public String[] getPromptValues() {
        return promptValue;
    }//ends getPromptValues()
	
	/**
	* @returns array holding UNIDs
    */
    public String[] getValueUNID() {
        return valueUNID;
    }//ends getValueUNID()
    
    /**
	* @returns array holding the field types; a field without one is a TextBox
    */
    public String[] getFieldTypes() {
        for (int i = 0; i < fieldType.length; i++) {
            if (fieldType[i] == null) {
                fieldType[i] = "TextBox";
            }
        }
        return fieldType;
    }

    /**
	* @returns array holding the fields' default values
    */
    public String[] getDefaultValues() {
        return defaultValue;
    }

    /**
	* @returns the number of EmailList fields
    */
    public int getEmailListFields() {
        int count = 0;
        for (int i = 0; i < fieldCount; i++) {
            if ("EmailList".equals(fieldType[i])) {
                count++;
            }
        }
        return count;
    }

    /**
	* @returns the response's product codes, joined by commas
    */
    public String getProductCodeSet() {
        return productCodeSet.toString();
    }

    /**
	* @returns the licence file name that stands in this response's message, "" when there is none
    */
    public String getLicenseFilename() {
        licenseFilename = "";
        getResponseMessage();
        return licenseFilename;
    }

    /**
	* @returns productCode
    */
    public String getProductCode() {
            return productCode;
    }//ends getProductCode()
    
    public void setValueUNID(){
        // Fills slots 0 to 48 with empty strings. Slot 49 keeps its null.
        for (int i = 0;i<49;i++){
            valueUNID[i] = "";       
        }
    }	
    
    //return network setting
    /**
	* @returns the network setting sent by the Activation Server. 
    */
    public boolean getNetworkSetting(){
        return network;
    }
    
    /***
	* @returns the total number of fields sent by Activation Server. 
    */
    public int getTotalFields(){
        // One more than the number of server fields, counting the PurchaseCode slot. For example,
        // two FieldConfig elements give 3: slots 0, 1 and 2.
        return fieldCount;
    }
    
    /**
	* @returns array holding the fields required status. 
    */
    public boolean[] getFieldRequired(){
        // Slot 0, PurchaseCode, is always reported as required.
        fieldRequired[0] = true;
        return fieldRequired;
    }
}
