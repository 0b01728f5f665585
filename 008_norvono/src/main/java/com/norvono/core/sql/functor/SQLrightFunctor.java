/*
 * Builds a two-argument RIGHT call by appending the text SQLTranslator.right returns to the
 * caller's buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLrightFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLrightFunctor DEFAULT_INSTANCE = new SQLrightFunctor();

	public SQLrightFunctor() {

		super("RIGHT", 2);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		// This has to stay before the indexing below, so a throwing check stops the call before
		// parameters[1] is read.
		verifyParameters(parameters);

		return buffer.append(translator.right(parameters[0], parameters[1]));
	}

}
