/*
 * Holds one column's metadata: name, SQL type code, scheme, precision, scale, default value and
 * nullability, all set only in the constructor. The constructor validates its arguments and stores
 * the name lowercased. simpleColumn turns any SQLColumnMetaData into this class through that
 * constructor. equals and hashCode use all seven fields, so instances can serve as set members or
 * map keys.
 */
package com.norvono.core.sql.metadata;

import com.norvono.core.sql.SQLUtilities;

import java.io.Serializable;

public class SimpleSQLColumnMetaData implements SQLColumnMetaData, Serializable {

    /**
     * Lowercase, because the constructor converts it before storing.
     */
    private String name;
    private int dataType;
    private int precision;
    private int scale;
    private String defaultValue;
    private boolean nullable;
    private SQLColumnScheme scheme;

    /**
     * Checks run in order: a null name gives NullPointerException; an empty name, a type code
     * SQLUtilities.checkSQLType rejects, or a negative precision or scale gives
     * IllegalArgumentException. scheme and defaultValue may be null.
     */
    public SimpleSQLColumnMetaData(String name, int dataType, SQLColumnScheme scheme, int precision, int scale, String defaultValue,
        boolean nullable) throws NullPointerException, IllegalArgumentException {

        if (name == null) {

            throw new NullPointerException("The specified name cannot be null.");
        }

        if (name.length() == 0) {

            throw new IllegalArgumentException("The specified column name cannot be empty-string.");
        }

        if (!SQLUtilities.checkSQLType(dataType)) {

            throw new IllegalArgumentException(new StringBuffer()
                .append("The specified data type is not a valid SQL data type.")
                .append("  dataType=[ ")
                .append(dataType)
                .append(" ]")
                .toString());
        }

        if ((precision < 0) || (scale < 0)) {

            throw new IllegalArgumentException(new StringBuffer()
                .append("Neither the precision, nor the scale may be negative.")
                .append("  precision=[ ")
                .append(precision)
                .append(" ]")
                .append(", scale=[ ")
                .append(scale)
                .append(" ]")
                .toString());
        }

        if (name != null) {

            // Names are stored lowercased, so "Order_ID" and "order_id" build equal columns.
            name = name.toLowerCase();
        }

        this.name = name;
        this.dataType = dataType;
        this.scheme = scheme;
        this.precision = precision;
        this.scale = scale;
        this.defaultValue = defaultValue;
        this.nullable = nullable;
    }

    /**
     *
     * A factory method returning the specified column meta data as a SimpleSQLColumnMetaData,
     * copying it unless it already is exactly that class.
     *
     */
    public static SimpleSQLColumnMetaData simpleColumn(SQLColumnMetaData column) {

        if (column == null) {

            throw new NullPointerException("The specified parameter cannot be null.");
        }

        // The test is on the exact class, so subclasses are copied too; a copy passes through the
        // constructor, gaining the lowercased name and the same validation, which can throw for a
        // source with a negative precision or an unknown type.
        if (column.getClass() == SimpleSQLColumnMetaData.class) {

            return (SimpleSQLColumnMetaData) column;
        }

        return new SimpleSQLColumnMetaData(column.getName(),
            column.getDataType(),
            column.getScheme(),
            column.getPrecision(),
            column.getScale(),
            column.getDefaultValue(),
            column.isNullable());
    }

    public String getName() {

        return name;
    }

    public int getDataType() {

        return dataType;
    }

    public SQLColumnScheme getScheme() {

        return scheme;
    }

    public int getPrecision() {

        return precision;
    }

    public int getScale() {

        return scale;
    }

    public String getDefaultValue() {

        return defaultValue;
    }

    public boolean isNullable() {

        return nullable;
    }

    public boolean equals(Object object) {

        if (object == null) {

            return false;
        }

        if (this == object) {

            return true;
        }

        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // SimpleSQLColumnMetaData, even with identical fields.
        if (getClass() != object.getClass())  {

            return false;
        }

        SQLColumnMetaData metaData = (SQLColumnMetaData) object;

        if (getDataType() != metaData.getDataType()) {

            return false;
        }

        if (getPrecision() != metaData.getPrecision()) {

            return false;
        }

        if (getScale() != metaData.getScale()) {

            return false;
        }

        if (isNullable() != metaData.isNullable()) {

            return false;
        }

        String name = getName();

        String metaDataName = metaData.getName();

        // Name, scheme and default value are compared null-safely; two nulls count as equal.
        if (!(name == null ? metaDataName == null : name.equals(metaDataName))) {

            return false;
        }

        SQLColumnScheme columnScheme = getScheme();

        SQLColumnScheme metaDataColumnScheme = metaData.getScheme();

        if (!(columnScheme == null ? metaDataColumnScheme == null : columnScheme.equals(metaDataColumnScheme))) {

            return false;
        }

        String defaultValue = getDefaultValue();

        String metaDataDefaultValue = metaData.getDefaultValue();

        if (!(defaultValue == null ? metaDataDefaultValue == null : defaultValue.equals(metaDataDefaultValue))) {

            return false;
        }

        return true;
    }

    public int hashCode() {

        // XORs the same fields equals compares, so equal columns hash alike. An INTEGER column
        // (type code 4) with precision 10, scale 0 and nullable true starts at 4 ^ 10 ^ 0 ^ 0 = 14
        // before the name, scheme and default value hashes are folded in.
        int hashCode = getDataType()
            ^ getPrecision()
            ^ getScale()
            ^ (isNullable() ? 0 : 1);

        String name = getName();

        hashCode ^= (name == null ? 0 : name.hashCode());

        SQLColumnScheme columnScheme = getScheme();

        hashCode ^= (columnScheme == null ? 0 : columnScheme.hashCode());

        String defaultValue = getDefaultValue();

        hashCode ^= (defaultValue == null ? 0 : defaultValue.hashCode());

        return hashCode;
    }

    public String toString() {

        // Prints the type by name through SQLUtilities.getSQLTypeName rather than as its numeric
        // code.
        return new StringBuffer()
            .append("class=[ ")
            .append(getClass().getName())
            .append(" ]")
            .append(", name=[ ")
            .append(getName())
            .append(" ]")
            .append(", dataType=[ ")
            .append(SQLUtilities.getSQLTypeName(getDataType()))
            .append(" ]")
            .append(", scheme=[ ")
            .append(getScheme())
            .append(" ]")
            .append(", precision=[ ")
            .append(getPrecision())
            .append(" ]")
            .append(", scale=[ ")
            .append(getScale())
            .append(" ]")
            .append(", defaultValue=[ ")
            .append(getDefaultValue())
            .append(" ]")
            .append(", nullable=[ ")
            .append(isNullable())
            .append(" ]")
            .toString();
    }
}
