/*
 * Sends tracing events for parsing, native method calls, object construction, property reads and
 * writes, equality checks, director callbacks and raised exceptions to one shared
 * java.util.logging logger, each group at a fixed level from the constants below. Each public
 * method first asks isLoggable, so ints are boxed and argument arrays built only when the entry
 * will be kept. It then passes a Message from Message.info and an Object array to logp, directly
 * or through logCpp, logSet or logGet. logp picks a stack frame so the entry names the method that
 * called the public helper, and the formatter fills the {n} placeholders from the array.
 */
package com.ibm.gnr.nwc;

import com.ibm.gnr.core.Category;
import com.ibm.gnr.core.Culture;
import com.ibm.gnr.core.InvalidCategoryCodeException;
import com.ibm.gnr.core.InvalidCultureCodeException;
import com.ibm.gnr.core.InvalidReasonCodeException;
import com.ibm.gnr.core.Reason;

import java.util.Arrays;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds only static members; the one piece of shared state is the logger, which every method
 * writes to.
 */
public class Log {

	/**
	 * Looked up by name, so logging configuration for that name decides which of the level groups
	 * below are emitted.
	 */
	public static final Logger logger = java.util.logging.Logger.getLogger("com.ibm.gnr.NameWorks");

	/**
	 * Raised exceptions and failed native calls sit at SEVERE, so they pass a logger left at the
	 * default INFO threshold. Call tracing and parsing come at FINE, construction and assignment
	 * at FINER, and reads, equality and callbacks only at FINEST.
	 */
	public static final Level LEVEL_RAISING = Level.SEVERE;
	public static final Level LEVEL_PARSED = Level.FINE;
	public static final Level LEVEL_CPPCALL = Level.FINE;
	public static final Level LEVEL_CREATED = Level.FINER;
	public static final Level LEVEL_ASSIGN = Level.FINER;
	public static final Level LEVEL_ACCESS = java.util.logging.Level.FINEST;
	public static final Level LEVEL_EQUALS = Level.FINEST;
	public static final Level LEVEL_CPPBACK = Level.FINEST;

	/**
	 * Tags an object by System.identityHashCode in hex, so entries about one instance can be
	 * matched without calling its possibly overridden toString or hashCode. An identity hash of
	 * 255 prints as ff, and null gives 0.
	 */
	public static String identityHash(Object value) {
		return Integer.toHexString(System.identityHashCode(value));
	}

	/**
	 * depthInStack selects a frame of a fresh Throwable's trace as the source. Frame 0 is logp
	 * itself and 1 its caller, so public helpers pass 2 and the private logCpp, logSet and logGet
	 * pass 3 to reach the code that called the public helper. message must not be null, since
	 * toString is called on it.
	 */
	public static void logp(Level level, int depthInStack, Object message, Object[] parameters) {

		// A negative depth skips building the trace; null then sends the entry down the fallback
		// branch.
		StackTraceElement[] stackTrace = 0 <= depthInStack ? new Throwable().getStackTrace() : null;
		// The JVM may omit frames, so a trace shorter than the depth also falls back to plain log,
		// where the logger infers the source itself.
		if (null == stackTrace || stackTrace.length <= depthInStack) {
			logger.log(level, message.toString(), parameters);
		} else {
			final StackTraceElement trace = stackTrace[depthInStack];
			// Giving class and method explicitly keeps the logger from inferring the source, which
			// would land on a frame inside Log.
			logger.logp(level, trace.getClassName(), trace.getMethodName(), message.toString(), parameters);
		}
	}

