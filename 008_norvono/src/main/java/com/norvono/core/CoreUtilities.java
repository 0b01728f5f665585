package com.norvono.core;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.logging.Logger;

 /**
 * Utility class having various utilities that are used by SRD-NET Suite.
 * These utilites must be usable in any SRD-NET application.  Therefore,
 * an application can have the core jar file as part of its classpath and
 * use the utilities defined here.  As a result, these utilities should not
 * be 'heavy', in that they should not depend on the presence of certain
 * applications or configurations of resources that a particular SRD-NET
 * suite application may or may not have.
 */
public class CoreUtilities implements CoreConstants {

  /**
   * Key, in the <code>CoreUtilities.properties</code> file, for defining a
   * subdirectory relative to the SRD-HOME directory.  If this property is
   * specified, the <b>SRD_HOME</b> will not accurately reflect the root SRD
   * directory for the application server.
   */
  public static final String SRD_HOME_SUBDIR_KEY = "com.norvono.home.subdir";

  /**
   * Key, in the <code>CoreUtilities.properties</code> file, for defining the
   * prefix prepended to the names of loggers returned by
   * {@link #getLogger(Class)}.
   */
  public static final String LOGGER_NAME_PREFIX_KEY = "com.norvono.logger.prefix";


  /**
   * String having the subdirectory appended to the srd-home system property.
   * This value may be null if the property was not set, was blank or was
   * set to denote the root directory.
   */
  private static final String SRD_HOME_SUBDIR;

  /**
   * String having the logger name prefix to request scoped Loggers 
   */
  private static final String LOGGER_NAME_PREFIX;


  
  /**
   * Logger for this class.
   */
  private static final Logger LOGGER;

  /***************************************************************************/
  /**
   * Loads the properties file
   */
  static {

    // The stream is held outside the try so the finally block can close it, whether loading
    // succeeds or fails.
    InputStream inStream = null;

    // Grab the srd-home and logger name prefix properties from "CoreUtilities.properties" file
    String tempHome = null;
    String tempPrefix = null;
    try {

      Properties pro = new Properties();
      // getPackage() can be null under some class loaders; the properties are then left empty and
      // both settings stay null.
      Package p = CoreUtilities.class.getPackage();
      if (p != null) {
        // Resolves CoreUtilities.properties beside this class on the classpath. If the resource is
        // missing, the stream is null and Properties.load throws, which fails class
        // initialization.
        inStream = CoreUtilities.class.getResourceAsStream("/"+p.getName().replace('.','/')+"/"+"CoreUtilities.properties");
        pro.load(inStream);
      }

      // Loading the subdirectory keyed off srd-home
      tempHome = pro.getProperty(SRD_HOME_SUBDIR_KEY);
      // Blank values and "/" both mean the root directory, so they are stored as null and
      // getSRDHome appends nothing.
      if (tempHome != null) {
        tempHome = tempHome.trim();
        if (tempHome.length() == 0) {
          tempHome = null;
        } else if (tempHome.equals("/")) {
          tempHome = null;
        }
      }

      // Loading the logger name prefix
      tempPrefix = pro.getProperty(LOGGER_NAME_PREFIX_KEY);
      if (tempPrefix != null) {
        tempPrefix = tempPrefix.trim();
        if (tempPrefix.length() == 0) tempPrefix = null;
      }

    } catch (final Exception ex) {

      // Output the stack trace.
      //
      ex.printStackTrace();

      // Any failure in loading makes this class unusable. Later uses of the class then fail with
      // NoClassDefFoundError rather than running with partial settings.
      throw new ExceptionInInitializerError(ex);

    } finally {
      if (inStream != null) {
        try { inStream.close(); } catch (IOException ex) { /* Ignore. */ }
      }

      // Assigning the static variable
      SRD_HOME_SUBDIR = tempHome;

      // Assigning the logger name prefix
      LOGGER_NAME_PREFIX = tempPrefix;
    }

    // Constructing the logger AFTER the logger name prefix has been assigned.
    LOGGER = getLogger(CoreUtilities.class);
  }

  /***************************************************************************/

