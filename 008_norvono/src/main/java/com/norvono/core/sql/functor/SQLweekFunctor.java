/*
 * Builds a one-argument WEEK call by appending the text SQLTranslator.week returns to the caller's
 * buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLweekFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLweekFunctor DEFAULT_INSTANCE = new SQLweekFunctor();

	public SQLweekFunctor() {

		// The 1 matches the single slot that appendSQLText reads, parameters[0].
		super("WEEK", 1);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		verifyParameters(parameters);

		return buffer.append(translator.week(parameters[0]));
	}

}
