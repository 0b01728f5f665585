package com.norvono.core.text.parser;

import com.norvono.core.CoreUtilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.logging.Logger;

/**
 * An implementation/formatter that uses reflection to parse text.
 *
 *
 */
public class ReflectionObjectParser implements ObjectParser, Serializable {
    /**
     * The class argument types to use when calling constructor.
     */
    private static final Class[] ARGUMENT_TYPES_1 = { String.class };
    
    /**
     * The class argument types to use when calling constructor.
     */
    private static final Class[] ARGUMENT_TYPES_2 = { CharSequence.class };
    
    /**
     * The logger to use for this class.
     */
    private static final Logger LOGGER = CoreUtilities.getLogger(ReflectionObjectParser.class);
    
    /**
     * The constructor to use.
     */
    private transient Constructor ctor = null;
    
    /**
     * The method to use.
     */
    private transient Method method = null;
    
    /**
     * The target class.
     */
    private Class targetClass = null;
    
    /**
     * The reflect class.
     */
    private Class reflectClass = null;
    
    /**
     * The method name.
     */
    private String methodName = null;
    
    /**
     * Constructor.
     *
     * @param   targetClass                     The target class that will be parsed.
     *
     * @throws  IllegalArgumentException        If the specified class if of becess or its single-argument constructor cannot be accessed.
     * @thorws  NullPointerException            If any argument is <code>null</code.
     *
     * @see     #check(Class)
     */
    public ReflectionObjectParser (Class targetClass) throws NullPointerException, IllegalArgumentException {
        super ();
        
        // Only the constructor is looked up here; it is transient, so readObject looks it up again
        // from targetClass whenever methodName is null.
        this.ctor = getConstructor (targetClass);
        this.method = null;
        
        this.targetClass = targetClass;
        // reflectClass is set to targetClass so that equals, hashCode and toString, which
        // dereference it, never see null.
        this.reflectClass = targetClass;
        // A null methodName is the marker that readObject uses to pick constructor mode over
        // method mode.
        this.methodName = null;
    }
    
    /**
     * Constructor.
     *
     * @param   targetClass                     The class on which the specified method will be called.
     * @param   methodName                      The name of the method that will be called.
     *
     * @throws  IllegalArgumentException        If the specified class cannot be reflected upon or its single-argument constructor cannot be accessed.
     * @thorws  NullPointerException            If any argument is <code>null</code>.
     *
     * @see     #check(Class, String)
     */
    public ReflectionObjectParser (Class targetClass, String methodName) throws NullPointerException, IllegalArgumentException {
        super ();
        
        this.ctor = null;
        
        this.targetClass = targetClass;
        this.reflectClass = targetClass;
        // methodName is set before the lookup, yet a failed lookup throws out of the constructor,
        // so no half-built parser escapes.
        this.methodName = methodName;
        // The method must be static and must return exactly targetClass; parse invokes it with a
        // null receiver.
        this.method = getMethod (targetClass, methodName);
    }
    
    /**
     * Constructor.
     *
     * @param   targetClass                     The target class that will be parsed.
     * @param   reflectClass                    The class on which the specified method will be called.
     * @param   methodName                      The name of the method that will be called.
     *
     * @throws  IllegalArgumentException        If the specified class cannot be reflected upon or its single-argument constructor cannot be accessed.
     * @thorws  NullPointerException            If any argument is <code>null</code>.
     *
     * @see     #check(Class, Class, String)
     */
    public ReflectionObjectParser (Class targetClass, Class reflectClass, String methodName) throws NullPointerException, IllegalArgumentException {
        super ();
        
        this.ctor = null;
        
        this.targetClass = targetClass;
        this.reflectClass = reflectClass;
        this.methodName = methodName;
        // The method is looked up on reflectClass, but its declared return type must be exactly
        // targetClass, not a subclass.
        this.method = getMethod (targetClass, reflectClass, methodName);
    }
    
