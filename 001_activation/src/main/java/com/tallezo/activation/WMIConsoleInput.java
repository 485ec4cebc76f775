/*
 * Runs an interactive console dialog that activates an installation. It asks whether a proxy is
 * used and collects its settings, then asks for a purchase code, plus a host ID and server name on
 * network installs. It checks that code with the activation server through WMIPKeyCheck, asks for
 * the remaining fields the server reply describes, and sends them with WMIActivation. Answers move
 * between steps on Stacks of QuestionObject, while the parsed reply fills parallel arrays indexed
 * by field number, shared by prompting, the readme file and activation. Whether the install is a
 * network one is read from maplesys.ini each time it matters.
 */
package com.tallezo.activation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Stack;

// Purpose: to implement a class that will activate Worksheet (as well as
//          network versions of Worksheet) in interactive console mode

public class WMIConsoleInput {
    /**
     * Number of fields described by the server reply; field 0 is the purchase code, fields 1 to
     * totalFields-1 are asked in run, and activateMe fills slots totalFields to totalFields+2 with
     * HostID, Platform and Network, so the arrays need room for totalFields+3 entries.
     */
    private int totalFields = 0;
    /**
     * These parallel arrays share one index per field; pkeycheck's caller replaces them with the
     * parser's arrays, so the 50-slot arrays made here only survive until the first reply.
     */
    private String[] fieldName = new String[50];
    private String[] promptName = new String[50];
    private String[] promptValue = new String[50];
    private String[] valueUNID = new String[50];
    /**
     * Proxy answers in the reverse of the order they were asked: index 0 is the password, 1 the
     * user, 2 the port, 3 the server, which is the layout evaluateRule, ProxySettings and
     * valuesToFile read.
     */
    private String[] pResponse = new String[50];
    private String[] pKey = new String[50];
    /**
     * Overwritten by the constructor, so the system property only matters until then.
     */
    private String productCode = System.getProperty("activation.productCode");
    /**
     * Holds the raw answer to the proxy question; run keeps asking until it is exactly "yes", "no"
     * or "quit" (case-sensitive), and valuesToFile writes proxy values only when it is "yes".
     */
    private String proxyResponse = "";
    /**
     * The last purchase code entered; it is offered as the default when the purchase-code loop in
     * run asks again.
     */
    private String pkValue = "";
    private String encodedPassword = "";
    private String hostID = "";
    /**
     * Entered only for network versions; pkeycheck puts it in place of the first "<servername>" in
     * a returned license text, and activateMe passes it to WMIActivation.
     */
    private String servername = ""; 
    /**
     * Read only by valuesFromFile, so setMapleFolder must be called before run for saved answers
     * to appear as defaults.
     */
    private String mapleFolder = "";
    private String installPath;
    private boolean fieldRequired[] = new boolean[50];
    /**
     * Network flag taken from the server reply; it must equal isNetworkVersion() for the code to
     * be accepted, and while it is false askQuestions skips any field whose key contains "Users".
     */
    private boolean networkSetting;
    private boolean nousers = false;
    /**
     * True while the proxy answers are incomplete; it starts true so the proxy question loop in
     * run runs at least once.
     */
    private boolean proxyAnswers = true;

    /**
     * Reused for the results of each askQuestions call; the final value carries the field answers
     * into activateMe.
     */
    private Stack responseStack;
    /**
     * Parsed reply from the activation server, set by pkeycheck; run copies its arrays into the
     * fields above.
     */
    private WMISOAPMessageParser userInfo = null;
    private ProxySettings proxySet = null;
  
    /**
     * Stores the install path and product code, then ends the program when no host ID can be found
     * on a stand-alone install, because that install cannot be activated without one.
     */
    public WMIConsoleInput (String path, String prodCode) {
      installPath = path;
      productCode = prodCode;
      // a stand-alone install needs a host id
      WMIHostID myHostID = new WMIHostID(installPath);
      // A missing host ID is tolerated on network installs, since run lets the user type one in.
      if (myHostID.getHostID() == null) {
        if (!isNetworkVersion()) {
          System.out.println(System.getProperty("activation.console.error.NoHostID"));
          try {
            // Waits for one keypress so the message can be read before the program exits.
            System.in.read();
          } catch (IOException ex) {
            System.out.println("error");
          }
          System.exit(0);
        }
      }
    }
    
