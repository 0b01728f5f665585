/*
 * Builds a two-argument TRUNCATE call by appending the text SQLTranslator.truncate makes from both
 * argument strings to the given buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLtruncateFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLtruncateFunctor DEFAULT_INSTANCE = new SQLtruncateFunctor();

	public SQLtruncateFunctor() {

		super("TRUNCATE", 2);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		verifyParameters(parameters);

		// Arguments pass in order, with parameters[0] first and parameters[1] second, and no other
		// slot is read.
		return buffer.append(translator.truncate(parameters[0], parameters[1]));
	}

}
