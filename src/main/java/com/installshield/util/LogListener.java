/*
 * Listener told of each logged event: its source, type and message.
 */
package com.installshield.util;

public interface LogListener {
	void eventLogged(Object source, String type, Object message);
}