    /**
     * Drives the whole dialog in a fixed order: proxy settings, then the purchase code loop with
     * the server check, then the remaining fields, then activation; every way out of it ends with
     * System.exit.
     */
    public void run () {
        System.out.println("\n" + System.getProperty("activation.windowTitle") + "\n\n");
        System.out.println(System.getProperty("activation.disclaimerText.Console"));

      // ask if we're using a proxy server  
      while (proxyResponse.equals("yes") == false &&
             proxyResponse.equals("quit") == false && 
             proxyResponse.equals("no") == false) {
        // Any answer other than exactly "yes", "no" or "quit" (for example "Yes") repeats the
        // question.
        System.out.print(System.getProperty("activation.console.ProxyQuery"));
        try {
          // A new reader is made for each read, and a read error ends the program with status 1.
          BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
          proxyResponse = br.readLine();
        } catch (IOException ioe) { 
          System.err.println(ioe);
          System.exit(1);
        }
      }

      // Declared outside the proxy branch because each pass of the loop below builds fresh stacks.
      Stack questionStack, answerStack;

      if (proxyResponse.equals("yes")) {
        System.out.print("\n");
        int k = 0;
        // Each pass asks all four proxy questions again and repeats while evaluateRule reports
        // missing or mismatched values.
        while (proxyAnswers == true) {
          // Type 0 builds the four proxy questions with empty defaults; only the server question
          // is marked required.
          questionStack = populateUnaskedQuestions(0);
          answerStack = new Stack();
          questionStack = askQuestions(questionStack, answerStack);
          k = 0;
          // askQuestions returns its answers with the last question asked on top, so popping gives
          // pwd, user, port, server into indexes 0 to 3.
          while (!questionStack.isEmpty()) {
            QuestionObject answerObj = (QuestionObject) questionStack.pop();
            pResponse[k] = answerObj.getResponse();
            pKey[k] = answerObj.getKey();
            k++;
          }
          // Must run after the arrays are filled, since evaluateRule reads pResponse[0] to
          // pResponse[3].
          proxyAnswers = evaluateRule();
          if (proxyAnswers == true) {
            System.out.println("\n" +
                               System.getProperty("activation.error.MissingProxyInfo") +
                               " " +
                               System.getProperty("activation.error.MissingProxyInfo.console" ) + 
                               "\n");
          }
        }
        // Arguments are server, port, then user and password joined by a colon; for example user
        // "jo" and password "pw" give "jo:pw".
        proxySet = new ProxySettings(true, pResponse[3], pResponse[2], 
                                     pResponse[1] + ":" + pResponse[0]);
        // The encoded password is kept here because pkeycheck and activateMe both pass it to the
        // server classes.
        encodedPassword = proxySet.setEncodedPassword();
        proxySet.setProxySettings();
      } else if (proxyResponse.equals("quit")) {
        System.exit(1);
      } else {
        // Any answer other than "yes" or "quit" reaches here, which can only be "no" after the
        // loop above.
        proxySet = new ProxySettings(false);
        encodedPassword = "";
      }

      // have proxy settings, now the SA and POST Webcall
      while (true) {
        // A one-question stack for the purchase code, with the previous entry as its default so a
        // repeat pass can be confirmed with Enter.
        Stack answerStack1 = new Stack();   
        answerStack1.insertElementAt(new QuestionObject(System.getProperty("activation.console.PurchaseCode"), 
                                                        pkValue, 
                                                        "PurchaseCode", 
                                                        true), 0);
        QuestionObject answerObj;

        // The purchase code question is required, so askQuestions keeps asking until it gets an
        // answer.
        responseStack = askQuestions(answerStack1, new Stack());
        answerObj = (QuestionObject) responseStack.pop();
        pkValue = answerObj.getResponse();

        // The detected host ID becomes the default answer on network installs and the value sent
        // on stand-alone ones.
        WMIHostID wi = new WMIHostID(installPath);
        hostID = wi.getHostID();
        Stack answerStack2;

        // only ask for a host id if we need it
        if (isNetworkVersion()) {
          // Network installs may be activated for another machine, so the detected host ID is only
          // offered as a default.
          answerStack2 = new Stack();
          answerStack2.insertElementAt(new QuestionObject(System.getProperty("activation.console.HostID"), 
                                                          hostID, 
                                                          "HostID", 
                                                          true), 0);
          responseStack = askQuestions(answerStack2, new Stack());
          answerObj = (QuestionObject) responseStack.pop();
          hostID = answerObj.getResponse();

          // only need a server name if login to a network license server
          answerStack2 = new Stack();
          // The server name question is required and has no default, so an empty answer repeats
          // it.
          answerStack2.insertElementAt(new QuestionObject(System.getProperty("activation.console.HostName"), 
                                                          "", 
                                                          "HostName", 
                                                          true), 0);
          responseStack = askQuestions(answerStack2, new Stack());
          answerObj = (QuestionObject) responseStack.pop();
          servername = answerObj.getResponse();
        }

        // get some setup information
        try {
          // A failed check, such as no connection or a refused code, prints its message and ends
          // the program instead of asking again.
          this.pkeycheck();
        } catch (WMISimpleException wse) {
          System.out.println(wse.getErrorMessage());
          System.exit(1);
        }
        // These assignments replace the array references with the parser's arrays, so all later
        // indexing follows the server's field layout.
        promptName = userInfo.getPromptNames();
        promptValue = userInfo.getPromptValues();
        totalFields = userInfo.getTotalFields();
        fieldRequired = userInfo.getFieldRequired();
        fieldName = userInfo.getFieldNames();
        networkSetting = userInfo.getNetworkSetting();
        valueUNID = userInfo.getValueUNID();
        // Must come after the arrays are replaced, because it matches saved names against
        // fieldName and overwrites promptValue with saved answers as defaults.
        valuesFromFile();
        // Set last so that field 0 always carries the code just entered, whatever the saved file
        // held.
        promptValue[0] = pkValue;

        // make sure the purchase code matches the installed version
        if (networkSetting != isNetworkVersion()) {
          System.out.println(System.getProperty("activation.error.IncorrectPurchaseCode") + "\n\n");
        } else {
          nousers = false;
          int userFieldsNumber = 0;

          // find the Users field, if there is one
          int numFields = 1;

          // Starts at 1 because field 0 is the purchase code; if several prompts are named "Users"
          // the last one wins.
          while (numFields < totalFields) {
            if (promptName[numFields].equals("Users")) {
              userFieldsNumber = numFields;
            }
            numFields++;
          } // end numFields while

          // The Users value is the number of licenses left; zero or less sends the user back to
          // enter another purchase code.
          if (Integer.parseInt(promptValue[userFieldsNumber]) <= 0) {
            System.out.println(System.getProperty("activation.error.NoLicensesRemain") + "\n\n");
            nousers = true;
          }
        }  

        // Either failure restarts the loop, which asks for the purchase code again with the last
        // one as default.
        if (networkSetting != isNetworkVersion() || nousers == true) {
          continue; // back to beginning for skipped products
        } else {
          break; // have all information, go on to next step
        }
      } // end while

      // now activate
      responseStack = new Stack();
      try {
        // Type 1 turns fields 1 to totalFields-1 into questions, asked in field order, with saved
        // or server values as defaults.
        responseStack = askQuestions(populateUnaskedQuestions(1), 
                                     new Stack());
      } catch (Exception ex) {  
        System.err.println(ex);
        System.exit(1);
      }

      // activation step
      if (!responseStack.isEmpty()) { // activate
        // An empty stack means the reply described no fields past the purchase code, so activation
        // is skipped and success is reported.
        try {
          activateMe(responseStack);
        } catch (WMISimpleException wse) {
          System.out.println(wse.getErrorMessage());
          // activateMe rethrows with error level 100, so those errors end the program here; a
          // zero-level error falls through to the success message.
          if (wse.getErrorLevel() != 0) {
            System.exit(0);
          }
        }
      }

      // if we get here then things have gone well
      System.out.println("\n" + System.getProperty("activation.SuccessfulMessage.ConsoleMode"));
      // Waits for a keypress so the success message stays visible before exit.
      try {
        System.in.read();
      } catch (IOException ex) {
        System.out.println("error");
      }
      System.exit(0);
    } // end run
       
