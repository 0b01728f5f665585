package com.norvono.core.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * This {@link Filter} reads requests as UTF-8 and sets the UTF-8 charset on
 * all text content types of the response.
 */

public class UTF8TextOutputFilter implements Filter {
   /**
    * This is the configuration object that's used to initialize this filter.
    */
   private FilterConfig filterConfig;

   /*************************************************************************/

   /* (non-Javadoc)
    * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
    */

   public void init(FilterConfig config) throws ServletException {
      this.filterConfig = config;
   }

   /*************************************************************************/

   /**
    * @see  javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
    *       javax.servlet.ServletResponse, javax.servlet.FilterChain)
    */

   public void doFilter(ServletRequest req, ServletResponse res,
      FilterChain fc) throws IOException, ServletException
   {
      try {
         HttpServletRequest request = (HttpServletRequest) req;
         HttpServletResponse response = (HttpServletResponse) res;

         // The encoding must be set before any request parameter or body is read. Once reading has
         // started, the setting no longer affects how the request is decoded.
         request.setCharacterEncoding("UTF-8");
         // Only the response is wrapped. The request itself passes down the chain unchanged.
         fc.doFilter(request, new UTF8TextHttpServletResponse(response));
      } catch (ClassCastException cce) {
         // The casts above fail for non-HTTP requests, and this is reported as a ServletException.
         throw new ServletException("This filter only works with HTTP " +
            "resources.", cce);
      }
   }

   /*************************************************************************/

   /**
    * @see  javax.servlet.Filter#destroy()
    */

   public void destroy() {
   }

   /*************************************************************************/

   private static class UTF8TextHttpServletResponse
   extends HttpServletResponseWrapper {
      /**
       * @see  HttpServletResponseWrapper#HttpServletResponseWrapper(
       *          HttpServletResponse)
       */

      public UTF8TextHttpServletResponse(HttpServletResponse response) {
         super(response);
      }

      /**
       * @see  javax.servlet.ServletResponse#setContentType(java.lang.String)
       */

      public void setContentType(String contentType) {
         // A null or empty type is passed through as is, so the wrapper never adds a charset to
         // it.
         if ((contentType == null) || (contentType.equals(""))) {
            super.setContentType(contentType);
         } else if (
            !contentType.toLowerCase().trim().startsWith("text/")
         ) {
            // This is not a text mime type if it doesn't start with "text".
            super.setContentType(contentType);
         } else {
            // Everything from the first ';' onward is dropped. For example, "text/html;
            // charset=ISO-8859-1; level=1" becomes "text/html; charset=UTF-8".
            int idx = contentType.indexOf(';');

            // With no parameters, the charset is appended. For example, "text/plain" becomes
            // "text/plain; charset=UTF-8".
            if (idx == -1) {
               // The character set is not specified.
               super.setContentType(contentType + "; charset=UTF-8");
            } else {
               // Replace all parameters after the type, including any
               // charset, with the UTF-8 charset.
               super.setContentType(contentType.substring(0, idx) +
                  "; charset=UTF-8");
            }
         }
      }
   }
}
