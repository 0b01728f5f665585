package com.norvono.app.gnrnamehasher;

import com.ibm.gnr.nwa.Analytics;
import com.ibm.gnr.nws.Scoring;
import com.norvono.core.CoreUtilities;
import com.norvono.core.io.IOUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides access to cached Analytics and Scoring objects.  The
 * instances returned by this class <b>CANNOT</b> be cached as
 * they do not belong to you.  One use is to obtain the instance,
 * use it, and return it.
 */
class GNRResources {
    public static final String MAXIMUM_POOL_SIZE_PROPERTY =
        "com.norvono.maximum_gnr_pool_size";
    public static final String INITIAL_POOL_SIZE_PROPERTY =
        "com.norvono.initial_gnr_pool_size";
    public static final String POOL_TIMEOUT_PROPERTY =
        "com.norvono.gnr_pool_timeout";
    public static final String MAXIMUM_RESOURCE_USAGE_PROPERTY =
        "com.norvono.maximum_gnr_usage";
    
    public static final int MAXIMUM_RESOURCE_USAGE;
    public static final int MAXIMUM_POOL_SIZE;
    public static final int INITIAL_POOL_SIZE;
    public static final long POOL_TIMEOUT;
    
    private static final Map INSTANCE_POOLS = new HashMap();
    
    static Class gnrResourcesClass;
    
    /**
     * The logger name is the class name, and resolving it also fills gnrResourcesClass, which the
     * constructor later uses as its lock.
     */
    private static final Logger LOGGER =
        Logger.getLogger(gnrResourcesClass == null
                         ? (gnrResourcesClass = classForName("com.norvono.app.gnrnamehasher.GNRResources")).getName()
                         : gnrResourcesClass.getName());
    
    /**
     * Initialize the static instance pool.  You require the GNR dlls so you
     * need to initialize them.  You also wire the pool size and timeout.
     *
     * @throws ExceptionInInitializerError If the static handler fails for any reason.
     */
    static {
        // The native libraries are loaded before any Analytics or Scoring object can be built. If
        // either library is missing, class initialisation fails.
        System.loadLibrary("analytics");
        System.loadLibrary("scoring");
        
        String propName = null;
        String prop = null;
        // Defaults apply when a property is absent: at most 50 instances, no pre-filled instances,
        // a 60000 ms wait, and no usage limit (-1).
        int maxPoolSize = 50;
        int initialPoolSize = 0;
        long poolTimeout = 60000;
        int maxUsage = -1;
        String maxUseProp = null;
        
        // ------------------------------------ //
        // --- Get the Connection Pool Size --- //
        // ------------------------------------ //
        
        try {
            // Get the maximum usage
            propName = MAXIMUM_RESOURCE_USAGE_PROPERTY;
            prop = System.getProperty(propName);
            
            if (prop != null) {
                maxUsage = Integer.parseInt(prop);
            }
            
            // Get the maximum size
            propName = MAXIMUM_POOL_SIZE_PROPERTY;
            prop = System.getProperty(propName);
            
            if (prop != null) {
                maxPoolSize = Integer.parseInt(prop);
            }
            
            propName = INITIAL_POOL_SIZE_PROPERTY;
            prop = System.getProperty(propName);
            
            if (prop != null) {
                initialPoolSize = Integer.parseInt(prop);
            }
            
            propName = POOL_TIMEOUT_PROPERTY;
            prop = System.getProperty(propName);
            
            if (prop != null) {
                poolTimeout = Long.parseLong(prop);
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING,
                       "Failed to get the \"" + propName + "\" setting.  " +
                           "propValue=[ " + prop + " ]",
                       e);
            
            throw new ExceptionInInitializerError(e);
        } finally {
            MAXIMUM_POOL_SIZE= maxPoolSize;
            INITIAL_POOL_SIZE = initialPoolSize;
            POOL_TIMEOUT = poolTimeout;
            MAXIMUM_RESOURCE_USAGE = maxUsage;
        }
    }
    
    private Analytics analytics = null;
    private Scoring scoring = null;
    private String configFile = null;
    private int usageCount = 0;
    private String maxVariants = null;
    private String variantScoreThreshold = null;
                         
