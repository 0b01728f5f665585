/*
 * Gathers the shared writer instances that the various SQL writer classes expose as static fields,
 * so callers can reach all of them through one type. No constant creates an object: each one only
 * reads a field from its own writer class, so the name here and the name on the writer class give
 * the same reference. Reading any of these fields initializes the interface, and that runs every
 * initializer below in textual order. Each of those initializers in turn initializes the writer
 * class it names.
 */
package com.norvono.core.sql.writer;

/**
 * Every field of an interface is implicitly public, static and final. The explicit modifiers
 * change nothing, and any code that can see this type can read the writers. Because these fields
 * are not compile-time constants, the compiler does not inline them. Callers read the current
 * field of the writer class at run time. If a writer class reads fields of this interface from its
 * own static initializer while the interface is still being initialized, it can see null.
 */
public interface SQLWriters {

	/**
	 * Aliases the writer class's DEFAULT_INSTANCE. Any state that instance holds is shared by
	 * every caller that uses this constant or the original field.
	 */
	static final DummySQLWriter DUMMY_WRITER = DummySQLWriter.DEFAULT_INSTANCE;
	
	/**
	 * Each grouped constant follows one naming rule: the plain name points at the class's
	 * DEFAULT_INSTANCE, and a name of the form X_AS_Y_WRITER points at that class's Y_INSTANCE.
	 * The shown code does not say whether DEFAULT_INSTANCE is the same object as any Y_INSTANCE,
	 * so do not compare them by reference.
	 */
	static final SQLBigDecimalWriter BIG_DECIMAL_WRITER = SQLBigDecimalWriter.DEFAULT_INSTANCE;
	/**
	 * The Y suffixes differ from group to group. This group offers DOUBLE, FLOAT and REAL
	 * variants, for example, while both boolean groups instead offer BIT and BOOLEAN variants and
	 * have no floating variants.
	 */
	static final SQLBigDecimalWriter BIG_DECIMAL_AS_BIGINT_WRITER = SQLBigDecimalWriter.BIGINT_INSTANCE;
	static final SQLBigDecimalWriter BIG_DECIMAL_AS_DECIMAL_WRITER = SQLBigDecimalWriter.DECIMAL_INSTANCE;
	static final SQLBigDecimalWriter BIG_DECIMAL_AS_DOUBLE_WRITER = SQLBigDecimalWriter.DOUBLE_INSTANCE;
	static final SQLBigDecimalWriter BIG_DECIMAL_AS_FLOAT_WRITER = SQLBigDecimalWriter.FLOAT_INSTANCE;
	static final SQLBigDecimalWriter BIG_DECIMAL_AS_INTEGER_WRITER = SQLBigDecimalWriter.INTEGER_INSTANCE;
	static final SQLBigDecimalWriter BIG_DECIMAL_AS_NUMERIC_WRITER = SQLBigDecimalWriter.NUMERIC_INSTANCE;
	static final SQLBigDecimalWriter BIG_DECIMAL_AS_REAL_WRITER = SQLBigDecimalWriter.REAL_INSTANCE;
	static final SQLBigDecimalWriter BIG_DECIMAL_AS_SMALLINT_WRITER = SQLBigDecimalWriter.SMALLINT_INSTANCE;
	static final SQLBigDecimalWriter BIG_DECIMAL_AS_TINYINT_WRITER = SQLBigDecimalWriter.TINYINT_INSTANCE;
	/**
	 * Points at FIXED_LENGTH_INSTANCE, a separate field of the binary writer class from its
	 * default. The interface adds no behaviour to choose between the two, so the caller picks the
	 * constant.
	 */
	static final SQLBinaryWriter BINARY_WRITER = SQLBinaryWriter.DEFAULT_INSTANCE;
	static final SQLBinaryWriter FIXED_LENGTH_BINARY_WRITER = SQLBinaryWriter.FIXED_LENGTH_INSTANCE;

