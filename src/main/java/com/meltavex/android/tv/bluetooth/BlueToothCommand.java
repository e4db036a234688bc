/*
 * Serializable command pairing an action code with a key code; both fields are public and default
 * to 0.
 */
package com.meltavex.android.tv.bluetooth;

import java.io.Serializable;

public class BlueToothCommand implements Serializable {
	private static final long serialVersionUID = -9068574746512906207L;

	public int action = 0;

	public int keycode = 0;

	public BlueToothCommand(int action, int keycode) {
		this.action = action;
		this.keycode = keycode;
	}
}