    /**
     * Builds a stack of questions whose top is the first one to ask, because each call inserts at
     * index 0 (the bottom). Type 0 gives the proxy questions, any other type the server-described
     * fields.
     */
    private Stack populateUnaskedQuestions(int type) {
      Stack answers = new Stack();
      if (type == 0) {      
        // Inserting server, port, user, pwd at the bottom leaves server on top, so askQuestions
        // asks them in that order.
        answers.insertElementAt(new QuestionObject(System.getProperty("activation.console.ProxyServer"), "", "server", true), 0);
        answers.insertElementAt(new QuestionObject(System.getProperty("activation.console.ProxyPort"), "", "port", false), 0);
        answers.insertElementAt(new QuestionObject(System.getProperty("activation.console.ProxyUserName"), "", "user", false), 0);
        answers.insertElementAt(new QuestionObject(System.getProperty("activation.console.ProxyUserPwd"), "", "pwd", false), 0);
      } else {
        // field 0 is the purchase code, which was already asked for
        int count = 1;
        while (count < totalFields) {
          // Required fields get a trailing "*" on the shown prompt only; the key and required flag
          // travel separately.
          String newPrompt = new String(promptName[count]);
          if (fieldRequired[count] == true) {
            newPrompt += "*";
          }
  
          // A missing value becomes "" so it can serve as a default and be compared safely in
          // askQuestions.
          if (promptValue[count] == null) {
            promptValue[count] = "";
          }
          // Both branches build the same question, with the field's UNID as given or as "" when it
          // has none.
          if (valueUNID[count].equals("")) {
            answers.insertElementAt(new QuestionObject(newPrompt, 
                                                       promptValue[count],
                                                       fieldName[count],
                                                       "",
                                                       fieldRequired[count]), 0);
          } else {
            answers.insertElementAt(new QuestionObject(newPrompt, 
                                                       promptValue[count],
                                                       fieldName[count],
                                                       valueUNID[count],
                                                       fieldRequired[count]), 0);
          } 
          count++;
        } // end count while
      } // end type if
      return answers;
    } // end populateUnaskedQuestions

