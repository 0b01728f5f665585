/*
 * Builds a one-argument SIN call by appending the text SQLTranslator.sin returns to the caller's
 * buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLsinFunctor extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLsinFunctor DEFAULT_INSTANCE = new SQLsinFunctor();

	public SQLsinFunctor() {

		super("SIN", 1);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		verifyParameters(parameters);

		// Only parameters[0] is passed on, and the 1 given to the superclass matches this single
		// read.
		return buffer.append(translator.sin(parameters[0]));
	}

}
