package com.zalralor.helpers;

/**
 * String building and splitting helpers.
 */
public class StringHelper {
	/**
	 * Concatenates the parts; a null part adds "null", as string concatenation does.
	 */
	public static String build(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) sb.append(part);
		return sb.toString();
	}

	public static String removeSpaces(String s) {
		return s.replace(" ", "");
	}

	/**
	 * Part idx of s split at the literal separator sep, or null when there is no such part.
	 */
	public static String getSplitStringPart(String s, String sep, int idx) {
		// Pattern.quote makes "." or "|" split where they appear; split drops trailing empty
		// parts, so "a,b,," has 2.
		String[] parts = s.split(java.util.regex.Pattern.quote(sep));
		return idx < parts.length ? parts[idx] : null;
	}

	public static String[] explode(String s, String regex) {
		// regex is a regular expression: "." or "|" must be escaped to split on them literally.
		return s.split(regex);
	}
}
