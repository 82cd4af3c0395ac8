/*
 * Tells the caller whether a login attempt succeeded or failed.
 */
package com.obnerel.reader.callback;

public interface LoginCallback {
	void success();

	void failed();
}