    /**
     * The internal constructor that will create the analytics and the scoring
     * instances.
     *
     * @param configFile The configuration file path.
     * @throws IOException Something went wrong with analytics or scoring while creating them.
     */
    private GNRResources(String configFile) throws IOException {
        this.usageCount = 0;
        this.configFile = configFile;
        
        // Construct analytics and scoring in a synchronized block
        long start = 0l;
        
        // All Analytics and Scoring construction across pools happens under one class-wide lock,
        // so instances are built one at a time.
        synchronized (gnrResourcesClass == null
                      ? (gnrResourcesClass = classForName("com.norvono.app.gnrnamehasher.GNRResources"))
                      : gnrResourcesClass) {
            if (LOGGER.isLoggable(Level.FINE)) {
                start = System.currentTimeMillis();
            }
            
            analytics = new Analytics(configFile);
            LOGGER.fine("CONSTRUCTED ANALYTICS: " + (System.currentTimeMillis() - start));
            
            if (analytics == null) {
                System.out.println("error allocating Analytics");
                throw new IOException();
            }
            
            if (LOGGER.isLoggable(Level.FINE)) {
                start = System.currentTimeMillis();
            }
            
            scoring = new Scoring(configFile);
            LOGGER.fine("CONSTRUCTED SCORING: " + (System.currentTimeMillis() - start));
            
            if (scoring == null) {
                System.out.println("error allocating Scoring");
                throw new IOException();
            }
        }
        
        // ****
        // **** Maximum variants and variant score threshold
        // ****
        java.io.InputStream is = null;
        Properties p = null;
        String propName = null;
        String propValue = null;
        try{
            is = CoreUtilities.openSRDHomeResource("namehasher.properties");
            p = new Properties();
            p.load(is);
            propName  = "maxVariants";
            propValue = p.getProperty(propName);
            if(propValue != null) {
            	maxVariants = propValue;
            }
            propValue = null;
            propName  = "variantScoreThreshold";
            propValue = p.getProperty(propName);
            if(propValue != null) {
            	variantScoreThreshold = propValue;
            }
        } catch(IOException e){
            LOGGER.log(Level.WARNING,
                    "Failed to get the \"" + propName + "\" setting.  " +
                        "propValue=[ " + propValue + " ]",
                    e);
                    throw new RuntimeException(e);
        } finally{
            IOUtilities.close(is);
        }
    }
    
    /**
     * Get a Analytics object.
     *
     * @return The Analytics object.
     */
    public Analytics getAnalytics() {
        return analytics;
    }
    
    /**
     * Get a Scoring object.
     *
     * @return The Scoring object.
     */
    public Scoring getScoring() {
        return scoring;
    }
    
    /**
     * Get the configuration file path.
     *
     * @return The configuration file path.
     */
    public String getConfigPath() {
        return configFile;
    }
    
    /**
     * Get the maximum number of variants to generate.
     *
     * @return The maximum number of variants.
     */
    public String getMaxVariants() {
        return this.maxVariants;
    }
    
    /**
     * Get the variant scoring threshold.
     *
     * @return The variant scoring threshold.
     */
    public String getVariantScoreThreshold() {
        return this.variantScoreThreshold;
    }
    
    /**
     * Get the number of times the object has been in use.
     *
     * @return The number of times the object has been in use.
     */
    protected synchronized int getUsageCount() {
        return usageCount;
    }
    
    /**
     * Increment the usage count.
     */
    protected synchronized void incrementUsageCount() {
        ++usageCount;
    }
    
    /**
     * Release the pooled resource.
     */
    public void release() {
        // The pool is looked up by getConfigPath, which holds the canonical path given by
        // getInstance, so it matches the key the pool was stored under.
        Pool pool = null;
        
        synchronized (INSTANCE_POOLS) {
            pool = (Pool) INSTANCE_POOLS.get(getConfigPath());
            
            if (pool == null) {
                throw new IllegalStateException("The instance pool is null: " + getConfigPath());
            }
        }
        
        synchronized (pool) {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("RETURNING INSTANCE TO POOL: " + pool);
            }
            
            // An instance released twice would be added to the available list twice.
            pool.available.add(this);
            
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("RETURNED INSTANCE TO POOL: " + pool);
            }
            
