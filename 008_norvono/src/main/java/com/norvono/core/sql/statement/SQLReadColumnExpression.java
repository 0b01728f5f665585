/*
 * Pairs an SQL expression with the SQLReader for that column in a holder whose fields are set
 * once. toString prints the class name, the expression and the reader.
 */
package com.norvono.core.sql.statement;

import com.norvono.core.sql.reader.SQLReader;

import java.io.Serializable;

public class SQLReadColumnExpression implements Serializable {
    
    
    
    /**
     * Converts the SQLExpr through expression(); a null SQLExpr fails there, before the null check
     * of the other constructor.
     */
    public SQLReadColumnExpression(SQLExpr anSQLExpr, SQLReader reader) throws NullPointerException, IllegalStateException {
        this(anSQLExpr.expression(), reader);
    }
    
    
    public SQLReadColumnExpression(SQLExpression anSQLExpression, SQLReader reader) throws NullPointerException {
        // Both parts are required, so the getters never return null.
        if (anSQLExpression == null || reader == null) {
            throw new NullPointerException("Neither of the specified parameters may be null.  expression=[ " + anSQLExpression + " ], reader=[ " + reader + " ]");
        }
        
        expression = anSQLExpression;
        sqlReader = reader;
    }
    
    
    
    public SQLExpression getExpression() {
        return expression;
    }
    
    public SQLReader getSQLReader() {
        return sqlReader;
    }
    
    
    public String toString() {
        StringBuffer buff = new StringBuffer();
        
        Class anClass = getClass();
        String className = anClass.getName();
        
        SQLExpression anSQLExpression = getExpression();
        SQLReader anSQLReader = getSQLReader();
        
        buff.append("class=[ ");
        buff.append(className);
        buff.append(" ], expression=[ ");
        buff.append(anSQLExpression);
        buff.append(" ], sqlReader=[ ");
        buff.append(anSQLReader);
        buff.append(" ]");
        
        String string = buff.toString();
        
        return string;
    }
    
    
    
    private SQLExpression expression;
    private SQLReader sqlReader;
}
