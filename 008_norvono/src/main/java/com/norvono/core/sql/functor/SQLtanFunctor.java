/*
 * Builds a one-argument TAN call by appending the text SQLTranslator.tan returns to the caller's
 * buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLtanFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLtanFunctor DEFAULT_INSTANCE = new SQLtanFunctor();

	public SQLtanFunctor() {

		super("TAN", 1);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		verifyParameters(parameters);

		// Only parameters[0] is used, in line with the 1 passed to the superclass.
		return buffer.append(translator.tan(parameters[0]));
	}

}
