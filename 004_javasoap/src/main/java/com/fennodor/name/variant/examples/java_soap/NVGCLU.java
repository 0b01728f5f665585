/*
 * Runs an interactive command-line loop that reads names from standard input, analyzes each one
 * with a NameVariantGenerator and prints the result, either as the generator's own dump or as
 * comma-separated lines. main parses the flags first, builds one generator from an optional data
 * path, and reuses it for every input line until end of input. analyzeName picks the output form
 * from the verbose flag, and dumpTerseNameInfo walks the segments and their variants by index. Any
 * Throwable ends the run with exit status 1, after the generator is closed if it was created.
 */
package com.fennodor.name.variant.examples.java_soap;

import com.fennodor.name.variant.jni.NameInfo;
import com.fennodor.name.variant.jni.NameVariantGenerator;
import com.fennodor.name.variant.jni.SegmentInfo;
import com.fennodor.name.variant.jni.VariantInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * An example of using the JNI Name Variant Generator Java API
 */
public class NVGCLU
{

    public static void main(String[] argv)
    {
        // Parse our command-line arguments
        String dataFilePath = null;
        String defaultCulture = null;
        boolean verbose = true;
        int numArgs = argv.length;

        for (int argn = 0; argn < numArgs; argn++) {
            String arg = argv[argn];
            // The "-data" and "-culture" flags consume the next argument only when one exists;
            // otherwise they fall to the final branch, so a trailing "-data" is reported as
            // illegal and exits with status 1.
            if (arg.equals("-data") && (argn+1 < numArgs)) {
                dataFilePath = argv[++argn];
            } else if (arg.equals("-culture") && (argn+1 < numArgs)) {
                defaultCulture = argv[++argn];
            } else if (arg.equals("-terse")) {
                verbose = false;
            } else if (arg.equals("-help") || arg.equals("-?")) {
                printUsage();
                System.exit(0);
            } else if (arg.equals("-version")) {
                // Unlike -help, -version prints and then keeps parsing the remaining arguments.
                System.out.println(NameVariantGenerator.getVersion());
            } else {
                System.err.println("Illegal command-line argument: " + arg);
                printUsage();
                System.exit(1);
            }
        }

        NameVariantGenerator nvg = null;
        
        try {

            if (verbose) {
                System.out.print("Initializing...");
            }
            // dataFilePath is still null when -data was not given, and that null is passed to the
            // constructor.
            nvg = new NameVariantGenerator(dataFilePath);
            if (verbose) {
                System.out.print("Done");
            }
            // The newline is printed even in terse mode, so output always starts on a fresh line.
            System.out.println();

            BufferedReader kbd = new BufferedReader(new InputStreamReader(System.in));

            String line;
            String fullName = null;

            do {
                if (verbose) {
                    System.out.print("Enter name: ");
                }
                
                // Empty lines are skipped without analysis; a null from readLine marks end of
                // input and ends the do-while after this pass.
                if ((line = kbd.readLine()) != null && line.length() > 0) {
                    // This stays null when -culture was omitted and the line has no prefix.
                    String culture = defaultCulture;
                    fullName = line;

                    // Search for an optional culture prefix delimited by a colon.
                    int colonIndex = line.indexOf(':');
                    // Only the first colon splits the line, so "xx:Ann:Lee" gives culture "xx" and
                    // name "Ann:Lee".
                    if (colonIndex >= 0) {
                        culture = line.substring(0, colonIndex);
                        fullName = line.substring(colonIndex + 1);
                    }

                    analyzeName(nvg, fullName, culture, verbose);
                }
            } while (line != null);

            kbd.close();

        } catch (Throwable e) {
            // Any exception or error from initialization, reading or analysis lands here.
            System.err.println("Caught exception: " + e.toString());
            e.printStackTrace();
            if (nvg != null) {
                nvg.close();
            }
            System.exit(1);
        }
    }

    /**
     * Performs a name analysis and reports the results.
     */
    private static void analyzeName(NameVariantGenerator nvg, String fullName, String culture, boolean verbose)
    {
        NameInfo nameInfo = nvg.analyze(fullName, culture);
        if (verbose) {
            nameInfo.dumpContents();
        } else {
            dumpTerseNameInfo(nameInfo);
        }
    }
    
    /**
     * Dumps the contents of the specified NameInfo object.
     */
    private static void dumpTerseNameInfo(NameInfo nameInfo)
    {           
        // Terse output is a header "##(n) fullName", then per segment "#(m) segmentText", then one
        // line per variant of that segment.
        int segCount = nameInfo.getSegmentCount();
        
        System.out.println("##(" + segCount + ") " + nameInfo.getFullName());

        for (int segNo = 0; segNo < segCount; segNo++) {

            SegmentInfo segInfo = nameInfo.getSegmentAt(segNo);
            int varCount = segInfo.getVariantCount();
            System.out.println("#(" + varCount + ") " + segInfo.getSegmentText());
            
            for (int varNo = 0; varNo < varCount; varNo++) {
                
                VariantInfo varInfo = segInfo.getVariantAt(varNo);
                int weight;   
                
                // Each variant line repeats the segment text so it can be read on its own, e.g.
                // "Lee,SN,Li,8".
                System.out.print(segInfo.getSegmentText() + ",");
                // 1 = given name, 2 = surname
                switch (segInfo.getNameField()) {
                    case 1:
                        System.out.print("GN,");
                        break;
                        
                    case 2:
                        System.out.print("SN,");
                        break;
                        
                    default:
                        System.out.print("??");
                        break;
                }
                System.out.print(varInfo.getVariantText() + ",");
                // -999 marks a variant without a weight
                if ((weight = varInfo.getVariantWeight()) == -999) {
                    System.out.println("N/A");
                } else {
                    // Integer division truncates toward zero, so weight 87 prints 8 and weight -15
                    // prints -1.
                    System.out.println(weight / 10);
                }
                        
            }           
        }                   
    }

    /**
     * Outputs usage information on the error stream.
     */
    private static void printUsage()
    {
        // All usage text goes to the error stream, leaving standard output for analysis results
        // only.
        System.err.println("Acme*");
        System.err.println("Licensed Materials - Property of Acme");
        System.err.println("5724-Q17");
        System.err.println("5724-Q18");
        System.err.println("(c) Copyright Acme 2004, 2006 All Rights Reserved.");
        System.err.println("* Trademark of Acme");

        System.err.println();
        System.err.println("Usage:");
        System.err.println();
        System.err.println("        nvgclu [-data <data-file-path>] [-culture <default-culture-name>] [-terse] [-version]");
        System.err.println("where:");
        System.err.println("        data    - specifies the location of the NameAnalyzer.dat file");
        System.err.println("        culture - specifies the default culture to use when not specified (if omitted, NVG guesses)");
        System.err.println("        terse   - suppresses the normal prompts and reports output in machine-readable form");
        System.err.println("        version - prints the version string");
    }
}
