/*
 * Builds a one-argument QUARTER call by appending the text from SQLTranslator.quarter to the given
 * buffer and returning that buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLquarterFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLquarterFunctor DEFAULT_INSTANCE = new SQLquarterFunctor();

	public SQLquarterFunctor() {

		super("QUARTER", 1);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		verifyParameters(parameters);

		// Only parameters[0] is read, which matches the 1 passed to the superclass.
		return buffer.append(translator.quarter(parameters[0]));
	}

}
