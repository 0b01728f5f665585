/*
 * Declares an empty public class with no members or behavior.
 */
package com.ibm.gnr.nws;

public class scoringSWIG {}
