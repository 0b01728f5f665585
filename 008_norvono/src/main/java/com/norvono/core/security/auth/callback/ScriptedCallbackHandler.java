/*
 * Answers JAAS callbacks from values recorded in advance instead of asking a user. Callers first
 * record answers through the script methods, each filed under a callback class and, optionally, an
 * exact prompt string. handle then walks the callback array and, for each callback, finds a
 * handler method through a static table built once by reflection. Each handler tries a value
 * recorded for the callback's own prompt first, then the class-wide value, and throws
 * UnsupportedCallbackException when neither exists. isSupported runs the same lookup without
 * changing the callback. Recorded values live in two per-instance maps; the reflection tables are
 * static and read-only.
 */
package com.norvono.core.security.auth.callback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.LanguageCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Instances carry mutable maps with no synchronization, so recording and handling are expected to
 * happen in sequence, with all script calls before handle.
 */
public class ScriptedCallbackHandler
    implements CallbackHandler
{
    // callback class -> handler method of this class
    private static final Map CALLBACK_MAP;
    // callback class -> its getPrompt() method, or null if it has no prompt
    private static final Map PROMPT_MAP;
    /**
     * Callback class to the value recorded without a prompt; recording again for the same class
     * replaces the earlier value, and a stored null is still a hit because lookups use
     * containsKey.
     */
    private Map defaultMap;
    /**
     * Callback class to a TreeMap of prompt to value, created lazily by scriptCallback; the inner
     * keys are never null because only non-null prompts are stored there.
     */
    private Map promptMap;
    /**
     * Class objects cached lazily by the ternary expressions throughout the file; the static
     * initializer fills every one of them before any instance exists.
     */
    static Class nameCallbackClass;
    static Class passwordCallbackClass;
    static Class choiceCallbackClass;
    static Class confirmationCallbackClass;
    static Class languageCallbackClass;
    static Class textInputCallbackClass;
    static Class textOutputCallbackClass;
    static Class scriptedCallbackHandlerClass;

    /**
     * A new handler has nothing recorded, so handle rejects every callback except
     * TextOutputCallback until values are scripted.
     */
    public ScriptedCallbackHandler()
    {
        defaultMap = new HashMap();
        promptMap = new HashMap();
    }

    /**
     * Records the answer for every NameCallback whose prompt has no specific entry; a null name is
     * allowed and makes the handler fall back to the callback's default name.
     */
    public void scriptNameCallback(String name)
    {
        scriptCallback(nameCallbackClass == null ? (nameCallbackClass = classForName("javax.security.auth.callback.NameCallback")) : nameCallbackClass, null, name);
    }

    /**
     * The value applies only to a NameCallback whose getPrompt equals this prompt exactly,
     * compared as a TreeMap key.
     */
    public void scriptNameCallback(String prompt, String name)
        throws NullPointerException
    {
        if(prompt == null)
            throw new NullPointerException("The specified prompt may not be null.");
        else
            scriptCallback(nameCallbackClass == null ? (nameCallbackClass = classForName("javax.security.auth.callback.NameCallback")) : nameCallbackClass, prompt, name);
    }

    /**
     * A null password is refused here because handlePasswordCallback calls toCharArray on the
     * recorded value with no null fallback.
     */
    public void scriptPasswordCallback(String password)
        throws NullPointerException
    {
        if(password == null)
            throw new NullPointerException("The specified password may not be null.");
        else
            scriptCallback(passwordCallbackClass == null ? (passwordCallbackClass = classForName("javax.security.auth.callback.PasswordCallback")) : passwordCallbackClass, null, password);
    }

    public void scriptPasswordCallback(String prompt, String password)
        throws NullPointerException
    {
        // The message masks any non-null password as ****** and prints a null one as null, so with
        // prompt null and password "x" it reads prompt=[ null ], password=[ ****** ].
        if(prompt == null || password == null)
            throw new NullPointerException((new StringBuffer()).append("Neither the specified prompt, or the specified password may be null.  prompt=[ ").append(prompt).append(" ], password=[ ").append(password != null ? "******" : password).append(" ]").toString());
        else
            scriptCallback(passwordCallbackClass == null ? (passwordCallbackClass = classForName("javax.security.auth.callback.PasswordCallback")) : passwordCallbackClass, prompt, password);
    }

    /**
     * The string is later matched with equals against the callback's choices to select one index;
     * a null value makes the handler select the callback's default choice.
     */
    public void scriptChoiceCallback(String choice)
    {
        scriptCallback(choiceCallbackClass == null ? (choiceCallbackClass = classForName("javax.security.auth.callback.ChoiceCallback")) : choiceCallbackClass, null, choice);
    }

    /**
     * Storing an array makes the handler select several indexes; a null array fails on
     * choices.length, and a null element is refused with its index in the message.
     */
    public void scriptChoiceCallback(String choices[])
        throws NullPointerException
    {
        for(int i = 0; i < choices.length; i++)
            if(choices[i] == null)
                throw new NullPointerException((new StringBuffer()).append("The specified array of choices cannot contain a null element.  elementIndex=[ ").append(i).append(" ]").toString());

        scriptCallback(choiceCallbackClass == null ? (choiceCallbackClass = classForName("javax.security.auth.callback.ChoiceCallback")) : choiceCallbackClass, null, choices);
    }

    /**
     * Same as the single-choice default form, but only for a ChoiceCallback whose prompt equals
     * this one.
     */
    public void scriptChoiceCallback(String prompt, String choice)
        throws NullPointerException
    {
        if(prompt == null)
            throw new NullPointerException("The specified prompt may not be null.");
        else
            scriptCallback(choiceCallbackClass == null ? (choiceCallbackClass = classForName("javax.security.auth.callback.ChoiceCallback")) : choiceCallbackClass, prompt, choice);
    }

    /**
     * The prompt is checked before the elements, so a null prompt is reported even if the array
     * also has null elements.
     */
    public void scriptChoiceCallback(String prompt, String choices[])
        throws NullPointerException
    {
        if(prompt == null)
            throw new NullPointerException("The specified prompt may not be null.");
        for(int i = 0; i < choices.length; i++)
            if(choices[i] == null)
                throw new NullPointerException((new StringBuffer()).append("The specified array of choices cannot contain a null element.  elementIndex=[ ").append(i).append(" ]").toString());

        scriptCallback(choiceCallbackClass == null ? (choiceCallbackClass = classForName("javax.security.auth.callback.ChoiceCallback")) : choiceCallbackClass, prompt, choices);
    }

    /**
     * The option text is matched against the callback's getOptions entries; a null value makes the
     * handler select the callback's default option.
     */
    public void scriptConfirmationCallback(String option)
    {
        scriptCallback(confirmationCallbackClass == null ? (confirmationCallbackClass = classForName("javax.security.auth.callback.ConfirmationCallback")) : confirmationCallbackClass, null, option);
    }

    /**
     * Applies only to a ConfirmationCallback whose prompt equals this one exactly.
     */
    public void scriptConfirmationCallback(String prompt, String option)
        throws NullPointerException
    {
        if(prompt == null)
            throw new NullPointerException("The specified prompt may not be null.");
        else
            scriptCallback(confirmationCallbackClass == null ? (confirmationCallbackClass = classForName("javax.security.auth.callback.ConfirmationCallback")) : confirmationCallbackClass, prompt, option);
    }

    /**
     * LanguageCallback has no prompt, so this is the only way to script it; a null locale is
     * resolved to Locale.getDefault() when the callback is handled, not when recorded.
     */
    public void scriptLanguageCallback(Locale locale)
    {
        scriptCallback(languageCallbackClass == null ? (languageCallbackClass = classForName("javax.security.auth.callback.LanguageCallback")) : languageCallbackClass, null, locale);
    }

    /**
     * A null text makes the handler use the callback's default text.
     */
    public void scriptTextInputCallback(String text)
    {
        scriptCallback(textInputCallbackClass == null ? (textInputCallbackClass = classForName("javax.security.auth.callback.TextInputCallback")) : textInputCallbackClass, null, text);
    }

    /**
     * Applies only to a TextInputCallback whose prompt equals this one exactly.
     */
    public void scriptTextInputCallback(String prompt, String text)
        throws NullPointerException
    {
        if(prompt == null)
            throw new NullPointerException("The specified prompt may not be null.");
        else
            scriptCallback(textInputCallbackClass == null ? (textInputCallbackClass = classForName("javax.security.auth.callback.TextInputCallback")) : textInputCallbackClass, prompt, text);
    }

    /**
     * Every script method ends here; callers have already rejected null prompts where a prompt is
     * required, so a null prompt always means the class-wide entry.
     */
    private void scriptCallback(Class callbackClass, String prompt, Object value)
    {
        // For example, scripting NameCallback with prompt "User:" and value "u1", then with no
        // prompt and "u2", yields a NameCallback answer of "u1" for prompt "User:" and "u2" for
        // any other prompt.
        if(prompt == null)
        {
            defaultMap.put(callbackClass, value);
        } else
        {
            Map callbackMap = (Map)promptMap.get(callbackClass);
            if(callbackMap == null)
            {
                // A TreeMap orders prompts by String.compareTo, so matching is exact and
                // case-sensitive, and a null key would throw, which is why handlers skip this map
                // when a prompt is null.
                callbackMap = new TreeMap();
                promptMap.put(callbackClass, callbackMap);
            }
            // Recording the same prompt again overwrites the earlier value.
            callbackMap.put(prompt, value);
        }
    }

    /**
     * Callbacks are processed in array order and the first failure stops the loop, so earlier
     * callbacks in the array are already filled in when an exception escapes; a null array fails
     * on callbacks.length.
     */
    public void handle(Callback callbacks[])
        throws UnsupportedCallbackException
    {
        int i = 0;
        do
        {
            if(i >= callbacks.length)
                break;
            Callback callback = callbacks[i];
            // Resolved by class, so a subclass of a supported callback is routed to its ancestor's
            // handler.
            Method callbackMethod = getCallbackMethod(callback);
            // The exception carries the offending callback and its index in the array.
            if(callbackMethod == null)
                throw new UnsupportedCallbackException(callback, (new StringBuffer()).append("At least one callback in the specified array is not supported.  index=[ ").append(i).append(" ]").toString());
            Object args[] = {
                callback
            };
            try
            {
                try
                {
                    // Method.invoke dispatches virtually on this, so a subclass that overrides a
                    // protected handler gets its override called.
                    callbackMethod.invoke(this, args);
                }
                catch(InvocationTargetException e)
                {
                    // Unwrapping lets the handler's own exception reach the outer catches, so
                    // UnsupportedCallbackException, RuntimeException and Error leave handle
                    // unchanged instead of wrapped.
                    throw e.getCause();
                }
            }
            catch(UnsupportedCallbackException e)
            {
                throw e;
            }
            catch(RuntimeException e)
            {
                throw e;
            }
            catch(Error e)
            {
                throw e;
            }
            catch(Throwable t)
            {
                // Only other checked throwables, such as an IllegalAccessException from invoke
                // itself, are wrapped, since handle may declare just UnsupportedCallbackException.
                throw new RuntimeException("Failed to handle callback.", t);
            }
            i++;
        } while(true);
    }

    /**
     * Walks from the callback's runtime class up through its superclasses and stops at the first
     * one registered in CALLBACK_MAP; interfaces are not examined, and null comes back when no
     * superclass is registered.
     */
    protected Method getCallbackMethod(Callback callback)
    {
        Method callbackMethod = null;
        for(Class callbackClass = callback.getClass(); callbackClass != null && callbackMethod == null; callbackClass = callbackClass.getSuperclass())
            callbackMethod = (Method)CALLBACK_MAP.get(callbackClass);

        return callbackMethod;
    }

    /**
     * Same walk as getCallbackMethod but returns the matching class itself, which is the key under
     * which values were scripted; for a subclass of NameCallback it returns NameCallback, and when
     * nothing matches the loop runs past Object and returns null.
     */
    protected Class getSupportedClass(Callback callback)
    {
        Method callbackMethod = null;
        Class callbackClass = callback.getClass();
        for(; callbackClass != null; callbackClass = callbackClass.getSuperclass())
        {
            callbackMethod = (Method)CALLBACK_MAP.get(callbackClass);
            if(callbackMethod != null)
                break;
        }

        return callbackClass;
    }

    /**
     * Lookup order is the prompt-specific value, then the class-wide value, then an exception;
     * handlePasswordCallback, handleConfirmationCallback and handleTextInputCallback follow the
     * same pattern.
     */
    protected void handleNameCallback(NameCallback callback)
        throws NullPointerException, UnsupportedCallbackException
    {
        if(callback == null)
            throw new NullPointerException("The specified callback cannot be null.");
        String name = null;
        String prompt = callback.getPrompt();
        Map callbackMap = null;
        // With a null prompt the prompt table is never consulted, since a TreeMap with natural
        // ordering throws on a null key.
        if(prompt != null)
            callbackMap = (Map)promptMap.get(nameCallbackClass == null ? (nameCallbackClass = classForName("javax.security.auth.callback.NameCallback")) : nameCallbackClass);
        // containsKey rather than a null check on get, so a prompt entry recorded with a null
        // value still wins over the class-wide value.
        if(callbackMap != null && callbackMap.containsKey(prompt))
            name = (String)callbackMap.get(prompt);
        else
        if(defaultMap.containsKey(nameCallbackClass == null ? (nameCallbackClass = classForName("javax.security.auth.callback.NameCallback")) : nameCallbackClass))
            name = (String)defaultMap.get(nameCallbackClass == null ? (nameCallbackClass = classForName("javax.security.auth.callback.NameCallback")) : nameCallbackClass);
        else
            throw new UnsupportedCallbackException(callback, (new StringBuffer()).append("The specified NameCallback could not be handled.  prompt=[ ").append(prompt).append(" ]").toString());
        // A recorded null means take the callback's own default name.
        if(name != null)
            callback.setName(name);
        else
            callback.setName(callback.getDefaultName());
    }

    /**
     * Unlike the other handlers, there is no fallback for a null value, because the script methods
     * refuse null passwords.
     */
    protected void handlePasswordCallback(PasswordCallback callback)
        throws NullPointerException, UnsupportedCallbackException
    {
        if(callback == null)
            throw new NullPointerException("The specified callback cannot be null.");
        String password = null;
        String prompt = callback.getPrompt();
        Map callbackMap = null;
        if(prompt != null)
            callbackMap = (Map)promptMap.get(passwordCallbackClass == null ? (passwordCallbackClass = classForName("javax.security.auth.callback.PasswordCallback")) : passwordCallbackClass);
        if(callbackMap != null && callbackMap.containsKey(prompt))
            password = (String)callbackMap.get(prompt);
        else
        if(defaultMap.containsKey(passwordCallbackClass == null ? (passwordCallbackClass = classForName("javax.security.auth.callback.PasswordCallback")) : passwordCallbackClass))
            password = (String)defaultMap.get(passwordCallbackClass == null ? (passwordCallbackClass = classForName("javax.security.auth.callback.PasswordCallback")) : passwordCallbackClass);
        else
            throw new UnsupportedCallbackException(callback, (new StringBuffer()).append("The specified PasswordCallback could not be handled.  prompt=[ ").append(prompt).append(" ]").toString());
        // The callback receives a char array built from the recorded String.
        callback.setPassword(password.toCharArray());
    }

    /**
     * A recorded value is either a String, selecting one index, or a String array, selecting
     * several; anything else, including null, selects the callback's default choice.
     */
    protected void handleChoiceCallback(ChoiceCallback callback)
        throws NullPointerException, UnsupportedCallbackException
    {
        if(callback == null)
            throw new NullPointerException("The specified callback cannot be null.");
        Object choice = null;
        String prompt = callback.getPrompt();
        Map callbackMap = null;
        if(prompt != null)
            callbackMap = (Map)promptMap.get(choiceCallbackClass == null ? (choiceCallbackClass = classForName("javax.security.auth.callback.ChoiceCallback")) : choiceCallbackClass);
        if(callbackMap != null && callbackMap.containsKey(prompt))
            choice = callbackMap.get(prompt);
        else
        if(defaultMap.containsKey(choiceCallbackClass == null ? (choiceCallbackClass = classForName("javax.security.auth.callback.ChoiceCallback")) : choiceCallbackClass))
            choice = defaultMap.get(choiceCallbackClass == null ? (choiceCallbackClass = classForName("javax.security.auth.callback.ChoiceCallback")) : choiceCallbackClass);
        else
            throw new UnsupportedCallbackException(callback, (new StringBuffer()).append("The specified ChoiceCallback could not be handled.  prompt=[ ").append(prompt).append(" ]").toString());
        // The first choice equal to the recorded string is selected; for recorded "b" and choices
        // {"a","b"} the selected index is 1, and a string absent from the list throws.
        if(choice != null && (choice instanceof String))
        {
            String choices[] = callback.getChoices();
            for(int i = 0; i < choices.length; i++)
            {
                if(!choices[i].equals(choice))
                    continue;
                callback.setSelectedIndex(i);
                return;
            }

            throw new UnsupportedCallbackException(callback, (new StringBuffer()).append("The specified ChoiceCallback did not have the choice that was equal to the configured choice.  configuredChoice=[ ").append(choice).append(" ]").toString());
        }
        // Each recorded choice is matched to the first equal entry in the callback's choices, and
        // indexes are stored in recorded order, so {"b","a"} against {"a","b"} yields {1,0}.
        if(choice != null && (choice instanceof String[]))
        {
            String configuredChoices[] = (String[])choice;
            int selectedIndexes[] = new int[configuredChoices.length];
            int count = 0;
            String choices[] = callback.getChoices();
label0:
            for(int configuredIndex = 0; configuredIndex < configuredChoices.length; configuredIndex++)
            {
                for(int choiceIndex = 0; choiceIndex < choices.length; choiceIndex++)
                {
                    if(!choices[choiceIndex].equals(configuredChoices[configuredIndex]))
                        continue;
                    selectedIndexes[count++] = choiceIndex;
                    // Jumping to the next recorded choice leaves count exactly one above
                    // configuredIndex after every successful match.
                    continue label0;
                }

                // count not above configuredIndex means the inner loop found no match for this
                // entry; for recorded {"b","z"} against {"a","b"}, entry 0 makes count 1, then
                // entry 1 finds nothing and 1 <= 1 throws.
                if(count <= configuredIndex)
                    throw new UnsupportedCallbackException(callback, (new StringBuffer()).append("At least one of the configured choices was not one of the possible choices for the specified ChoiceCallback.  choice=[ ").append(configuredChoices[configuredIndex]).append(" ]").toString());
            }

            // An empty recorded array selects no indexes; ChoiceCallback throws
            // UnsupportedOperationException here if it does not allow multiple selections, and
            // handle rethrows that unchanged.
            callback.setSelectedIndexes(selectedIndexes);
        } else
        {
            // Reached for a null recorded value, since the script methods store only strings,
            // string arrays or null for this class.
            callback.setSelectedIndex(callback.getDefaultChoice());
        }
    }

    /**
     * The recorded value is option text, translated into the position of the first equal entry in
     * getOptions.
     */
    protected void handleConfirmationCallback(ConfirmationCallback callback)
        throws NullPointerException, UnsupportedCallbackException
    {
        if(callback == null)
            throw new NullPointerException("The specified callback cannot be null.");
        String confirmation = null;
        String prompt = callback.getPrompt();
        Map callbackMap = null;
        if(prompt != null)
            callbackMap = (Map)promptMap.get(confirmationCallbackClass == null ? (confirmationCallbackClass = classForName("javax.security.auth.callback.ConfirmationCallback")) : confirmationCallbackClass);
        if(callbackMap != null && callbackMap.containsKey(prompt))
            confirmation = (String)callbackMap.get(prompt);
        else
        if(defaultMap.containsKey(confirmationCallbackClass == null ? (confirmationCallbackClass = classForName("javax.security.auth.callback.ConfirmationCallback")) : confirmationCallbackClass))
            confirmation = (String)defaultMap.get(confirmationCallbackClass == null ? (confirmationCallbackClass = classForName("javax.security.auth.callback.ConfirmationCallback")) : confirmationCallbackClass);
        else
            throw new UnsupportedCallbackException(callback, (new StringBuffer()).append("The specified ConfirmationCallback could not be handled.  prompt=[ ").append(prompt).append(" ]").toString());
        // An option text not found among the callback's options throws rather than falling back to
        // the default.
        if(confirmation != null)
        {
            String options[] = callback.getOptions();
            for(int i = 0; i < options.length; i++)
            {
                if(!options[i].equals(confirmation))
                    continue;
                callback.setSelectedIndex(i);
                return;
            }

            throw new UnsupportedCallbackException(callback, (new StringBuffer()).append("The specified ConfirmationCallback did not have the option that was equal to the configured option.  configuredConfirmation=[ ").append(confirmation).append(" ]").toString());
        } else
        {
            // A recorded null selects the callback's default option.
            callback.setSelectedIndex(callback.getDefaultOption());
            return;
        }
    }

    /**
     * Only the class-wide entry is consulted because LanguageCallback has no prompt.
     */
    protected void handleLanguageCallback(LanguageCallback callback)
        throws NullPointerException, UnsupportedCallbackException
    {
        if(callback == null)
            throw new NullPointerException("The specified callback cannot be null.");
        Locale locale = null;
        if(defaultMap.containsKey(languageCallbackClass == null ? (languageCallbackClass = classForName("javax.security.auth.callback.LanguageCallback")) : languageCallbackClass))
        {
            locale = (Locale)defaultMap.get(languageCallbackClass == null ? (languageCallbackClass = classForName("javax.security.auth.callback.LanguageCallback")) : languageCallbackClass);
            // The null-to-default conversion happens at handling time, so it picks up whatever
            // default locale is current then.
            if(locale == null)
                locale = Locale.getDefault();
            callback.setLocale(locale);
        } else
        {
            throw new UnsupportedCallbackException(callback, "The specified LanguageCallback could not be handled.");
        }
    }

    /**
     * A recorded null makes the callback use its own default text.
     */
    protected void handleTextInputCallback(TextInputCallback callback)
        throws NullPointerException, UnsupportedCallbackException
    {
        if(callback == null)
            throw new NullPointerException("The specified callback cannot be null.");
        String text = null;
        String prompt = callback.getPrompt();
        Map callbackMap = null;
        if(prompt != null)
            callbackMap = (Map)promptMap.get(textInputCallbackClass == null ? (textInputCallbackClass = classForName("javax.security.auth.callback.TextInputCallback")) : textInputCallbackClass);
        if(callbackMap != null && callbackMap.containsKey(prompt))
            text = (String)callbackMap.get(prompt);
        else
        if(defaultMap.containsKey(textInputCallbackClass == null ? (textInputCallbackClass = classForName("javax.security.auth.callback.TextInputCallback")) : textInputCallbackClass))
            text = (String)defaultMap.get(textInputCallbackClass == null ? (textInputCallbackClass = classForName("javax.security.auth.callback.TextInputCallback")) : textInputCallbackClass);
        else
            throw new UnsupportedCallbackException(callback, (new StringBuffer()).append("The specified TextInputCallback could not be handled.  prompt=[ ").append(prompt).append(" ]").toString());
        if(text != null)
            callback.setText(text);
        else
            callback.setText(callback.getDefaultText());
    }

    /**
     * A TextOutputCallback carries a message and expects no answer, so it is accepted without
     * anything being scripted.
     */
    protected void handleTextOutputCallback(TextOutputCallback callback)
    {
        if(callback == null)
            throw new NullPointerException("The specified callback cannot be null.");
    }

    /**
     * Predicts whether handle would find a recorded value for this callback, using the same
     * prompt-then-class lookup, without touching the callback; it does not check whether a
     * recorded choice or option actually appears in the callback's list.
     */
    protected boolean isSupported(Callback callback)
    {
        // Null means no registered class is an ancestor of the callback, so there is nothing to
        // answer with.
        Class callbackClass = getSupportedClass(callback);
        if(callbackClass == null)
            return false;
        String prompt = null;
        // PROMPT_MAP holds getPrompt for NameCallback, ChoiceCallback, ConfirmationCallback and
        // TextInputCallback; for PasswordCallback, LanguageCallback and TextOutputCallback the
        // entry is null, so only defaultMap decides for them.
        Method promptGetter = (Method)PROMPT_MAP.get(callbackClass);
        if(promptGetter != null)
            try
            {
                try
                {
                    // A null argument array is accepted by invoke as a call with no arguments.
                    prompt = (String)promptGetter.invoke(callback, null);
                }
                catch(InvocationTargetException e)
                {
                    // Unwrapping surfaces getPrompt's own runtime exception or error directly;
                    // other throwables are wrapped below.
                    throw e.getCause();
                }
            }
            catch(RuntimeException e)
            {
                throw e;
            }
            catch(Error e)
            {
                throw e;
            }
            catch(Throwable t)
            {
                throw new RuntimeException("Failed to get prompt.", t);
            }
        Map callbackMap = null;
        // As in the handlers, a null prompt must not reach the TreeMap.
        if(prompt != null)
            callbackMap = (Map)promptMap.get(callbackClass);
        // A prompt-specific entry or a class-wide entry is enough for a true result.
        return callbackMap != null && callbackMap.containsKey(prompt) || defaultMap.containsKey(callbackClass);
    }

    /**
     * Builds the tables into local maps and publishes them in finally, so both final fields are
     * assigned exactly once even when a lookup fails; the failure then surfaces as
     * ExceptionInInitializerError and the class cannot be used.
     */
    static 
    {
        Map callbackMap = new HashMap();
        Map promptMap = new HashMap();
        try
        {
            // One-element parameter type arrays, because getDeclaredMethod matches the exact
            // parameter list of each handler.
            Class nameCallbackArgs[] = {
                nameCallbackClass == null ? (nameCallbackClass = classForName("javax.security.auth.callback.NameCallback")) : nameCallbackClass
            };

            Class passwordCallbackArgs[] = {
                passwordCallbackClass == null ? (passwordCallbackClass = classForName("javax.security.auth.callback.PasswordCallback")) : passwordCallbackClass
            };
            Class choiceCallbackArgs[] = {
                choiceCallbackClass == null ? (choiceCallbackClass = classForName("javax.security.auth.callback.ChoiceCallback")) : choiceCallbackClass
            };
            Class confirmationCallbackArgs[] = {
                confirmationCallbackClass == null ? (confirmationCallbackClass = classForName("javax.security.auth.callback.ConfirmationCallback")) : confirmationCallbackClass
            };
            Class languageCallbackArgs[] = {
                languageCallbackClass == null ? (languageCallbackClass = classForName("javax.security.auth.callback.LanguageCallback")) : languageCallbackClass
            };
            Class textInputCallbackArgs[] = {
                textInputCallbackClass == null ? (textInputCallbackClass = classForName("javax.security.auth.callback.TextInputCallback")) : textInputCallbackClass
            };
            Class textOutputCallbackArgs[] = {
                textOutputCallbackClass == null ? (textOutputCallbackClass = classForName("javax.security.auth.callback.TextOutputCallback")) : textOutputCallbackClass
            };
            // Renaming a handler or changing its parameter type makes this lookup throw
            // NoSuchMethodException and breaks class initialization; getDeclaredMethod is used
            // because the handlers are protected.
            Method nameCallbackMethod = (scriptedCallbackHandlerClass == null ? (scriptedCallbackHandlerClass = classForName("com.norvono.core.security.auth.callback.ScriptedCallbackHandler")) : scriptedCallbackHandlerClass).getDeclaredMethod("handleNameCallback", nameCallbackArgs);
            Method passwordCallbackMethod = (scriptedCallbackHandlerClass == null ? (scriptedCallbackHandlerClass = classForName("com.norvono.core.security.auth.callback.ScriptedCallbackHandler")) : scriptedCallbackHandlerClass).getDeclaredMethod("handlePasswordCallback", passwordCallbackArgs);
            Method choiceCallbackMethod = (scriptedCallbackHandlerClass == null ? (scriptedCallbackHandlerClass = classForName("com.norvono.core.security.auth.callback.ScriptedCallbackHandler")) : scriptedCallbackHandlerClass).getDeclaredMethod("handleChoiceCallback", choiceCallbackArgs);
            Method confirmationCallbackMethod = (scriptedCallbackHandlerClass == null ? (scriptedCallbackHandlerClass = classForName("com.norvono.core.security.auth.callback.ScriptedCallbackHandler")) : scriptedCallbackHandlerClass).getDeclaredMethod("handleConfirmationCallback", confirmationCallbackArgs);
            Method languageCallbackMethod = (scriptedCallbackHandlerClass == null ? (scriptedCallbackHandlerClass = classForName("com.norvono.core.security.auth.callback.ScriptedCallbackHandler")) : scriptedCallbackHandlerClass).getDeclaredMethod("handleLanguageCallback", languageCallbackArgs);
            Method textInputCallbackMethod = (scriptedCallbackHandlerClass == null ? (scriptedCallbackHandlerClass = classForName("com.norvono.core.security.auth.callback.ScriptedCallbackHandler")) : scriptedCallbackHandlerClass).getDeclaredMethod("handleTextInputCallback", textInputCallbackArgs);
            Method textOutputCallbackMethod = (scriptedCallbackHandlerClass == null ? (scriptedCallbackHandlerClass = classForName("com.norvono.core.security.auth.callback.ScriptedCallbackHandler")) : scriptedCallbackHandlerClass).getDeclaredMethod("handleTextOutputCallback", textOutputCallbackArgs);
            // Keys are the exact callback classes, which getCallbackMethod and getSupportedClass
            // reach by walking superclasses.
            callbackMap.put(nameCallbackClass == null ? (nameCallbackClass = classForName("javax.security.auth.callback.NameCallback")) : nameCallbackClass, nameCallbackMethod);
            callbackMap.put(passwordCallbackClass == null ? (passwordCallbackClass = classForName("javax.security.auth.callback.PasswordCallback")) : passwordCallbackClass, passwordCallbackMethod);
            callbackMap.put(choiceCallbackClass == null ? (choiceCallbackClass = classForName("javax.security.auth.callback.ChoiceCallback")) : choiceCallbackClass, choiceCallbackMethod);
            callbackMap.put(confirmationCallbackClass == null ? (confirmationCallbackClass = classForName("javax.security.auth.callback.ConfirmationCallback")) : confirmationCallbackClass, confirmationCallbackMethod);
            callbackMap.put(languageCallbackClass == null ? (languageCallbackClass = classForName("javax.security.auth.callback.LanguageCallback")) : languageCallbackClass, languageCallbackMethod);
            callbackMap.put(textInputCallbackClass == null ? (textInputCallbackClass = classForName("javax.security.auth.callback.TextInputCallback")) : textInputCallbackClass, textInputCallbackMethod);
            callbackMap.put(textOutputCallbackClass == null ? (textOutputCallbackClass = classForName("javax.security.auth.callback.TextOutputCallback")) : textOutputCallbackClass, textOutputCallbackMethod);
            // getMethod finds the public getPrompt declared by each callback class.
            Method nameCallbackPromptMethod = (nameCallbackClass == null ? (nameCallbackClass = classForName("javax.security.auth.callback.NameCallback")) : nameCallbackClass).getMethod("getPrompt", null);
            Method choiceCallbackPromptMethod = (choiceCallbackClass == null ? (choiceCallbackClass = classForName("javax.security.auth.callback.ChoiceCallback")) : choiceCallbackClass).getMethod("getPrompt", null);
            Method confirmationCallbackPromptMethod = (confirmationCallbackClass == null ? (confirmationCallbackClass = classForName("javax.security.auth.callback.ConfirmationCallback")) : confirmationCallbackClass).getMethod("getPrompt", null);
            Method textInputCallbackPromptMethod = (textInputCallbackClass == null ? (textInputCallbackClass = classForName("javax.security.auth.callback.TextInputCallback")) : textInputCallbackClass).getMethod("getPrompt", null);
            promptMap.put(nameCallbackClass == null ? (nameCallbackClass = classForName("javax.security.auth.callback.NameCallback")) : nameCallbackClass, nameCallbackPromptMethod);
            // A null entry tells isSupported to skip prompt lookup for this class, even though
            // handlePasswordCallback does read the callback's prompt.
            promptMap.put(passwordCallbackClass == null ? (passwordCallbackClass = classForName("javax.security.auth.callback.PasswordCallback")) : passwordCallbackClass, null);
            promptMap.put(choiceCallbackClass == null ? (choiceCallbackClass = classForName("javax.security.auth.callback.ChoiceCallback")) : choiceCallbackClass, choiceCallbackPromptMethod);
            promptMap.put(confirmationCallbackClass == null ? (confirmationCallbackClass = classForName("javax.security.auth.callback.ConfirmationCallback")) : confirmationCallbackClass, confirmationCallbackPromptMethod);
            promptMap.put(languageCallbackClass == null ? (languageCallbackClass = classForName("javax.security.auth.callback.LanguageCallback")) : languageCallbackClass, null);
            promptMap.put(textInputCallbackClass == null ? (textInputCallbackClass = classForName("javax.security.auth.callback.TextInputCallback")) : textInputCallbackClass, textInputCallbackPromptMethod);
            promptMap.put(textOutputCallbackClass == null ? (textOutputCallbackClass = classForName("javax.security.auth.callback.TextOutputCallback")) : textOutputCallbackClass, null);
        }
        catch(Exception e)
        {
            // Every failure here is a reflection failure on fixed names, so initialization is
            // aborted.
            throw new ExceptionInInitializerError(e);
        }
        finally
        {
            // Unmodifiable views over maps that no other code holds, so the tables cannot change
            // after initialization.
            CALLBACK_MAP = Collections.unmodifiableMap(callbackMap);
            PROMPT_MAP = Collections.unmodifiableMap(promptMap);
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * original as cause, so the lookup can appear inside field initializers and ternary
     * expressions; every name passed in is a JDK callback class or this class.
     */
    static Class classForName(String name)
    {
        try{
            return Class.forName(name);
        }
        catch(ClassNotFoundException e){
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
