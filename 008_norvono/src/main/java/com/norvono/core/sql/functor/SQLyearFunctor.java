/*
 * Builds a one-argument YEAR call by appending SQLTranslator.year's text to the given buffer and
 * returning that buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLyearFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLyearFunctor DEFAULT_INSTANCE = new SQLyearFunctor();

	public SQLyearFunctor() {

		super("YEAR", 1);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		// The check runs first, so if it throws, nothing has been appended to the buffer yet.
		verifyParameters(parameters);

		return buffer.append(translator.year(parameters[0]));
	}

}
