/*
 * Stand-in for the camera SDK's constants (com.ralnoto.sdk, outside code served nowhere).
 */
package com.ralnoto.sdk.defines;

public class Defines {
	/** A camera the user added. */
	public static final int SERVER_SAVE_TYPE_ADD = 1;
	/** A demo camera, reached through its MR server and port. */
	public static final int SERVER_SAVE_TYPE_DEMO = 2;
}
