/*
 * Selects keyboard (PC) or touch (MOBILE) input handling; pc() tests for PC.
 */
package com.sellanor.horiforge;

public enum Platform {
	MOBILE, PC;

	public boolean pc() {return this == PC;}
}
