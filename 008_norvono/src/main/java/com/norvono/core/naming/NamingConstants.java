package com.norvono.core.naming;

/**
 * Constants used in the <code>com.norvono.core.naming</code> package.
 */

public interface NamingConstants
   {
   /**
    * Prefix of names associated with <code>component level JNDI contexts</code>.
    */
   public final static String JNDI_COMPONENT_PREFIX =
      "component-";
      
   /**
    * <p>
    * Name used to obtain the application <code>top-level</code> <code>JNDI
    * context</code>.
    * </p>
    * 
    * <p> 
    * Application level properties should be placed in this context.
    * </p>
    * 
    * @see com.norvono.core.spi.NamedServiceProviderSupport
    */
   public final static String JNDI_ROOT_CONTEXT =
      "root";
      
   /**
    * <p>
    * <code>JNDI root context</code> of the component.
    * </p>
    * 
    * <p>
    * Component level properties should not be placed in this context.
    * </p>  
    */
   public final static String JNDI_COMPONENT_ROOT_CONTEXT =
      JNDI_COMPONENT_PREFIX + "root";

   /**
    * <p>
    * <code>JNDI environment root context</code> of the component.
    * </p>
    * 
    * <p>
    * Component level <code>Properties</code> specific to a particular
    * component should be placed in this context.
    * </p> 
    * 
    * @see javax.naming.InitialContext 
    */
   public final static String JNDI_COMPONENT_ENVIRONMENT_CONTEXT =
      JNDI_COMPONENT_PREFIX + "env";
      
   /**
    * <p>
    * <code>JNDI URL context</code> of the component.
    * </p>
    * 
    * <p>
    * Component level <code>URL properties</code> specific to a particular
    * component should be placed in this context.
    * </p>  
    */
   public final static String JNDI_COMPONENT_URL_CONTEXT =
      JNDI_COMPONENT_PREFIX + "url";
                  
   /**
    * <p>
    * <code>JNDI EJB root context</code> of the component.
    * </p>
    * 
    * <p>
    * Component level <code>EJB properties</code> specific to a particular
    * component should be placed in this context.
    * </p>  
    */
   public final static String JNDI_COMPONENT_EJB_CONTEXT =
      JNDI_COMPONENT_PREFIX + "ejb";
      
   /**
    * <p>
    * <code>JNDI JDBC root context</code> of the component.
    * </p>
    * 
    * <p>
    * Component level <code>JDBC properties</code> specific to a particular
    * component should be placed in this context.
    * </p>  
    */
   public final static String JNDI_COMPONENT_JDBC_CONTEXT =
      JNDI_COMPONENT_PREFIX + "jdbc";

   /**
    * <p>
    * <code>JNDI JMS root context</code> of the component.
    * </p>
    * 
    * <p>
    * Component level <code>JMS properties</code> specific to a particular
    * component should be placed in this context.
    * </p>  
    */
   public final static String JNDI_COMPONENT_JMS_CONTEXT =
         JNDI_COMPONENT_PREFIX + "jms";

   /**
    * <p>
    * <code>JNDI mail root context</code> of the component.
    * </p>
    * 
    * <p>
    * Component level <code>Mail properties</code> specific to a particular
    * component should be placed in this context.
    * </p>  
    */
   public final static String JNDI_COMPONENT_MAIL_CONTEXT =
      JNDI_COMPONENT_PREFIX + "mail";

   }
