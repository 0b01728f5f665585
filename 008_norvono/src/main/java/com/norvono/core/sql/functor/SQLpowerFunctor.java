/*
 * Builds a two-argument POWER call by appending the text SQLTranslator.power makes from both
 * argument strings to the given buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLpowerFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLpowerFunctor DEFAULT_INSTANCE = new SQLpowerFunctor();

	public SQLpowerFunctor() {

		super("POWER", 2);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		verifyParameters(parameters);

		// Argument order is kept, with parameters[0] first and parameters[1] second.
		// StringBuffer.append returns the same buffer, so calls can be chained.
		return buffer.append(translator.power(parameters[0], parameters[1]));
	}

}
