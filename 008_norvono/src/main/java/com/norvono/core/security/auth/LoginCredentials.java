package com.norvono.core.security.auth;

/**
 * This interface defines the encrypted user name password combination to be
 * used by {@link LoginHandler} and other components during a login operation.
 *
 */
public interface LoginCredentials
{
	/**
	 * Returns the user name portion of the credentials.
	 * 
	 * @return the user name portion of the credentials.
	 */
	public String getUserName();
	
	/**
	 * Returns the encrypted password portion of the credentials.
	 * 
	 * @return the encrypted password portion of the credentials.
	 */
	public String getEncryptedPassword();
}
