package com.installshield.util;

/**
 * Something that takes log events. The type is one of the constants below.
 */
public interface Log {
	String DBG = "dbg";
	String ERROR = "err";
	String WARNING = "wrn";
	String MSG1 = "msg1";
	String MSG2 = "msg2";

	void logEvent(Object source, String type, Object message);
}
