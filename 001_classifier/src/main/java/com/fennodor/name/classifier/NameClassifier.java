/*
 * Declares an empty public class that has no members.
 */
package com.fennodor.name.classifier;

public class NameClassifier {
}
