package com.fennodor.name.genderizer;

/**
 * Module class of the SWIG wrappers; it has no members.
 */

public class NameGenderizer {
}