	/**
	 * Log an event that is about to be raised.
	 *
	 * @param message
	 *            Message to use for the log entry.
	 * @param exception
	 *            Exception to be thrown.
	 */
	public static void raising(Object message, Throwable exception) {
		// Checked first so the exception's stack is not read when SEVERE is off.
		if (!logger.isLoggable(LEVEL_RAISING)) {
			return;
		}

		// The source is the exception's own top frame, where it was created, so an exception built
		// in one method and passed here from another is reported under the creating method.
		StackTraceElement[] stackTrace = exception.getStackTrace();
		// With no recorded frames the entry still goes out through plain log; both branches attach
		// the exception as the record's thrown value, so handlers can print its trace.
		if (null == stackTrace || stackTrace.length < 1) {
			logger.log(LEVEL_RAISING, message.toString(), exception);
		} else {
			final StackTraceElement trace = stackTrace[0];
			logger.logp(
					LEVEL_RAISING,
					trace.getClassName(),
					trace.getMethodName(),
					message.toString(),
					exception);
		}
	}

	/** Message: Parsed <n> from <param>. */
	public static void parsed(int messageNumber, Object param, int n) {
		if (logger.isLoggable(LEVEL_PARSED)) {
			// Depth 2 names the caller of parsed. Slot {0} is param and {1} is n, so param "abc"
			// with n 3 reads "parsed 3 from abc" after the message prefix.
			logp(LEVEL_PARSED, 2, Message.info(messageNumber, "parsed {1} from {0}"), new Object[] { param, new Integer(n) });
		}
	}

	/** Message: Parsed <param1> into <param2>. */
	public static void parsed(int messageNumber, int param1, Object param2) {
		if (logger.isLoggable(LEVEL_PARSED)) {
			// Here the int comes first, in slot {0}: param1 3 and param2 "abc" read "parsed 3 into
			// abc".
			logp(LEVEL_PARSED, 2, Message.info(messageNumber, "parsed {0} into {1}"), new Object[] { new Integer(param1), param2 });
		}
	}

	/**
	 * Shared by the cppcall overloads. The argument array is shown through Arrays.asList so it
	 * prints as a bracketed list, and depth 3 skips logp, this method and the cppcall overload.
	 * Slots are result, arguments, param: result "open", arguments {x, 2} and param 0 give "open
	 * method call: ([x, 2]) returns 0".
	 */
	private static void logCpp(Level level, int messageNumber, Object result, Object param, Object[] parameters) {
		// The word is chosen from param's type, so a Throwable passed as param is reported as
		// thrown, not returned.
		String action = param instanceof Throwable ? "throws" : "returns";
		logp(
				level,
				3,
				Message.info(messageNumber, "{0} method call: ({1}) " + action + " {2}"),
				new Object[] { result, Arrays.asList(parameters), param });
	}

