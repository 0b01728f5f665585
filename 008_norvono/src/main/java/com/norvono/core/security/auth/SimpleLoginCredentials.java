package com.norvono.core.security.auth;

import com.norvono.core.security.TransientCipher;

import java.io.Serializable;

/**
 * This class is an implementation of {@link LoginCredentials} that simply takes
 * a plain text user name parameter and an unencrypted password as a char[]
 * parameter.
 * 
 * <strong>NOTE:</strong> this class is serializable using standard Java
 * serialization.  However, the object itself is not encrypted prior to
 * serialization; only the password is stored in encrypted form.  The user name
 * is kept as plain text.
 * 
 */
public class SimpleLoginCredentials implements LoginCredentials, Serializable
{
	/**
	 * The user name used for this login operation.
	 */
	private String	userName			= null;

	/**
	 * The encrypted password of the user.
	 */
	private String	encryptedPassword	= null;

	/**
	 * Constructs a new instance from the specified user name and the specified
	 * unencrypted password.
	 * 
	 * <strong>NOTE:</strong>This object is not encrypted.  See the class Javadoc
	 * for more information.
	 * 
	 * @param userName
	 *            the user name to be used for this login operation.  Cannot be
	 *            <code>null</code>.
	 * @param password
	 *            the password to be used for this login operation. This is the
	 *            unencrypted form of the password, which is encrypted using the
	 *            {@link com.norvono.core.security.TransientCipher} security
	 *            class.
	 * @throws NullPointerException
	 *             If the specified user name is <code>null</code>.
	 */
	public SimpleLoginCredentials( String userName, char[] password )
		throws NullPointerException
	{
		super();
		// The null check comes before the password is encrypted, so a null user name fails without
		// any cipher work being done.
		if( userName == null )
		{
			throw new NullPointerException(
				"The specified user name cannot be null." );
		}
		// The user name is kept exactly as given and is serialized as plain text; only the
		// password goes through the cipher.
		this.userName = userName;

		// Store only the encrypted form of the password.
		this.encryptedPassword = TransientCipher.encryptText64( password );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvono.core.security.auth.LoginCredentials#getUserName()
	 */
	public String getUserName()
	{
		return this.userName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvono.core.security.auth.LoginCredentials#getEncryptedPassword()
	 */
	public String getEncryptedPassword()
	{
		return this.encryptedPassword;
	}
}