    /**
     * Pops each question, prints a prompt chosen by its key, reads a line, and pushes the accepted
     * question with its response onto answers, so the returned stack has the last question asked
     * on top. A rejected answer pushes the question back and recurses on the same stacks; the
     * recursive call finishes every remaining question, so this loop then finds questions empty
     * and returns.
     */
    private Stack askQuestions(Stack questions, Stack answers) {
      String answer = "";

      while (!questions.isEmpty()) {
        QuestionObject answerObj = (QuestionObject) questions.pop();

        String defVal = answerObj.getResponse();
        // On non-network versions any Users field keeps its default without a prompt, and it is
        // still pushed so field order stays intact.
        if (answerObj.getKey().indexOf("Users") != -1 && networkSetting == false) { 
          // skip the Users field for non-network versions
          answerObj.setResponse(defVal);
          answers.push(answerObj);
          continue;
        } 
        // No prompt is printed here for "pwd" because PasswordField.getPassword prints its own
        // prompt.
        if (answerObj.getKey().equals("pwd") == false) {
          if (answerObj.getKey().equals("HostName") ||
              answerObj.getKey().equals("PurchaseCode") || 
              answerObj.getKey().equals("server") ||
              answerObj.getKey().equals("port") ||
              answerObj.getKey().equals("pwd") ||
              answerObj.getKey().equals("user")) {
           // These keys are the fixed questions built in run and populateUnaskedQuestions(0); they
           // show no default in brackets.
           System.out.print(answerObj.getQuestion() + " ");  
          } else if (answerObj.getKey().indexOf("Users") != -1) {
            // For a Users field the default is the number of licenses left, and it is shown as
            // such.
            System.out.print("You have " + defVal + 
                             " licenses remaining.\n");
            System.out.print("How many licenses would you like to activate?: ");
          } else {
            // this field has a DEFAULT RESPONSE VALUE
            System.out.print(answerObj.getQuestion() + " [" + defVal + "]: ");
          } // end defval if
        } // end pwd if

        try {
          // The password is read through PasswordField instead of a plain reader, and its char
          // array is turned into the answer.
          if (answerObj.getKey().equals("pwd")) {
            char[] charPwd = null;
            try {
              // If getPassword returns null, String.valueOf on a null char[] throws
              // NullPointerException, which the catch below turns into an empty answer.
              charPwd = PasswordField.getPassword(System.in, 
                                                  answerObj.getQuestion() + " ");
              answer = String.valueOf(charPwd);
            } catch (IOException ioe) {
              ioe.printStackTrace();
            } catch (NullPointerException npe) {
              // The empty answer then follows the default rules below, so an optional password
              // stays empty.
              answer = "";
            }
          } else {
            BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
            answer = br.readLine();
          }
        } catch (IOException ioe) {
          System.err.println(ioe);
          System.exit(1);
        }

        // The user answered with either the default value or a new value  
        if (answer.length() == 0) { // user answered with the default value
          // An empty line accepts the default, except on required fields with an empty default,
          // which are asked again.
          if (defVal.equals("") && answerObj.isRequired() == true) {
            System.out.println("\n" + System.getProperty("activation.error.NoValueForRequired.Console") + "\n");
            questions.push(answerObj);
            // The return value is not needed, since the recursive call pushes onto the same
            // answers stack.
            askQuestions(questions, answers);
          } else {
            answerObj.setResponse(defVal);
            answers.push(answerObj);
            System.out.println(""); // newline
          }
        } else { // user has filled this field in
          // A Users answer must be a whole number from 1 up to the remaining count held in the
          // default.
          if (answerObj.getKey().indexOf("Users") != -1) {
            // the answer must be a positive number no larger than the default
            int userCount;
            try {
              // With 5 licenses left, "0" and "abc" get the invalid-count message, "7" gets the
              // too-many message, and "3" is accepted.
              userCount = Integer.parseInt(answer);
              if (userCount <= 0) {
                System.out.println("\n" + System.getProperty("activation.error.InvalidUserCount") + "\n");
                questions.push(answerObj);
                askQuestions(questions, answers);
              } else if (userCount > Integer.parseInt(defVal)) {
                System.out.println("\n" + System.getProperty("activation.error.TooManyUserCount") + "\n");
                questions.push(answerObj);
                askQuestions(questions, answers);
              } else {
                answerObj.setResponse(answer);
                answers.push(answerObj);
                System.out.println(""); // newline
              } // end count if
            } catch (NumberFormatException nfe) {
              System.out.println("\n" + System.getProperty("activation.error.InvalidUserCount") + "\n");
              questions.push(answerObj);
              askQuestions(questions, answers);
            }// end try
          } else { // not the user field

            // Typing "quit" at any non-Users text prompt ends the program with status 1.
            if (answer.equals("quit")) {
              System.exit(1);
            }
            answerObj.setResponse(answer);
            answers.push(answerObj);
            System.out.println(""); // newline
          } // end user if
        } // end answer if
      } // end while
 
      return answers;
    } // end askQuestions