    /**
     * Useful method that is used to determine if the specified class is
     * valid for parsing purposes.  A class is valid if it is (a) a public
     * class and (b) it has a single-argument public constructor that takes
     * a String.
     *
     * @param   clazz               The class to check.
     *
     * @return                      Whether the specified class is valid.
     *
     * @throws  NullPointerException    If the specified class is <code>null</code>.
     * 
     * @see     #ARGUMENT_TYPES_1
     */
    public static boolean check (Class clazz) throws NullPointerException {
        if (clazz == null) throw new NullPointerException("The specified class cannot be null.");
        
        Constructor ctor = null;
        int modifiers = clazz.getModifiers();
        // These checks come before the constructor lookup because an abstract class or an
        // interface can never be instantiated, even when it declares a matching public
        // constructor.
        if (Modifier.isAbstract(modifiers) || clazz.isInterface()) {
            LOGGER.fine("Failed constructor check because class is abstract or is interface.  class=[ "+ (clazz.getName()) +" ]");
            return false;
        }
        else if (!(Modifier.isPublic(modifiers)))
        {
            LOGGER.fine("Failed constructor check because class is not public.  class=[ "+ (clazz.getName()) +" ]");
            return false;
        }
        
        try {
            // A String constructor is preferred; the CharSequence one is tried only when no public
            // String constructor exists.
            ctor = clazz.getConstructor(ARGUMENT_TYPES_1);
        }
        catch (Exception e) {
            try {
                // Any exception from the second lookup leaves ctor null, and the null check below
                // reports it as not found.
                ctor = clazz.getConstructor(ARGUMENT_TYPES_2);
            }
            catch (Exception x) {
                // no matching constructor; reported below
            }
        }
        
        if (ctor == null) {
            LOGGER.fine("Failed constructor check because constructor was not found.  class=[ "+ (clazz.getName()) +" ]");
            return false;
        }
        else if (!(Modifier.isPublic(ctor.getModifiers())))
        {
            LOGGER.fine("Failed constructor check because found constructor was not public..  class=[ "+ (clazz.getName()) +" ], constructor=[ "+ ctor +" ]");
            return false;
        }
        
        LOGGER.fine("Passed constructor check.  class=[ "+ (clazz.getName()) +" ]");
        return true;
    }
    
    /**
     * Useful method that is used to return a constructor for the specified
     * target class that can be used to parse text.  A class is Valid if it is
     * (a) a public class, and (b) it has a single-argument public constructor
     * that takes a String.
     *
     * @param   targetClass                         The class for which to return a constructor.
     *
     * @return                                      A (non-<code>null</code) constructor.
     *
     * @throws  IllegalArgumentException            If the specified target class or its single-argument constructor cannot be accessed.
     * @throws  NullPointerException                If the specified target class is <code>null</code.
     *
     * @see     #ARGUMENT_TYPES_1
     */
    protected static Constructor getConstructor (Class targetClass) throws NullPointerException, IllegalArgumentException {
        if (targetClass == null) throw new NullPointerException("The specified class cannot be null.");
        
        Constructor ctor = null;
        int modifiers = targetClass.getModifiers();
        // This applies the same rules as check(Class) in the same order, but throws instead of
        // logging and returning false.
        if (Modifier.isAbstract(modifiers) || targetClass.isInterface()) {
            throw new IllegalArgumentException("The specified class must be a concrent (non-abstract) class."
                +"  class=[ " + targetClass + " ]");
        }
        else if (!(Modifier.isPublic(modifiers)))
        {
            throw new IllegalArgumentException("The specified class must be public."
                +"  class=[ " + targetClass + " ]");
        }
        
        try {
            ctor = targetClass.getConstructor(ARGUMENT_TYPES_1);
        }
        catch (Exception e) {
            try {
                // The fallback runs only when the String lookup throws; if both fail, the
                // exception from the CharSequence lookup is dropped.
                ctor = targetClass.getConstructor(ARGUMENT_TYPES_2);
            }
            catch (Exception x) {
                throw new IllegalArgumentException("The specified class does not have a public"
                    +" single-argument constructor that takes a String or CharSequence."
                    +"  class=[ "+ (targetClass.getName()) +" ]");
            }
        }
        
        // ctor is non-null here, because every path that leaves it null has already thrown.
        if (!(Modifier.isPublic(ctor.getModifiers()))) {
            throw new IllegalArgumentException("The specified class has a single-argument constructor"
                +" that takes a String, but it is not public."
                +"  class=[ " + targetClass + " ]");
        }
        
        return ctor;
    }
    
