package com.norvono.core.reflect;

import com.norvono.core.text.TextUtilities;
import com.norvono.core.text.parser.ObjectParser;
import com.norvono.core.text.parser.ObjectParserFactory;
import com.norvono.core.util.ConsistentHasher;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents an immutable class constructor and the parameters (if any) necessary to instantiate
 * objects of the class.
 * <p>
 * By wrapping a constructor call in this class, it may be held onto and later dispatched with the
 * same parameters any number of times while still being protected from mutations over those calls.
 *
 * @see java.lang.reflect.Constructor
 */
public final class ConstructorCall implements ConsistentHasher, Serializable
{
    //==================
    // Class constants
    //==================

    private static final Class  [] EMPTY_CLASS_ARRAY = new Class [0];
    /**
     * These shared empty arrays back the no-argument constructor, so a zero-length call allocates
     * nothing.
     */
    private static final Object [] EMPTY_ARG_ARRAY   = new Object[0];


    //==================
    // Instance members
    //==================

    private transient Constructor constructor;
    private Object    [] args;


    //==================
    // Constructors
    //==================

    /**
     * Constructs an immutable {@link java.lang.reflect.Constructor} call for the specified class
     * with NO arguments.
     *
     * @param clazz
     *    The class to be constructed by the constructor call.
     *
     * @exception NullPointerException
     *    The specified class was null.
     * @exception IllegalArgumentException
     *    The specified class cannot be instantiated or there was no public, empty-arg constructor.
     *
     * @see java.lang.reflect.Constructor
     */
    public ConstructorCall                                      // EXPORTED
    (
        Class clazz
    )
        throws NullPointerException,
               IllegalArgumentException
    {
        // An empty type array asks getConstructor for the public no-argument constructor.
        this (clazz, EMPTY_CLASS_ARRAY, EMPTY_ARG_ARRAY);
    }


    /**
     * Constructs an immutable {@link java.lang.reflect.Constructor} call for the specified class
     * with the specified parameter type and argument value.
     *
     * @param clazz
     *    The class to be constructed by the constructor call.
     * @param paramType
     *    The description of the expected type of the constructor parameter.
     * @param param
     *    The value that will be given as the parameter's input value to construct the object.
     *
     * @exception NullPointerException
     *    Any of the specified parameters were null.
     * @exception IllegalArgumentException
     *    The specified class cannot be instantiated, there was no public, matching argument
     *    constructor, or the argument is not the type expected.
     *
     * @see java.lang.reflect.Constructor
     */
    public ConstructorCall                                      // EXPORTED
    (
        Class  clazz,
        Class  paramType,
        Object param
    )
        throws NullPointerException,
               IllegalArgumentException
    {
        this (clazz, new Class [] {paramType}, new Object [] {param});
    }