    /**
     * Sends the purchase code, host ID, encoded password and product code through WMIPKeyCheck and
     * parses the SOAP reply into userInfo. An OK reply either replaces userInfo with the parsed
     * activation panel or, for a license, writes the license file and ends the program; every
     * other HTTP status becomes a WMISimpleException with a matching message.
     */
    public void pkeycheck() throws WMISimpleException {
      // Register the Purchase Code and get back the license information
      // WMIPKeyCheck does all of this
      WMIPKeyCheck myWMIPKeyCheck = new WMIPKeyCheck(pkValue, 
                                                     hostID,
                                                     encodedPassword,
                                                     productCode);
      try {
        // Errors from Activate are rethrown with only their message.
        myWMIPKeyCheck.Activate();
      } catch (WMISimpleException wase) {
        // proxy authentication or no connection to the activation server
        throw new WMISimpleException(wase.getErrorMessage());
      }

      try {
        // Any failure to parse the reply is reported with the same generic cannot-process message.
        userInfo = new WMISOAPMessageParser(myWMIPKeyCheck.soapMessage.getSOAPResponse());
      } catch (Exception ex) {
        // other activation errors occurred
        throw
         new WMISimpleException(System.getProperty("activation.error.CannotProcessRequest") + "\n\n");
      }

      // a response starting with <NewDataSet> is a server message
      if (userInfo.getResponseMessage().startsWith("<NewDataSet>")) {
        // Marked here so whichServerMessage below can tell which kind of server message was
        // returned.
        userInfo.setServerMessage(true);
      }

      // Only an HTTP 200 reply carries usable data; the other statuses below only choose an error
      // message.
      if (myWMIPKeyCheck.soapMessage.getResponseCode() == HttpURLConnection.HTTP_OK) {

        // The activation panel arrives as text, so it is written to activation.xml and parsed back
        // from that file to replace userInfo.
        if (userInfo.whichServerMessage().equals("actpanel")) {
          // save the returned activation.xml to a file so it can be parsed
          PrintWriter totalWriter = null;
          String activateXMLFile = "";
          try {
            // An install path of "." keeps files next to the program; any other path uses its
            // license subfolder, the same rule used elsewhere in this class.
            if (installPath.equals(".")) {
              activateXMLFile = installPath + 
                                System.getProperty("file.separator") +
                                "activation.xml";
            } else {
              activateXMLFile = installPath + 
                                System.getProperty("file.separator") +
                                "license" +
                                System.getProperty("file.separator") +
                                "activation.xml";
            }
            // A write failure is ignored here; the parse below then fails and reports the generic
            // error.
            totalWriter = new PrintWriter(new FileWriter(activateXMLFile));       
            totalWriter.println(userInfo.getResponseMessage());
          } catch (IOException io) {
            // cannot write activation.xml; parsing it below reports the error
          } finally {
            if (totalWriter != null) {
              totalWriter.close();
            }
          }

          try {
            // The finally block deletes activation.xml whether or not parsing succeeds.
            userInfo = new WMISOAPMessageParser(activateXMLFile);
          } catch (Exception ex) {
            // Web Service error of some kind
            throw
             new WMISimpleException(System.getProperty("activation.error.CannotProcessRequest") + "\n\n");
          } finally {
            // remove the temporary activation.xml
            File acFile = new File(activateXMLFile);
            // The temporary file is deleted even when the parse throws.
            acFile.delete();
          }
        } else if (userInfo.whichServerMessage().equals("license")) {
          // the server sent a license file; write it out and finish
          try {
            // Built the same way as in activateMe: the install path plus the license subfolder
            // unless the path is ".".
            String activeMapleFolder = installPath + 
                                       System.getProperty("file.separator");
            if (!installPath.equals(".")) {
              activeMapleFolder += "license" +
                                   System.getProperty("file.separator");
            }
            String licenseFile;
            // Without a filename from the parser, the name comes from the single-user or
            // multi-user system property, chosen by isNetworkVersion.
            if (WMISOAPMessageParser.licenseFilename.equals("")) {
              if (isNetworkVersion()) {
                licenseFile = activeMapleFolder + 
                              System.getProperty("activation.multiUserLicense");
              } else {
                licenseFile = activeMapleFolder + 
                              System.getProperty("activation.singleUserLicense");
              }
            } else {
              licenseFile = activeMapleFolder + 
                            WMISOAPMessageParser.licenseFilename;
              // A server-given name may not leave the license folder; a name such as "../x.lic"
              // fails this check and the write is refused.
              if (!isInsideFolder(activeMapleFolder, licenseFile)) {
                throw
                 new WMISimpleException(System.getProperty("activation.error.CannotProcessRequest") + "\n\n");
              }
            }
            String dataString = "";
            // The placeholder is replaced only when found after the first character, and only its
            // first occurrence is replaced.
            if (userInfo.getResponseMessage().indexOf("<servername>") > 0) {
              dataString = userInfo.getResponseMessage().replaceFirst("<servername>", servername);
            } else {
              dataString = userInfo.getResponseMessage();
            }
            // Writing the license finishes activation, so the success message is shown and the
            // program exits from here.
            new WMITextWriter(licenseFile, false).write(dataString);

            System.out.println("\n" + System.getProperty("activation.SuccessfulMessage.ConsoleMode"));
            try {
              System.in.read();
            } catch (IOException ex) {
              System.out.println("error");
            }
            // done activating
            System.exit(0);
          } catch (WMISimpleException wse) {
            // Any WMISimpleException in this block, including the folder check above, is reported
            // as a license file permission error.
            throw
            new WMISimpleException(System.getProperty("activation.error.NoLicenseFilePermissions") + "\n\n");
          }
        } // license determination
      } else if (myWMIPKeyCheck.soapMessage.getResponseCode() == HttpURLConnection.HTTP_USE_PROXY) {
        // proxy server needs authentication
        throw
         new WMISimpleException(System.getProperty("activation.error.ProxyAuthRequired") + "\n\n");
      } else if (myWMIPKeyCheck.soapMessage.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
        // server refused the request
        throw 
          new WMISimpleException(System.getProperty("activation.error.ServerForbidden"));
      } else if (myWMIPKeyCheck.soapMessage.getResponseCode() == HttpURLConnection.HTTP_PROXY_AUTH) {
        // proxy server authentication failed
        throw 
          new WMISimpleException(System.getProperty("activation.error.ProxyAuthFailed") + "\n\n");

      } else if (myWMIPKeyCheck.soapMessage.getResponseCode() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
        // connection timed out
        throw 
          new WMISimpleException(System.getProperty("activation.error.ClientTimeout") + "\n\n");

      } else if (myWMIPKeyCheck.soapMessage.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
        // Web Service error
        throw new WMISimpleException(userInfo.getFaultMessage());

      } else if (myWMIPKeyCheck.soapMessage.getResponseCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
        // server not reachable
        throw 
          new WMISimpleException(System.getProperty("activation.error.ServerUnavailable") + "\n\n");

      } else { 
        //other errors, like a 1xx series response code
        throw 
          new WMISimpleException(System.getProperty("activation.error.Unknown") + "\n\n");
      }
    } // end pkeycheck

