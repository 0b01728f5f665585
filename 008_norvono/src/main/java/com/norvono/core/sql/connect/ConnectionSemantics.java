package com.norvono.core.sql.connect;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.enumeration.EnumerationProvider;

/**
 * Enumerated constants for <i>SQL</i> connection semantics.
 * @see {@link com.norvono.core.sql.connect.Connector}
 * @see {@link com.norvono.core.sql.connect.ConnectionFactory}
 * @see {@link com.norvono.core.security.UserContext}
 */
public final class ConnectionSemantics
    extends EnumeratedConstant
{
    /**
     * Each constant takes a key and an id; DIRECT_KEY and DIRECT_ID below must match these
     * arguments.
     */
    public static final ConnectionSemantics  DIRECT =
        new ConnectionSemantics("DIRECT", 0);
   
    /** Key for the {@linkplain #DIRECT} semantic. */
    public static final String          DIRECT_KEY          = "DIRECT";
    /** Id for the {@linkplain #DIRECT} semantic. */
    public static final int             DIRECT_ID           = 0;
   
   
    public static final ConnectionSemantics  HYBRID =
        new ConnectionSemantics("HYBRID", 1);
   
    /** Key for the {@linkplain #HYBRID} semantic. */
    public static final String          HYBRID_KEY          = "HYBRID";
    /** Id for the {@linkplain #HYBRID} semantic. */
    public static final int             HYBRID_ID           = 1;
   
   
    public static final ConnectionSemantics  MANAGED =
        new ConnectionSemantics("MANAGED", 2);
   
    /** Key for the {@linkplain #MANAGED} semantic. */
    public static final String          MANAGED_KEY         = "MANAGED";
    /** Id for the {@linkplain #MANAGED} semantic. */
    public static final int             MANAGED_ID          = 2;
   
    /**
     * Sealed after all constants are built, so it must stay below them; a constant declared after
     * it would not be registered.
     */
    private static final EnumerationProvider PROVIDER =
        EnumeratedConstant.sealEnumeration(ConnectionSemantics.class);
   
   
    // CONSTRUCTORS ************************************************************
    // *************************************************************************
    private ConnectionSemantics(String key, int id) {
        super(key, id);
    }
   
   
    // PUBLIC STATIC METHODS ***************************************************
    // *************************************************************************
    public static EnumerationProvider getProvider() {
        return PROVIDER;
    }
   
   
    /**
     * Returns whatever the provider gives for an unknown key; find is the variant declared to
     * throw.
     */
    public static ConnectionSemantics lookup(String key) {
        return (ConnectionSemantics)PROVIDER.lookup(key);
    }
   
   
    public static ConnectionSemantics lookup(int id) {
        return (ConnectionSemantics)PROVIDER.lookup(id);
    }
   
   
    /**
     * Declared to throw NullPointerException for a null key and IllegalArgumentException for an
     * unknown one.
     */
    public static ConnectionSemantics find(String key)
      throws NullPointerException, IllegalArgumentException {
        return (ConnectionSemantics)PROVIDER.find(key);
    }
   
   
    public static ConnectionSemantics find(int id) {
        return (ConnectionSemantics)PROVIDER.find(id);
    }
   
   
    // PUBLIC INTERFACES *******************************************************
    // *************************************************************************
    /**
     * Proxy for {@link ConnectionSemantics} fields.
     */
    public static interface Constants {
        public static final ConnectionSemantics DIRECT = ConnectionSemantics.DIRECT;
        /** Key for the {@linkplain #DIRECT} semantic. */
        public static final String          DIRECT_KEY          = ConnectionSemantics.DIRECT_KEY;
        /** Id for the {@linkplain #DIRECT} semantic. */
        public static final int             DIRECT_ID           = ConnectionSemantics.DIRECT_ID;
        public static final ConnectionSemantics HYBRID = ConnectionSemantics.HYBRID;
        /** Key for the {@linkplain #HYBRID} semantic. */
        public static final String          HYBRID_KEY          = ConnectionSemantics.HYBRID_KEY;
        /** Id for the {@linkplain #HYBRID} semantic. */
        public static final int             HYBRID_ID           = ConnectionSemantics.HYBRID_ID;
        public static final ConnectionSemantics MANAGED = ConnectionSemantics.MANAGED;
        /** Key for the {@linkplain #MANAGED} semantic. */
        public static final String          MANAGED_KEY         = ConnectionSemantics.MANAGED_KEY;
        /** Id for the {@linkplain #MANAGED} semantic. */
        public static final int             MANAGED_ID          = ConnectionSemantics.MANAGED_ID;
    }
   

}
