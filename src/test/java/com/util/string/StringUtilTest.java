/*
 * Checks string tests, regex replacement, re-encoding, type conversion with a default value, and
 * padding to a fixed length.
 */
package com.util.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {
	@Test
	public void checksAndConvertsStrings() throws Exception {
		// Whitespace-only text counts as empty.
		assertTrue(StringUtil.isEmpty("  "));
		assertFalse(StringUtil.isEmpty(" a "));
		assertEquals("a-2-1", StringUtil.replaceString("a12", "(\\d)(\\d)", "-$2-$1"));
		// ISO-8859-1 maps every byte to one char, so reading UTF-8 bytes through it and back gives
		// the original text unchanged.
		assertEquals("中文", StringUtil.getEncodingString(StringUtil.getEncodingString("中文", "UTF-8", "ISO-8859-1"), "ISO-8859-1", "UTF-8"));
		assertEquals("Name", StringUtil.getPrefixUpperCase("name"));
	}

	@Test
	public void convertsWithDefault() {
		// Surrounding spaces are trimmed before conversion, and Character is not a convertible
		// type.
		assertTrue(StringUtil.canConvert(Integer.class, " 12 "));
		assertFalse(StringUtil.canConvert(Integer.class, "1x"));
		assertFalse(StringUtil.canConvert(Character.class, "c"));
		assertEquals(12, StringUtil.getConvertValue(" 12 ", Integer.class, 0));
		// A failed conversion returns the default value, and a null default is allowed.
		assertEquals(7, StringUtil.getConvertValue("1x", Integer.class, 7));
		assertEquals(2.5, StringUtil.getConvertValue("2.5", Double.class, null));
		assertEquals("abc", StringUtil.getConvertValue("abc", String.class, "d"));
		try {
			// The default must be of the target class; a Long default for Integer throws
			// IllegalArgumentException. The AssertionError is not caught by the
			// IllegalArgumentException catch, so it still fails the test.
			StringUtil.getConvertValue("1", Integer.class, 1L);
			throw new AssertionError("a default of another class was taken");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void padsAndCutsToLength() {
		assertEquals("007", StringUtil.getLeftPadding("7", "0", 3));
		// Text longer than the target length is cut from the left, keeping the last three
		// characters, while right padding keeps the first three.
		assertEquals("345", StringUtil.getLeftPadding("12345", "0", 3));
		assertEquals("700", StringUtil.getRightPadding("7", "0", 3));
		assertEquals("123", StringUtil.getRightPadding("12345", "0", 3));
		// A null input is padded as if it were empty text.
		assertEquals("000", StringUtil.getLeftPadding(null, "0", 3));
		assertEquals("000", StringUtil.getRightPadding(null, "0", 3));
	}
}