  /**
   * Private constructor to prevent construction of this utility class.
   */
  private CoreUtilities() {
    // Prevent construction of a utility class.
  }

  /***************************************************************************/
  /**
   * Returns a {@link String} representing the value of the system property
   * "srd-home" with no consideration for subdirectories of the srd-home root.
   * If the "srd-home" system property was not set, the return path is the
   * relative prefix (./srd).
   *
   * @return a {@link String} representing the value of the system property
   * "srd-home" with no consideration for subdirectories of the srd-home root.
   * @throws SecurityException if the security manager denies access to the
   * system property.
   * @see #getSRDHome
   */
  public static String getSRDHomeRoot() throws SecurityException {

    // Getting the home system property.
    String home = System.getProperty(SRD_HOME_PROPERTY);

    // Checking if null
    if (home == null) {

      // Prefix the process-wide, current working directory.
      home = "." + File.separator + "srd";

      } // end if the home system property was null.

    // The root path ignores SRD_HOME_SUBDIR; use getSRDHome for the configured subdirectory.
    LOGGER.fine("SRD-Home Root Directory: " + home);

    return home;
  }
  /***************************************************************************/
/***************************************************************************/

  /**
   * Returns a {@link String} representing the value of the system property
   * "srd-home" with consideration for subdirectories of the root srd-home, if
   * such a subdirectory was specified.  If the "srd-home" system property was
   * not set, the return path is the relative prefix (./srd) possibly with a
   * subdirectory appended.
   *
   * @return a {@link String} representing the value of the system property
   * "srd-home" with consideration for subdirectories of the root srd-home
   * denoted by <code><strong>SRD_HOME_SUBDIR_KEY</strong></code> if such a
   * subdirectory was specified.
   * @throws SecurityException if the security manager denies access to the
   * system property.
   * @see #getSRDHomeRoot
   * @see #SRD_HOME_SUBDIR_KEY
   */
  public static String getSRDHome() throws SecurityException {

    // Getting the home system property.
    String home = System.getProperty(SRD_HOME_PROPERTY);

    // Checking if null
    if (home == null) {

      // Prefix the process-wide, current working directory.
      home = "." + File.separator + "srd";

    } // end if the home system property was null.

    // Check if there is a subdirectory remaining to append.
    if (SRD_HOME_SUBDIR != null) {

      // Appending the subdirectory
      home = home + File.separator + SRD_HOME_SUBDIR;

    } // end if there was a subdirectory to append.

    LOGGER.fine("SRD-Home Directory: " + home);

    return home;
  }


  /***************************************************************************/

  /**
   * Returns a {@link String} that substitutes <code><em>wildcard</em></code>
   * sequences specified as metadata with actual values.  The current
   * implementation checks for the use of <code><strong>${com.norvono.home}
   * </strong></code> or <code><strong>$[com.norvono.home]</strong></code>,
   * the first occurrence of which is replaced with the actual value of the
   * <code>SRD-Home</code> property.
   *
   * @param value a {@link String} containing the wildcards to be substituted
   * (or could contain none) in the value and returned.
   * @return a {@link String} that substitutes <code><em>wildcard</em></code>
   * sequences specified as metadata with actual values.
   * @throws NullPointerException if the specified value is <code>null</code>.
   */
  public static String substituteSRDHome(String value) {

    LOGGER.fine("SUBSTITUTING: " + value);
    
    // Check for srd-home identifier in different formats
    String substitutePattern = "${com.norvono.home}";
    // Both spellings are searched and only the earliest one is replaced; any later occurrences
    // stay in the text.
    int index1 = value.indexOf("${com.norvono.home}");
    int index2 = value.indexOf("$[com.norvono.home]");

    int index = -1;
    if (index1 >= 0 && index2 >= 0) {  // Take the earliest occurrence
      index = index1 < index2 ? index1 : index2;
    } else if (index1 >= 0) {
      index = index1;
    } else if (index2 >= 0) {
      index = index2;
    }
    
    LOGGER.fine("SUBSTITUTE INDEX: " + index);
    
    if (index >= 0) {
      // Get the leading part of the value
      String prefix = value.substring(0, index);

      // Get the srd-home substitute value
      String substitute = CoreUtilities.getSRDHome();
      LOGGER.fine("SRD HOME: " + substitute);
      
      // Get the trailing part of the value
      String remainder = "";
      // Both patterns have the same length, so skipping past either one uses the length of the
      // brace form.
      index += substitutePattern.length();
      if (index < value.length()) {
        remainder = value.substring(index);
      }
      
      value = prefix + substitute + remainder;
    }
    
    LOGGER.fine("SUBSTITUTED TEXT: " + value);
    return value;
  }
  
