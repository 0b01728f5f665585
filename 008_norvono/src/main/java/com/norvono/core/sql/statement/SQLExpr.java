/*
 * Builds an SQL expression through chained calls as an ordered list of components: raw text
 * literals, text fragments, property keys, nested expressions, and private marker objects for
 * operators, commas and parentheses. The list can optionally form the arguments of a functor that
 * needs a fixed number of parameters. The operator methods append a marker and then an operand,
 * and comma starts the next functor argument. advance, retreat and fullRetreat move a start
 * position, and group wraps the components from that position to the end in parentheses.
 * expression() checks the argument count, wraps the list as an unmodifiable view inside the nested
 * Expression and caches it. Expression.append later renders that list as SQL text, resolving
 * property keys to column names through the statement and translator.
 */
package com.norvono.core.sql.statement;

import com.norvono.core.CoreUtilities;
import com.norvono.core.sql.AbstractSQLSyntaxElementBuilder;
import com.norvono.core.sql.SQLFunctor;
import com.norvono.core.sql.SQLReadColumn;
import com.norvono.core.sql.SQLSyntaxElementBuilder;
import com.norvono.core.sql.SQLTable;
import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Represents an expression of any sort.</p>
 */
public final class SQLExpr
        extends AbstractSQLSyntaxElementBuilder implements SQLSyntaxElementBuilder, Serializable {

    /**
     * Markers are told apart from literal strings by their class, so a literal " , " or " + "
     * passed by a caller is never taken for a comma or an operator.
     */
    private static final Object PLACE_HOLDER    = new MetaComponent("?");
    private static final Object COMMA           = new MetaComponent(" , ");
    private static final Object PLUS            = new MetaComponent(" + ");
    private static final Object MINUS           = new MetaComponent(" - ");
    private static final Object TIMES           = new MetaComponent(" * ");
    private static final Object DIVIDE_BY       = new MetaComponent(" / ");
    private static final Object OPEN_GROUP      = new MetaComponent("(");
    private static final Object CLOSE_GROUP     = new MetaComponent(")");
    private static final Logger LOGGER = CoreUtilities.getLogger(SQLExpr.class);

    /**
     * Number of functor arguments begun so far; it starts at 1 because each public constructor
     * supplies the first argument, and each comma adds one.
     */
    private int parameterCount;
    /**
     * Parameters the functor needs, taken from functor.getParameterCount(); without a functor it
     * stays 0, so every comma call fails because parameterCount already starts at 1.
     */
    private int requiredParams;
    /**
     * The list position of the comma before the current functor argument (0 for the first one).
     * fullRetreat returns startIndex here, so grouping never reaches back across that comma.
     */
    private int baseIndex;
    /**
     * Position group() wraps from: 0 means the whole list, and a positive value points at the
     * operator or COMMA just before the part to wrap, which is what advance produces because it
     * stores the list size before the next operator is added.
     */
    private int startIndex = 0;
    private SQLFunctor functor;

    /**
     * Stack of earlier startIndex values, newest at position 0, pushed by advance and popped by
     * retreat; it is created on first use and cleared by each comma and by fullRetreat, so retreat
     * never crosses an argument boundary.
     */
    private List groupIndices = null;
    /**
     * Components in output order; after expression() this field holds the same unmodifiable view
     * as the Expression, so the builder and its result share one list.
     */
    private List compList = new LinkedList();
    /**
     * Cached result of expression(); it is non-null once the builder is complete, and later
     * expression() calls return this same object.
     */
    private Expression expression;

    private SQLExpr() {
        parameterCount = 1;
        requiredParams = 0;
        expression = null;
    }

    public SQLExpr(String literal)
            throws NullPointerException {
        this();

        if (literal == null) {
            throw new NullPointerException("The specified literal cannot be null.");
        }

        // The literal is stored and later emitted verbatim; this class adds no quoting or
        // escaping.
        compList.add(literal);
    }

    public SQLExpr(SQLTextFragment fragment)
            throws NullPointerException {
        this();

        if (fragment == null) {
            throw new NullPointerException("The specified fragment cannot be null.");
        }

        compList.add(fragment);
    }

    public SQLExpr(int tableIndex, String propertyName)
            throws NullPointerException, IllegalArgumentException {

        this(new SQLPropertyKey(tableIndex, propertyName));
    }

    public SQLExpr(SQLPropertyKey propertyKey)
            throws NullPointerException {
        this();

        if (propertyKey == null) {
            throw new NullPointerException("The specified property key cannot be null.");
        }

        compList.add(propertyKey);
    }

    public SQLExpr(SQLExpr sqlExpr)
            throws NullPointerException, IllegalStateException {

        // Calls expression() on the argument, which completes it and swaps its list for an
        // unmodifiable view. A null sqlExpr fails with NullPointerException on that call, and an
        // argument whose functor still lacks parameters throws IllegalStateException.
        this(sqlExpr.expression());
    }

    public SQLExpr(SQLExpression sqlExpression)
            throws NullPointerException {
        this();

        if (sqlExpression == null) {
            throw new NullPointerException("The specifeid sub-expression cannot be null.");
        }

        // The nested expression is bracketed so that it renders as a single operand, whatever
        // operators are added around it.
        compList.add(OPEN_GROUP);
        compList.add(sqlExpression);
        compList.add(CLOSE_GROUP);
    }

    private SQLExpr(SQLFunctor functor)
            throws NullPointerException, IllegalArgumentException {
        this();

        if (functor == null) {
            throw new NullPointerException("The specified functor cannot be null.");
        }

        this.functor = functor;
        // The list stays empty here; each public functor constructor adds the first argument,
        // which parameterCount already counts as 1.
        requiredParams = this.functor.getParameterCount();
        if (requiredParams < 1) {
            throw new IllegalArgumentException(
                    "The specified SQLFunctor must require at least one parmeter, "
                  + "otherwise a basic SQLTextFragment should be used."
                  + "  required=[ " + requiredParams + " ]"
                  + ", functor=[ " + functor + " ]");
        }
    }

    public SQLExpr(SQLFunctor functor, String literal)
            throws NullPointerException, IllegalArgumentException {
        this(functor);

        if (literal == null) {
            throw new NullPointerException("The specified literal cannot be null.");
        }

        compList.add(literal);
    }

    public SQLExpr(SQLFunctor functor, SQLTextFragment fragment)
            throws NullPointerException, IllegalArgumentException {
        this(functor);

        if (fragment == null) {
            throw new NullPointerException("The specified fragment cannot be null.");
        }

        compList.add(fragment);
    }

    public SQLExpr(SQLFunctor functor, int tableIndex, String propertyName)
            throws NullPointerException, IllegalArgumentException {

        this(functor, new SQLPropertyKey(tableIndex, propertyName));
    }

    public SQLExpr(SQLFunctor functor, SQLPropertyKey propertyKey)
            throws NullPointerException, IllegalArgumentException {
        this(functor);

        if (propertyKey == null) {
            throw new NullPointerException("The specified property key cannot be null.");
        }

        compList.add(propertyKey);
    }

    public SQLExpr(SQLFunctor functor, SQLExpr sqlExpr)
            throws NullPointerException, IllegalArgumentException, IllegalStateException {

        this(functor, sqlExpr.expression());
    }

    public SQLExpr(SQLFunctor functor, SQLExpression sqlExpression)
            throws NullPointerException, IllegalArgumentException {
        this(functor);

        if (sqlExpression == null) {
            throw new NullPointerException("The specifeid sub-expression cannot be null.");
        }

        compList.add(OPEN_GROUP);
        compList.add(sqlExpression);
        compList.add(CLOSE_GROUP);
    }

    public int getParameterCount() {
        return parameterCount;
    }

    public int getRequiredParameterCount() {
        return requiredParams;
    }

    /**
     * Operands are appended in call order with no precedence handling, so SQL applies its own
     * rules to the text. For example, new SQLExpr("a").plus("b").times("c") renders a + b * c,
     * while calling group() before times gives (a + b) * c.
     */
    public SQLExpr plus(String literal)
            throws NullPointerException, IllegalStateException {
        assertNotCompleted();

        if (literal == null) {
            throw new NullPointerException("The specified SQL text literal cannot be null.");

        }
        compList.add(PLUS);
        compList.add(literal);

        return this;
    }

    public SQLExpr plus(SQLTextFragment fragment)
            throws NullPointerException, IllegalStateException {
        assertNotCompleted();

        if (fragment == null) {
            throw new NullPointerException("The specified SQL text fragment cannot be null.");

        }
        compList.add(PLUS);
        compList.add(fragment);

        return this;
    }

    /**
     * The property key is built before assertNotCompleted runs, so the key's own argument checks
     * happen first.
     */
    public SQLExpr plus(int tableIndex, String propertyName)
            throws NullPointerException, IllegalStateException {
        return plus(new SQLPropertyKey(tableIndex, propertyName));

    }

    public SQLExpr plus(SQLPropertyKey propertyKey)
            throws NullPointerException {
        assertNotCompleted();

        if (propertyKey == null) {
            throw new NullPointerException("The specified property key cannot be null.");
        }

        compList.add(PLUS);
        compList.add(propertyKey);

        return this;
    }

    /**
     * sqlExpr is completed through expression() before this builder's own state is checked.
     */
    public SQLExpr plus(SQLExpr sqlExpr)
            throws NullPointerException {

        return plus(sqlExpr.expression());
    }

    public SQLExpr plus(SQLExpression sqlExpression)
            throws NullPointerException {
        assertNotCompleted();

        if (sqlExpression == null) {
            throw new NullPointerException("The specified expression cannot be null.");
        }

        // Operator first, then the bracketed nested expression, giving text of the form a + ( ...
        // ).
        compList.add(PLUS);
        compList.add(OPEN_GROUP);
        compList.add(sqlExpression);
        compList.add(CLOSE_GROUP);

        return this;
    }

    public SQLExpr minus(String literal)
            throws NullPointerException, IllegalStateException {
        assertNotCompleted();

        if (literal == null) {
            throw new NullPointerException("The specified SQL text literal cannot be null.");

        }
        compList.add(MINUS);
        compList.add(literal);

        return this;
    }

    public SQLExpr minus(SQLTextFragment fragment)
            throws NullPointerException, IllegalStateException {
        assertNotCompleted();

        if (fragment == null) {
            throw new NullPointerException("The specified SQL text fragment cannot be null.");

        }
        compList.add(MINUS);
        compList.add(fragment);

        return this;
    }

    public SQLExpr minus(int tableIndex, String propertyName)
            throws NullPointerException, IllegalStateException {
        return minus(new SQLPropertyKey(tableIndex, propertyName));

    }

    public SQLExpr minus(SQLPropertyKey propertyKey)
            throws NullPointerException {
        assertNotCompleted();

        if (propertyKey == null) {
            throw new NullPointerException("The specified property key cannot be null.");
        }

        compList.add(MINUS);
        compList.add(propertyKey);

        return this;
    }

    /**
     * As with plus, the argument builder is completed by expression() before it is added.
     */
    public SQLExpr minus(SQLExpr sqlExpr)
            throws NullPointerException {

        return minus(sqlExpr.expression());
    }

    public SQLExpr minus(SQLExpression sqlExpression)
            throws NullPointerException {
        assertNotCompleted();

        if (sqlExpression == null) {
            throw new NullPointerException("The specified expression cannot be null.");
        }

        compList.add(MINUS);
        compList.add(OPEN_GROUP);
        compList.add(sqlExpression);
        compList.add(CLOSE_GROUP);

        return this;
    }

    public SQLExpr times(String literal)
            throws NullPointerException, IllegalStateException {
        assertNotCompleted();

        if (literal == null) {
            throw new NullPointerException("The specified SQL text literal cannot be null.");

        }
        compList.add(TIMES);
        compList.add(literal);

        return this;
    }

    public SQLExpr times(SQLTextFragment fragment)
            throws NullPointerException, IllegalStateException {
        assertNotCompleted();

        if (fragment == null) {
            throw new NullPointerException("The specified SQL text fragment cannot be null.");

        }
        compList.add(TIMES);
        compList.add(fragment);

        return this;
    }

    public SQLExpr times(int tableIndex, String propertyName)
            throws NullPointerException, IllegalStateException {
        return times(new SQLPropertyKey(tableIndex, propertyName));

    }

    public SQLExpr times(SQLPropertyKey propertyKey)
            throws NullPointerException {
        assertNotCompleted();

        if (propertyKey == null) {
            throw new NullPointerException("The specified property key cannot be null.");
        }

        compList.add(TIMES);
        compList.add(propertyKey);

        return this;
    }

    /**
     * Completes sqlExpr first; a later change to that builder cannot alter this expression,
     * because its list is now unmodifiable.
     */
    public SQLExpr times(SQLExpr sqlExpr)
            throws NullPointerException {

        return times(sqlExpr.expression());
    }

    public SQLExpr times(SQLExpression sqlExpression)
            throws NullPointerException {
        assertNotCompleted();

        if (sqlExpression == null) {
            throw new NullPointerException("The specified expression cannot be null.");
        }

        compList.add(TIMES);
        compList.add(OPEN_GROUP);
        compList.add(sqlExpression);
        compList.add(CLOSE_GROUP);

        return this;
    }

    public SQLExpr divideBy(String literal)
            throws NullPointerException, IllegalStateException {
        assertNotCompleted();

        if (literal == null) {
            throw new NullPointerException("The specified SQL text literal cannot be null.");

        }
        compList.add(DIVIDE_BY);
        compList.add(literal);

        return this;
    }

    public SQLExpr divideBy(SQLTextFragment fragment)
            throws NullPointerException, IllegalStateException {
        assertNotCompleted();

        if (fragment == null) {
            throw new NullPointerException("The specified SQL text fragment cannot be null.");

        }
        compList.add(DIVIDE_BY);
        compList.add(fragment);

        return this;
    }

    public SQLExpr divideBy(int tableIndex, String propertyName)
            throws NullPointerException, IllegalStateException {
        return divideBy(new SQLPropertyKey(tableIndex, propertyName));

    }

    public SQLExpr divideBy(SQLPropertyKey propertyKey)
            throws NullPointerException {
        assertNotCompleted();

        if (propertyKey == null) {
            throw new NullPointerException("The specified property key cannot be null.");
        }

        compList.add(DIVIDE_BY);
        compList.add(propertyKey);

        return this;
    }

    /**
     * Same delegation as the other SQLExpr overloads: the operand is the frozen Expression, added
     * in parentheses.
     */
    public SQLExpr divideBy(SQLExpr sqlExpr)
            throws NullPointerException {

        return divideBy(sqlExpr.expression());
    }

    public SQLExpr divideBy(SQLExpression sqlExpression)
            throws NullPointerException {
        assertNotCompleted();

        if (sqlExpression == null) {
            throw new NullPointerException("The specified expression cannot be null.");
        }

        compList.add(DIVIDE_BY);
        compList.add(OPEN_GROUP);
        compList.add(sqlExpression);
        compList.add(CLOSE_GROUP);

        return this;
    }

    /**
     * Must run after COMMA is added and before the new argument's first component. startIndex then
     * points at the COMMA, which group() skips, so group() wraps only the new argument.
     */
    private void commaAdded() {
        // The count rises before the argument is added, so a later comma compares against
        // arguments already begun.
        parameterCount++;
        if (groupIndices != null) {
            // Grouping positions saved for the previous argument lie before this comma, so they
            // are dropped.
            groupIndices.clear();
        }
        startIndex = compList.size() - 1;
        // For example, suppose a functor has 2 parameters, is built with "a", and then comma("b")
        // is called. The list becomes [a, COMMA, b], so startIndex and baseIndex are both 1.
        baseIndex = startIndex;

    }

    /**
     * The parameter-count check runs before the null check, so too many commas is reported even
     * when the argument is also null. Comma methods do not call assertNotCompleted, but a
     * completed builder never has a parameter left to take, so the count check rejects them
     * anyway.
     */
    public SQLExpr comma(String literal)
            throws NullPointerException, IllegalStateException {

        // With a two-parameter functor, the first argument leaves parameterCount at 1 < 2, so the
        // comma is taken; a second comma sees 2 >= 2 and throws.
        if (getParameterCount() >= getRequiredParameterCount()) {
            throw new IllegalStateException("Cannot add a comma as this would "
                    + "cause too many parameters."
                    + "  literal=[ " + literal + " ]"
                    + ", parameterCount=[ " + getParameterCount() + " ]"
                    + ", requiredParameterCount=[ " + getRequiredParameterCount() + " ]");
        }

        if (literal == null) {
            throw new NullPointerException("The specified literal cannot be null.");
        }

        compList.add(COMMA);
        commaAdded();
        compList.add(literal);

        return this;
    }

    public SQLExpr comma(SQLTextFragment fragment)
            throws NullPointerException, IllegalStateException {

        if (getParameterCount() >= getRequiredParameterCount()) {
            throw new IllegalStateException("Cannot add a comma as this would "
                    + "cause too many parameters."
                    + "  fragment=[ " + fragment + " ]"
                    + ", parameterCount=[ " + getParameterCount() + " ]"
                    + ", requiredParameterCount=[ " + getRequiredParameterCount() + " ]");
        }

        if (fragment == null) {
            throw new NullPointerException("The specified SQL text fragment cannot be null.");
        }

        compList.add(COMMA);
        commaAdded();
        compList.add(fragment);

        return this;
    }

    public SQLExpr comma(int tableIndex, String propertyName)
            throws IllegalArgumentException, NullPointerException, IllegalStateException {

        // The property key is constructed before the parameter-count check, so its own argument
        // errors take precedence.
        return comma(new SQLPropertyKey(tableIndex, propertyName));
    }

    public SQLExpr comma(SQLPropertyKey propertyKey)
            throws NullPointerException, IllegalStateException {

        if (getParameterCount() >= getRequiredParameterCount()) {
            throw new IllegalStateException("Cannot add a comma as this would "
                    + "cause too many parameters."
                    + "  propertyKey=[ " + propertyKey + " ]"
                    + ", parameterCount=[ " + getParameterCount() + " ]"
                    + ", requiredParameterCount=[ " + getRequiredParameterCount() + " ]");
        }

        if (propertyKey == null) {
            throw new NullPointerException("The specified SQL property key cannot be null.");
        }

        compList.add(COMMA);
        commaAdded();
        compList.add(propertyKey);

        return this;
    }

    public SQLExpr comma(SQLExpr sqlExpr)
            throws NullPointerException, IllegalStateException {

        return comma(sqlExpr.expression());
    }

    public SQLExpr comma(SQLExpression sqlExpression)
            throws NullPointerException, IllegalStateException {

        if (getParameterCount() >= getRequiredParameterCount()) {
            throw new IllegalStateException("Cannot add a comma as this would "
                    + "cause too many parameters."
                    + "  expression=[ " + sqlExpression + " ]"
                    + ", parameterCount=[ " + getParameterCount() + " ]"
                    + ", requiredParameterCount=[ " + getRequiredParameterCount() + " ]");
        }

        if (sqlExpression == null) {
            throw new NullPointerException("The specified SQL expression cannot be null.");
        }

        compList.add(COMMA);
        commaAdded();
        // Unlike the other argument kinds, a nested expression arrives already bracketed, so its
        // argument text starts with a parenthesis.
        compList.add(OPEN_GROUP);
        compList.add(sqlExpression);
        compList.add(CLOSE_GROUP);

        return this;
    }

    public SQLExpr advance()
            throws IllegalStateException {

        assertNotCompleted();

        if (groupIndices == null) {
            groupIndices = new LinkedList();
        }

        // Pushes the current start, then sets startIndex to the list size, which is where the next
        // operator will go. Example: new SQLExpr("a").advance() pushes 0 and sets 1; then
        // plus("b").minus("c").group() inserts at 2, giving a + (b - c).
        groupIndices.add(0, new Integer(startIndex));
        startIndex = compList.size();

        return this;
    }

    public SQLExpr retreat()
            throws IllegalStateException {

        assertNotCompleted();
        // Throws when no advance is outstanding, including after a comma or fullRetreat has
        // cleared the stack.
        if (groupIndices == null || groupIndices.size() == 0) {
            throw new IllegalStateException("There is no previous grouping position for this SQLExpr.");
        }

        // Restores the start saved by the matching advance; continuing the example, retreat() sets
        // startIndex to 0, and a further group() gives (a + (b - c)).
        startIndex = ((Integer) groupIndices.remove(0)).intValue();

        return this;
    }

    public SQLExpr fullRetreat()
            throws IllegalStateException {

        assertNotCompleted();
        // baseIndex is 0 until the first comma, so without a functor this resets grouping to the
        // whole expression.
        startIndex = baseIndex;
        if (groupIndices != null) {
            groupIndices.clear();
        }

        return this;
    }

    public SQLExpr group()
            throws IllegalStateException {

        assertNotCompleted();
        // Refuses when startIndex is the last element's position; for example, with [a] and
        // startIndex 0 there is only one component to bracket.
        if (startIndex == compList.size() - 1) {
            throw new IllegalStateException("Cannot group when no elements exist in between the grouping.");
        }

        // When startIndex is above 0, the opening parenthesis goes one slot after it, past the
        // operator or COMMA there. For example, with [a, PLUS, b], startIndex 0 gives [(, a, PLUS,
        // b, )], while after comma("b") in [a, COMMA, b], startIndex 1 gives [a, COMMA, (, b, )].
        int index = startIndex;
        if (index > 0) {
            index++;
        }

        compList.add(index, OPEN_GROUP);
        // The closing parenthesis always goes at the end, and startIndex is left unchanged, so
        // repeated group() calls nest: [a, PLUS, b] grouped twice renders ((a + b)).
        compList.add(CLOSE_GROUP);

        return this;
    }

    public SQLExpression expression()
            throws IllegalStateException {

        if (expression == null) {
            int paramCount = getParameterCount();
            int reqParams = getRequiredParameterCount();

            // Throws unless every functor parameter has a matching argument. With no functor there
            // is nothing to match (comma always rejects that case), so the expression completes.
            if ((functor != null) && (paramCount != reqParams)) {
                throw new IllegalStateException(
                    "The expression requires additional parameters to satisfy the SQLFunctor."
                  + "  parameterCount=[ " + paramCount + " ]"
                  + ", requiredParameterCount=[ " + reqParams + " ]"
                  + ", functor=[ " + functor + " ]");
            }

            // paramCount is passed unchanged; Expression keeps it only when there is a functor,
            // and uses it to size the params array during rendering.
            expression = new Expression(compList, functor, paramCount);
            // Reset this with the unmodifiable version.
            compList = expression.compList;
            markCompleted();
        }

        return expression;
    }

    public String toString() {

        // Once completed, only the frozen expression is shown; before that, the grouping state is
        // included to help trace a chain of calls.
        if (isCompleted()) {
            return super.toString()
                    + ", expression=[ " + expression + " ]";
        }

        return super.toString()
                + ", functor=[ " + functor + " ]"
                + ", startIndex=[ " + startIndex + " ]"
                + ", baseIndex=[ " + baseIndex + " ]"
                + ", paramCount=[ " + getParameterCount() + " ]"
                + ", requiredParamCount=[ " + getRequiredParameterCount() + " ]"
                + ", groupingLevel=[ " + (groupIndices == null ? 0 : groupIndices.size()) + " ]"
                + ", expression=[ " + expressionString(compList, functor) + " ]";
    }

    /**
     * Preview text: components joined by their toString and wrapped as name( ... ) when there is a
     * functor. COMMA shows as " , " here, unlike in append, and property keys show their own
     * toString instead of resolved column names.
     */
    private static String expressionString(List<Object> compList, SQLFunctor functor) {
        StringBuffer strBuf = new StringBuffer(compList.size() * 50);

        if (functor != null) {
            strBuf.append(functor.getName());
            strBuf.append("( ");
        }

        for (Object component : compList) {
            strBuf.append(component);
        }

        if (functor != null) {
            strBuf.append(" )");
        }

        return strBuf.toString();
    }

    /**
     * equals and hashCode compare the text, so a deserialized copy of a marker still matches the
     * static constants, which append relies on when it tests COMMA.equals(comp).
     */
    private static final class MetaComponent implements Serializable {
        private String text;

        public MetaComponent(String text)
                throws NullPointerException {

            // A null text fails here with NullPointerException from the toString call.
            this.text = text.toString();
        }

        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }

            final MetaComponent other = (MetaComponent) obj;

            return text.equals(other.text);
        }

        public int hashCode() {

            return text.hashCode();
        }

        public String toString() {

            return text;
        }
    }

    /**
     * Represents a complete expression.
     */
    private static final class Expression implements SQLExpression, Serializable {

        /**
         * Unmodifiable view over the builder's list, wrapped without copying.
         */
        private List compList;
        private SQLFunctor functor;
        private int paramCount;

        private Expression(List compList, SQLFunctor functor, int paramCount)
                throws NullPointerException {

            this.compList = Collections.unmodifiableList(compList);
            this.functor = functor;
            // Zero without a functor, where no params array is needed.
            this.paramCount = (functor == null ? 0 : paramCount);
        }

        public StringBuffer append(StringBuffer buffer, SQLStatement statement,
                SQLSubQueryKey subQueryKey, SQLTranslator translator)
                throws NullPointerException, IllegalArgumentException {
            if (buffer == null || translator == null) {
                throw new NullPointerException(
                        "Neither parameter may be null."
                      + "  stringBuffer=[ " + buffer + " ]"
                      + ", translator=[ " + translator + " ]");
            }

            // Length before writing, so that only the text added by this call is logged.
            int bufLenBegin = buffer.length();

            String[] params = null;

            // Only need params to hold text for functor invocation.
            if (functor != null) {
                params = new String[paramCount];
            }

            int index = 0;

            // Without a functor, components go straight into the caller's buffer; with one, each
            // argument is collected separately so the functor can place it.
            StringBuffer componentBuffer = (functor == null ? buffer : new StringBuffer());
            Iterator iter = compList.iterator();
            while (iter.hasNext()) {
                Object comp = iter.next();
                // COMMA occurs only with a functor, because comma() rejects every call when
                // requiredParams is 0, so params is non-null here. The array has one slot per
                // comma plus one, so index stays in range. For a two-parameter functor built from
                // "a" and "b", params[0] becomes "a" here and params[1] becomes "b" after the
                // loop.
                if (COMMA.equals(comp)) {
                    params[index++] = componentBuffer.toString();
                    // This should clear the buffer.
                    componentBuffer.delete(0, componentBuffer.length());
                } else {
                    if (comp instanceof MetaComponent) {
                        // Operators and parentheses are written as their text, including the
                        // spaces padding the operators.
                        componentBuffer.append(comp.toString());
                    } else if (comp instanceof String) {
                        componentBuffer.append((String) comp);
                    } else if (comp instanceof SQLTextFragment) {
                        ((SQLTextFragment) comp).appendSQLText(componentBuffer, translator);
                    } else if (comp instanceof SQLPropertyKey) {
                        // statement is dereferenced only in this branch, so it must be non-null
                        // whenever the list holds a property key.
                        SQLPropertyKey propertyKey = (SQLPropertyKey) comp;
                        int tabIndex = propertyKey.getTableIndex();
                        String propName = propertyKey.getPropertyName();
                        int absTabIndex = tabIndex;
                        // Inside a subquery, the key's table index is relative to that subquery;
                        // the statement maps it to an absolute index before the lookups.
                        if (subQueryKey != null) {
                            absTabIndex = statement.getAbsoluteTableIndex(
                                    subQueryKey, tabIndex);
                        }

                        String tableAlias = statement.getTableAlias(absTabIndex);

                        // Property key represents a column.
                        SQLTable table = statement.getSQLTable(absTabIndex);
                        // For a root table whose alias the translator does not allow, the column
                        // is qualified with the table name instead.
                        if (absTabIndex < statement.getRootTableCount()
                                && !statement.isRootTableAliasAllowed(translator)) {
                            tableAlias = table.getTableName();
                        }

                        List readCols = table.getSQLReadColumns(propName);
                        // The property must map to exactly one read column; zero columns or
                        // several columns both throw IllegalArgumentException.
                        if (readCols.size() != 1) {
                            throw new IllegalArgumentException(
                                "At least one of the specified properties "
                              + "has more than one column mapped to it."
                              + "  propertyKey=[ " + propertyKey + " ]"
                              + ", table=[ " + table.getTableName() + " ]");
                        }
                        ((SQLReadColumn)readCols.get(0)).appendColumnNameText(
                                componentBuffer, translator, tableAlias);
                    } else if (comp instanceof SQLExpression) {
                        ((SQLExpression) comp).append(componentBuffer, statement, subQueryKey, translator);
                    } else {
                        // Guards the component types; every add in this class uses one of the
                        // kinds handled above.
                        throw new IllegalStateException(
                                "Unrecognized component for expression."
                              + "  objectClass=[ " + comp.getClass().getName() + " ]"
                              + ", obj=[ " + comp + " ]");
                    }
                }
            }

            // Always add the latest parameter.
            if (functor != null) {
                // The last argument has no trailing COMMA, so it is stored after the loop, leaving
                // index equal to paramCount.
                params[index++] = componentBuffer.toString();
                // The functor writes the final text into the caller's buffer from the collected
                // argument strings.
                functor.appendSQLText(buffer, translator, params);
            }

            int bufLenEnd = buffer.length();

            // The logged substring is built only when FINE logging is enabled.
            if (SQLExpr.LOGGER.isLoggable(Level.FINE)) {
                SQLExpr.LOGGER.fine(
                        "EXPRESSION TEXT: " + buffer.substring(bufLenBegin, bufLenEnd));
            }

            return buffer;
        }

        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }

            final Expression other = (Expression) obj;

            // Functors must match, with both null counting as a match, and the component lists
            // must be equal; paramCount is not compared.
            if (functor == null
                    ? other.functor != null
                    : !functor.equals(other.functor)) {
                return false;
            }

            return compList.equals(other.compList);
        }

        public int hashCode() {
            // XORs the functor hash into the list hash, which keeps it consistent with equals
            // because both use the same two fields.
            int code = compList.hashCode();
            if (functor != null) {
                code ^= functor.hashCode();
            }

            return code;
        }

        public String toString() {

            // Same preview format as the builder's toString, through expressionString.
            return expressionString(compList, functor);
        }
    }
}