    /**
     * Constructs an immutable {@link java.lang.reflect.Constructor} call for the specified class
     * with the specified parameter types and argument values.
     *
     * @param clazz
     *    The class to be constructed by the constructor call.
     * @param paramTypes
     *    The descriptions of the expected types of the constructor parameters.
     * @param params
     *    The values that will be given as the parameters' input values to construct the object in
     *    the same order as the parameter types.
     *
     * @exception NullPointerException
     *    Any of the specified parameters were null.
     * @exception IllegalArgumentException
     *    The specified class cannot be instantiated, are no public, matching argument constructor,
     *    or one/some/all of the arguments are not the types expected.
     *
     * @see java.lang.reflect.Constructor
     */
    public ConstructorCall                                      // EXPORTED
    (
        Class    clazz,
        Class [] paramTypes,
        Object[] params
    )
        throws NullPointerException,
               IllegalArgumentException
    {
        // All three inputs are checked together so the message reports every value at once.
        if ((clazz == null) || (paramTypes == null) || (params == null))
        {
            throw new NullPointerException
            (
                new StringBuffer ()
                    .append ("The specified parameters may not be null.  ")
                    .append ("class=[ ")
                    .append (clazz)
                    .append (" ], argTypes=[ ")
                    .append (paramTypes)
                    .append (" ], args=[ ")
                    .append (params)
                    .append (" ]")
                    .toString ()
            );
        }
        else
        {
            // Interfaces, primitives and abstract classes have no constructor that can be invoked,
            // so they are rejected before any lookup.
            boolean abstract_ = Modifier.isAbstract (clazz.getModifiers ());

            if (clazz.isInterface () || clazz.isPrimitive () || abstract_)
            {
                throw new IllegalArgumentException
                (
                    new StringBuffer ()
                        .append ("The specified class cannot be constructed because it is ")
                        .append ("either an interface, is abstract, or is a primitive.  ")
                        .append ("class=[ ")
                        .append (clazz)
                        .append (" ]")
                        .toString ()
                );
            }
            else if (paramTypes.length != params.length)
            {
                throw new IllegalArgumentException
                (
                    new StringBuffer ()
                        .append ("The specified argument type array and argument array must ")
                        .append ("have the same length.  argTypeLength=[ ")
                        .append (paramTypes.length)
                        .append (" ], argLength=[ ")
                        .append (params.length)
                        .append (" ]")
                        .toString ()
                );
            }

            Class argType;

            for (int i = 0; i < params.length; i ++)
            {
                // A primitive parameter type can never match a boxed argument through isInstance,
                // so the check uses the promoted wrapper type; for example a primitive int
                // parameter with an Integer value passes.
                if (paramTypes [i].isPrimitive ())
                {
                    argType = ReflectionUtilities.getPromotedType (paramTypes [i]);
                }
                else
                {
                    argType = paramTypes [i];
                }

                // null is acceptable for any non-primitive parameter
                if ((params [i] == null) ? paramTypes [i].isPrimitive () : !argType.isInstance (params [i]))
                {
                    throw new IllegalArgumentException
                    (
                        new StringBuffer ()
                            .append ("At least one parameter is not of the expected type.  ")
                            .append ("index=[ ")
                            .append (i)
                            .append (" ], paramType=[ ")
                            .append ((params [i] == null) ? null : params [i].getClass ().getName ())
                            .append (" ], expectedType=[ ")
                            .append (paramTypes [i].getName ())
                            .append (" ]")
                            .toString ()
                    );
                }
            }

            Constructor con;

            try
            {
                // getConstructor finds public constructors only and throws NoSuchMethodException
                // otherwise; the catch below turns every lookup failure into
                // IllegalArgumentException.
                con = clazz.getConstructor (paramTypes);

                if (!Modifier.isPublic (con.getModifiers ()))
                {
                    throw new IllegalArgumentException ();
                }
            }
            catch (Exception e)
            {
                StringBuffer sb = new StringBuffer (1024);
                    // The message lists every requested parameter type so a failed lookup can be
                    // traced to one signature.
                    for (int i = 0; i < paramTypes.length; i ++)
                    {
                sb.append (" ], paramType( "); sb.append (i); sb.append (" )=[ ");
                sb.append (paramTypes [i].getName ());
                    }
                throw new IllegalArgumentException
                (
                    new StringBuffer ()
                        .append ("A public constructor could not be found with the specified ")
                        .append ("arguments.  argCount=[ ")
                        .append (paramTypes.length)
                        .append (sb.toString ())
                        .toString ()
                );
            }

            this.constructor = con;
            // The caller's array is stored without copying, so the caller must not change it after
            // construction.
            this.args        = params;
        }
    }


    //==================
    // Instance methods
    //==================

    /**
     * Returns the {@link java.lang.Class} that will be constructed by this constructor call.
     *
     * @return The class type that will be constructed.
     */
    public Class getType ()                                     // EXPORTED
    {
        return (constructor.getDeclaringClass ());
    }


    /**
     * Constructs a new object of the wrapped class type using the wrapped constructor and
     * parameters.
     * <p>
     * Note that if any construction parameters are required, they were validated to be of the
     * correct type and have provided their values upon construction.
     *
     * @exception java.lang.reflect.InvocationTargetException
     *    Thrown if the underlying constructor throws an exception.
     *
     * @return
     *    The newly constructed object.
     *
     * @see java.lang.reflect.Constructor
     */
    public Object newInstance ()
        throws InvocationTargetException
    {
        try
        {
            // Arguments were type-checked when this object was built, so only failures raised by
            // the constructor itself are expected and those arrive as InvocationTargetException.
            return (getConstructor ().newInstance (getArguments ()));
        }
        catch (IllegalAccessException iae)
        {
            // NOTE: this should never happen (checked upon validation)...
            throw new RuntimeException
            (
                "Received an illegal-access exception for a public constructor " +
                "(this should not happen)",
                iae
            );
        }
        catch (InstantiationException ie)
        {
            // NOTE: this should never happen (checked upon validation)...
            throw new RuntimeException
            (
                "Received an instantiation exception that should not be possible.",
                ie
            );
        }
    }