    /**
     * Useful method that is used to determine if the specified target class
     * can be parsed using the a method of the specified reflect class that
     * matches the name name.  This is the same as calling
     * {@link #check(Class, Class, String) check (targetClass, targetClass, methodName)}.
     *
     * @param   targetClass                     The target class to be constructed.
     * @param   methodName                      The name of the method to call..
     *
     * @return                                  Whether the specified class and method name is valid.
     *
     * @throws  NullPointerException            If any argument is <code>null</code>.
     *
     * @see     #check(Class, Class, String)
     */
    public static boolean check (Class targetClass, String methodName) throws NullPointerException {
        // The same class is used as both the target and the reflect class, so the factory method
        // must return its own declaring type.
        return check(targetClass, targetClass, methodName);
    }
    
    /**
     * Useful method that is used to determine if the specified target class
     * can be parsed using the a method of the specified reflect class that
     * matches the name name.  A class and name is valid if it is (a) the
     * reflect class is not an interface, (b) the specified reflect class has a
     * public static method that matches the specified method name, (c) the
     * specified method takes takes a single String argument, (d) the specified
     * method returns a reference to the target class, and (e) the matching
     * method is public and static.
     *
     * @param   targetClass                     The type the parser is expected to return.
     * @param   reflectClass                    The class on which to call the specified method.
     * @param   methodName                      The name of the method to call..
     *
     * @return                                  Whether the specified class and method name is valid.
     *
     * @throws  NullPointerException            If any argument is <code>null</code>.
     *
     * @see     #ARGUMENT_TYPES_1
     */
    public static boolean check (Class targetClass, Class reflectClass, String methodName) throws NullPointerException {
        if (targetClass == null || reflectClass == null || methodName == null) throw new NullPointerException("The specified target class, reflect class, and method name must not be null."
            +"  targetClass=[ " + targetClass + " ]"
            +", reflectClass=[ " + reflectClass + " ]"
            +", methodName=[ " + methodName + " ]"
        );
        
        Method method = null;
        
        int modifiers = reflectClass.getModifiers();
        // Unlike getMethod, this check does not reject an abstract reflect class; a static factory
        // on an abstract class passes here.
        if (reflectClass.isInterface()) {
            LOGGER.fine("Failed method check because reflection class is is an interface."
                +"  targetClass=[ "+ (targetClass.getName()) +" ]"
                +", reflectClass=[ "+ (reflectClass.getName()) +" ]"
                +", methodName=[ "+ methodName +" ]"
            );
            return false;
        }
        else if (!(Modifier.isPublic(modifiers)))
        {
            LOGGER.fine("Failed method check because reflection class is not public."
                +"  targetClass=[ "+ (targetClass.getName()) +" ]"
                +", reflectClass=[ "+ (reflectClass.getName()) +" ]"
                +", methodName=[ "+ methodName +" ]"
            );
            return false;
        }
        
        try {
            // getMethod searches public methods, including inherited ones, so a static method
            // declared on a superclass can match.
            method = reflectClass.getMethod(methodName, ARGUMENT_TYPES_1);
        }
        catch (Exception e) {
            try {
                method = reflectClass.getMethod(methodName, ARGUMENT_TYPES_2);
            }
            catch (Exception x) {
                LOGGER.fine("Failed method check because method was not found."
                    +"  targetClass=[ "+ (targetClass.getName()) +" ]"
                    +", reflectClass=[ "+ (reflectClass.getName()) +" ]"
                    +", methodName=[ "+ methodName +" ]"
                );
                return false;
            }
        }
        
        Class metClass = method.getReturnType();
        // This is a reference comparison, so a method declared to return a supertype or subtype of
        // targetClass fails.
        if (metClass != targetClass) {
            LOGGER.fine("Failed method check because method has wrong return type."
                +"  returnType=[ "+ (metClass.getName()) +" ]"
                +", method=[ "+ method +" ]"
                +", targetClass=[ "+ (targetClass.getName()) +" ]"
                +", reflectClass=[ "+ (reflectClass.getName()) +" ]"
                +", methodName=[ "+ methodName +" ]"
            );
            return false;
        }
        
        modifiers = method.getModifiers();
        // A static method is required because parse invokes it with a null receiver.
        if (!(Modifier.isStatic(modifiers))) {
            LOGGER.fine("Failed method check because method is not static."
                +"  method=[ "+ method +" ]"
                +", targetClass=[ "+ (targetClass.getName()) +" ]"
                +", reflectClass=[ "+ (reflectClass.getName()) +" ]"
                +", methodName=[ "+ methodName +" ]"
            );
            return false;
        }
        else if (!(Modifier.isPublic(modifiers)))
        {
            LOGGER.fine("Failed method check because method is not public."
                +"  method=[ "+ method +" ]"
                +", targetClass=[ "+ (targetClass.getName()) +" ]"
                +", reflectClass=[ "+ (reflectClass.getName()) +" ]"
                +", methodName=[ "+ methodName +" ]"
            );
            return false;
        }
        
        LOGGER.fine("Passed method check."
            +"  targetClass=[ "+ (targetClass.getName()) +" ]"
            +", reflectClass=[ "+ (reflectClass.getName()) +" ]"
            +", methodName=[ "+ methodName +" ]"
        );
        return true;
    }
    