	/**
	 * The boolean-integer group has BIT and BOOLEAN variants but no DOUBLE, FLOAT or REAL
	 * variants. A caller that needs one of those must look elsewhere or add a new field to the
	 * writer class first.
	 */
	static final SQLBooleanIntegerWriter BOOLEAN_INTEGER_WRITER = SQLBooleanIntegerWriter.DEFAULT_INSTANCE;
	static final SQLBooleanIntegerWriter BOOLEAN_INTEGER_AS_BIT_WRITER = SQLBooleanIntegerWriter.BIT_INSTANCE;
	static final SQLBooleanIntegerWriter BOOLEAN_INTEGER_AS_BOOLEAN_WRITER = SQLBooleanIntegerWriter.BOOLEAN_INSTANCE;
	static final SQLBooleanIntegerWriter BOOLEAN_INTEGER_AS_INTEGER_WRITER = SQLBooleanIntegerWriter.INTEGER_INSTANCE;
	static final SQLBooleanIntegerWriter BOOLEAN_INTEGER_AS_NUMERIC_WRITER = SQLBooleanIntegerWriter.NUMERIC_INSTANCE;
	static final SQLBooleanIntegerWriter BOOLEAN_INTEGER_AS_DECIMAL_WRITER = SQLBooleanIntegerWriter.DECIMAL_INSTANCE;
	static final SQLBooleanIntegerWriter BOOLEAN_INTEGER_AS_BIGINT_WRITER = SQLBooleanIntegerWriter.BIGINT_INSTANCE;
	static final SQLBooleanIntegerWriter BOOLEAN_INTEGER_AS_SMALLINT_WRITER = SQLBooleanIntegerWriter.SMALLINT_INSTANCE;
	static final SQLBooleanIntegerWriter BOOLEAN_INTEGER_AS_TINYINT_WRITER = SQLBooleanIntegerWriter.TINYINT_INSTANCE;

	/**
	 * Points at the default instance of the boolean-string writer. The next constant instead takes
	 * that class's VARIABLE_LENGTH_INSTANCE, whose constant name does not follow the X_AS_Y
	 * pattern.
	 */
	static final SQLBooleanStringWriter BOOLEAN_STRING_WRITER = SQLBooleanStringWriter.DEFAULT_INSTANCE;
	static final SQLBooleanStringWriter BOOLEAN_VARIABLE_STRING_WRITER =
			SQLBooleanStringWriter.VARIABLE_LENGTH_INSTANCE;
	/**
	 * Has the same set of variant suffixes as the boolean-integer group above, but each constant
	 * reads a field of the plain boolean writer class.
	 */
	static final SQLBooleanWriter BOOLEAN_WRITER = SQLBooleanWriter.DEFAULT_INSTANCE;
	static final SQLBooleanWriter BOOLEAN_AS_BIT_WRITER = SQLBooleanWriter.BIT_INSTANCE;
	static final SQLBooleanWriter BOOLEAN_AS_BOOLEAN_WRITER = SQLBooleanWriter.BOOLEAN_INSTANCE;
	static final SQLBooleanWriter BOOLEAN_AS_INTEGER_WRITER = SQLBooleanWriter.INTEGER_INSTANCE;
	static final SQLBooleanWriter BOOLEAN_AS_NUMERIC_WRITER = SQLBooleanWriter.NUMERIC_INSTANCE;
	static final SQLBooleanWriter BOOLEAN_AS_DECIMAL_WRITER = SQLBooleanWriter.DECIMAL_INSTANCE;
	static final SQLBooleanWriter BOOLEAN_AS_BIGINT_WRITER = SQLBooleanWriter.BIGINT_INSTANCE;
	static final SQLBooleanWriter BOOLEAN_AS_SMALLINT_WRITER = SQLBooleanWriter.SMALLINT_INSTANCE;
	static final SQLBooleanWriter BOOLEAN_AS_TINYINT_WRITER = SQLBooleanWriter.TINYINT_INSTANCE;
	/**
	 * The byte group starts the numeric groups, which share one suffix set: BIGINT, DECIMAL,
	 * DOUBLE, FLOAT, INTEGER, NUMERIC, REAL, SMALLINT and TINYINT.
	 */
	static final SQLByteWriter BYTE_WRITER = SQLByteWriter.DEFAULT_INSTANCE;
	static final SQLByteWriter BYTE_AS_BIGINT_WRITER = SQLByteWriter.BIGINT_INSTANCE;
	static final SQLByteWriter BYTE_AS_DECIMAL_WRITER = SQLByteWriter.DECIMAL_INSTANCE;
	static final SQLByteWriter BYTE_AS_DOUBLE_WRITER = SQLByteWriter.DOUBLE_INSTANCE;
	static final SQLByteWriter BYTE_AS_FLOAT_WRITER = SQLByteWriter.FLOAT_INSTANCE;
	static final SQLByteWriter BYTE_AS_INTEGER_WRITER = SQLByteWriter.INTEGER_INSTANCE;
	static final SQLByteWriter BYTE_AS_NUMERIC_WRITER = SQLByteWriter.NUMERIC_INSTANCE;
	static final SQLByteWriter BYTE_AS_REAL_WRITER = SQLByteWriter.REAL_INSTANCE;
	static final SQLByteWriter BYTE_AS_SMALLINT_WRITER = SQLByteWriter.SMALLINT_INSTANCE;
	static final SQLByteWriter BYTE_AS_TINYINT_WRITER = SQLByteWriter.TINYINT_INSTANCE;
	/**
	 * Only DEFAULT_INSTANCE is taken from the date writer, as also for the timestamp and time
	 * writers further down.
	 */
	static final SQLDateWriter DATE_WRITER = SQLDateWriter.DEFAULT_INSTANCE;
	