  /***************************************************************************/

  /***************************************************************************/

  /**
   * Returns an {@link InputStream} instance used to read the contents of the
   * resource located at the relative path specified in under the root
   * <code><strong>srd-home</strong></code> directory, which represents the
   * root of the SRD-NET resources.
   *
   * @param relativePath the {@link String} indicating the relative resource
   * from the root <code><strong>srd-home</strong></code> directory.
   * @return an {@link InputStream} instance used to read the contents of the
   * resource located at the relative path specified in under the root
   * <code><strong>srd-home</strong></code> directory.
   * @throws NullPointerException if the specified relative path is
   * <code>null</code>.
   * @throws FileNotFoundException if the specified resource cannot be found.
   * @throws IOException if an I/O error occurred.
   * @throws SecurityException if the security manager denies access to the
   * resource located at the specified relative path.
   */
  public static InputStream openSRDHomeResource(String relativePath)
      throws FileNotFoundException, IOException {


    // The relative path may not be null.
    if (relativePath == null) {
      throw new NullPointerException("The specified relative path cannot be " +
          "null.");
    }

    // Checking that the relative path doesn't start with a separator.
    if (relativePath.startsWith(File.separator)) {

      // Checking if the relative path is only the separator.
      if (relativePath.length() <= 1) {

        // Setting the relative path to blank.
        relativePath = "";

      } else {

        // Remove the leading separator to yield a relative path.
        relativePath = relativePath.substring(1);

      } // end if otherwise, the relative path had more than the separator.

    } // end if the relative path starts with the separator.

    // Getting the root directory
    String rootDirectory = getSRDHome();

    // Constructing the full path to the resource.
    String fullPath = rootDirectory + File.separator + relativePath;

    // Attempt to open the file.
    InputStream inputStream = new FileInputStream(fullPath);

    // Return the input stream.
    return new BufferedInputStream( inputStream );
  }

  /***************************************************************************/

  /***************************************************************************/

  /**
   * Returns a {@link ClassLoader} for use loading classes and resources,
   * through the methods defined in the {@link ClassLoader} superclass, from
   * one or more JAR files defined by the specified string array of full
   * paths to JAR files.  The context class loader of the current thread is
   * used as the parent.  If no context class loader is available from the
   * current thread, then the class loader used to load this class is used as
   * the parent.  This effectively allows SRD-NET applications to aggregate
   * resources and classes that may be used by them.
   *
   * @param jars to create a class loader for accessing resources from
   * @return a {@link ClassLoader} for use loading classes and resources,
   * through the methods defined in the {@link ClassLoader} superclass, from
   * one or more JAR files defined by the specified string array of full
   * paths to JAR files.
   * @throws NullPointerException if the specified jar file path array is <code>null</code>.
   * @throws FileNotFoundException if any requested jar file is not found.
   * @throws IllegalArgumentException if any specified jar file could not be
   * turned into a URL.
   */
  public static ClassLoader getClassLoader(String[] jars)
    throws NullPointerException, FileNotFoundException, IllegalArgumentException {

    // Attempt to access the current threads context/default class loader.
    ClassLoader parent = Thread.currentThread().getContextClassLoader();

    // Check if the context class loader is unavailable.
    if (parent == null) {

      // Access the class loader from this class as the parent.
      parent = CoreUtilities.class.getClassLoader();

    } // end if the context class loader is unavailable.


    return getClassLoader(jars, parent);
  }


  /***************************************************************************/

  /***************************************************************************/

