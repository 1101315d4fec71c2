/*
 * Checks null, emptiness and membership tests on objects and arrays.
 */
package com.util.string;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ObjectUtilTest {
	@Test
	public void checksObjectsAndArrays() {
		assertTrue(ObjectUtil.isNull(null));
		assertTrue(ObjectUtil.isEmpty((String[]) null));
		// An array counts as empty when it is null, has no elements, or holds any null element.
		assertTrue(ObjectUtil.isEmpty(new String[] { "a", null }));
		assertTrue(ObjectUtil.isEmpty(new String[0]));
		assertTrue(ObjectUtil.isExist(new Integer[] { 1, 2 }, 2));
		assertFalse(ObjectUtil.isExist(new String[] { "a" }, "b"));
		// A null target never matches, and an element type that isn't handled throws
		// IllegalArgumentException.
		assertFalse(ObjectUtil.isExist(new String[] { "a" }, null));
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesUnsupportedElementType() {
		ObjectUtil.isExist(new Object[] { new Object() }, "a");
	}
}