    /**
     * Gathers the answers plus HostID, Platform and Network into a map keyed by field name, saves
     * the answers to the readme file, then sends the map through WMIActivation. Any failure is
     * rethrown with error level 100.
     */
    private void activateMe(Stack resp) throws WMISimpleException {
      HashMap mapOfResponses = new HashMap();
      WMIActivation myWMIActivation = null; 

      // use the host id that was queried for
      fieldName[totalFields] = "HostID";
      // These three extra entries take the slots just after the last field; with totalFields 6
      // they land at indexes 6, 7 and 8.
      promptValue[totalFields] = hostID;

      // write out the OS info, including the architecture on Linux
      fieldName[totalFields + 1] = "Platform";
      // On Linux the upper-cased architecture is added, for example "Linux" with "amd64" gives
      // "Linux AMD64".
      if (System.getProperty("os.name").equals("Linux")) {
        promptValue[totalFields + 1] = System.getProperty("os.name") + 
                  " " + System.getProperty("os.arch").toUpperCase();
      } else {
        promptValue[totalFields + 1] = System.getProperty("os.name");        
      }
      fieldName[totalFields + 2] = "Network";
      if (networkSetting == true) {
        promptValue[totalFields + 2] = "true";
      } else {
        promptValue[totalFields + 2] = "false";
      }
      // The purchase code goes in under field 0's name as a plain string.
      mapOfResponses.put(fieldName[0], pkValue);
      mapOfResponses.put(fieldName[totalFields], promptValue[totalFields]);
      mapOfResponses.put(fieldName[totalFields + 1], promptValue[totalFields + 1]);
      mapOfResponses.put(fieldName[totalFields + 2], promptValue[totalFields + 2]);

      // Cloned first because the loop below empties resp, and valuesToFile needs the same
      // questions in the same order.
      Stack unmodifiedQuestions = (Stack) resp.clone();
      while (!resp.isEmpty()) {
        QuestionObject answerObj = (QuestionObject) resp.pop();
        String response = answerObj.getResponse();
        String theKey = answerObj.getKey();
        String valueUNID = answerObj.getValueUNID();
        // Only a key exactly equal to "Users" is sent as a plain string; every other field goes as
        // a two-element array of response and UNID.
        if (theKey.equals("Users")) {
          // the user count goes as its plain value
          mapOfResponses.put(theKey, response);
        } else {
          // every other field goes with its UNID ("" when it has none)
          String[] uniqueValue = {response, valueUNID};
          mapOfResponses.put(theKey, uniqueValue);
        }
      }

      // The readme is written before the activation call, so it exists even when activation then
      // fails.
      valuesToFile(unmodifiedQuestions);

      String activeMapleFolder = installPath + 
                                 System.getProperty("file.separator");
      if (!installPath.equals(".")) {
        activeMapleFolder += "license" +
                             System.getProperty("file.separator");
      }
      // WMIActivation gets this path for the soapfile.dat that the readme text mentions.
      String soapFilePath = activeMapleFolder + "soapfile.dat";

      // make a soapfile and send it to the activation server
      myWMIActivation = new WMIActivation(mapOfResponses, 
                                          activeMapleFolder,
                                          soapFilePath,
                                          encodedPassword,
                                          servername,
                                          networkSetting);
     
      try {
        myWMIActivation.Activate();
      } catch (WMISimpleException wase) {
        // Level 100 makes run end the program after printing the message.
        throw new WMISimpleException(wase.getErrorMessage(), 100);
      } 
    } // end activateMe

