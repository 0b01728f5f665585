/*
 * Builds a one-argument SECOND call by appending the text SQLTranslator.second returns to the
 * given buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLsecondFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLsecondFunctor DEFAULT_INSTANCE = new SQLsecondFunctor();

	public SQLsecondFunctor() {

		super("SECOND", 1);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		// The check runs first, so a throw here leaves the buffer untouched because nothing has
		// been appended yet.
		verifyParameters(parameters);

		return buffer.append(translator.second(parameters[0]));
	}

}