    //==================
    // Accessor methods
    //==================

    /**
     * Returns the wrapped constructor call arguments.
     * <p>
     * <em>DO NOT MODIFY THE RETURNED ARRAY!</em>
     *
     * @return
     *    The array of arguments in the proper order to invoke the constructor.
     */
    protected Object [] getArguments ()
    {
        // This is the stored array itself, so writing to it changes every later newInstance and
        // the hash code.
        return (args);
    }


    /**
     * Returns the wrapped constructor call to be invoked.
     *
     * @return The wrapped constructor object.
     */
    public Constructor getConstructor ()                        // SEALED
    {
        return (constructor);
    }


    /**
     * Writes the constructor as its declaring class and parameter types.
     */
    private void writeObject (ObjectOutputStream out)
        throws IOException
    {
        out.defaultWriteObject ();
        out.writeObject (constructor.getDeclaringClass ());
        out.writeObject (constructor.getParameterTypes ());
    }


    /**
     * Restores the constructor from its declaring class and parameter types.
     */
    private void readObject (ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        in.defaultReadObject ();
        Class    clazz = (Class) in.readObject ();
        Class [] types = (Class []) in.readObject ();
        try
        {
            constructor = clazz.getConstructor (types);
        }
        catch (NoSuchMethodException e)
        {
            throw (InvalidObjectException) new InvalidObjectException (e.getMessage ()).initCause (e);
        }
    }


    //==================
    // Base class overrides
    //==================

    /**
     * Override which evaluates both object's contained constructor instance as well as their
     * contained values for equivalence.
     *
     * @return
     *    {@code true} if the objects are equivalent, {@code false} otherwise.
     */
    public boolean equals                                       // OVERRIDE: Object
    (
        Object otherObject                                      // RANGE: {null} U instance
    )
    {
        if (otherObject == null)
        {
            return (false);
        }
        else if (this == otherObject)
        {
            return (true);
        }
        else if (this.getClass () != otherObject.getClass ())
        {
            return (false);
        }

        ConstructorCall that = (ConstructorCall) otherObject;
        Constructor constructor = this.getConstructor ();
        Constructor thatConstructor = that.getConstructor ();

        // Two calls are equal only when they use the same Constructor, checked before the
        // arguments are compared.
        if (!(constructor == null ? thatConstructor == null : constructor.equals (thatConstructor)))
        {
            return (false);
        }

        Object [] arguments = this.getArguments ();
        Object [] thatArguments = that.getArguments ();

        // Arrays are compared element by element only when both are non-null, or are the same
        // reference, and their lengths match; any other case is unequal.
        if (!(((arguments == null) || (thatArguments == null)) && (arguments != thatArguments))
            && (arguments.length == thatArguments.length))
        {
            for (int i = 0; i < arguments.length; i ++)
            {
                if (!(arguments [i] == null ? thatArguments [i] == null : arguments [i].equals (thatArguments [i])))
                {
                    return (false);
                }
            }
        }
        else
        {
            return (false);
        }

        return (true);
    }


    /**
     * Code to implement the behavior required of {@link ConsistentHasher}.  This is made possible
     * by the requirement that the internal members of this class be immutable.
     *
     * @return The hash code consistent with equals.
     */
    public int hashCode ()                                      // OVERRIDE: Object
    {
        Constructor constructor = this.getConstructor ();
        // Every input here also takes part in equals, so equal calls always produce equal hashes.
        int hash = Utilities.hash (constructor);
        Object [] arguments = this.getArguments ();

        if (arguments != null)
        {
            // Mixing in the length separates calls whose argument hashes would otherwise cancel
            // under XOR.
            hash ^= arguments.length;

            for (int i = 0; i < arguments.length; i ++)
            {
                hash ^= Utilities.hash (arguments [i]);
            }
        }

        return (hash);
    }