	static final SQLDoubleWriter DOUBLE_WRITER = SQLDoubleWriter.DEFAULT_INSTANCE;
	static final SQLDoubleWriter DOUBLE_AS_BIGINT_WRITER = SQLDoubleWriter.BIGINT_INSTANCE;
	static final SQLDoubleWriter DOUBLE_AS_DECIMAL_WRITER = SQLDoubleWriter.DECIMAL_INSTANCE;
	/**
	 * DOUBLE_AS_DOUBLE_WRITER reads DOUBLE_INSTANCE, not DEFAULT_INSTANCE. It is a separate
	 * constant from DOUBLE_WRITER above even though the Java type and the suffix match, and
	 * FLOAT_AS_FLOAT and INTEGER_AS_INTEGER below follow the same rule.
	 */
	static final SQLDoubleWriter DOUBLE_AS_DOUBLE_WRITER = SQLDoubleWriter.DOUBLE_INSTANCE;
	static final SQLDoubleWriter DOUBLE_AS_FLOAT_WRITER = SQLDoubleWriter.FLOAT_INSTANCE;
	static final SQLDoubleWriter DOUBLE_AS_INTEGER_WRITER = SQLDoubleWriter.INTEGER_INSTANCE;
	static final SQLDoubleWriter DOUBLE_AS_NUMERIC_WRITER = SQLDoubleWriter.NUMERIC_INSTANCE;
	static final SQLDoubleWriter DOUBLE_AS_REAL_WRITER = SQLDoubleWriter.REAL_INSTANCE;
	static final SQLDoubleWriter DOUBLE_AS_SMALLINT_WRITER = SQLDoubleWriter.SMALLINT_INSTANCE;
	static final SQLDoubleWriter DOUBLE_AS_TINYINT_WRITER = SQLDoubleWriter.TINYINT_INSTANCE;

	/**
	 * This group uses the same suffix set as the byte group, and each constant reads the field of
	 * the same name from the float writer class.
	 */
	static final SQLFloatWriter FLOAT_WRITER = SQLFloatWriter.DEFAULT_INSTANCE;
	static final SQLFloatWriter FLOAT_AS_BIGINT_WRITER = SQLFloatWriter.BIGINT_INSTANCE;
	static final SQLFloatWriter FLOAT_AS_DECIMAL_WRITER = SQLFloatWriter.DECIMAL_INSTANCE;
	static final SQLFloatWriter FLOAT_AS_DOUBLE_WRITER = SQLFloatWriter.DOUBLE_INSTANCE;
	static final SQLFloatWriter FLOAT_AS_FLOAT_WRITER = SQLFloatWriter.FLOAT_INSTANCE;
	static final SQLFloatWriter FLOAT_AS_INTEGER_WRITER = SQLFloatWriter.INTEGER_INSTANCE;
	static final SQLFloatWriter FLOAT_AS_NUMERIC_WRITER = SQLFloatWriter.NUMERIC_INSTANCE;
	static final SQLFloatWriter FLOAT_AS_REAL_WRITER = SQLFloatWriter.REAL_INSTANCE;
	static final SQLFloatWriter FLOAT_AS_SMALLINT_WRITER = SQLFloatWriter.SMALLINT_INSTANCE;
	static final SQLFloatWriter FLOAT_AS_TINYINT_WRITER = SQLFloatWriter.TINYINT_INSTANCE;