            // All waiters are woken, but only the thread at the head of waitQueue may take an
            // instance.
            pool.notifyAll();
        }
    }
    
    /**
     * Obtain a pooled instance.  The instances should not be cached
     * as they are shared among threads.  This instance will retain the
     * path to the configuration file.  This can be retrieved by calling
     * the getConfigPath method.
     *
     * @param configFile The Analytics configuration file path.
     * @return The GNRResources, or null if none became available.
     * @throws IllegalArgumentException Something is wrong with the configfile input.
     * @throws IOException Cannot initialized analytics or scoring.
     */
    public static GNRResources getInstance(String configFile)
    throws IllegalArgumentException, IOException {
        if (configFile == null) {
            throw new IllegalArgumentException("The specified config file cannot be null.");
        }
        
        // --- Figure out the file path ---
        File file = new File(configFile);
        // Pools are keyed by the canonical path, so different spellings of the same file share one
        // pool.
        String filePath = file.getCanonicalPath();
        Pool pool = null;
        
        // Get the pool
        synchronized (INSTANCE_POOLS) {
            pool = (Pool) INSTANCE_POOLS.get(filePath);
            
            if (pool == null) {
                pool = new Pool(filePath);
                INSTANCE_POOLS.put(filePath, pool);
            }
        }
        
        GNRResources instance = null;
        // Now I can obtain the object
        synchronized (pool) {
            // !!!! It is possible to open up multiple time here.  I might need to rectify that !!!!
            if ((INITIAL_POOL_SIZE > 0) && (pool.instances.size() < INITIAL_POOL_SIZE)) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("GROWING POOL TO INITIAL SIZE: " + pool);
                }
                
                // Pre-filling happens while the pool lock is held, so other callers of this pool
                // block while up to INITIAL_POOL_SIZE instances are built.
                int count = INITIAL_POOL_SIZE - pool.instances.size();
                
                for (int index = 0; index < count; ++index) {
                    GNRResources newInstance = new GNRResources(filePath);
                    
                    pool.instances.put(newInstance, newInstance);
                    pool.available.add(newInstance);
                }
                
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("GREW POOL TO INITIAL SIZE: " + pool);
                }
            }
            
            // -------------------------------------------------------- //
            // --- Is there an available resource with no wait time --- //
            // -------------------------------------------------------- //
            
            if ((pool.available.size() > 0) && (pool.waitQueue.size() < pool.available.size())) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("OBTAINING FROM POOL WITH NO WAIT: " + pool);
                }
                
                instance = (GNRResources) pool.available.remove(0);
                
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("OBTAINED FROM POOL WITH NO WAIT: " + pool);
                }
            } // --- Form a new resources, no wait time --------------------------- //
            else if ((pool.available.size() == 0)
                    && (pool.instances.size() < MAXIMUM_POOL_SIZE)
                    ) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("EXPANDING POOL WITH NO WAIT: " + pool);
                }
                
                // A newly built instance goes straight to the caller and is put in the available
                // list only when it is released.
                instance = new GNRResources(filePath);
                pool.instances.put(instance, instance);
                
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("EXPANDED POOL WITH NO WAIT: " + pool);
                }
            } // --- Returning nothing, we aren't willing to wait for this.  Heck out. -- //
            else if ((POOL_TIMEOUT == 0l)
                    && (pool.available.size() == 0)
                    ) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("NONE AVAILABLE ON POOL (NO WAIT): " + pool);
                }
                
                instance = null;
            } else if ((pool.available.size() == 0) || (pool.waitQueue.size() > 0)) {
                // --------------------------------------------------------------------- //
                // --- Not first in the wait queue, but need to add to the wait queue -- //
                // --------------------------------------------------------------------- //
                
                Thread currentThread = Thread.currentThread();
                
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("ADDING TO WAIT QUEUE (" + System.identityHashCode(currentThread)
                                + "): " + pool);
                }
                
                pool.waitQueue.add(currentThread);
                
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("ADDED TO WAIT QUEUE (" + System.identityHashCode(currentThread)
                                + "): " + pool);
                }
                
                // --- Time to do the wait, first determine our window ---------------------- //
                
                long start = System.currentTimeMillis();
                // A negative timeout means wait with no limit, marked by end = -1.
                long end = (POOL_TIMEOUT < 0l ? -1l : (start + POOL_TIMEOUT));
                long now = start;
                
                // ------------------------------------------------------------------------ //
                // --- Begin wait condition.  We are going to loop until we have a        //
                // --- resource returned to us.                                           //
                // --- WANTED: We have a resource.                                        //
                // --- OPTIONAL: Stop once the end time is reached, if there is one.      //
                // ------------------------------------------------------------------------ //
                
                while ((instance == null)
                        && ((end < 0l) || (now < end)) // --- Optional requirement -- //
                        ) {
                    try {
                        // Both wait calls release the pool lock so that release can add an
                        // instance and notify.
                        if (POOL_TIMEOUT < 0l) {
                            pool.wait();
                        } else {
                            // --- Remaining time to wait ----------------------------- //
                            pool.wait(end - now);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the wait continues. The thread's interrupt
                        // status is not restored.
                        LOGGER.warning("Interrupted while waiting for GNRResources: " +
                                       pool);
                    }
                    
                    // Reset the current walltime
                    now = System.currentTimeMillis();
                    
                    // Only the thread at the head of the queue takes an instance; any other thread
                    // waits again.
                    if (pool.waitQueue.get(0) == currentThread) {
                        if (pool.available.size() != 0) {
                            if (LOGGER.isLoggable(Level.FINE)) {
                                LOGGER.fine("OBTAINING FROM POOL WITH " + (now - start)
                                            + "ms WAIT: " + pool);
                            }
                            
                            instance = (GNRResources) pool.available.remove(0);
                            
                            if (LOGGER.isLoggable(Level.FINE)) {
                                LOGGER.fine("OBTAINED FROM POOL WITH " + (now - start)
                                            + "ms WAIT: " + pool);
                            }
                        }
                    }
                }
                
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("REMOVING FROM WAIT QUEUE (" + System.identityHashCode(currentThread)
                                + "): " + pool);
                }
                
                // This removes this thread's own entry, wherever it sits in the queue, and wakes the
                // other waiters so the new head can take an instance.
                pool.waitQueue.remove(currentThread);
                pool.notifyAll();
                
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("REMOVED FROM WAIT QUEUE (" + System.identityHashCode(currentThread)
                                + "): " + pool);
                }
            } else {
                LOGGER.log(Level.SEVERE, "UNHANDLED POOL STATE: " + pool);
                throw new IllegalStateException("Unhandled pool state: " + pool);
            }
        }
        
        if (instance == null) {
            return null;
        } else if ((MAXIMUM_RESOURCE_USAGE > 0)
                && (instance.getUsageCount() > MAXIMUM_RESOURCE_USAGE)
                ) {
            synchronized (pool) {
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("REMOVING STALE INSTANCE FROM POOL: " + pool);
                }
                
                pool.instances.remove(instance);
                
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("REMOVED STALE INSTANCE FROM POOL: " + pool);
                }
                
                instance = null;
                
                LOGGER.fine("REQUESTING GARBAGE COLLECTION");
                System.gc();
                
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("REPLACING STALE INSTANCE IN POOL: " + pool);
                }
                
                instance = new GNRResources(filePath);
                pool.instances.put(instance, instance);
                
                if (LOGGER.isLoggable(Level.FINE)) {
                    LOGGER.fine("REPLACED STALE INSTANCE IN POOL: " + pool);
                }
            }
        }
        
        // The count goes up on every checkout, so with a limit of 3 the fourth checkout still
        // hands out the instance and the fifth replaces it.
        instance.incrementUsageCount();
        
        return instance;
    }
    
    /**
     * Get a class without the checked exception.
     *
     * @param className The class load path.
     * @return The class.
     * @throws NoClassDefFoundError Missing class mapped to a run time error.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception is turned into an Error, so the static initialisers can call
            // this method.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    private static class Pool {
        public String configPath;
        /**
         * An identity map is used so that instances are compared by reference rather than by
         * equals.
         */
        public IdentityHashMap instances;
        public List available;
        public List waitQueue;
        
        public Pool(String configPath) {
            this.configPath = configPath;
            instances = new IdentityHashMap();
            available = new ArrayList(MAXIMUM_POOL_SIZE);
            waitQueue = new LinkedList();
        }
        
        @Override
        public String toString() {
            // The output shows available / total instances / waiting threads.
            return "statistics=[ " + available.size() + " / " + instances.size() + " / "
                    + waitQueue.size() + " ], config=[ " + configPath + " ]";
        }
    }
}
