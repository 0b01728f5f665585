package com.norvono.core.web;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * This filter suppresses configured HTTP response headers, for example
 * &quot;Server&quot;. Header names are compared case-insensitively.
 *
 * <p>The suppressed header names are read from the filter's init parameters.
 * Each parameter name must start with {@link #SUPPRESSED_HEADER_PREFIX} and
 * be followed by a sequential integer starting at zero and incrementing by 1;
 * reading stops at the first missing index.</p>
 *
 * <p>A content type of &quot;application/pdf&quot; is sent as
 * &quot;application/octet-stream&quot;.</p>
 */
public class HTTPResponseHeaderFilter implements Filter {
   /**
    * This property is the prefix for the list of header names that are
    * suppressed, defined as FilterConfig parameters. Each parameter name is
    * this prefix followed by a sequential integer starting at zero and
    * incrementing by 1.
    */
   public static final String SUPPRESSED_HEADER_PREFIX = "suppress_header.";

   /**
    * This is the configuration object that's used to initialize this filter.
    */
   private FilterConfig filterConfig = null;

   /**
    * This is an unmodifiable set of all the suppressed headers. Header names
    * are compared in a case-blind fashion, so the values in this set are
    * stored in lower case.
    */
   private Set suppressedHeaders = new HashSet();

   /**
    * Header values to search for and replace.
    */
   private Map searchHeaders;

   /**
    * Header names to search for and replace.
    */
   private Map replaceHeaders;

   /*************************************************************************/

   public void init(FilterConfig config) throws ServletException {
      // Get a reference to the config object.
      if (config == null)
         throw new ServletException(
            "The specified FilterConfig cannot be null.");
      filterConfig = config;

      // Get all the configured suppressed header names.
      int i = 0;
      // Indices are read as suppress_header.0, suppress_header.1 and so on. A gap ends the list,
      // so with 0, 1 and 3 defined, only 0 and 1 are used.
      String attr = filterConfig.getInitParameter(
         SUPPRESSED_HEADER_PREFIX + i);
      while (attr != null) {
         // Names are stored in lower case so that isHeaderSuppressed can match any casing, for
         // example "SERVER" against "Server".
         suppressedHeaders.add(attr.toLowerCase());
         attr = filterConfig.getInitParameter(
            SUPPRESSED_HEADER_PREFIX + (++i));
      }
      // The set is wrapped only after it is filled, so it cannot be changed while requests are
      // being filtered.
      suppressedHeaders = Collections.unmodifiableSet(suppressedHeaders);
   }

   /*************************************************************************/

   public void doFilter(ServletRequest request, ServletResponse response,
      FilterChain chain) throws IOException, ServletException
   {
      // ServletException and IOException are rethrown unchanged. Any other exception, including a
      // ClassCastException from a non-HTTP response, is wrapped in a ServletException.
      try {
         // NOTE: The assumption here is that the filter is only handling
         // HTTP responses, so the following cast will be valid.
         HttpServletResponse sres = (HttpServletResponse) response;
         // Send the request down the chain with a response wrapper that
         // filters the headers.
         chain.doFilter(request, new ResponseWrapper(sres));
      } catch (ServletException se) {
         throw se;
      } catch (IOException ioe) {
         throw ioe;
      } catch (Exception e) {
         throw new ServletException(e);
      }
   }

   /*************************************************************************/

   public void destroy() {
      this.filterConfig = null;
      this.suppressedHeaders = null;
   }

   /*************************************************************************/

   /**
    * @param  name  The name of the header value that is to be tested for
    *               suppression.
    *
    * @return  Returns <code>true</code> if the specified header name,
    *          compared case-insensitively, is one of the configured
    *          suppressed headers, <code>false</code> otherwise.
    */

   public boolean isHeaderSuppressed(String name) {
      // A null name throws NullPointerException here. Because the match is on the whole name,
      // "Server" does not suppress "X-Server".
      return suppressedHeaders.contains(name.toLowerCase());
   }

   /*************************************************************************/

   /**
    * This class wraps the response to perform the actual header suppression
    * based on the filter behavior.
    */
   private class ResponseWrapper extends HttpServletResponseWrapper {
      /**
       * @see  HttpServletResponseWrapper#HttpServletResponseWrapper(
       *          HttpServletResponse)
       */

      public ResponseWrapper(HttpServletResponse res) {
         super(res);
      }

      /**
       * Allows access to the outer instance's fields from the inner class.
       */
      protected HTTPResponseHeaderFilter getFilter() {
         // Every wrapper reads the filter's current suppressed set, which is shared by all
         // requests.
         return HTTPResponseHeaderFilter.this;
      }

      /**
       * @see  javax.servlet.http.HttpServletResponse#addHeader(String,
       *          String)
       */

      public void addHeader(String name, String value) {
         System.out.println("\n\n****** HEADER: " + name);
         // Only an exact value of "application/pdf", in any case, is rewritten. A value that
         // carries parameters, such as "application/pdf; x=y", passes through unchanged.
         if (name.equalsIgnoreCase("content-type") && value.equalsIgnoreCase("application/pdf")) value = "application/octet-stream";
         // A suppressed header is dropped without any error, so the caller never learns that it
         // was not sent.
         if (!getFilter().isHeaderSuppressed(name))
            super.addHeader(name, value);
      }

      /**
       * @see  javax.servlet.http.HttpServletResponse#setHeader(String,
       *          String)
       */

      public void setHeader(String name, String value) {
         System.out.println("\n\n****** HEADER: " + name);
         // This applies the same rewrite as addHeader so that both ways of setting Content-Type
         // behave alike.
         if (name.equalsIgnoreCase("content-type") && value.equalsIgnoreCase("application/pdf")) value = "application/octet-stream";
         if (!getFilter().isHeaderSuppressed(name))
            super.setHeader(name, value);
      }

      /**
       * @param  contentType  The content type to set for the current HTTP
       *                      response.
       */

      public void setContentType(String contentType){
         // Content types are routed through setHeader so that the PDF rewrite and suppression also
         // apply here. If "content-type" is configured as suppressed, no content type is sent at
         // all.
         setHeader("Content-Type", contentType);
      }
   }
}
