/*
 * Splits a string on a literal separator and drops empty pieces, so "a,,b" split on "," gives a
 * and b, and an empty string gives an empty array.
 */
package com.util.split;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SplitUtil {
	/**
	 * The separator is taken literally and empty pieces are left out, so " age" split on " " gives
	 * only "age".
	 */
	public static String[] split(String str, String separator) {
		List<String> list = new ArrayList<String>();
		for (String s : str.split(Pattern.quote(separator))) {
			if (s.length() > 0) {
				list.add(s);
			}
		}
		return list.toArray(new String[list.size()]);
	}
}