	/** Message: Call and result. */
	public static void cppcall(int messageNumber, Object result, Object param) {
		// A Throwable param raises the entry to SEVERE, so failed calls show even when FINE
		// tracing is off. Every cppcall overload repeats this rule.
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		// The argument array is allocated only after this check, so a disabled level costs a
		// single test.
		if (logger.isLoggable(level)) {
			// The empty array still fills slot {1}, which prints as "()".
			logCpp(level, messageNumber, result, param, new Object[] {});
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(level, messageNumber, result, param, new Object[] { param1 });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			int param2) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			// The int is boxed into an Integer so it can sit in the Object array; array order is
			// the order shown in the printed list.
			logCpp(level, messageNumber, result, param, new Object[] { param1, new Integer(param2) });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			Object param2) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(level, messageNumber, result, param, new Object[] { param1, param2 });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			int param,
			Object param1,
			Object param2) {
		// param is an int here and cannot be a Throwable, so the level is chosen from result
		// instead. param is boxed so logCpp still prints it in slot {2}.
		final Level level = result instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(level, messageNumber, result, new Integer(param), new Object[] { param1, param2 });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			Object param2,
			int param3) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] { param1, param2, new Integer(param3) });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			int param2,
			int param3) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] { param1, new Integer(param2), new Integer(param3) });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			Object param2,
			int param3,
			int param4) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] { param1, param2, new Integer(param3), new Integer(param4) });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			Object param2,
			Object param3,
			int param4) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] { param1, param2, param3, new Integer(param4) });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			Object param2,
			Object param3,
			Object param4) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] { param1, param2, param3, param4 });
		}
	}

	/** Message: Call and result. There are 3 integer parameters. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			int param2,
			int param3,
			int param4) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] { param1, new Integer(param2), new Integer(param3), new Integer(param4) });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			Object param2,
			Object param3,
			Object param4,
			int param5,
			int param6) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] { param1, param2, param3, param4, new Integer(param5), new Integer(param6) });
		}
	}

	/** Message: Call and result. There are 3 integer parameters. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			Object param2,
			int param3,
			int param4,
			int param5) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			// The list keeps argument order: objects a and b then ints 1, 2 and 3 print as "([a,
			// b, 1, 2, 3])".
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] {
						param1,
						param2,
						new Integer(param3),
						new Integer(param4),
						new Integer(param5) });
		}
	}

	/** Message: Call and result. There are 4 integer parameters. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			Object param2,
			int param3,
			int param4,
			int param5,
			int param6) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] {
						param1,
						param2,
						new Integer(param3),
						new Integer(param4),
						new Integer(param5),
						new Integer(param6) });
		}
	}

	/** Message: Call and result. There are 4 integer parameters. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			int param2,
			int param3,
			int param4,
			int param5) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] {
						param1,
						new Integer(param2),
						new Integer(param3),
						new Integer(param4),
						new Integer(param5) });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			int param,
			Object param1,
			Object param2,
			Object param3,
			int param4,
			int param5) {
		// As in the other overload that takes an int param, the level comes from result, and the
		// int is boxed for slot {2}.
		final Level level = result instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					new Integer(param),
					new Object[] { param1, param2, param3, new Integer(param4), new Integer(param5) });
		}
	}

	/** Message: Call and result. There are 2 integer parameters. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			Object param2,
			Object param3,
			int param4,
			int param5) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] { param1, param2, param3, new Integer(param4), new Integer(param5) });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			int param1,
			Object param2,
			Object param3,
			Object param4,
			int param5,
			int param6) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			// param1 is an int here, so it is boxed at the head of the list, ahead of the objects,
			// matching the order of the logged call's arguments.
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] { new Integer(param1), param2, param3, param4, new Integer(param5), new Integer(param6) });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			Object param2,
			Object param3,
			Object param4,
			Object param5,
			int param6,
			int param7) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] {
						param1,
						param2,
						param3,
						param4,
						param5,
						new Integer(param6),
						new Integer(param7) });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			Object param2,
			Object param3,
			Object param4,
			Object param5,
			Object param6,
			int param7,
			int param8) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] {
						param1,
						param2,
						param3,
						param4,
						param5,
						param6,
						new Integer(param7),
						new Integer(param8) });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			Object param2,
			int param3,
			int param4,
			Object param5,
			Object param6,
			int param7,
			int param8) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			// Ints and objects are interleaved in parameter order, so the printed list mirrors the
			// argument order of the logged call.
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] {
						param1,
						param2,
						new Integer(param3),
						new Integer(param4),
						param5,
						param6,
						new Integer(param7),
						new Integer(param8) });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			Object param1,
			Object param2,
			Object param3,
			Object param4,
			Object param5,
			Object param6,
			Object param7,
			int param8,
			int param9) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] {
						param1,
						param2,
						param3,
						param4,
						param5,
						param6,
						param7,
						new Integer(param8),
						new Integer(param9) });
		}
	}

	/** Message: Call and result. */
	public static void cppcall(
			int messageNumber,
			Object result,
			Object param,
			int param1,
			Object param2,
			Object param3,
			int param4,
			int param5,
			Object param6,
			Object param7,
			int param8,
			int param9) {
		final Level level = param instanceof Throwable ? LEVEL_RAISING : LEVEL_CPPCALL;
		if (logger.isLoggable(level)) {
			logCpp(
					level,
					messageNumber,
					result,
					param,
					new Object[] {
						new Integer(param1),
						param2,
						param3,
						new Integer(param4),
						new Integer(param5),
						param6,
						param7,
						new Integer(param8),
						new Integer(param9) });
		}
	}

	/** Message: Constructed object. */
	public static void created(int messageNumber, Object param) {
		if (logger.isLoggable(LEVEL_CREATED)) {
			// Slot {0} is the identity tag and {1} the object itself, formatted by the logger,
			// e.g. "constructed @ff: " followed by its text.
			logp(LEVEL_CREATED, 2, Message.info(messageNumber, "constructed @{0}: {1}"), new Object[] { identityHash(param), param });
		}
	}

	private static void logSet(int messageNumber, Object param, String propertyName, Object oldValue, Object newValue) {
		logp(
				LEVEL_ASSIGN,
				3,
				Message.info(messageNumber, "set {1} @{0}: from {2} to {3}"),
				new Object[] { identityHash(param), propertyName, oldValue, newValue });
	}

	/** Message: Property access. */
	public static void assign(int messageNumber, Object param, String propertyName, Object oldValue, Object newValue) {
		if (logger.isLoggable(LEVEL_ASSIGN)) {
			logSet(messageNumber, param, propertyName, oldValue, newValue);
		}
	}

	/** Message: Property access. */
	public static void assign(int messageNumber, Object param, String propertyName, int oldValue, int newValue) {
		if (logger.isLoggable(LEVEL_ASSIGN)) {
			logSet(
					messageNumber,
					param,
					propertyName,
					new Integer(oldValue),
					new Integer(newValue));
		}
	}

	/** Message: Property access. */
	public static void assign(int messageNumber, Object param, String propertyName, boolean oldValue, boolean newValue) {
		if (logger.isLoggable(LEVEL_ASSIGN)) {
			// The booleans are autoboxed to Boolean when passed as Object.
			logSet(messageNumber, param, propertyName, oldValue, newValue);
		}
	}

	/** Message: Property access. */
	public static void assign(int messageNumber, Object param, String propertyName, int oldValueCode, Set newValue) {
		if (logger.isLoggable(LEVEL_ASSIGN)) {
			// The old value arrives as a numeric code and is decoded with Culture.parseCultures
			// for display. An invalid code throws before logSet runs, so the entry is dropped
			// while the exception stays inside this method.
			try {
				logSet(
						messageNumber,
						param,
						propertyName,
						Culture.parseCultures(oldValueCode),
						newValue);
			} catch (InvalidCultureCodeException exception) {
				/* no problem */
			}
		}
	}

	/** Message: Property access. */
	public static void assign(int messageNumber, Object param, String propertyName, int oldValueCode, Culture newValue) {
		if (logger.isLoggable(LEVEL_ASSIGN)) {
			// Same pattern for a single culture code; an invalid code skips the entry silently.
			try {
				logSet(
						messageNumber,
						param,
						propertyName,
						Culture.parseCulture(oldValueCode),
						newValue);
			} catch (InvalidCultureCodeException exception) {
				/* no problem */
			}
		}
	}

	/** Message: Property access. */
	public static void assign(int messageNumber, Object param, String propertyName, int oldValueCode, Category newValue) {
		if (logger.isLoggable(LEVEL_ASSIGN)) {
			// Same pattern with Category.parseCategory; an invalid category code skips the entry.
			try {
				logSet(
						messageNumber,
						param,
						propertyName,
						Category.parseCategory(oldValueCode),
						newValue);
			} catch (InvalidCategoryCodeException exception) {
				/* no problem */
			}
		}
	}

	/** Message: Property access. */
	public static void assign(int messageNumber, Object param, String propertyName, int oldValueCode, Reason newValue) {
		if (logger.isLoggable(LEVEL_ASSIGN)) {
			// Same pattern with Reason.parseReason; an invalid reason code skips the entry.
			try {
				logSet(
						messageNumber,
						param,
						propertyName,
						Reason.parseReason(oldValueCode),
						newValue);
			} catch (InvalidReasonCodeException exception) {
				/* no problem */
			}
		}
	}

	private static void logGet(int messageNumber, Object param, String propertyName, Object value) {
		logp(LEVEL_ACCESS, 3, Message.info(messageNumber, "get {1} @{0}: returns {2}"), new Object[] { identityHash(param), propertyName, value });
	}

	/** Message: Property access. */
	public static void access(int messageNumber, Object param, String propertyName, Object value) {
		// Reads are at FINEST, the most detailed group, so outside full tracing this check is all
		// that runs.
		if (logger.isLoggable(LEVEL_ACCESS)) {
			logGet(messageNumber, param, propertyName, value);
		}
	}

	/** Message: Property access. */
	public static void access(int messageNumber, Object param, String propertyName, int value) {
		if (logger.isLoggable(LEVEL_ACCESS)) {
			logGet(messageNumber, param, propertyName, new Integer(value));
		}
	}

	/** Message: Property access. */
	public static void access(int messageNumber, Object param, String propertyName, boolean value) {
		if (logger.isLoggable(LEVEL_ACCESS)) {
			logGet(messageNumber, param, propertyName, value);
		}
	}

	/** Message: Equality comparison. */
	public static void equality(int messageNumber, Object param, Object param1, boolean result) {
		if (logger.isLoggable(LEVEL_EQUALS)) {
			// Both operands appear only as identity tags, so the entry shows which instances were
			// compared without calling their toString. Depth 2 names the equals method that called
			// in.
			logp(
					LEVEL_EQUALS,
					2,
					Message.info(messageNumber, "@{0}.equals(@{1}): returns {2}"),
					new Object[] { identityHash(param), identityHash(param1), result });
		}
	}

	/**
	 * A second logCpp, told apart by its (int, Object[]) signature and used by the director
	 * overloads. It logs at LEVEL_CPPBACK with depth 3, skipping logp, itself and the director
	 * overload.
	 */
	private static void logCpp(int messageNumber, Object[] parameters) {
		logp(LEVEL_CPPBACK, 3, Message.info(messageNumber, "director callback: {0}"), parameters);
	}

	/** Message: Director C++ method call. */
	public static void director(int messageNumber, Object param, int result) {
		if (logger.isLoggable(LEVEL_CPPBACK)) {
			// The identity tag is slot {0}, and the result goes last in the array: a result of 7
			// gives [tag, 7].
			logCpp(messageNumber, new Object[] { identityHash(param), new Integer(result) });
		}
	}

	/** Message: Director C++ method call. */
	public static void director(int messageNumber, Object param, int param1, int result) {
		if (logger.isLoggable(LEVEL_CPPBACK)) {
			// Arguments sit between the tag and the result in call order, so param1 5 with result
			// 7 gives [tag, 5, 7].
			logCpp(messageNumber, new Object[] { identityHash(param), new Integer(param1), new Integer(result) });
		}
	}

	/** Message: Director C++ method call. */
	public static void director(int messageNumber, Object param, int param1, int param2, int result) {
		if (logger.isLoggable(LEVEL_CPPBACK)) {
			logCpp(
					messageNumber,
					new Object[] { identityHash(param), new Integer(param1), new Integer(param2), new Integer(result) });
		}
	}

	/** Message: Director C++ method call. */
	public static void director(int messageNumber, Object param, int param1, int param2, int param3, int result) {
		if (logger.isLoggable(LEVEL_CPPBACK)) {
			// The same layout with three int arguments: tag, the ints in call order, then the
			// result.
			logCpp(
					messageNumber,
					new Object[] {
						identityHash(param),
						new Integer(param1),
						new Integer(param2),
						new Integer(param3),
						new Integer(result) });
		}
	}

	/** Message: Director C++ method call. */
	public static void director(int messageNumber, Object param, int param1, int param2, int param3, int param4, int result) {
		if (logger.isLoggable(LEVEL_CPPBACK)) {
			logCpp(
					messageNumber,
					new Object[] {
						identityHash(param),
						new Integer(param1),
						new Integer(param2),
						new Integer(param3),
						new Integer(param4),
						new Integer(result) });
		}
	}

}
