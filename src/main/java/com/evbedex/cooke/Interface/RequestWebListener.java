/*
 * Single-method callback: implementers define requestWeb, which takes no arguments and returns
 * nothing.
 */
package com.evbedex.cooke.Interface;

public interface RequestWebListener {
	public void requestWeb();
}
