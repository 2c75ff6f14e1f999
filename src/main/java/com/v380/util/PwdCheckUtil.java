/*
 * One regex does the check: two lookaheads demand a letter and a digit, and the class allows only
 * ASCII letters and digits, so "abc_123" fails.
 */
package com.v380.util;

/**
 * Password rules of the device account.
 */
public class PwdCheckUtil {

	/**
	 * True only when str holds both letters and digits and nothing else, e.g. "abc123".
	 */
	public static boolean isLetterDigit(String str) {
		return str.matches("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]+$");
	}
}
