/*
 * Renders PI, a call with no arguments, by appending the text from SQLTranslator.pi to the given
 * buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.AbstractSQLFunctor;
import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLpiFunctor extends AbstractSQLFunctor implements SQLFunctor {

	public static final SQLpiFunctor DEFAULT_INSTANCE = new SQLpiFunctor();

	public SQLpiFunctor() {

		// Zero here fits appendSQLText, which never indexes the parameters array and only hands it
		// to the check.
		super("PI", 0);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		verifyParameters(parameters);

		return buffer.append(translator.pi());
	}

}
