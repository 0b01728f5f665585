/*
 * Checks every class in a throwable's cause chain against a fixed list of package-name patterns.
 * When any class fails to match, it replaces the throwable with a plain instance of its broad
 * kind, whose message carries the original text and stack trace but no cause. Stack traces are
 * printed to standard error, a PrintStream or a PrintWriter, or captured as a String. When
 * printing itself throws, that failure is printed in turn, down to a fixed depth. The pattern list
 * is built once in the static block and read by every reduce call.
 */
package com.norvono.core.exception;

import com.norvono.core.CoreUtilities;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides utility methods for the manipulation of Exceptions.
 */
public final class ExceptionUtilities {

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Deepest retry level allowed: levels 0, 1 and 2 are tried, so at most three print attempts
	 * are made before the exceeded marker is written.
	 */
	private static final int MAX_RECURSIONS = 2;
	private static final Logger LOGGER = CoreUtilities.getLogger(ExceptionUtilities.class);

	/**
	 * Unmodifiable list of compiled patterns; every class name in a cause chain must match one of
	 * them to count as safe.
	 */
	private static final List SAFE_THROWABLE_PATTERNS;

	private ExceptionUtilities() {
		super();
	}
	
	/**
	 * The cast holds because reduceThrowable returns either the argument itself or a new instance
	 * of the first matching kind, and RuntimeException is tested first.
	 */
	public static RuntimeException reduceRuntimeException(RuntimeException exception) {
		return (RuntimeException) reduceThrowable(exception);
	}

	public static Error reduceError(Error error) {
		return (Error) reduceThrowable(error);
	}

	public static Exception reduceException(Exception exception) {
		return (Exception) reduceThrowable(exception);
	}

	public static Throwable reduceThrowable(Throwable throwable) {
		if (throwable == null)
			return null;
		boolean isSafe = true;
		// A class is safe when it matches any one pattern; a single unsafe class marks the whole
		// chain unsafe.
		for (Throwable ex = throwable; ex != null && isSafe; ex = ex.getCause()) {
			String className = ex.getClass().getName();
			// Assume no match until a pattern matches. For java.lang.IllegalStateException caused
			// by org.example.Foo, the first class matches java\..* but the second matches none, so
			// the loop ends with false.
			isSafe = false;
			for (Iterator iter = SAFE_THROWABLE_PATTERNS.iterator(); iter.hasNext();) {
				Pattern pattern = (Pattern) iter.next();
				Matcher matcher = pattern.matcher(className);
				boolean matches = matcher.matches();
				if (LOGGER.isLoggable(Level.FINEST))
					LOGGER.finest("Reduce Exception: class/pattern/matches=[ "+className+" / "+pattern.pattern()+" / "+matches+" ]");
				if (matches) {
					isSafe = true;
					break;
				} // end if
			} // end for
		} // end for

		if (isSafe)
			return throwable;
		
		// The replacement keeps the trace only as text, so the returned object holds no reference
		// to the original throwable classes.
		String stackTrace = ExceptionUtilities.getStackTrace(throwable);
		String newExceptionMessage = throwable.toString()+LINE_SEPARATOR+stackTrace;
		// RuntimeException is tested before Exception because it is a subclass of it; Errors and
		// other Throwables fall through to the later branches.
		if (throwable instanceof RuntimeException)
			return new RuntimeException(newExceptionMessage);
		if (throwable instanceof Error)
			return new Error(newExceptionMessage);
		if (throwable instanceof Exception)
			return new Exception(newExceptionMessage);
		return new Throwable(newExceptionMessage);
	}

	public static String getStackTrace(Throwable ex) {
		StringWriter stringWriter = null;
		PrintWriter printWriter = null;
		try {
			stringWriter = new StringWriter(2048);
			printWriter = new PrintWriter(stringWriter);
			ExceptionUtilities.printStackTrace(ex, printWriter);
			return stringWriter.toString();
		} catch (Throwable t) {
			return "*** FAILED TO GET STACK TRACE ***";
		} // end try/catch
	}

	public static void printStackTrace(Throwable ex) {
		ExceptionUtilities.printStackTrace(ex, 0);
	}

	public static void printStackTrace(Throwable ex, PrintStream ps) {
		ExceptionUtilities.printStackTrace(ex, ps, 0);
	}

	public static void printStackTrace(Throwable ex, PrintWriter pw) {
		ExceptionUtilities.printStackTrace(ex, pw, 0);
	}

	private static void printStackTrace(Throwable ex, int recursiveCount) {
		if (recursiveCount > MAX_RECURSIONS) {
			System.err.println("*** RECURSIVE COUNT EXCEEDED ***");
			return;
		} // end if
		try {
			ex.printStackTrace();
		} catch (Throwable t) {
			System.err.println("*** FAILED TO PRINT STACK TRACE ("+recursiveCount+") ***");
			ExceptionUtilities.printStackTrace(t, recursiveCount + 1);
		} // end try/catch
	}

	private static void printStackTrace(Throwable ex, PrintStream ps, int recursiveCount) {
		if (recursiveCount > MAX_RECURSIONS) {
			System.err.println("*** RECURSIVE COUNT EXCEEDED ***");
			return;
		} // end if
		try {
			ex.printStackTrace(ps);
		} catch (Throwable t) {
			System.err.println("*** FAILED TO PRINT STACK TRACE ("+recursiveCount+") ***");
			ExceptionUtilities.printStackTrace(t, ps, recursiveCount + 1);
		} // end try/catch
	}

	private static void printStackTrace(Throwable ex, PrintWriter pw, int recursiveCount) {
		if (recursiveCount > MAX_RECURSIONS) {
			System.err.println("*** RECURSIVE COUNT EXCEEDED ***");
			return;
		} // end if
		try {
			ex.printStackTrace(pw);
		} catch (Throwable t) {
			System.err.println("*** FAILED TO PRINT STACK TRACE ("+recursiveCount+") ***");
			ExceptionUtilities.printStackTrace(t, pw, recursiveCount + 1);
		} // end try/catch
	}

	/*
	 * Build initialization block with the List of safe exception pattern Strings.
	 */
	static {
		List safeThrowablePatterns = new LinkedList();
		try {
			safeThrowablePatterns.add(Pattern.compile("com\\.srdnet\\..*"));
			safeThrowablePatterns.add(Pattern.compile("java\\..*"));
			safeThrowablePatterns.add(Pattern.compile("javax\\..*"));
			safeThrowablePatterns.add(Pattern.compile("org\\.ietf\\.jgss"));
			safeThrowablePatterns.add(Pattern.compile("org\\.omg\\..*"));
			safeThrowablePatterns.add(Pattern.compile("org\\.w3c\\..*"));
			safeThrowablePatterns.add(Pattern.compile("org\\.xml\\..*"));
		} finally {
			// The unmodifiable wrapper keeps the shared pattern list from being altered after
			// class initialization.
			SAFE_THROWABLE_PATTERNS = Collections.unmodifiableList(safeThrowablePatterns);
		} // end try/finally
	}

} // end class ExceptionUtilities
