/*
 * An eagerly created singleton with no behaviour of its own, and getInstance always returns the
 * same object.
 */
package com.zalleno.ifs.android.utils;

public class CharacterParser {
	private static final CharacterParser INSTANCE = new CharacterParser();

	public static CharacterParser getInstance() {
		return INSTANCE;
	}
}