    /**
     * Returns a string representation of the wrapped constructor and parameter values for
     * debugging.
     */
    public String toString ()                                   // OVERRIDE: Object
    {
        Constructor constructor = this.getConstructor ();
        Object [] arguments = this.getArguments ();
        int paramCount = (arguments == null) ? 0 : arguments.length;

        // The buffer is presized at about 300 characters per parameter plus 300 for the header, so
        // a typical result needs no regrowth.
        StringBuffer sb = new StringBuffer (300 + (paramCount * 300));

        sb.append ("class=[ ");
        sb.append (this.getClass ().getName ());
        sb.append (" ], constructor=[ ");
        sb.append (constructor);
        sb.append (" ], paramCount=[ ");
        sb.append (paramCount);

        for (int i = 0; i < paramCount; i ++)
        {
            sb.append (" ], param( ");
            sb.append (i);
            sb.append (" )=[ ");
            sb.append (arguments [i]);
        }

        sb.append (" ]");

        return (sb.toString ());
    }


    //==================
    // Class static methods
    //==================

    /**
     * Parses a constructor call definition from the specified encoded text.
     * <p>
     * The default format of the encoded text is as follows:
     * <p><tt>
     *    <b>&lt;encoded-text&gt;</b> ::= <b>&lt;class-name&gt;(</b>[<b>&lt;cons-sig&gt;</b>]<b>)</b>[<b>&lt;params&gt;</b>]
     * </tt>
     * <li><tt><b>&lt;class-name&gt;</b></tt> specifies the name of the class to be instantiated
     *     (by standard naming conventions).</li>
     * <li><tt><b>&lt;cons-sig&gt;</b></tt> specifies the signature (parameter types) of the
     *     constructor (within the parentheses) to be called.  Each type may be given as a
     *     fully-qualified or a simple class name.  If the signature matches one and only one
     *     public constructor of the same arity, that constructor is used.  If no public
     *     constructor matches, an exception is thrown.  If more than one matches, only the
     *     constructors whose parameter types match the signature exactly are kept; if none or
     *     more than one remain, an exception is thrown.</li>
     * <li><tt><b>&lt;params&gt;</b></tt> specifies the values of the parameters, in order, to be
     *     used to call the constructor.  If this entry is not provided, then the object is
     *     constructed with the empty-argument constructor.  Otherwise, the
     *     <b>&lt;params&gt</b> entry has the following format:
     *     <p><tt>
     *        <b>&lt;params&gt;</b> ::= <b>&lt;sep-char&gt;&lt;param-value(0)&gt;&lt;sep-char&gt;...&lt;sep-char&gt;&lt;param-value(N)&gt;[&lt;sep-char&gt;]</b>
     *     </tt>
     *     <li><tt><b>&lt;sep-char&gt;</b></tt> specifies the separating character used to separate
     *         each particular parameter value in the list.  As can be seen, there should be no
     *         spaces between the actual parameter strings and the separators.  The separator may
     *         be any character that does not represent whitespace (i.e. space, tab, newline) or
     *         the backslash (i.e. '\').</li>
     *     <li><tt><b>&lt;param-value&gt;</b></tt> specifies the string value to be parsed as the
     *         type specified by the constructor's matching parameter.  The parameter type may
     *         either be specified with the value or provided in the <b>&lt;cons-sig&gt;</b>.  The
     *         default textual format of a particular <b>&lt;param-value&gt;</b> is as follows:
     *     <p><tt>
     *        <b>&lt;param-value&gt;</b> ::= [<b>&lt;parser-name&gt;:</b>]<b>&lt;parser-text&gt;</b>
     *     </tt>
     *     <li><tt><b>&lt;parser-name&gt;</b></tt> specifies the name by which the parser that will
     *         translate the text into the class type is registered.  This may be something such as
     *         "&lt;java.util.GregorianCalendar&gt;" or simply "&lt;Ingres&gt;".</li>
     *     <li><tt><b>&lt;parser-text&gt;</b></tt> specifies the text that will be provided to the
     *         parser to instantiate the type of the parameter being supplied.</li>
     *
     * @param encodedText
     *    The constructor call to be parsed (which should NOT be null).
     *
     * @return
     *    The ConstructorCall that will construct an object of the class specified as well as any
     *    arguments necessary to construct the object.
     *
     * @exception IllegalArgumentException
     *    Thrown if the object could not be parsed from the specified text.
     *
     * @see TextUtilities#parseTokens
     */
    public static ConstructorCall parse                         // EXPORTED
    (
        String encodedText
    )
    {
        // The text is trimmed first so that leading or trailing spaces do not shift the
        // parenthesis positions or produce a whitespace separator.
        String text = encodedText.trim ();

        int paren1Pos = text.indexOf ('(');
        int paren2Pos = text.indexOf (')');

        // A position below 1 means either a missing parenthesis or no class name before it; for
        // example "(x)" puts the open parenthesis at position 0 and is rejected.
        if ((paren1Pos < 1) || (paren2Pos < 1) || (paren2Pos < paren1Pos))
        {
            throw new IllegalArgumentException
            (
                new StringBuffer ()
                    .append ("The encoded text must AT LEAST start with a class name followed ")
                    .append ("by an open parentheses and closed parentheses to construct an ")
                    .append ("object with no constructor arguments.  encodedText=[ ")
                    .append (text)
                    .append (" ]")
                    .toString ()
            );
        }

        String className = text.substring (0, paren1Pos);

        // The thread context loader is tried first so that classes visible only to the calling
        // application can still be found.
        ClassLoader classLoader = Thread.currentThread ().getContextClassLoader ();

        if (classLoader == null)
        {
            // If no context loader is set, the loader of this class is used; it is resolved once
            // and cached in a static field.
            Class c = constructorCallClass == null ?
                      (constructorCallClass = classForName ("com.norvono.core.reflect.ConstructorCall"))
                      : constructorCallClass;
            classLoader = c.getClassLoader ();
        }

        Class clazz = null;

        try
        {
            // Passing true initializes the class, so its static initializers run during parsing.
            clazz = Class.forName (className, true, classLoader);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new IllegalArgumentException
            (
                new StringBuffer ()
                    .append ("The specified encoded text does not provide a valid class name ")
                    .append ("to be constructed.  className=[ ")
                    .append (className)
                    .append (" ], encodedText=[ ")
                    .append (text)
                    .append (" ]")
                    .toString ()
            );
        }

        Class [] argTypes = null;
        Constructor[] constructors = null;
        String [] argTypeTokens = null;

        String consDef = text.substring (paren1Pos + 1, paren2Pos).trim ();

        if (consDef.length () > 0)
        {
            constructors = clazz.getConstructors ();
            argTypeTokens = TextUtilities.parseTokens (consDef);
            argTypes = new Class  [argTypeTokens.length];

            Map mcsigs = new LinkedHashMap ();
            Map ccons  = new LinkedHashMap ();
            Constructor c;
            String cs;
            String as;

            for (int i = 0; i < constructors.length; i ++)
            {
                c = constructors [i];

                // Only constructors with the same arity are candidates; each is keyed by its
                // parameter list taken from Constructor.toString, with '$' turned into '.' so that
                // nested class names match the dotted form.
                if (c.getParameterTypes ().length == argTypes.length)
                {
                    // arity matches...
                    cs = c.toString ();
                    as = cs.substring (cs.indexOf ('(') + 1, cs.indexOf (')')).replace ('$', '.');
                    mcsigs.put (as, TextUtilities.parseTokens (as));
                    ccons.put  (as, c);
                }
            }

            for (int i = 0; i < argTypes.length; i ++)
            {
                cs = argTypeTokens [i];

                for (Iterator csigi = mcsigs.values ().iterator (); csigi.hasNext (); )
                {
                    as = ((String [])csigi.next ())[i];

                    // A requested type matches a candidate if it is the full name or a dot-bounded
                    // suffix of it, so "String" matches "java.lang.String" but "ring" does not.
                    if (!(cs.equals (as) || as.endsWith ("." + cs)))
                    {
                        // FAILED to match
                        csigi.remove ();
                    }
                }
            }

            if (mcsigs.size () == 0)
            {
                throw new IllegalArgumentException
                (
                    new StringBuffer ()
                        .append ("No public constructors for the specified class match the ")
                        .append ("constructor signature.  className=[ ")
                        .append (className)
                        .append (" ], encodedArgTypes=[ ")
                        .append (consDef)
                        .append (" ], encodedText=[ ")
                        .append (text)
                        .append (" ]")
                        .toString ()
                );
            }
            else if (mcsigs.size () > 1)
            {
                // try again, assuming differing separations are semantically different
                // means that the input args must MATCH (not just end with the string)
                List csigs = new LinkedList ();

                // When more than one constructor matches by suffix, only those whose tokens equal
                // the requested names exactly are kept; the dropped keys are collected for the
                // error message.
                for (int i = 0; i < argTypes.length; i ++)
                {
                    cs = argTypeTokens [i];

                    for (Iterator csigi = mcsigs.entrySet ().iterator (); csigi.hasNext (); )
                    {
                        Map.Entry entry = (Map.Entry) csigi.next ();
                        as = ((String [])entry.getValue ())[i];

                        if (!cs.equals (as))
                        {
                            // FAILED to match
                            csigs.add (entry.getKey ());
                            csigi.remove ();
                        }
                    }
                }

                if (mcsigs.size () == 0)
                {
                    throw new IllegalArgumentException
                    (
                        new StringBuffer ()
                            .append ("More than one constructor matches the signature ")
                            .append ("provided.  Please use fully-qualified class names to ")
                            .append ("resolve the ambiguity.  className=[ ")
                            .append (className)
                            .append (" ], encodedArgTypes=[ ")
                            .append (consDef)
                            .append (" ], matchingCtorSigs=[ ")
                            .append (csigs)
                            .append (" ], encodedText=[ ")
                            .append (text)
                            .append (" ]")
                            .toString ()
                    );
                }
                else if (mcsigs.size () > 1)
                {
                    throw new IllegalStateException
                    (
                        new StringBuffer ()
                            .append ("More than one constructor is an EXACT match for the ")
                            .append ("signature provided.  className=[ ")
                            .append (className)
                            .append (" ], encodedArgTypes=[ ")
                            .append (consDef)
                            .append (" ], encodedText=[ ")
                            .append (text)
                            .append (" ]")
                            .toString ()
                    );
                }
            }

            // guaranteed to be EXACTLY one match left in the map...
            String key = (String) mcsigs.keySet ().iterator ().next ();
            // Parameter types come from the chosen constructor rather than the text, so a simple
            // name such as "String" resolves to the full class.
            argTypes = ((Constructor)ccons.get (key)).getParameterTypes ();
            // The full type names are kept as default parser names for values that give no parser
            // prefix.
            argTypeTokens = (String []) mcsigs.get (key);
        }
        else
        {
            // no constructor signature -- check for an empty-argument constructor...
            try
            {
                argTypes = new Class[0];
                // This lookup only checks that a public no-argument constructor exists; the result
                // is discarded.
                clazz.getConstructor (argTypes);
            }
            catch (Exception e)
            {
                throw new IllegalArgumentException
                (
                    new StringBuffer ()
                        .append ("Unable to find public constructor for class with the ")
                        .append ("specified parameters.  class=[ ")
                        .append (className)
                        .append (" ], parameters=[ ")
                        .append (consDef)
                        .append (" ], encodedText=[ ")
                        .append (text)
                        .append (" ]")
                        .toString ()
                );
            }
        }


        char sepChar = ' ';
        int sepPos = -1;

        if (paren2Pos < text.length () - 1)
        {
            sepPos = paren2Pos + 1;
            // The separator is whatever character follows the closing parenthesis, so "(int),5,6"
            // uses ','.
            sepChar = text.charAt (sepPos);

            if (Character.isWhitespace (sepChar) || (sepChar == '\\'))
            {
                throw new IllegalArgumentException
                (
                    new StringBuffer ()
                        .append ("The specified separator character to delimit parameter ")
                        .append ("values cannot be whitespace or backslash.  sepChar=[ ")
                        .append (sepChar)
                        .append (" ], encodedText=[ ")
                        .append (text)
                        .append (" ]")
                        .toString ()
                );
            }
        }

        if ((argTypes.length > 0) && (sepPos < 0))
        {
            throw new IllegalArgumentException
            (
                new StringBuffer ()
                    .append ("Parameter values must be provided if the constructor requires ")
                    .append ("parameters.  encodedText=[ ")
                    .append (text)
                    .append (" ]")
                    .toString ()
            );
        }

        Object [] args = new Object [argTypes.length];

        // With no text after the closing parenthesis there are no arguments, and the check above
        // has already confirmed the constructor takes none.
        if (sepPos < 0)
        {
            return (new ConstructorCall (clazz));
        }

        // Text that ends with the separator alone supplies exactly one null argument; for example
        // "Foo(String)," calls Foo with null.
        if (sepPos == (text.length () - 1))
        {
            // means that there is ONE parameter and it has a null value...
            if (args.length != 1)
            {
                throw new IllegalArgumentException
                (
                    new StringBuffer ()
                        .append ("Received the wrong number of parameter value definitions ")
                        .append ("for the constructor.  Only got a single null parameter ")
                        .append ("value via a terminating separator.  separator=[ ")
                        .append (sepChar)
                        .append (" ], expected=[ ")
                        .append (argTypes.length)
                        .append (" ], received=[ 1 ], encodedText=[ ")
                        .append (text)
                        .append (" ]")
                        .toString ()
                );
            }

            args [0] = null;

            return (new ConstructorCall (clazz, argTypes, args));
        }

        String argsText = text.substring (sepPos + 1).trim ();

        // Each token must line up with one constructor parameter, and a count mismatch is rejected
        // before anything is parsed.
        String [] argDefs = TextUtilities.parseTokens (argsText, sepChar);

        if (argDefs.length != argTypes.length)
        {
            throw new IllegalArgumentException
            (
                new StringBuffer ()
                    .append ("Received the wrong number of parameter value definitions for ")
                    .append ("the constructor.  expected=[ ")
                    .append (argTypes.length)
                    .append (" ], received=[ ")
                    .append (argDefs.length)
                    .append (" ], encodedArgs=[ ")
                    .append (argsText)
                    .append (" ], encodedText=[ ")
                    .append (text)
                    .append (" ]")
                    .toString ()
            );
        }

        for (int i = 0; i < argDefs.length; i ++)
        {
            String  argDef  = argDefs    [i].trim ();
            String  parser  = null;
            String  value   = null;
            boolean implicit = false;

            // An empty token between separators gives a null argument; the constructor checks
            // later reject it for a primitive parameter.
            if (argDef.length () == 0)
            {
                args [i] = null;   // null value...
            }
            else
            {
                int pos = argDef.indexOf (':');

                // A colon at position 0, or no colon at all, means there is no parser prefix, so
                // the whole token is the value and the parameter's type name chooses the parser.
                if (pos < 1)
                {
                    implicit = true;
                    parser = argTypeTokens [i];
                    value = argDef;
                }
                else
                {
                    parser = argDef.substring (0, pos);
                    if (pos == (argDef.length () - 1))
                    {
                        // A trailing colon passes an empty string to the named parser rather than
                        // null.
                        value = "";
                    }
                    else
                    {
                        value = argDef.substring (pos + 1);
                    }
                }

                ObjectParser op = ObjectParserFactory.getParser (parser);
                if (op == null && implicit)
                {   // see if we can resolve primitive types back to wrapper objects...
                    // A primitive type name may have no parser registered, so the lookup is
                    // retried under the wrapper type's name.
                    Class p = ReflectionUtilities.getPromotedType (argTypes [i]);
                    if (p != null)
                    {
                        parser = p.getName ();
                        op = ObjectParserFactory.getParser (parser);
                    }
                }

                if (op == null)
                {
                    throw new IllegalArgumentException
                    (
                        new StringBuffer ()
                            .append ("Unrecognized parser name.  parserName=[ ")
                            .append (parser)
                            .append (" ], implicit=[ ")
                            .append (implicit)
                            .append (" ], encodedArgValue=[ ")
                            .append (argDef)
                            .append (" ], encodedText=[ ")
                            .append (text)
                            .append (" ]")
                            .toString ()
                    );
                }

                args [i] = op.parse (value);
            }
        }

        // Building the call checks the parsed values against the parameter types, so a parser that
        // returns the wrong type causes an IllegalArgumentException here.
        return (new ConstructorCall (clazz, argTypes, args));
    }


    public static void main
    (
        String [] args
    )
    {
        try
        {
            ConstructorCall call = null;
            Object object = null;

            // Each command-line argument is parsed and instantiated in turn; the first failure
            // stops the loop and prints its stack trace.
            for (int i = 0; i < args.length; i ++)
            {
                call = parse (args [i]);
                object = call.newInstance ();
                System.out.println ();
                System.out.println ("================");
                System.out.println (object);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
    }


    /** Lazily resolved reference to this class, used to find a fallback class loader. */
    static Class constructorCallClass;

    static Class classForName
    (
      String  n
    )
    {
      try
      {
        return Class.forName (n);
      }
      catch (ClassNotFoundException e)
      {
        // A checked ClassNotFoundException is rethrown as an Error with the original cause
        // attached, so callers need no try block.
        throw (NoClassDefFoundError) new NoClassDefFoundError ().initCause (e);
      }
    }
}
