/*
 * Turns the argument-free NOW call into SQL text by appending SQLTranslator.now's result to the
 * caller's buffer and returning that buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.AbstractSQLFunctor;
import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLnowFunctor  extends AbstractSQLFunctor implements SQLFunctor {

	public static final SQLnowFunctor DEFAULT_INSTANCE = new SQLnowFunctor();

	public SQLnowFunctor() {

		super("NOW", 0);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		verifyParameters(parameters);

		// The parameters array goes only to the check above, and no element of it is read here.
		return buffer.append(translator.now());
	}

}
