/*
 * Turns a two-argument MOD call into SQL text by appending whatever SQLTranslator.mod returns to
 * the caller's buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLmodFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLmodFunctor DEFAULT_INSTANCE = new SQLmodFunctor();

	public SQLmodFunctor() {

		// The 2 matches the two slots, parameters[0] and parameters[1], that appendSQLText reads.
		super("MOD", 2);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		verifyParameters(parameters);

		return buffer.append(translator.mod(parameters[0], parameters[1]));
	}

}
