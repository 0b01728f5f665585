/*
 * Holds an in-memory permission policy: permissions granted to every principal, plus a
 * per-principal map of granted permissions. Checks first look for an exact match among the global
 * grants. They then look through the principal's own grants using Permission.implies, and for a
 * Subject they try each of its principals in turn. Every mutator calls assertNotFrozen first, so
 * once the inherited freeze takes effect the grants can no longer change. getView exposes the
 * policy through the proxy supplied by AbstractViewFreezable. equals, hashCode and toString are
 * all computed from the same two collections.
 */
package com.norvono.core.security.policy;

import com.norvono.core.CoreUtilities;
import com.norvono.core.io.IOUtilities;
import com.norvono.core.util.AbstractViewFreezable;
import com.norvono.core.util.Freezable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.security.Permission;
import java.security.Principal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;

public final class SimpleSecurityPolicy extends AbstractViewFreezable 
implements Freezable, SecurityPolicy, Serializable {
    /**
     * Class cache filled on first use so the logger can be created in a field initializer through
     * classForName.
     */
    static Class simpleSecurityPolicyClass;
    private static final Logger LOGGER = CoreUtilities.getLogger(simpleSecurityPolicyClass == null ? 
            (simpleSecurityPolicyClass = classForName("com.norvono.core.security.policy.SimpleSecurityPolicy")) : simpleSecurityPolicyClass);
    /**
     * Permissions granted to every principal; checkPermission matches these by equality through
     * contains, never by implies.
     */
    private Set allPermSet;
    /**
     * Maps each Principal to the HashSet of permissions granted to it; lookups depend on the
     * principal's equals and hashCode.
     */
    private Map permMap;
    
    public SimpleSecurityPolicy() {
        super();
        allPermSet = new HashSet();
        permMap = new HashMap();
    }
    
    /**
     * Principals are tried in the subject's set iteration order, returning at the first whose
     * grants imply the permission. A subject with no principals is refused unless the permission
     * is globally granted.
     */
    public boolean checkPermission(Subject subject, Permission permission)
        throws NullPointerException {
        if (subject == null || permission == null) {
            throw new NullPointerException("Neither of the specified parameters may be null."
                    + "  subject=[ " + subject + " ], permission=[ " + permission + " ]");
        }
        
        // Check all of the granted all permissions first
        if (allPermSet.contains(permission)) {
            return true;
        }
        
        Set principalSet = subject.getPrincipals();
        Iterator itr = principalSet.iterator();
                
        while(itr.hasNext()) {
            Principal currentPrincipal = (Principal) itr.next();
            LOGGER.fine("CHECKING: " + currentPrincipal);
            if (doCheckPermission(currentPrincipal, permission)) {
                // Once one principal has a grant, we're done
                return true;
            }
        }
        // None of the principals has a grant
        return false;
    }

    /**
     * For a single principal the rule is the same: an exact global match, otherwise any of its own
     * grants that implies the permission.
     */
    public boolean checkPermission(Principal principal, Permission permission)
        throws NullPointerException {
            if (principal == null || permission == null) {
                throw new NullPointerException("Neither of the specified parameters may be null."
                        + "  principal=[ " + principal + " ], permission=[ " + permission + " ]");
            }
        // Check all of the granted all permissions first
        if (allPermSet.contains(permission)) {
            return true;
        }
        return doCheckPermission(principal, permission);
    }
    
    /**
     * Unlike the global check, this uses Permission.implies, so a granted permission whose implies
     * accepts the request is enough even when the two are not equal.
     */
    private boolean doCheckPermission(Principal principal, Permission permission) {
        Set permSet = (Set) permMap.get(principal);
        
        // Guarded so the set is turned into a string only when FINEST logging is enabled.
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest("PERMISSIONS FOR PRINCIPAL: " + permSet);
        }
        
        // Null set implies no grants
        if (permSet == null) {
            return false;
        }
        
        Iterator itr = permSet.iterator();
        while (itr.hasNext()) {
            Permission currentPerm = (Permission) itr.next();
            if (currentPerm.implies(permission)) {
                // First implied grant, we're done
                return true;
            }
        }
        // No grants implied the requested permission    
        return false;        
    }

    public void grant(Principal principal, Permission permission)
        throws NullPointerException, 
               IllegalStateException {
        // Runs before the null checks, so a frozen policy reports IllegalStateException even for
        // null arguments.
        assertNotFrozen();
        
        if (principal == null || permission == null) {
            throw new NullPointerException("Neither of the specified parameters may be null."
                    + "  principal=[ " + principal + " ], permission=[ " + permission + " ]");
        }
        
        Set permSet = (Set) permMap.get(principal);
        // Create the set, if necessary
        if (permSet == null) {
            permSet = new HashSet();
            permMap.put(principal, permSet);
        }
        // Set semantics make a repeat grant of an equal permission a no-op.
        permSet.add(permission);
    }
    
    public void grantAll(Permission permission)
        throws NullPointerException, 
               IllegalStateException {
        assertNotFrozen();
        
        if (permission == null) {
            throw new NullPointerException("The specified permission cannot be null.");
        }
        // A global grant satisfies only requests equal to it, since checkPermission uses contains
        // on this set.
        allPermSet.add(permission);
    }
    
    /**
     * Removes only an entry equal to permission. Another grant that implies it keeps checks
     * passing, and a global grant of it is untouched.
     */
    public void deny(Principal principal, Permission permission)
        throws NullPointerException, 
               IllegalStateException {
        assertNotFrozen();
        
        if (principal == null || permission == null) {
            throw new NullPointerException("Neither of the specified parameters may be null."
                    + "  principal=[ " + principal + " ], permission=[ " + permission + " ]");
        }
        
        Set permSet = (Set) permMap.get(principal);
        // No grants exist, you're done
        if (permSet == null) {
            return;
        }
        permSet.remove(permission);
    }         
        
    /**
     * Empties the principal's set but leaves it mapped, so permMap.size, equals and hashCode still
     * count that principal. Global grants still apply to it.
     */
    public void denyAll(Principal principal)
        throws NullPointerException, 
               IllegalStateException {
        assertNotFrozen();
        
        if (principal == null) {
            throw new NullPointerException("The specified principal cannot be null.");
        }
        
        Set permSet = (Set) permMap.get(principal);
        // No grants exist, you're done
        if (permSet == null) {
            return;
        }
        permSet.clear();
    }
    
    /**
     * Strips an equal permission from the global set and from every principal's set; other grants
     * that imply it stay in place.
     */
    public void denyAll(Permission permission)
        throws NullPointerException, 
               IllegalStateException {
        assertNotFrozen();
        
        if (permission == null) {
            throw new NullPointerException("The specified permission cannot be null.");
        }
        
        allPermSet.remove(permission);
        Iterator itr = permMap.values().iterator();
        while (itr.hasNext()) {
            Set currentSet = (Set) itr.next();
            currentSet.remove(permission);
        }
    }    

    /**
     * Clears both collections, leaving the policy as the constructor built it.
     */
    public void denyAll()
        throws IllegalStateException {
        assertNotFrozen();     

        allPermSet.clear();
        permMap.clear();        
    }
    
    /**
     * The cast relies on getViewProxy returning an object that implements SecurityPolicy; what the
     * view permits is decided by AbstractViewFreezable.
     */
    public SecurityPolicy getView() {
        return (SecurityPolicy) getViewProxy();
    }
    
    public boolean equals(Object obj) {
        boolean retVal = false;
        
        if (obj == null) {
            return false;
        }
            
        if (this == obj) {
            return true;
        }
            
        // Requires the exact runtime class; the class is final, so for a non-null obj this matches
        // an instanceof test.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        
        SimpleSecurityPolicy castObj = (SimpleSecurityPolicy) obj;
        // Only grants are compared, not frozen state. A principal mapped to an empty set makes the
        // maps differ from a policy that never mapped that principal.
        retVal = this.allPermSet.equals(castObj.allPermSet) 
                && this.permMap.equals(castObj.permMap);
        
        
        return retVal;
    }
    
    /**
     * Hashes sizes plus every global permission and every entry with all of its permissions;
     * combining with XOR keeps the result independent of iteration order, so equal policies
     * hash alike.
     */
    public int hashCode() {
        int retVal = 0;
        
        // Example: one global grant and one mapped principal give 1 ^ 1 = 0 before any element
        // hashes are mixed in. An equal permission held both globally and by a principal is XORed
        // twice and cancels out.
        retVal = allPermSet.size() ^ permMap.size();
        
        Iterator itr = allPermSet.iterator();
        while (itr.hasNext()) {
            Permission currentPerm = (Permission) itr.next();
            retVal ^= currentPerm.hashCode();           
        }
        
        itr = permMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry currentEntry = (Map.Entry) itr.next();
            retVal ^= currentEntry.getKey().hashCode();
            Set currentPermSet = (Set) currentEntry.getValue();
            Iterator permItr = currentPermSet.iterator();
            while (permItr.hasNext()) {
                Permission currentPerm = (Permission) permItr.next();
                retVal ^= currentPerm.hashCode();
            }
        }  
        return retVal;
    }
    
    public String toString() {
        int sizeEstimate = permMap.size();
        // Initial capacity is 300 plus 2048 per principal, e.g. three principals start the buffer
        // at 6444 characters.
        StringWriter strWriter = new StringWriter(300 + (sizeEstimate * 2048));
        PrintWriter out = new PrintWriter(strWriter);
        // Only per-principal grants are written, one grant block per principal listing class, name
        // and actions of each permission. Global grants from allPermSet never appear, and a
        // principal with an empty set prints an empty block.
        Iterator permMapItr = permMap.entrySet().iterator();
        while (permMapItr.hasNext()) {
            Map.Entry currentEntry = (Map.Entry) permMapItr.next();
            Principal currentKey = (Principal) currentEntry.getKey();
            Set currentPermSet = (Set) currentEntry.getValue();
            out.println();
            out.print("grant Principal "); 
            out.print(currentKey.getClass().getName());
            out.print(" \"");
            out.print(currentKey.getName());
            out.println("\" {");
            Iterator permSetItr = currentPermSet.iterator();
            while(permSetItr.hasNext()) {
                Permission currentPerm = (Permission) permSetItr.next();
                out.print("    permission ");
                out.print(currentPerm.getClass().getName());
                out.print(" \"");
                out.print(currentPerm.getName());
                out.print("\", \"");
                out.print(currentPerm.getActions());
                out.println("\";");                
            }
            out.println("};");
        }
        // Flushed before the buffer is read so all text written through the PrintWriter is
        // included.
        out.flush();
        strWriter.flush();
        String retVal = strWriter.toString();
        IOUtilities.close(strWriter);
        IOUtilities.close(out);
        return retVal;
    }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the original as cause, so the
     * LOGGER initializer fails with an Error instead of a checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }    
    
}
