/*
 * Maps an integer product code to a fixed, human-readable label through a single switch. It keeps
 * no state and reads no other input, so the same code always yields the same string. Codes start
 * at 100 and mostly run in consecutive blocks, and many labels end in a release number. Any number
 * with no case, whether below 100, above 421, negative or in a gap between blocks, comes back as
 * the literal "UNKNOWN" instead of null or an exception.
 */
package com.tallezo.activation;

/**
 * Declared final, with no fields and only a static method, so there is nothing to configure or
 * subclass and callers reach the lookup statically.
 */
public final class WMIProductCodes {
    /**
     * Gets its result by letting the switch jump to the matching case, which assigns its literal
     * to name and breaks; name is then returned once at the end. For example, getName(150) enters
     * case 150, sets that label and breaks, so the label is returned. getName(113) finds no case,
     * reaches default and returns "UNKNOWN". Every case and the default assign a non-empty literal
     * before the single return, so the result is never null and never empty.
     */
    public static String getName(final int code) {
        // The empty starting value only satisfies definite assignment. No path reaches the return
        // with it, because the default branch also assigns; a new case added without an assignment
        // would be the only way callers could receive this empty string.
        String name = "";
        switch (code) {
        // 100 is the lowest mapped code, so everything from Integer.MIN_VALUE up to 99 goes to
        // default. Each case body ends in break, so no branch falls through. Without a break, a
        // code would run into the case below it, be overwritten, and return that neighbour's label
        // instead.
        case 100: {
            name = "Maple 10";
            break;
        }
        case 101: {
            name = "Maple 11";
            break;
        }
        case 102: {
            name = "AEM Ebook";
            break;
        }
        case 103: {
            name = "AEM Student Manual";
            break;
        }
        case 104: {
            name = "AEM Complete Solution Manual";
            break;
        }
        case 105: {
            name = "DynaFlexPro";
            break;
        }
        case 106: {
            name = "BlockBuilder for Simulink";
            break;
        }
        case 107: {
            name = "Pricing Derivative Securities";
            break;
        }
        case 108: {
            name = "Maple NAG-Connector";
            break;
        }
        case 109: {
            name = "Maple Toolbox for MATLAB";
            break;
        }
        case 110: {
            name = "DynaFlexPro/Tire";
            break;
        }
        case 111: {
            name = "Math Survival Kit";
            break;
        }
        case 112: {
            name = "BlockBuilder for Modelica";
            break;
        }
        // There is no case for 113: numbering jumps from 112 to 114, so getName(113) returns
        // "UNKNOWN". Codes 114 through 129 form a contiguous run of per-topic titles that share
        // one prefix followed by a dash.
        case 114: {
            name = "AEM - Approximation of Discrete Data";
            break;
        }
        case 115: {
            name = "AEM - BV Problems ODE";
            break;
        }
        case 116: {
            name = "AEM - BV Problems PDE";
            break;
        }
        case 117: {
            name = "AEM - Calculus of Variations";
            break;
        }
        case 118: {
            name = "AEM - Complex Variables";
            break;
        }
        case 119: {
            name = "AEM - Eigenvalue Problem";
            break;
        }
        case 120: {
            name = "AEM - Fourier Series";
            break;
        }
        case 121: {
            name = "AEM - Interpolation";
            break;
        }
        case 122: {
            name = "AEM - Intro to ODEs";
            break;
        }
        case 123: {
            name = "AEM - Matrix Factorization";
            break;
        }
        // The label holds a literal ampersand and is returned unchanged, so any escaping needed to
        // place it in markup is left to the caller.
        case 124: {
            name = "AEM - Num Differentiation & Integration";
            break;
        }
        case 125: {
            name = "AEM - Numerical Methods";
            break;
        }
        case 126: {
            name = "AEM - ODEs";
            break;
        }
        case 127: {
            name = "AEM - Systems of Equations";
            break;
        }
        case 128: {
            name = "AEM - Transform Techniques";
            break;
        }
        case 129: {
            name = "AEM - Vector Calculus";
            break;
        }
        // From 130 onward most labels carry a release suffix. Several codes map to labels that
        // differ only in that suffix, as 105, 138 and 148 do, so a code identifies a product and
        // its release together rather than the product alone.
        case 130: {
            name = "BlockBuilder - Maple 11";
            break;
        }
        case 131: {
            name = "Database Connector - Maple 11";
            break;
        }
        case 132: {
            name = "Global Optimization - Maple 11";
            break;
        }
        case 133: {
            name = "MTM - Maple 11";
            break;
        }
        case 134: {
            name = "Maple - NAG Connector - Maple 11";
            break;
        }
        case 135: {
            name = "Block Importer for Maple 11";
            break;
        }
        case 136: {
            name = "Math Survival Kit Maple 11";
            break;
        }
        case 137: {
            name = "Financial Toolbox for Maple";
            break;
        }
        case 138: {
            name = "DynaFlexPro 11";
            break;
        }
        case 139: {
            name = "DynaFlexProTire 11";
            break;
        }
        case 140: {
            name = "AEM E-Book 11";
            break;
        }
        case 141: {
            name = "AEM Student Manual 11";
            break;
        }
        case 142: {
            name = "AEM Complete Solution Manual 11";
            break;
        }
        case 143: {
            name = "Pricing Derivative Securities 11";
            break;
        }
        case 144: {
            name = "Essays in Portfolio Management 11";
            break;
        }
        // Codes 145 to 147 are non-English titles written without accented letters, so these
        // labels, like the rest of the table, stay plain ASCII.
        case 145: {
            name = "Calcul formel avec Maple";
            break;
        }
        case 146: {
            name = "Methodes d'analyse numerique";
            break;
        }
        case 147: {
            name = "Methodes pratiques de la statistique";
            break;
        }
        case 148: {
            name = "DynaFlexPro 3.0";
            break;
        }
        case 149: {
            name = "DynaFlexProTire 3.0";
            break;
        }
        // Codes 150 to 163 open the next release block. The topic block after it, 164 to 180,
        // repeats the sixteen titles of 114 to 129 with a compact version prefix and adds one more
        // title at 180.
        case 150: {
            name = "Maple 12";
            break;
        }
        case 151: {
            name = "Maple Grid";
            break;
        }
        case 152: {
            name = "Maple Toolbox for Matlab 12";
            break;
        }
        case 153: {
            name = "Global Optimization Toolbox 12";
            break;
        }
        case 154: {
            name = "Financial Modeling Toolbox 12";
            break;
        }
        case 155: {
            name = "BlockBuilder for Simulink 12";
            break;
        }
        case 156: {
            name = "BlockImporter for Simulink 12";
            break;
        }
        case 157: {
            name = "NAG Connector 12";
            break;
        }
        case 158: {
            name = "Grid Computing Toolbox 12";
            break;
        }
        case 159: {
            name = "AEM E-Book 12";
            break;
        }
        case 160: {
            name = "AEM Complete Manual 12";
            break;
        }
        case 161: {
            name = "AEM Student Manual 12";
            break;
        }
        case 162: {
            name = "MapleSim";
            break;
        }
        case 163: {
            name = "MapleNet 12";
            break;
        }
        case 164: {
            name = "AEM12 Approx. of Discrete Data";
            break;
        }
        case 165: {
            name = "AEM12 BVP Ordinary Diff. Equations";
            break;
        }
        case 166: {
            name = "AEM12 BVP Partial Diff. Equations";
            break;
        }
        case 167: {
            name = "AEM12 Calculus of Variations";
            break;
        }
        case 168: {
            name = "AEM12 Complex Variables";
            break;
        }
        case 169: {
            name = "AEM12 The Eigenvalue Problem";
            break;
        }
        case 170: {
            name = "AEM12 Fourier Series";
            break;
        }
        case 171: {
            name = "AEM12 Interpolation";
            break;
        }
        case 172: {
            name = "AEM12 Intro Ord. Diff Equation";
            break;
        }
        case 173: {
            name = "AEM12 Matrix Factorization";
            break;
        }
        case 174: {
            name = "AEM12 Numeric Diff & Integrate";
            break;
        }
        case 175: {
            name = "AEM12 Numerical Methods";
            break;
        }
        case 176: {
            name = "AEM12 Ordinary Diff. Equations";
            break;
        }
        case 177: {
            name = "AEM12 Systems of Equations";
            break;
        }
        case 178: {
            name = "AEM12 Transform Tech. for BVP";
            break;
        }
        case 179: {
            name = "AEM12 Vector Calculus";
            break;
        }
        case 180: {
            name = "AEM12 The Laplace Transform";
            break;
        }
        case 181: {
            name = "Maple T.A. 4.0";
            break;
        }
        case 182: {
            name = "Pricing Derivatives Securities 12";
            break;
        }
        case 183: {
            name = "Essays in Port Mgmt 12";
            break;
        }
        // Every code from 184 through 247 has a case, with no gaps. Within that run, 196 to 212
        // repeat the seventeen titles of 164 to 180 under the next version prefix.
        case 184: {
            name = "Maple 13";
            break;
        }
        case 185: {
            name = "Maple Toolbox for Matlab 13";
            break;
        }
        case 186: {
            name = "BlockImporter 13";
            break;
        }
        case 187: {
            name = "Global Optimization Toolbox 13";
            break;
        }
        case 188: {
            name = "AEM E-Book 13";
            break;
        }
        case 189: {
            name = "AEM Complete Manual 13";
            break;
        }
        case 190: {
            name = "AEM Student Manual 13";
            break;
        }
        case 191: {
            name = "Financial Modeling Toolbox 13";
            break;
        }
        case 192: {
            name = "Grid Computing Toolbox 13";
            break;
        }
        case 193: {
            name = "Maple-NAG Connector 13";
            break;
        }
        case 194: {
            name = "Essays in Portfolio Mgmt 13";
            break;
        }
        case 195: {
            name = "Pricing Derivatives Securities 13";
            break;
        }
        case 196: {
            name = "AEM13 Approx. of Discrete Data";
            break;
        }
        case 197: {
            name = "AEM13 BVP Ord. Diff. Equations";
            break;
        }
        case 198: {
            name = "AEM13 BVP Par. Diff. Equations";
            break;
        }
        case 199: {
            name = "AEM13 Calculus of Variations";
            break;
        }
        case 200: {
            name = "AEM13 Complex Variables";
            break;
        }
        case 201: {
            name = "AEM13 The Eigenvalue Problem";
            break;
        }
        case 202: {
            name = "AEM13 Fourier Series";
            break;
        }
        case 203: {
            name = "AEM13 Interpolation";
            break;
        }
        case 204: {
            name = "AEM13 Intro Ord. Diff Equation";
            break;
        }
        case 205: {
            name = "AEM13 Matrix Factorization";
            break;
        }
        case 206: {
            name = "AEM13 Numeric Diff & Integrate";
            break;
        }
        case 207: {
            name = "AEM13 Numerical Methods";
            break;
        }
        case 208: {
            name = "AEM13 Ordinary Diff. Equations";
            break;
        }
        case 209: {
            name = "AEM13 Systems of Equations";
            break;
        }
        case 210: {
            name = "AEM13 Transform Tech. for BVP";
            break;
        }
        case 211: {
            name = "AEM13 Vector Calculus";
            break;
        }
        case 212: {
            name = "AEM13 The Laplace Transform";
            break;
        }
        // Codes 213 through 246 are a run of connector, library and toolbox labels whose release
        // appears only in the text. Nothing in the numbering groups them by release, so the label
        // itself is the only way to tell which release a code belongs to.
        case 213: {
            name = "MapleSim Connectivity Toolbox";
            break;
        }
        case 214: {
            name = "MapleSim 2.0";
            break;
        }
        case 215: {
            name = "Math Survival Kit 13";
            break;
        }
        case 216: {
            name = "MapleSim Connectivity Toolbox 2.0";
            break;
        }
        case 217: {
            name = "MapleNet 13";
            break;
        }
        case 218: {
            name = "Maple T.A. 5.0";
            break;
        }
        case 219: {
            name = "Maple 14";
            break;
        }
        case 220: {
            name = "MapleSim Connectivity Toolbox 3.0";
            break;
        }
        case 221: {
            name = "MapleSim 3";
            break;
        }
        case 222: {
            name = "MapleSim LabVIEW Connector3";
            break;
        }
        case 223: {
            name = "MapleSim Connector3";
            break;
        }
        case 224: {
            name = "MapleSim 4";
            break;
        }
        case 225: {
            name = "MapleSim 3 Control Design";
            break;
        }
        case 226: {
            name = "MapleSim Tire Component Library";
            break;
        }
        case 227: {
            name = "AEM eBook 14";
            break;
        }
        case 228: {
            name = "AEM Solution Manual 14";
            break;
        }
        case 229: {
            name = "AEM Complete Solution Manual 14";
            break;
        }
        case 230: {
            name = "Block Importer 14";
            break;
        }
        case 231: {
            name = "MapleNet 14";
            break;
        }
        case 232: {
            name = "Essays in Portfolio Management 14";
            break;
        }
        case 233: {
            name = "Pricing Derivatives Securities 14";
            break;
        }
        case 234: {
            name = "Financial Modeling Toolbox 14";
            break;
        }
        case 235: {
            name = "Global Optimization Toolbox 14";
            break;
        }
        case 236: {
            name = "Grid Computing Toolbox 14";
            break;
        }
        case 237: {
            name = "Math Survival Kit 14";
            break;
        }
        case 238: {
            name = "MapleSim 4 Connector";
            break;
        }
        case 239: {
            name = "MapleSim 4 Control Design Toolbox";
            break;
        }
        case 240: {
            name = "MapleSim 4 Connector for Labview";
            break;
        }
        case 241: {
            name = "MapleSim 4 ZIPC Connector";
            break;
        }
        case 242: {
            name = "MapleSim 4 Modelon Hydraulics";
            break;
        }
        case 243: {
            name = "MapleSim 3 Connector";
            break;
        }
        case 244: {
            name = "MapleSim 3 Connector for LabVIEW and VeriStand";
            break;
        }
        case 245: {
            name = "MapleSim 4 Tire Component Library";
            break;
        }
        case 246: {
            name = "Maple T.A. 6";
            break;
        }
        case 247: {
            name = "Maple 15";
            break;
        }
        // Codes 248 through 255 have no case and return "UNKNOWN". The table resumes at 256 for a
        // short four-code block that ends at 259.
        case 256: {
            name = "Block Importer 15";
            break;
        }
        case 257: {
            name = "Global Optimization Toolbox 15";
            break;
        }
        case 258: {
            name = "Financial Modeling Toolbox 15";
            break;
        }
        case 259: {
            name = "Grid Computing Toolbox 15";
            break;
        }
        // Numbering jumps from 259 to 347, so every code from 260 to 346 returns "UNKNOWN". From
        // here the cases are sparse: 348, 349, 358, 360 to 365, 368, 371, 373 and 378 are also
        // unmapped and reach default.
        case 347: {
            name = "Maple 16";
            break;
        }
        case 350: {
            name = "MapleSim 6";
            break;
        }
        case 351: {
            name = "MapleSim 6 Connector";
            break;
        }
        case 352: {
            name = "MapleSim 6 Connector for LabVIEW and Veristand";
            break;
        }
        case 353: {
            name = "MapleSim 6 Control Design Toolbox";
            break;
        }
        case 354: {
            name = "MapleSim 6 Tire Library";
            break;
        }
        case 355: {
            name = "MapleSim 6 Connector for dSPACE Systems";
            break;
        }
        case 356: {
            name = "Block Importer 16";
            break;
        }
        case 357: {
            name = "Global Optimization Toolbox 16";
            break;
        }
        case 359: {
            name = "Grid Computing Toolbox 16";
            break;
        }
        case 366: {
            name = "MapleSim 6 Driveline Library";
            break;
        }
        case 367: {
            name = "MapleSim 6 FMI Connector";
            break;
        }
        case 369: {
            name = "MapleSim 6 Connector for B & R Automation Studio";
            break;
        }
        case 370: {
            name = "MapleSim 6 Connector for VI-CarRealTime";
            break;
        }
        case 372: {
            name = "MapleSim 6 Hydraulics Library From Modelon";
            break;
        }
        case 374: {
            name = "Maple 17";
            break;
        }
        case 375: {
            name = "Block Importer 17";
            break;
        }
        case 376: {
            name = "Grid Computing Toolbox 17";
            break;
        }
        case 377: {
            name = "Global Optimization Toolbox 17";
            break;
        }
        // The block from 379 to 392 skips 381 and 385. Codes 393 through 399 are also unmapped
        // before the next block starts at 400.
        case 379: {
            name = "MapleSim 6.1";
            break;
        }
        case 380: {
            name = "MapleSim 6.1 Connector";
            break;
        }
        case 382: {
            name = "MapleSim 6.1 Control Design Toolbox";
            break;
        }
        case 383: {
            name = "MapleSim 6.1 Tire Library";
            break;
        }
        case 384: {
            name = "MapleSim 6.1 Connector for dSPACE Systems";
            break;
        }
        case 386: {
            name = "MapleSim 6.1 FMI Connector";
            break;
        }
        case 387: {
            name = "MapleSim 6.1 Connector for B & R Automation Studio";
            break;
        }
        case 388: {
            name = "MapleSim 6.1 Connector for VI-CarRealTime";
            break;
        }
        case 389: {
            name = "MapleSim 6.1 Hydraulics Library From Modelon";
            break;
        }
        case 390: {
            name = "MapleSim 6.1 Connector for JMAG-RT";
            break;
        }
        case 391: {
            name = "MapleSim 6.1 Driveline Library";
            break;
        }
        case 392: {
            name = "MapleSim 6.1 Connector for LabVIEW and Veristand";
            break;
        }
        // Codes 400 through 421 are consecutive, and 421 is the highest mapped code, so every
        // larger value goes to default.
        case 400: {
            name = "Maple 18";
            break;
        }
        case 401: {
            name = "Block Importer 18";
            break;
        }
        case 402: {
            name = "Grid Computing Toolbox 18";
            break;
        }
        case 403: {
            name = "Global Optimization Toolbox 18";
            break;
        }
        case 404: {
            name = "MapleSim 6.4";
            break;
        }
        case 405: {
            name = "MapleSim 6.4 Connector";
            break;
        }
        case 406: {
            name = "MapleSim 6.4 Control Design Toolbox";
            break;
        }
        case 407: {
            name = "MapleSim 6.4 Tire Library";
            break;
        }
        case 408: {
            name = "MapleSim 6.4 Connector for dSPACE Systems";
            break;
        }
        case 409: {
            name = "MapleSim 6.4 Connector for FMI";
            break;
        }
        case 410: {
            name = "MapleSim 6.4 Connector for B & R Automation Studio";
            break;
        }
        case 411: {
            name = "MapleSim 6.4 Connector for VI-CarRealTime";
            break;
        }
        case 412: {
            name = "MapleSim 6.4 Hydraulics Library from Modelon";
            break;
        }
        case 413: {
            name = "MapleSim 6.4 Connector for JMAG-RT";
            break;
        }
        case 414: {
            name = "MapleSim 6.4 Driveline Library";
            break;
        }
        case 415: {
            name = "MapleSim 6.4 Connector for LabVIEW and NI Veristand Software";
            break;
        }
        case 416: {
            name = "AEM 18 eBook";
            break;
        }
        case 417: {
            name = "AEM 18 Solution Manual";
            break;
        }
        case 418: {
            name = "AEM 18 Complete Solution Manual";
            break;
        }
        case 419: {
            name = "Math Survival Kit 18";
            break;
        }
        case 420: {
            name = "MapleNet 18";
            break;
        }
        case 421: {
            name = "Maple T.A. 10.0";
            break;
        }
        // Catches every int that has no case: negatives, values under 100, the gaps noted above
        // and anything past 421. It returns the fixed text "UNKNOWN" rather than null or throwing,
        // so a caller that needs to detect a miss must compare the result against that literal.
        default: {
            name = "UNKNOWN";
            break;
        }
        }
        // This is the single exit point, and name holds the literal assigned by exactly one branch
        // of the switch.
        return name;
    }
}
