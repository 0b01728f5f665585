package com.norvono.core.net;

/**
 * This class provides general utility routines for manipulating e-mail addresses.
 *
 */
public final class EmailUtilities {
	private EmailUtilities () {}

	/**
	 * Determines whether or not the specified {@link String} is formatted like a valid e-mail address.
	 * @param email the {@link String} to be checked.
	 * @return <b>true</b> if <i>email</i> points to a valid {@link String} object that appears to be an e-mail address, or <b>false</b> otherwise.
	 * @throws NullPointerException if <i>email</i> points to <b>null</b>.
	 */
	public static boolean checkEmail (String email) {
		if (email == null) throw new NullPointerException ("The specified e-mail address cannot be null.");
		String text = email;
		int index1 = text.indexOf ('@');
		int index2 = text.lastIndexOf ('@');
		// Requires exactly one '@', with at least one character on each side of it.
		if (index1 <= 0 || index1 == text.length () - 1 || index1 != index2) return false;
		int index3 = text.indexOf ('.', index1);
		int index4 = text.lastIndexOf ('.');
		// Rejects a domain with no dot, a dot right after the '@', a trailing dot, or two dots
		// next to each other at the end.
		if (index3 <= 0 || index4 == text.length () - 1 || index3 == index1 + 1 || index3 == index4 - 1) return false;
		// A single dot in the domain needs no further scanning.
		if (index3 == index4) return true;
		int index5 = index3 + 1;
		int index6 = email.indexOf ('.', index5);
		while (index6 > 0) {
			if (index6 == index5) return false;
			index5 = index6 + 1;
			index6 = text.indexOf ('.', index5);
		}
		return true;
	}
	/**
	 * Returns an upper-case form of the specified e-mail address in which only the last two labels of the
	 * domain are kept, or the whole address in upper case if it cannot be shortened.
	 * @param anEmail the e-mail address that is to be converted.
	 * @return a {@link String} object that represents the converted e-mail address.
	 * @throws NullPointerException if the specified e-mail address is <b>null</b>.
	 */
	public static String hashEmail (String anEmail) {
		if (anEmail == null) throw new NullPointerException ("The specified e-mail address cannot be null.");
		String userName;
		String domainName;
		int index = anEmail.indexOf ('@');
		int idx = anEmail.lastIndexOf ('@');
		// Any address that fails the same checks as checkEmail is returned whole, in upper case.
		if (index <= 0 || index == anEmail.length () - 1 || index != idx) return anEmail.toUpperCase ();
		idx = anEmail.indexOf ('.', index);
		int idx2 = anEmail.lastIndexOf ('.');
		if (idx <= 0 || idx2 == anEmail.length () - 1 || idx == index + 1 || idx == idx2 - 1) return anEmail.toUpperCase ();
		// With only one dot the domain already has two labels, so nothing is dropped.
		if (idx == idx2) return anEmail.toUpperCase ();
		domainName = anEmail.substring (anEmail.lastIndexOf ('.', idx2 - 1) + 1).toUpperCase ();
		userName = anEmail.substring (0, index).toUpperCase ();
		return new StringBuffer ().append (userName).append ('@').append (domainName).toString ();
	}
	/**
	 * Prints the checkEmail result for each argument, and the hashEmail result only for the valid
	 * ones.
	 */
	public static void main(String[] args) {
		try {
   		for (int i = 0; i < args.length; i++) {
   			String email = args[i];
   			boolean valid = checkEmail (email);
   			System.out.println(new StringBuffer().append("checkEmail(\"").append(email).append("\") = ").append(valid).toString());
   			if (valid) {
   				System.out.println(new StringBuffer().append("hashEmail(\"").append(email).append("\") = ").append(hashEmail (email)).toString());
   			}
   		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
