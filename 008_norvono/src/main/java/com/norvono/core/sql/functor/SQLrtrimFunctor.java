/*
 * Builds a one-argument RTRIM call by appending SQLTranslator.rtrim's text to the caller's buffer,
 * which is also returned.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLrtrimFunctor  extends ParameterizedSQLFunctor implements SQLFunctor {

	public static final SQLrtrimFunctor DEFAULT_INSTANCE = new SQLrtrimFunctor();

	public SQLrtrimFunctor() {

		super("RTRIM", 1);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		verifyParameters(parameters);

		// This returns the same buffer that was passed in, because StringBuffer.append returns
		// itself.
		return buffer.append(translator.rtrim(parameters[0]));
	}

}
