/*
 * Exposes SuperHasher over HTTP: each POST body goes through enhanceUMF and the result is written
 * back, while GET returns an HTML page with build information from a resource bundle. init takes
 * the config file location from a JVM system property, not from the ServletConfig, and refuses to
 * start without it. Every POST builds its own SuperHasher from that location. service wraps the
 * normal method dispatch to log elapsed time at FINE level.
 */
package com.norvono.app.gnrnamehasher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HasherServlet
 *
 * HTTP servlet frontend for the GNRNameHasher family
 * of classes.
 */

public class HasherServlet extends HttpServlet 
{
    /**
     * This is set in init, which throws UnavailableException rather than leave it null.
     */
    private String GNR_CONFIG;
    
    private static final Logger LOGGER = Logger.getLogger( HasherServlet.class.getName() );
    
    public void init(ServletConfig config) throws ServletException 
    {
    	GNR_CONFIG = System.getProperty("com.norvono.gnm_config_location");
    	
    	if ( GNR_CONFIG == null )
    	{
    		LOGGER.severe("com.norvono.gnm_config_location is not set");
    		throw new UnavailableException("The  \"com.norvono.gnm_config_location\" property " +
    				"must be set to the location of the gnr config file");
    	} 
    }
    
    public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException 
    {
    	// start stays 0 when FINE is off, but the second check then skips the log, so that value
    	// is never used.
    	long start = 0;
    	
        if ( LOGGER.isLoggable(Level.FINE) )
        {
        	start = System.currentTimeMillis();
        }
        
        super.service( request, response );

        if ( LOGGER.isLoggable(Level.FINE) )
        {
        	LOGGER.fine("SERVICED REQUEST: " + (System.currentTimeMillis() - start));
        }
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException 
    {
        try
        {
        	long start = 0;
        	
        	if ( LOGGER.isLoggable(Level.FINE) )
            {
            	start = System.currentTimeMillis();
            }

        	// A SuperHasher is constructed on each request, so its setup cost is paid by every
        	// POST; the FINE log reports that cost separately.
        	SuperHasher superHasher =
        		new SuperHasher(GNR_CONFIG);

        	if ( LOGGER.isLoggable(Level.FINE) )
            {
        		LOGGER.fine("CONSTRUCTED SUPERHASHER: " + (System.currentTimeMillis() - start));
            }
        	
        	// readLine strips line terminators, so lines are rejoined with '\n': a CRLF body
        	// becomes LF-only and a trailing newline is dropped. An empty body yields null rather
        	// than an empty string.
        	BufferedReader in = request.getReader();
        	String line = in.readLine();
        	StringBuilder body = ( line == null ) ? null : new StringBuilder(line);
        	while ( (line = in.readLine()) != null )
        	{
        		body.append('\n').append(line);
        	}
        	String umf = ( body == null ) ? null : body.toString();

        	if ( LOGGER.isLoggable(Level.FINE) )
            {
            	start = System.currentTimeMillis();
            }
        	
        	String enhancedUMF = superHasher.enhanceUMF(umf, true);

    		// enhanceUMF reports invalid configured parameters with the literal "BadParameters",
    		// which is turned into a 400 with no body written.
    		if ( enhancedUMF.equals("BadParameters") )
    		{
    			LOGGER.log(Level.WARNING, "Configured parameters are invalid");
    			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
    			return;
    		}
        	
        	
        	if ( LOGGER.isLoggable(Level.FINE) )
            {
            	LOGGER.fine("ENHANCED UMF: " + (System.currentTimeMillis() - start));
            }
        	
        	PrintWriter out = response.getWriter();            
            out.print(enhancedUMF);
            out.flush();  
        }
        catch ( IOException ex)
        {
        	// IOException and RuntimeException are logged and rethrown unchanged. Any other
        	// exception, including ServletException, is logged and wrapped in a RuntimeException.
        	LOGGER.log(Level.SEVERE, "doPost Exception", ex);
        	throw ex;
        }
        catch ( RuntimeException ex )
        {
        	LOGGER.log(Level.SEVERE, "doPost Exception", ex);
        	throw ex;
        }
        catch ( Exception ex )
        {
        	LOGGER.log(Level.SEVERE, "doPost Exception", ex);
        	throw new RuntimeException(ex);
        }
    }
   
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException 
    {
        try
        {
        	// A null build number is printed as the text "null" by the concatenation below.
        	String buildNumber = getBuildNumber();
        	
        	PrintWriter out = response.getWriter();            
            
            out.println("<html>");
            out.println("<head>");
            out.println("<title>Welcome to the EAS GNR Name Hasher!</title>");
            out.println("</head>");
            out.println("<body>");
            out.println("<h1>Welcome to the GNR Name Hasher!</h1>");
            out.println("<h2>Build Information");
            out.println("<h2>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;     " + buildNumber + "</h2>");
            out.println("</body>");
            out.println("</html>");

            out.flush(); 
        }
        catch ( IOException ex)
        {
        	LOGGER.log(Level.SEVERE, "doGet Exception", ex);
        	throw ex;
        }
        catch ( RuntimeException ex )
        {
        	LOGGER.log(Level.SEVERE, "doGet Exception", ex);
        	throw ex;
        }
        catch ( Exception ex )
        {
        	LOGGER.log(Level.SEVERE, "doGet Exception", ex);
        	throw new RuntimeException(ex);
        }
    }
    
    /**
     * Returns the BuildNumber value plus a space, followed when present by "Build Date: " and the
     * BuildDate value, both from the resource/gnrNameHasher bundle. A missing bundle or
     * BuildNumber gives null; a missing BuildDate only drops the date part.
     */
    private String getBuildNumber()
    {
        String theReturnString = null;
        
        try
       	{	                   
        	
        	StringBuffer info = new StringBuffer();

            info.append(ResourceBundle.getBundle("resource/gnrNameHasher").getString("BuildNumber")+ " ");
            
            // Build date...
            String theBuildDate = null;
            try
            {
                theBuildDate = ResourceBundle.getBundle("resource/gnrNameHasher").getString("BuildDate");
                info.append("Build Date: "+theBuildDate);
            }
            catch( Exception e )
            {
            	// oops!  No info...
            }
            
        	theReturnString = info.toString();
        }
        catch( Exception inException )
        {
            theReturnString = null;
        }
        
        return theReturnString;
    }
}
