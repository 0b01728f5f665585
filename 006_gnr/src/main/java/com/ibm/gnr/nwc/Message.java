/*
 * Immutable log message whose text prefixes the number and a type letter: info(12, "x") produces
 * the text "GODW12I: x".
 */
package com.ibm.gnr.nwc;

public class Message {

	public final int id;
	public final char type;
	public final String text;

	public String toString() {
		return text;
	}

	private Message(int id, char type, String text) {
		this.id = id;
		this.type = type;
		this.text = "GODW" + id + type + ": " + text;
	}

	public static Message error(int id, String text) {
		return new Message(id, 'E', text);
	}

	public static Message info(int id, String text) {
		return new Message(id, 'I', text);
	}

}
