package com.norvono.app.gnrnamehasher;

import com.ibm.gnr.nwa.Analytics;
import com.ibm.gnr.nws.Scoring;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SuperHasher
 * 
 * This Java class accepts a UMF string and enhances 
 * it using IBM Entity Analytics APIs.  
 * 
 * The returned UMF string holds the parsed name parts
 *    together with gender, culture and name variant data
 *    appended inside the <NAME> element.
 **/
public class SuperHasher {
  private static final String NAMEWORKS_CONFIG_FILE = "nameworks.config";
  private static final Logger LOGGER = Logger.getLogger(SuperHasher.class.getName());

  Name name;
  // configuration file for AA name variant services
  static String configFile;

  public String getConfigFile() {
    return configFile;
  }

  // Sets the location of the name works config file to its default
  public SuperHasher() throws IOException {
    String userPath = System.getProperty("user.dir");
    String separator = System.getProperty("file.separator");
    configFile = userPath + separator + NAMEWORKS_CONFIG_FILE;
  }

  // Sets the location of the name works config file
  public SuperHasher(String config) throws IOException {
    configFile = config;
  }

  // reads the non-empty lines of a UMF file
  public List getNamesFromFile(String fileName) throws IOException {
    if (fileName == null)
      return null;
    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
    List<String> umfFile = new ArrayList<String>();
    String line;
    line = in.readLine();
    // Blank lines are skipped so that each list entry is one UMF record; the reader is never
    // closed here.
    while (line != null) {
      if (line.length() == 0) {
        line = in.readLine();
        continue;
      } else {
        umfFile.add(line);
        line = in.readLine();
        continue;
      }
    }
    return umfFile;
  }

  // enhanceUMF method accepts a UMF string
  // performs all Analytics and builds enhanced UMF string
  // returns enhanced UMF
  public String enhanceUMF(String UMF, boolean limitVariants) throws Exception {
    GNRResources gnrResources = null;
    try {
      // Resources are fetched for each call and given back in the finally block, even when the
      // call returns early or throws.
      gnrResources = GNRResources.getInstance(getConfigFile());

      Analytics analytics = gnrResources.getAnalytics();
      Scoring scoring = gnrResources.getScoring();

      long start = 0;
      if (LOGGER.isLoggable(Level.FINE)) {
          start = System.currentTimeMillis();
      }

      // constructor builds Name object by parsing and retrieving name 
      // attributes from the input UMF string
      name = new Name(UMF);

      if (limitVariants) {
          // With bad variant parameters the marker string "BadParameters" is returned in place of
          // UMF, and no analysis runs.
          boolean validParameters = name
                  .configureVariants(gnrResources.getMaxVariants(), gnrResources.getVariantScoreThreshold());
          if (!validParameters) {
              return new String("BadParameters");
          }
      }

      if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("CONSTRUCTED NAME: " + (System.currentTimeMillis() - start));
      }

      if (LOGGER.isLoggable(Level.FINE)) {
          start = System.currentTimeMillis();
      }

      // categorizes and parses the full name
      name.parse(analytics, scoring);

      if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("PARSED NAME: " + (System.currentTimeMillis() - start));
      }

      if (LOGGER.isLoggable(Level.FINE)) {
          start = System.currentTimeMillis();
      }

      // perform genderization
      name.genderize(analytics);
      
      if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("GENDERIZED NAME: " + (System.currentTimeMillis() - start));
      }

      if (LOGGER.isLoggable(Level.FINE)) {
          start = System.currentTimeMillis();
      }

      // perform name classification 
      name.classify(analytics);

      if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("CLASSIFIED NAME: " + (System.currentTimeMillis() - start));
      }

      if (LOGGER.isLoggable(Level.FINE)) {
          start = System.currentTimeMillis();
      }

      // generate name variants 
      name.generateVariants(analytics);

      if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("GENERATED VARIANTS: " + (System.currentTimeMillis() - start));
      }

      if (LOGGER.isLoggable(Level.FINE)) {
          start = System.currentTimeMillis();
      }

      // build formatted UMF version of parse, etc.
      UMF = buildUMF(UMF);

      if (LOGGER.isLoggable(Level.FINE)) {
          LOGGER.fine("BUILT UMF: " + (System.currentTimeMillis() - start));
      }
    } finally {
      if (gnrResources != null) {
        gnrResources.release();
      }
    }
    return UMF;
  }

  // builds enhanced UMF string from enhancedName object
  public String buildUMF(String UMF) {

    // removes trailing </NAME> tag
    int endEntityPos = UMF.indexOf("</NAME>");
    // Cutting at the first </NAME> drops that tag and anything after it; the new parts go inside
    // the element and the tag is added back at the end.
    UMF = UMF.substring(0, endEntityPos);

    // removes Gen Data from UMF if needed
    UMF = name.removeGenData(UMF);

    // append enhanced name attributes
    UMF += name.toUMF();

    // close last tag
    UMF += "</NAME>";
    return UMF;
  }

  // MAIN Testing Routine
  public static void main(String[] args) throws Exception, IOException {
    System.out.println("Starting the SuperHasher in debug mode");
    String UMFString = "";

    // instantiate hasher object and read in test UMF files
    SuperHasher sh = new SuperHasher();

    // extract individual UMFs into an array object
    List UMFFile = sh.getNamesFromFile(args[0]);

    for (int i = 0; i < UMFFile.size(); i++) {
      UMFString = UMFFile.get(i).toString();

      sh.enhanceUMF(UMFString, false);
    }
  }
}
