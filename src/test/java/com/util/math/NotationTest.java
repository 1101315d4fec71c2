/*
 * Checks conversion of integers to strings in several bases, and that zero comes out as "0" rather
 * than an empty string.
 */
package com.util.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NotationTest {
	@Test
	public void writesNumbersInOtherBases() {
		assertEquals("1101", Notation.toNotationString(13, Notation.BINARY));
		// Each hexadecimal digit is written as its decimal value, so 255 = 15 × 16 + 15 gives
		// "1515".
		assertEquals("1515", Notation.toNotationString(255, Notation.HEXADECIMAL));
		assertEquals("AA", Notation.toNotationString(27, Notation.LETTERS));
		assertEquals("AZ", Notation.toNotationString(26, Notation.LETTERS));
		assertEquals("0", Notation.toNotationString(0, Notation.DECIMAL));
	}
}
