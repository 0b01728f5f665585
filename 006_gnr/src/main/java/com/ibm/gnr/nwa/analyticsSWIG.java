/*
 * Empty public class with no members or behaviour.
 */
package com.ibm.gnr.nwa;

public class analyticsSWIG {}
