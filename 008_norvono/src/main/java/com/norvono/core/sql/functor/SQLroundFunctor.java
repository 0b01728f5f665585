/*
 * Builds a two-argument ROUND call by appending the text SQLTranslator.round makes from both
 * argument strings to the given buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLroundFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLroundFunctor DEFAULT_INSTANCE = new SQLroundFunctor();

	public SQLroundFunctor() {

		// The 2 matches the two slots that appendSQLText reads, parameters[0] and parameters[1].
		super("ROUND", 2);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		verifyParameters(parameters);

		return buffer.append(translator.round(parameters[0], parameters[1]));
	}

}
