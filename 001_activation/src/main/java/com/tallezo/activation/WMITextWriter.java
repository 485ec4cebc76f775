/*
 * Writes a message as one line to a file, creating the file first if needed. When the file exists
 * and its path contains the multi-user license name, the first free numbered variant is used
 * instead: with a.lic as that name and a.lic and a1.lic already present, the message goes to
 * a2.lic. The append flag chooses between adding to and replacing the file.
 */
package com.tallezo.activation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
	* This class provides helper routines for writing information to files.
*/

public class WMITextWriter {
    private File fileName;
    private boolean append;
    private String fileNameString;
    
    public WMITextWriter(String fileName, boolean append) {
        this.fileName = new File(fileName);
        this.append = append;
	this.fileNameString = fileName;
    }
    
    public WMITextWriter(String fileName) {
        this.fileName = new File(fileName);
        this.append = false;
	this.fileNameString = fileName;
    }

    public void write (String sMessage) throws WMISimpleException {
        PrintWriter printWriter = null;
	String oldPrefix = "";
	String newPrefix = "";
	String suffix = "";

	// This is read before the try, so the property must be set and contain ".lic" for every write,
	// even of unrelated files.
	String licFileName = System.getProperty("activation.multiUserLicense");
	int extensionStart = licFileName.indexOf(".lic");
	oldPrefix = licFileName.substring(0,extensionStart);
	suffix = licFileName.substring(extensionStart);
	int versionNumber = 1;
        try {
	      // an existing multi-user license file is not overwritten; a numbered name is used instead
	      if (fileName.exists() && fileNameString.indexOf(licFileName)!= -1) {
		    newPrefix = oldPrefix + versionNumber;
		    fileNameString = fileNameString.replaceFirst(licFileName, newPrefix + suffix);
		    fileName = new File(fileNameString);
		    while (fileName.exists()) {
		         versionNumber++;
			 // newPrefix holds the previous number, so replaceFirst finds the name just tried and
			 // swaps in the next one, turning a1.lic into a2.lic.
			 newPrefix = oldPrefix + (versionNumber - 1);
			 fileNameString = fileNameString.replaceFirst(newPrefix + suffix, oldPrefix + versionNumber + suffix);
			 fileName = new File(fileNameString);
		    }
		    fileName.createNewFile();
	      } 
	      else if (!fileName.exists()) {
                   fileName.createNewFile();
	      }

           // fileName may now be the numbered file chosen above, and the one-argument constructor
           // sets append to false.
           printWriter = new PrintWriter ( new FileWriter(fileName,append));
           printWriter.println(sMessage);
        }
        catch (IOException ex) {
            // The IOException becomes a WMISimpleException, and the finally block still closes any
            // writer that was opened.
            throw new WMISimpleException ("Failed to write " + fileName);
        }
        finally {
            if (printWriter != null) {
                printWriter.close();
            }            
        }
    }
}
