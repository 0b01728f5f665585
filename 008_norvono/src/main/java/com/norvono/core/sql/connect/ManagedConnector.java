package com.norvono.core.sql.connect;

/**
 * This is the concrete connector implementation for a managed connection demarcated by the
 * declarative transaction management container.
 **/
public class ManagedConnector extends AbstractConnector implements Connector
	{
	/*==================================================
	  Constructors.
	==================================================*/

	/**
	 * The public constructor for the connector class.
	 *
	 * @param jndiName the JNDI name of the <code>DataSource</code> reference to be wrapped
	 **/
	public ManagedConnector(String jndiName)
		{
		// The data source is wrapped with the same flag value the hybrid connector passes; this
		// connector adds no transaction handling of its own and reports managed semantics.
		super(jndiName, Boolean.TRUE);
		}

	/*==================================================
	  Semantical identification methods.
	==================================================*/

	/**
	 * Return the semantical mechanism supported by this connector implementation.
	 *
	 * @return the semantical mechanism supported
	 **/
	public ConnectionSemantics getSemantics()
		{
		return MANAGED;
		}
	}