  /**
   * Returns a {@link ClassLoader} for use loading classes and resources,
   * through the methods defined in the {@link ClassLoader} superclass, from
   * one or more JAR files defined by the specified string array of full
   * paths to JAR files. The new class loader will be assigned the specified
   * parent class loader
   *
   * @param jars to create a class loader for accessing resources from
   * @param parent of the class loader
   * @return a {@link ClassLoader} for use loading classes and resources,
   * through the methods defined in the {@link ClassLoader} superclass, from
   * one or more JAR files defined by the specified string array of full
   * paths to JAR files. The new class loader will be assigned the specified
   * parent class loader
   * @throws NullPointerException if either the specified jar file path array
   * or the parent is <code>null</code>.
   * @throws FileNotFoundException if any requested jar file is not found.
   * @throws IllegalArgumentException if any specified jar file could not be
   * turned into a URL, or an array entry is <code>null</code>.
   */
  public static ClassLoader getClassLoader(String[] jars, ClassLoader parent)
      throws NullPointerException, FileNotFoundException,
      IllegalArgumentException {

    // Neither the parent nor the jars may be null.
    if (jars == null || parent == null) {
      // The message concatenation handles null values safely, printing "null" for whichever
      // argument is missing.
      throw new NullPointerException("Neither of the parameters may be null.  jars=[ " +
        jars + " ], parent=[ " + parent +" ]");
    }

    // Constructing space for JAR files.
    URL[] urlArr = new URL[jars.length];

    // Looping through the provide class paths.
    for (int i = 0; i < jars.length; i++) {

      // Temporarily store file
      File jarFile = null;
      try {

        // Checking for a null jar file.
        if (jars[i] == null) {
          // This exception is caught just below and reported as IllegalArgumentException, so
          // callers never see NullPointerException for a null entry.
          throw new NullPointerException("The specified jar file at index " +
              i + " in the array is null.");
        }

        // Construct the file to turn into a url.
        jarFile = new File(jars[i]);

        LOGGER.fine("ADDING JAR FILE: " + jarFile);
        
        // Setting the jar file.
        urlArr[i] = jarFile.toURL();

        LOGGER.fine("ADDED JAR URL: " + urlArr[i]);
        
      } catch (Exception malformedURLException) {
        throw new IllegalArgumentException(
            "Could not create URL from JAR path.  path=[ " +
            jars[i] + " ]");
      }

      // Check to make sure the temporary jar file exist.
      if (jarFile.exists()) {
        /* Do nothing.  condition just being checked. */
      } else {
        throw new FileNotFoundException("The specified JAR file does not " +
        "exist.  jarFile=[ " + jars[i] + " ]");
      }

    } // end looping through the jar files.


    // Now construct the URL class loader.
    ClassLoader classLoader = new URLClassLoader(urlArr, parent);


    // Returning the new class loader.
    return classLoader;

  }

  /***************************************************************************/


  /***************************************************************************/

  /**
   * Returns a {@link Logger} instance to be used for the given class.  The
   * logger name prefix property is used to prefix all the logged names of all
   * Loggers requested with this method.  This method must be used to
   * access srd-net request scoped Logger instead of "Logger.getLogger()".
   *
   * @param clazz {@link Class} for which to return the request scoped {@link Logger}
   * @throws NullPointerException if the specified class is <code>null</code>.
   * @return a {@link Logger} instance to be used for the given class.  The
   * logger name prefix property is used to prefix all the logged names of all
   * Loggers requested with this method.
   * @see Logger
   * @see #LOGGER_NAME_PREFIX_KEY
   */
  public static Logger getLogger(Class clazz) {

    // Checking for null
    if (clazz == null) {
      throw new NullPointerException("The specified class cannot be null.");
    }

    // Get the class name
    String className = clazz.getName();

    // Getting the logger name prefix and prepending it to the class name, if
    // it is is not null
    if (LOGGER_NAME_PREFIX != null) {
      // With a prefix of "req" the logger name becomes "req.com.norvono.core.CoreUtilities", which
      // places it under the parent logger "req".
      className = LOGGER_NAME_PREFIX + "." + className;
    }

    // Requesting a logger by name.
    Logger logger = Logger.getLogger(className);

    // Returning the logger
    return logger;
  }

  /***************************************************************************/

}