    /**
     * Useful method that is used to determine if the specified target class
     * can be parsed using the a method of the specified reflect class that
     * matches the name name.  A class and name is valid if it is (a) the
     * target class is not an interface, (b) the specified reflect class has a
     * public static method that matches the specified method name, (c) the
     * specified method takes takes a single String argument, (d) the specified
     * method returns a reference to the target class, and (e) the matching
     * method is public and static.
     *
     * @param   targetClass                     The type the parser is expected to return.
     * @param   methodName                      The name of the method to call..
     *
     * @return                                  A (non-<code>null</code) method.
     *
     * @throws  IllegalArgumentException        If the specified class if of becess or its single-argument constructor cannot be accessed.
     * @thorws  NullPointerException            If any argument is <code>null</code.
     *
     * @see     #getMethod(Class, Class, String)
     */
    protected static  Method getMethod (Class targetClass, String methodName) throws NullPointerException, IllegalArgumentException {
        return getMethod(targetClass, targetClass, methodName);
    }
    
    /**
     * Useful method that is used to determine if the specified target class
     * can be parsed using the a method of the specified reflect class that
     * matches the name name.  A class and name is valid if it is (a) the
     * reflect class is concrete and not an interface, (b) the specified reflect class has a
     * public static method that matches the specified method name, (c) the
     * specified method takes takes a single String argument, (d) the specified
     * method returns a reference to the target class, and (e) the matching
     * method is public and static.
     *
     * @param   targetClass                     The type the parser is expected to return.
     * @param   reflectClass                    The class on which to call the specified method.
     * @param   methodName                      The name of the method to call..
     *
     * @return                                  A (non-<code>null</code) method.
     *
     * @throws  IllegalArgumentException        If the specified class if of becess or its single-argument constructor cannot be accessed.
     * @thorws  NullPointerException            If any argument is <code>null</code.
     *
     * @see     #ARGUMENT_TYPES_1
     */
    protected static  Method getMethod (Class targetClass, Class reflectClass, String methodName) throws NullPointerException, IllegalArgumentException {
        if (targetClass == null || reflectClass == null || methodName == null) throw new NullPointerException("The specified class and method name must not be null."
            +"  targetClass=[ " + targetClass + " ]"
            +", reflectClass=[ " + reflectClass + " ]"
            +", methodName=[ " + methodName + " ]"
        );
        
        Method method = null;
        
        int modifiers = reflectClass.getModifiers();
        // This is stricter than check(Class, Class, String), which accepts an abstract reflect
        // class; such a class passes check but throws here.
        if (Modifier.isAbstract(modifiers) || reflectClass.isInterface()) {
            throw new IllegalArgumentException("The specified class must be a concrent (non-abstract) class."
                +"  reflectClass=[ " + reflectClass + " ]"
            );
        }
        else if (!(Modifier.isPublic(modifiers)))
        {
            throw new IllegalArgumentException("The specified class must be public."
                +"  reflectClass=[ " + reflectClass + " ]"
            );
        }
        
        try {
            method = reflectClass.getMethod(methodName, ARGUMENT_TYPES_1);
        }
        catch (Exception e) {
            try {
                method = reflectClass.getMethod(methodName, ARGUMENT_TYPES_2);
            }
            catch (Exception x) {
                throw new IllegalArgumentException("The specified class does not have a public"
                    +" static method by the specified name that takes a single String or CharSequence argument."
                    +"  reflectClass=[ "+ (reflectClass.getName()) +" ]"
                    +", methodName=[ "+ methodName +" ]"
                );
            }
        }
        
        // Only an exact return type is accepted, so parse results always have the declared type of
        // targetClass.
        if (method.getReturnType() != targetClass) {
            throw new IllegalArgumentException("The specified reflect class has a method that takes a single String argument,"
                +" but it does not return a reference to the specified target class."
                +"  targetClass=[ " + targetClass + " ]"
                +", reflectClass=[ " + reflectClass + " ]"
                +", methodName=[ " + methodName + " ]"
            );
        }
        
        modifiers = method.getModifiers();
        if (!(Modifier.isStatic(modifiers))) {
            throw new IllegalArgumentException("The specified reflect class has a method that takes a single String argument,"
                +" but it is not static."
                +"  reflectClass=[ " + reflectClass + " ]"
                +", methodName=[ " + methodName + " ]"
            );
        }
        else if (!(Modifier.isPublic(modifiers)))
        {
            throw new IllegalArgumentException("The specified class has a static method that takes a single String argument,"
                +" but it is not public."
                +"  reflectClass=[ " + reflectClass + " ]"
                +", methodName=[ " + methodName + " ]"
            );
        }
        
        return method;
    }
    
