/*
 * Renders USER, which takes no arguments, by appending the text from SQLTranslator.user to the
 * given buffer.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.AbstractSQLFunctor;
import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLuserFunctor  extends AbstractSQLFunctor implements SQLFunctor  {

	public static final SQLuserFunctor DEFAULT_INSTANCE = new SQLuserFunctor();

	public SQLuserFunctor() {

		super("USER", 0);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		verifyParameters(parameters);

		// The parameters array goes only to the check above, and the translator call takes nothing
		// from it.
		return buffer.append(translator.user());
	}

}