	/**
	 * This group also uses the numeric suffix set, reading from the integer writer class.
	 */
	static final SQLIntegerWriter INTEGER_WRITER = SQLIntegerWriter.DEFAULT_INSTANCE;
	static final SQLIntegerWriter INTEGER_AS_BIGINT_WRITER = SQLIntegerWriter.BIGINT_INSTANCE;
	static final SQLIntegerWriter INTEGER_AS_DECIMAL_WRITER = SQLIntegerWriter.DECIMAL_INSTANCE;
	static final SQLIntegerWriter INTEGER_AS_DOUBLE_WRITER = SQLIntegerWriter.DOUBLE_INSTANCE;
	static final SQLIntegerWriter INTEGER_AS_FLOAT_WRITER = SQLIntegerWriter.FLOAT_INSTANCE;
	static final SQLIntegerWriter INTEGER_AS_INTEGER_WRITER = SQLIntegerWriter.INTEGER_INSTANCE;
	static final SQLIntegerWriter INTEGER_AS_NUMERIC_WRITER = SQLIntegerWriter.NUMERIC_INSTANCE;
	static final SQLIntegerWriter INTEGER_AS_REAL_WRITER = SQLIntegerWriter.REAL_INSTANCE;
	static final SQLIntegerWriter INTEGER_AS_SMALLINT_WRITER = SQLIntegerWriter.SMALLINT_INSTANCE;
	static final SQLIntegerWriter INTEGER_AS_TINYINT_WRITER = SQLIntegerWriter.TINYINT_INSTANCE;

	/**
	 * This group uses the numeric suffix set too, reading from the long writer class.
	 */
	static final SQLLongWriter LONG_WRITER = SQLLongWriter.DEFAULT_INSTANCE;
	static final SQLLongWriter LONG_AS_BIGINT_WRITER = SQLLongWriter.BIGINT_INSTANCE;
	static final SQLLongWriter LONG_AS_DECIMAL_WRITER = SQLLongWriter.DECIMAL_INSTANCE;
	static final SQLLongWriter LONG_AS_DOUBLE_WRITER = SQLLongWriter.DOUBLE_INSTANCE;
	static final SQLLongWriter LONG_AS_FLOAT_WRITER = SQLLongWriter.FLOAT_INSTANCE;
	static final SQLLongWriter LONG_AS_INTEGER_WRITER = SQLLongWriter.INTEGER_INSTANCE;
	static final SQLLongWriter LONG_AS_NUMERIC_WRITER = SQLLongWriter.NUMERIC_INSTANCE;
	static final SQLLongWriter LONG_AS_REAL_WRITER = SQLLongWriter.REAL_INSTANCE;
	static final SQLLongWriter LONG_AS_SMALLINT_WRITER = SQLLongWriter.SMALLINT_INSTANCE;
	static final SQLLongWriter LONG_AS_TINYINT_WRITER = SQLLongWriter.TINYINT_INSTANCE;

	/**
	 * This is the last group that uses the numeric suffix set, and its constants read from the
	 * short writer class.
	 */
	static final SQLShortWriter SHORT_WRITER = SQLShortWriter.DEFAULT_INSTANCE;
	static final SQLShortWriter SHORT_AS_BIGINT_WRITER = SQLShortWriter.BIGINT_INSTANCE;
	static final SQLShortWriter SHORT_AS_DECIMAL_WRITER = SQLShortWriter.DECIMAL_INSTANCE;
	static final SQLShortWriter SHORT_AS_DOUBLE_WRITER = SQLShortWriter.DOUBLE_INSTANCE;
	static final SQLShortWriter SHORT_AS_FLOAT_WRITER = SQLShortWriter.FLOAT_INSTANCE;
	static final SQLShortWriter SHORT_AS_INTEGER_WRITER = SQLShortWriter.INTEGER_INSTANCE;
	static final SQLShortWriter SHORT_AS_NUMERIC_WRITER = SQLShortWriter.NUMERIC_INSTANCE;
	static final SQLShortWriter SHORT_AS_REAL_WRITER = SQLShortWriter.REAL_INSTANCE;
	static final SQLShortWriter SHORT_AS_SMALLINT_WRITER = SQLShortWriter.SMALLINT_INSTANCE;
	static final SQLShortWriter SHORT_AS_TINYINT_WRITER = SQLShortWriter.TINYINT_INSTANCE;

