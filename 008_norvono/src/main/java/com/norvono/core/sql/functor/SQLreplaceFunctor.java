/*
 * Builds the three-argument REPLACE call by appending the text SQLTranslator.replace makes from
 * the three argument strings to the caller's buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLreplaceFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLreplaceFunctor DEFAULT_INSTANCE = new SQLreplaceFunctor();

	public SQLreplaceFunctor() {

		super("REPLACE", 3);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		verifyParameters(parameters);

		// Positions pass through unchanged, so parameters[0], [1] and [2] become the translator's
		// first, second and third arguments.
		return buffer.append(translator.replace(parameters[0], parameters[1], parameters[2]));
	}

}