    /**
     * Implemented to initialize the {@link #ctor} and {@link #method} fields
     * after deserialization.
     * <p>
     * The serialized form of objects of this type do not include the
     * actual Constructor or Method objects.  Instead, they contain the
     * names of the corresponding Class and Method objects.  When
     * an instance of this class is deserialized, the method and constructor
     * objects are retrieved.  It is done this way to ensure any changes to
     * the class from the time the object was written to the time of
     * deserialization is correctly represented and the default deserialization
     * mechanism does not handle this.
     * </p>
     * 
     * @param   stream                  The stream to deserialize.
     * 
     * @throws  ClassNotFoundException  In a manner compliant with the superclass constract.
     * @throws  IOException             In a manner compliant with the superclass constract.
     * 
     * @see     #ctor
     * @see     #method
     */
    private void readObject (ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // use default for simple fields
        stream.defaultReadObject();
        
        // handle ctor/method members
        if (methodName == null) {
            // Transient members are rebuilt from the current classes, so a class that has since
            // lost its constructor or method makes deserialization fail with
            // IllegalArgumentException.
            ctor = getConstructor(targetClass);
            method = null;
        } else {
            ctor = null;
            // The three-argument lookup is used even for instances made with two arguments,
            // because those store reflectClass equal to targetClass.
            method = getMethod(targetClass, reflectClass, methodName);
        }
    }
    
