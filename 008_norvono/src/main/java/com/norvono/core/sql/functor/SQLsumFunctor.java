/*
 * Builds SUM in a plain or a distinct form by passing the flag and one argument string to
 * SQLTranslator.sum, then appending the result.
 */
package com.norvono.core.sql.functor;

import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.translate.SQLTranslator;

public class SQLsumFunctor  extends AggregateSQLFunctor implements SQLFunctor{

	/**
	 * Shared instances for the two forms. ALL_INSTANCE has the same setup as the no-argument
	 * constructor, since both pass false.
	 */
	public static final SQLsumFunctor ALL_INSTANCE = new SQLsumFunctor(false);
	public static final SQLsumFunctor DISTINCT_INSTANCE = new SQLsumFunctor(true);

	public SQLsumFunctor() {

		this(false);

	}

	public SQLsumFunctor(boolean distinct) {

		// The name follows the flag: false gives "SUM" and true gives "SUM_DISTINCT". The flag
		// itself is also handed to the superclass.
		super(new StringBuffer().append("SUM")
				.append(distinct ? "_DISTINCT" : "")
				.toString(), distinct);

	}

	@Override
	public StringBuffer appendSQLText(StringBuffer buffer, SQLTranslator translator, String[] parameters)
			throws NullPointerException, IllegalArgumentException {

		verifyParameters(parameters);

		// isDistinct() goes in as the first argument, so the translator receives the form along
		// with parameters[0].
		return buffer.append(translator.sum(isDistinct(), parameters[0]));
	}

}