    /**
     * Writes readme.txt with help text, each answer as name=value in field order, the HostID,
     * Platform and Network values, and the proxy answers when a proxy was used. valuesFromFile
     * reads this file back for defaults, so the name=value lines are its format. Write errors are
     * ignored.
     */
    public void valuesToFile(Stack questions) {
      // put this info in a text file for later use 
      String fileSep = System.getProperty("file.separator");
      String readmeName = "";
      // The same location rule as the other files: the license subfolder unless the install path
      // is ".".
      if (!installPath.equals(".")) {
        readmeName = installPath + fileSep + "license" + fileSep + "readme.txt";
      } else {
        readmeName = installPath + fileSep + "readme.txt";
      }
      PrintWriter readmeFileWriter = null;
      try {
        readmeFileWriter = new PrintWriter(new FileWriter(readmeName));

        // write out the boilerplate regarding a problem activating
        if (isNetworkVersion() == true) {
          readmeFileWriter.println("If you experience problems activating, please contact our");
          readmeFileWriter.println("customer service department and supply them with a file called");
          if (installPath.equals(".")) {
            readmeFileWriter.println("soapfile.dat located in the same directory as this file.");
          } else {
            readmeFileWriter.println("soapfile.dat located in " + installPath + 
                                     fileSep + "license.");
          }
        } else { // stand-alone files need more text
          readmeFileWriter.println("If you did not successfully activate during installation, you");
          readmeFileWriter.println("will be prompted to activate when you start Standard Worksheet Maple.");
          readmeFileWriter.println("If you continue to have problems activating, please contact our");
          readmeFileWriter.println("customer service department and supply them with a file called");
          if (installPath.equals(".")) {
            readmeFileWriter.println("soapfile.dat located in the same directory as this file.");
          } else {
            readmeFileWriter.println("soapfile.dat located in " + installPath + 
                                     fileSep + "license.");
          }
        }
        readmeFileWriter.println();
        readmeFileWriter.println("You can contact Northwind customer service using one of the methods listed below:");
        readmeFileWriter.println();
        readmeFileWriter.println("---------------------------");
        readmeFileWriter.println("Phone: 1-800-555-0100 (US & Canada) ext. 411");
        readmeFileWriter.println("Fax: +1 (555) 555-0199");
        readmeFileWriter.println("Mail: 100 Example Street, Sampletown, Exampleland X0X 0X0");
        readmeFileWriter.println("Email: custservice@northwind.example");
        readmeFileWriter.println("---------------------------");
        readmeFileWriter.println();

        readmeFileWriter.println("This is the information you entered during the activation");
        readmeFileWriter.println("process that was used to generate this soapfile.dat file:");
        readmeFileWriter.println();
        // Printed first because the purchase code is not on the questions stack.
        readmeFileWriter.println(fieldName[0] + "=" + pkValue);
        int count1 = 0;
        String[] answerList = new String[50];
        while (!questions.isEmpty()) {
          QuestionObject answerObj = (QuestionObject) questions.pop();
          String response = answerObj.getResponse();
          String theKey = answerObj.getKey();
          String valueUNID = answerObj.getValueUNID();
          // Both branches write the response; the UNID is not written to the file.
          if (valueUNID.equals("")) {
            // indicator to go with the response value - no value uniqueness test
            answerList[count1] = theKey + "=" + response;
            count1++;
          } else {
            // for use with a value uniqueness test needed on the webservice side
            String[] uniqueValue = {response, valueUNID};
            answerList[count1] = theKey + "=" + uniqueValue[0];
            count1++;
          }
        }
        int z = count1 - 1;
        // The stack pops the last field first, so walking answerList backwards restores field
        // order.
        for (; z >= 0; z--) {  // list answers in the opposite order
          readmeFileWriter.println(answerList[z]);
        }

        // These slots are filled by activateMe, so this method must be called after them to print
        // real values.
        readmeFileWriter.println(fieldName[totalFields] + "=" + promptValue[totalFields]);
        readmeFileWriter.println(fieldName[totalFields+ 1] + "=" + promptValue[totalFields + 1]);
        readmeFileWriter.println(fieldName[totalFields+ 2] + "=" + promptValue[totalFields + 2]);

        readmeFileWriter.println();
        // The proxy lines use the index layout of pResponse, with index 3 for the server and 0 for
        // the password.
        if (proxyResponse.equals("yes")) {
          readmeFileWriter.println("These are the values you entered for proxy server authentication.  Please verify");
          readmeFileWriter.println("these values if you received a proxy authentication error when activating:");
          readmeFileWriter.println();
          readmeFileWriter.println("proxyserver=" + pResponse[3]);
          readmeFileWriter.println("proxyserverport=" + pResponse[2]);
          readmeFileWriter.println("proxyusername=" + pResponse[1]);
          readmeFileWriter.println("proxypassword=" + pResponse[0]);
        }
      } catch (IOException ioe) {
        // ignore failures to write the readme file
      } finally {
        // Closed in finally so the file is released even when a write fails partway.
        if (readmeFileWriter != null) {
          readmeFileWriter.close();
        }
      }
    } // end valuesToFile