    /**
     * Required for INTERFACE ObjectParser
     */
    public Class getObjectType() {
        return targetClass;
    }
    
    /**
     * Parses the specified text just like
     * {@link ObjectParser#parse(String)}.
     *
     * @param   text                                The text to parse.
     *
     * @throws  NullPointerException                 If the specified argument is <code>null</code>.
     * @throws  IllegalArgumentException             If we failed to parse the specified text.
     */
    public Object parse (String text) throws NullPointerException, IllegalArgumentException {
        Object result = null;
        
        // A String argument is accepted by both the String and CharSequence signatures, so one
        // argument array works for either mode.
        Object[] args = { text };
        
        try {
            // Exactly one of method and ctor is non-null, set by the constructors or by
            // readObject.
            if (this.method != null) {
                result = this.method.invoke(null, args);
            }
            else {
                result = this.ctor.newInstance(args);
            }
        }
        catch (IllegalAccessException e) {
            throw new IllegalStateException("Illegal access on public method/constructor of public class."
                +"  this=[ "+ this +" ]"
            );
        }
        catch (InvocationTargetException e) {
            // An unchecked cause is rethrown unwrapped, so callers see the parse failure itself,
            // such as a NumberFormatException.
            final Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error)cause;
            }
            else if (cause instanceof RuntimeException) {
                throw (RuntimeException)cause;
            }
            else {
                // A checked exception from the target cannot pass through this signature, so it is
                // wrapped along with the invocation wrapper.
                throw new RuntimeException(e);
            }
        }
        catch (InstantiationException e) {
            throw new IllegalStateException("Failed to construct class because it appears to be abstract or an interface."
                +"  this=[ "+ this +" ]"
            );
        }
        
        return result;
    }
    
    /**
     * Overridden to properly check equality.
     */
    public boolean equals (Object obj) {
        if (obj == null) {
            return false;
        }
        else if (this == obj) {
            return true;
        }
        else if (this.getClass() != obj.getClass())
        {
            return false;
        }
        else
        {
            ReflectionObjectParser other = (ReflectionObjectParser)obj;
            // Class objects are compared by identity, so the same class name loaded by two class
            // loaders is not equal.
            if (this.targetClass != other.targetClass) return false;
            if (this.reflectClass != other.reflectClass) return false;
            // ctor and method are not compared; they follow from the three fields compared here.
            if (!(
                this.methodName == null
                ? other.methodName == null
                : this.methodName.equals(other.methodName)
            )) return false;
            return true;
        }
    }
    
    /**
     * Overridden to be consistent with {@link #equals(Object)}.
     */
    public int hashCode () {
        // Class names are hashed rather than identity hashes, which stays consistent with equals,
        // since identical classes have identical names.
        int result = this.targetClass.getName().hashCode();
        // With one-argument construction the two names are equal, so their hashes cancel to zero
        // under XOR; when methodName is also null, the hash is always 0.
        result ^= this.reflectClass.getName().hashCode();
        if (this.methodName != null) result ^= this.methodName.hashCode();
        return result;
    }
    
    /**
     * Overriden toString method
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("class=[ "+ (getClass().getName()) +" ]");
        result.append(", targetClass=[ "+ (this.targetClass.getName()) +" ]");
        result.append(", reflectClass=[ "+ (this.reflectClass.getName()) +" ]");
        result.append(", methodName=[ "+ this.methodName +" ]");
        return result.toString();
    }
    
} // END OF CLASS BLOCK
