/*
 * Turns a one-argument MONTH call into SQL text by appending what SQLTranslator.month returns to
 * the caller's buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLmonthFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLmonthFunctor DEFAULT_INSTANCE = new SQLmonthFunctor();

	public SQLmonthFunctor() {

		super("MONTH", 1);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		// The inherited check runs first, so if it throws, the translator is never called.
		verifyParameters(parameters);

		return buffer.append(translator.month(parameters[0]));
	}

}