    /**
     * Reads the install's maplesys.ini to decide whether this is a network install. It answers
     * false only when a line named exactly "Network" has a value other than "1"; a missing or
     * unreadable file, or no such line, answers true.
     */
    private boolean isNetworkVersion() {
        // check the maplesys.ini file for this information, so that we know
        // what version of the software we're working with
      String fileSep = System.getProperty("file.separator");
      String maplesysFile = "";
      if (!installPath.equals(".")) {
        String mapleBin = 
          DetermineBinDirectory.getBinPath(System.getProperty("os.name"));
        maplesysFile = installPath + fileSep + mapleBin + fileSep + "maplesys.ini";
      } else {
        maplesysFile = installPath + fileSep + "maplesys.ini";
      }

      // Defaults to true, so any read failure counts as a network install.
      boolean isNetworkVersion = true;
      try {
        BufferedReader reader = new BufferedReader(new FileReader (maplesysFile));
        String lineVal;
        while ( (lineVal = reader.readLine()) != null ) {    
          int indexNum = lineVal.indexOf("=");
          if (indexNum != -1) {
            String theField = lineVal.substring(0, indexNum);
            String theValue = lineVal.substring((indexNum + 1));
            // Only an exact match counts: "Network=0" gives false, while "Network = 0" has field
            // "Network " and leaves the answer true.
            if (theField.equals("Network") && !theValue.equals("1")) {
              isNetworkVersion = false;
              break;
            }
          }
        } // end while
      } catch (Exception e) { 
        // without readable maplesys.ini values, assume a network version
      }
      return isNetworkVersion;
    } // end isNetworkVersion

    /**
     * Reads name=value lines from the readme file under mapleFolder and copies each value,
     * trimmed, into promptValue for the field whose name matches without regard to case. These
     * values become the defaults shown by askQuestions. A missing file leaves the server's values
     * in place.
     */
    public void valuesFromFile() {
      // get these values from a file we created for ourselves earlier
      // will be displayed as default values to the user
      String fileSep = System.getProperty("file.separator");
      String readmeFile = "";
      if (!mapleFolder.equals(".")) {
        readmeFile = mapleFolder + fileSep + "license" + fileSep + "readme.txt";
      } else {
        readmeFile = mapleFolder + fileSep + "readme.txt";
      }
      int count = 0;

      try {
        BufferedReader reader = new BufferedReader(new FileReader (readmeFile));
        String lineVal;
        while ( (lineVal = reader.readLine()) != null ) {    
          int indexNum = lineVal.indexOf("=");
          if (indexNum != -1) {
            String theField = lineVal.substring(0, indexNum);
            String theValue = lineVal.substring((indexNum + 1));
            boolean stillLooking = true;
            count = 0;
            // These names are skipped because run, askQuestions and activateMe set them from other
            // sources.
            if (theField.equalsIgnoreCase("Network") == true ||
                theField.equalsIgnoreCase("Platform") == true || 
                theField.equalsIgnoreCase("PurchaseCode") == true ||
                theField.equalsIgnoreCase("HostID") ||
                theField.equalsIgnoreCase("Users") == true) { // not needed or taken care of
              continue;
            }
            // Searches fieldName from index 0; the first field whose name matches takes the value.
            while (stillLooking == true) {
              if (fieldName[count].equalsIgnoreCase( theField) == true) {
                promptValue[count] = theValue.trim(); // get rid of any spaces
                stillLooking = false;
              } else {
                count++;
              }
              // Stops at totalFields so the HostID, Platform and Network slots past the fields are
              // never matched.
              if (count >= totalFields) {
                stillLooking = false;
              }
            } // end while
          } // end index if
        } // end while
      } catch (Exception e) {
        // couldn't find a file to get values from
      } // end try
    } // end valuesFromFile

  /**
   * Returns true when the proxy answers are incomplete, meaning run must ask again: the server or
   * port is empty, or only one of user and password is given. For example server "proxy", port
   * "8080", with both user and password empty, returns false.
   */
  private boolean evaluateRule() {
    // a very simple set of rules for the proxy server information
    String useProxy = proxyResponse;
    String server = pResponse[3];
    String port = pResponse[2];
    String user = pResponse[1];
    String pwd = pResponse[0];

    // User and password must be both empty or both set; a user with no password returns true.
    if (useProxy.equals("yes") && (server.equals("") || 
                                   port.equals("") || 
                                   (user.equals("") && !pwd.equals("")) ||
                                   (pwd.equals("") && !user.equals("")))) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns true only when filePath, once resolved, lies under folder; an IOException while
   * resolving counts as outside.
   */
  private static boolean isInsideFolder(String folder, String filePath) {
    try {
      String base = new File(folder).getCanonicalPath();
      String target = new File(filePath).getCanonicalPath();
      // The trailing separator stops a sibling such as "/a/licenseX/f" from passing as inside
      // "/a/license".
      if (!base.endsWith(File.separator)) {
        base += File.separator;
      }
      return target.startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Accepts only the ASCII letters and digits; an empty string returns true.
   */
  private boolean isAlphaNumeric(String inputStr) {
    // is a string a-z and A-Z and 0-9
    char[] charArray = null;
    if (inputStr != null) {
      charArray = inputStr.toCharArray();
    }
    for (int i = 0; i < charArray.length; i++) {
      char c = charArray[i];
      if (!((c >= '0' && c <= '9' ) || 
           (c >= 'A' && c <= 'Z') || 
           (c >= 'a' && c <= 'z'))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Must be called before run so valuesFromFile looks in the right folder.
   */
  public void setMapleFolder(String newFolder) {
    mapleFolder = newFolder;
  }

}
