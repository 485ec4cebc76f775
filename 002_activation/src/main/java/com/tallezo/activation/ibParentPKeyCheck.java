/*
 * Reads a properties file named by the single argument and rewrites that same file with the
 * purchase-code properties plus a host id. It first requires a locale, which feeds ResourceInit,
 * and a Maple folder. It then gets the host id with a WMIHostID query that depends on the
 * operating system. If no host id is found, the run stops before the purchase code is checked or
 * the file is touched. Otherwise WMIPurchaseCodeProperties fills a second Properties object from
 * the loaded one, and that object is stored back over the input file.
 */
package com.tallezo.activation;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ibParentPKeyCheck {
    public static void main(String[] args) {
        if (args.length != 1) {
            System.out.println("Error, path to properties file expected");
            System.exit(1);
        }

        Properties initProperties = new Properties();
        Properties cacheProperties = new Properties();

        InputStream stream = null; 
        try {
            stream = new FileInputStream(args[0]);
            // If loading fails, the error is only printed and initProperties stays empty, so the
            // locale check below ends the run with status 1.
            initProperties.load(stream);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            if ( stream != null ) {
                try {
                    stream.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        String language = initProperties.getProperty("locale");
        if (language == null) {
            System.out.println("Error, locale is not set");
            System.exit(1);
        }
        new ResourceInit().init(language);

        String maple = initProperties.getProperty("maple");
        if (maple == null) {
            System.out.println("Error, Maple folder is not set");
            System.exit(1);
        }

        String procType = initProperties.getProperty("proctype", "");
        if (procType == null) {
            System.out.println("Error, processor type is not set");
            System.exit(1);
        }

        String hostId = null;

        // for Linux platforms, try to call lmutil binary first and if not working
        // try to call the lmutilv95 variant
        if(System.getProperty("os.name").equals("Linux")) {
            String[] lmutil_names = new String[] {"lmutil", "lmutilv95"};
            int i=0;
            // The names are tried in order, and the next is tried only while the host id is still
            // null. For example, if "lmutil" returns null, i becomes 1 and "lmutilv95" is tried.
            // If that also returns null, ++i gives 2, which is not below 2, and the loop ends with
            // hostId still null.
            do {
                WMIHostID hostIDQuery = new WMIHostID(maple, procType, lmutil_names[i], 1);
                hostId = hostIDQuery.getHostID();
            } while((hostId == null) && (++i < lmutil_names.length));
        } else if(System.getProperty("os.name").startsWith("Windows")) {
            WMIHostID hostIDQuery = new WMIHostID(maple, procType, 1);
            hostId = hostIDQuery.getHostID();
        } else {
            WMIHostID hostIDQuery = new WMIHostID(maple, 1);
            hostId = hostIDQuery.getHostID();
        }

        // A missing host id exits with status 0, unlike the other checks, which use 1, and the
        // properties file is left unchanged.
        if (hostId == null) {
            System.out.println("no host id");
            System.exit(0);
        }

        String purchase_code = initProperties.getProperty("purchasecode");
        if (purchase_code == null) {
            System.out.println("Error, purchase code is not set");
            System.exit(1);
        }

        try {
            new WMIPurchaseCodeProperties().getPurchaseCodeProperties(initProperties, cacheProperties);
        }
        catch (WMISimpleException ex) {
            System.out.println(ex.getMessage());
            System.exit(1);
        }

        // setProperty replaces any "hostid" value that getPurchaseCodeProperties may have put in
        // cacheProperties.
        cacheProperties.setProperty("hostid", hostId);

        OutputStream ostream = null; 
        try {
            // Opening the stream truncates the input file, so it ends up holding only what
            // cacheProperties contains.
            ostream = new FileOutputStream(args[0]);
            cacheProperties.store(ostream, "");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            if ( ostream != null ) {
                try {
                    ostream.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

    }
}
