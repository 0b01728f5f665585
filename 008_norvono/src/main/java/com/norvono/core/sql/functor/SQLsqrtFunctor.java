/*
 * Builds a one-argument SQRT call by appending SQLTranslator.sqrt's text to the given buffer and
 * returning that buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLsqrtFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLsqrtFunctor DEFAULT_INSTANCE = new SQLsqrtFunctor();

	public SQLsqrtFunctor() {

		super("SQRT", 1);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		// The check comes before the array access, so a throwing check means the translator is
		// never reached.
		verifyParameters(parameters);

		return buffer.append(translator.sqrt(parameters[0]));
	}

}
