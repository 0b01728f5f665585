/*
 * Builds a one-argument UCASE call by appending SQLTranslator.ucase's text to the caller's buffer
 * and returning that buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLucaseFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLucaseFunctor DEFAULT_INSTANCE = new SQLucaseFunctor();

	public SQLucaseFunctor() {

		super("UCASE", 1);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		// This runs before any indexing, so a throwing check stops the call before parameters[0]
		// is read.
		verifyParameters(parameters);

		return buffer.append(translator.ucase(parameters[0]));
	}

}
