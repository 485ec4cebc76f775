/*
 * Finds a machine's license host ID by running the lmutil tool's lmhostid command and reading its
 * output. Each constructor builds the path to lmutil in root and then calls setHostID at once, so
 * getHostID has a value as soon as the object exists. The lmhostid option depends on the platform:
 * vsn on Windows, internet for Itanium Linux, none otherwise. setRoot changes the tool path, but
 * the ID changes only when setHostID is called again.
 */
package com.tallezo.activation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WMIHostID {
	private String HostID=null;
	private String root = "";
	private String linuxtype = "";
	private String osName = System.getProperty("os.name");
	private String fSep = System.getProperty("file.separator");
	/**
	 * True only when a constructor was given a Linux type, which enables the Linux branch of
	 * setHostID.
	 */
	private boolean ltype = false;
	
	public WMIHostID(String installPath) {
        // An installPath of . runs ./lmutil directly; any other looks in the platform bin folder
        // chosen by DetermineBinDirectory.
        if(!(installPath.equals("."))) {
            root = installPath + fSep + 
                       DetermineBinDirectory.getBinPath(osName) +
                       fSep + "lmutil";
        } else {
            root = installPath + fSep + "lmutil";
        }
		setHostID();
	}
	
	public WMIHostID(String installPath, String linuxtype) {
	    this.linuxtype = linuxtype;
	    ltype = true;
	    if(!(installPath.equals("."))) {
            root = installPath + fSep + 
            DetermineBinDirectory.getBinPath(osName, this.linuxtype) +
                           fSep + "lmutil";
            } else {
            root = installPath + fSep + "lmutil";
        }
        setHostID();
	}
    
    public WMIHostID(String installPath, boolean direct) {
        // A true direct skips the bin folder lookup, even when installPath is not the current
        // folder.
        if(direct) {
            root = installPath + fSep + "lmutil";
        } else if(!(installPath.equals("."))) {
            root = installPath + fSep + 
                       DetermineBinDirectory.getBinPath(osName) +
                       fSep + "lmutil";
        } else {
            root = installPath + fSep + "lmutil";
        }
        setHostID();
    }

    public WMIHostID(String installPath, String linuxtype,
            boolean direct) {
        // Delegates with the default tool name lmutil.
        this(installPath, linuxtype, "lmutil", direct ? 1 : 0);
    }

    /**
     * A non-zero direct runs installPath/lmutilName itself.
     */
    public WMIHostID(String installPath, int direct) {
        this(installPath, direct != 0);
    }

    public WMIHostID(String installPath, String linuxtype, int direct) {
        this(installPath, linuxtype, direct != 0);
    }

    /**
     * Runs the lmutil of the given name, for example "lmutilv95".
     */
    public WMIHostID(String installPath, String linuxtype, String lmutilName, int direct) {
        this.linuxtype = linuxtype;
        ltype = true;
        if(direct != 0) {
            root = installPath + fSep + lmutilName;
        } else if(!(installPath.equals("."))) {
        root = installPath + fSep + 
        DetermineBinDirectory.getBinPath(osName, this.linuxtype) +
                       fSep + lmutilName;
        } else {
            root = installPath + fSep + lmutilName;
        }
        setHostID();
    }

	public boolean setHostID() {
        String line;
        BufferedReader in = null;
        try {
            if(System.getProperty("os.name").startsWith("Windows")) {
                String command[]     = {root, "lmhostid", "vsn"};
                Process lmutilProc   = Runtime.getRuntime().exec(command);
                in = new BufferedReader(new InputStreamReader(
                                           lmutilProc.getInputStream()));
            } else if(System.getProperty("os.name").startsWith("Linux") && ltype) {
                if (linuxtype.equals("Itanium")) {
                    String command[]     = {root, "lmhostid", "internet"};
                    Process lmutilProc   = Runtime.getRuntime().exec(command);
                    in = new BufferedReader(new InputStreamReader(
                                                lmutilProc.getInputStream()));
                } else {
                    String command[]     = {root, "lmhostid"};
                    Process lmutilProc   = Runtime.getRuntime().exec(command);
                    in = new BufferedReader(new InputStreamReader(
                                       lmutilProc.getInputStream()));
                }
            } else if((DetermineBinDirectory.getBinPath(osName)).equals
                                                  ("bin.ITANIUM_LINUX")) {
                String command[]     = {root, "lmhostid", "internet"};
                Process lmutilProc   = Runtime.getRuntime().exec(command);
                in = new BufferedReader(new InputStreamReader(
                                            lmutilProc.getInputStream()));
            } else {
                String command[]     = {root, "lmhostid"};
                Process lmutilProc   = Runtime.getRuntime().exec(command);
                in = new BufferedReader(new InputStreamReader(
                                   lmutilProc.getInputStream()));
            }
            while((line = in.readLine()) != null) {
                if(line.startsWith("The FLEXlm host ID of this machine is")) {
                  // Takes the text after the first quote up to the line's last character, so a
                  // line ending in "abc123" gives abc123; if several lines match, the last one
                  // wins, and if none match, HostID keeps its earlier value, null on first use.
                  HostID = line.substring(line.indexOf("\"")+1, line.length()-1);
                }
            }
            // Returns true even when no host ID line was found; only an IOException, such as a
            // missing lmutil, gives false and a null ID.
            return true;
        } catch (IOException e) {
            HostID = null;
            return false;
        }
    }
    
    
    public void setRoot(String dir) {
    	this.root = dir;
    }
    
    public String getHostID() {
    	return HostID;
    }
}
