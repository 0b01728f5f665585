/*
 * Closes a socket quietly. Null or already-closed sockets are skipped, and an IOException from
 * close is printed rather than thrown.
 */
package com.norvono.core.net;

import com.norvono.core.exception.ExceptionUtilities;

import java.io.IOException;
import java.net.Socket;

public class NetUtilities {
	private NetUtilities () {}
	
	public static void close (Socket socket) {
		if (socket == null) return;
		if (socket.isClosed ()) return;
		try {
			socket.close ();
		} catch (IOException e) {
			ExceptionUtilities.printStackTrace (e);
		}
	}
}
