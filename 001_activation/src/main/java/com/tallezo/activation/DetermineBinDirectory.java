/*
 * Maps an operating-system name, and for Mac and Linux the JVM's os.arch property, to the name of
 * a platform-specific bin directory, returning an empty string for an unrecognised system.
 */
package com.tallezo.activation;

/*
 * This class is used to determine the correct bin directory given the name and architecture of the operating system.
 *  
 */
public final class DetermineBinDirectory
{
	public static String getBinPath(String nameOfOS)
	{
		if (nameOfOS.startsWith("Windows"))
			return "bin.win";

		else if (nameOfOS.equals("Mac OS X")) {
			// Any Mac architecture other than i386 is taken as PowerPC, so for example x86_64
			// yields bin.APPLE_PPC_OSX.
			if(System.getProperty("os.arch").equals("i386")){
				return "bin.APPLE_UNIVERSAL_OSX";
			}else{
				return "bin.APPLE_PPC_OSX";
			}
		} else if (nameOfOS.equals("Linux")) {
			if (System.getProperty("os.arch").equals("ia64"))
				return "bin.ITANIUM_LINUX";
			else if (System.getProperty("os.arch").equals("amd64") || System.getProperty("os.arch").equals("x86_64"))
				return "bin.X86_64_LINUX";
			else
				return "bin.IBM_INTEL_LINUX";
		} else if (nameOfOS.equals("SunOS"))
			return "bin.SUN_SPARC_SOLARIS";
		else if (nameOfOS.equals("HP-UX"))
			return "bin.HP_RISC_UNIX";
		else if (nameOfOS.equals("AIX"))
			return "bin.IBM_RISC_UNIX";
		else if (nameOfOS.equals("Digital Unix") || nameOfOS.equals("OSF1"))
			return "bin.DEC_ALPHA_UNIX";
		else if(nameOfOS.equals("Irix"))
			return "bin.SGI_MIPS_UNIX";
		else
			return "";
	}
	/**
	 * The OS name is ignored here: only the caller's architecture label counts, and any label
	 * other than Itanium or x86_64 falls back to bin.IBM_INTEL_LINUX.
	 */
	public static String getBinPath(String nameofos, String linArchi){
		if(linArchi.equals("Itanium"))
			return "bin.ITANIUM_LINUX";
		if(linArchi.equals("x86_64"))
			return "bin.X86_64_LINUX";
		else
			return "bin.IBM_INTEL_LINUX";
	}
}
