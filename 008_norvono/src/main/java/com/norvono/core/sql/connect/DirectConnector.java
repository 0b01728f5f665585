package com.norvono.core.sql.connect;

/**
 * A <code>DirectConnector</code> implements the {@link Connector} interface
 * for direct connection semantics.  The initialization parameter passed to
 * the constructor is handed to {@link AbstractConnector}.
 */
public class DirectConnector extends AbstractConnector implements Connector {
    /**
     * Constructs a new <CODE>DirectConnector</CODE> instance.
     *
     * @param initParameter the initialization parameter for this connector.
     */
    public DirectConnector
	(String initParameter) {
	// Boolean.FALSE is the flag that selects direct semantics in AbstractConnector; getSemantics
	// reports DIRECT to match.
	super(initParameter, Boolean.FALSE);
    } // end DirectConnector(String)//

    /**
     * Obtains the connection semantics used by this connector, which are
     * always the direct semantics.
     *
     * @return the connection semantics.
     */
    public ConnectionSemantics getSemantics() {
	// The result is fixed and does not depend on the initialization parameter.
	return (DIRECT);
    } // end getSemantics()//
}