	/**
	 * The two names with MD5 read fields whose names also contain WITH_BASE64. The constant names
	 * drop that part, so search the writer class by the field name.
	 */
	static final SQLStringWriter STRING_WRITER = SQLStringWriter.DEFAULT_INSTANCE;
	static final SQLStringWriter FIXED_LENGTH_STRING_WRITER = SQLStringWriter.FIXED_LENGTH_INSTANCE;
	static final SQLStringWriter MD5_STRING_WRITER = SQLStringWriter.MD5_WITH_BASE64_INSTANCE;
	static final SQLStringWriter FIXED_LENGTH_MD5_STRING_WRITER = SQLStringWriter.FIXED_LENGTH_MD5_WITH_BASE64_INSTANCE;
	/**
	 * The timestamp and time writers expose only one instance each here.
	 */
	static final SQLTimestampWriter TIMESTAMP_WRITER = SQLTimestampWriter.DEFAULT_INSTANCE;
	static final SQLTimeWriter TIME_WRITER = SQLTimeWriter.DEFAULT_INSTANCE;
	
	/**
	 * The object group is the widest, with one constant for each suffix from ARRAY to VARCHAR.
	 * Each suffix maps to the field of the same name plus _INSTANCE on the object writer class.
	 */
	static final SQLObjectWriter OBJECT_WRITER = SQLObjectWriter.DEFAULT_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_ARRAY_WRITER = SQLObjectWriter.ARRAY_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_BIGINT_WRITER = SQLObjectWriter.BIGINT_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_BINARY_WRITER = SQLObjectWriter.BINARY_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_BIT_WRITER = SQLObjectWriter.BIT_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_BLOB_WRITER = SQLObjectWriter.BLOB_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_BOOLEAN_WRITER = SQLObjectWriter.BOOLEAN_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_CHAR_WRITER = SQLObjectWriter.CHAR_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_CLOB_WRITER = SQLObjectWriter.CLOB_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_DATALINK_WRITER = SQLObjectWriter.DATALINK_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_DATE_WRITER = SQLObjectWriter.DATE_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_DECIMAL_WRITER = SQLObjectWriter.DECIMAL_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_DISTINCT_WRITER = SQLObjectWriter.DISTINCT_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_DOUBLE_WRITER = SQLObjectWriter.DOUBLE_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_FLOAT_WRITER = SQLObjectWriter.FLOAT_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_INTEGER_WRITER = SQLObjectWriter.INTEGER_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_JAVA_OBJECT_WRITER = SQLObjectWriter.JAVA_OBJECT_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_LONGVARBINARY_WRITER = SQLObjectWriter.LONGVARBINARY_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_LONGVARCHAR_WRITER = SQLObjectWriter.LONGVARCHAR_INSTANCE;
	/**
	 * OBJECT_AS_NULL_WRITER reads NULL_INSTANCE, an ordinary field like the rest. The constant
	 * itself is not null unless the field is still unset when this interface initializes.
	 */
	static final SQLObjectWriter OBJECT_AS_NULL_WRITER = SQLObjectWriter.NULL_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_NUMERIC_WRITER = SQLObjectWriter.NUMERIC_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_OTHER_WRITER = SQLObjectWriter.OTHER_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_REAL_WRITER = SQLObjectWriter.REAL_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_REF_WRITER = SQLObjectWriter.REF_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_SMALLINT_WRITER = SQLObjectWriter.SMALLINT_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_STRUCT_WRITER = SQLObjectWriter.STRUCT_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_TIME_WRITER = SQLObjectWriter.TIME_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_TIMESTAMP_WRITER = SQLObjectWriter.TIMESTAMP_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_TINYINT_WRITER = SQLObjectWriter.TINYINT_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_VARBINARY_WRITER = SQLObjectWriter.VARBINARY_INSTANCE;
	static final SQLObjectWriter OBJECT_AS_VARCHAR_WRITER = SQLObjectWriter.VARCHAR_INSTANCE;

	/**
	 * The large-string writer exposes a default and a CLOB instance. Neither constant uses the AS
	 * naming of the groups above.
	 */
	static final SQLLargeStringWriter LARGE_STRING_WRITER = SQLLargeStringWriter.DEFAULT_INSTANCE;
	static final SQLLargeStringWriter CLOB_LARGE_STRING_WRITER = SQLLargeStringWriter.CLOB_INSTANCE;
	/**
	 * The large-binary writer mirrors the previous pair with a default and a BLOB instance. This
	 * is the last initializer to run when the interface initializes.
	 */
	static final SQLLargeBinaryWriter LARGE_BINARY_WRITER = SQLLargeBinaryWriter.DEFAULT_INSTANCE;
	static final SQLLargeBinaryWriter BLOB_LARGE_BINARY_WRITER = SQLLargeBinaryWriter.BLOB_INSTANCE;
}
