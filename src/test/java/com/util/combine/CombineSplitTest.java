/*
 * Checks that constructing a CombineSplit visits every way of picking one element from each array,
 * calling sequence once per pick with the last array varying fastest.
 */
package com.util.combine;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CombineSplitTest {
	@Test
	public void enumeratesEveryCombinationInOrder() {
		final List<String> seen = new ArrayList<String>();
		List<String[]> arrays = new ArrayList<String[]>();
		arrays.add(new String[] { "a", "b" });
		arrays.add(new String[] { "1", "2", "3" });
		arrays.add(new String[] { "x" });

		// sequence must already run during construction, because nothing else is called before the
		// assertions.
		CombineSplit<String> split = new CombineSplit<String>(arrays) {
			public void sequence(List<String> list) {
				StringBuffer sb = new StringBuffer();
				for (String s : list) {
					sb.append(s);
				}
				seen.add(sb.toString());
			}
		};

		assertEquals(Arrays.asList("a1x", "a2x", "a3x", "b1x", "b2x", "b3x"), seen);
		// The count is the product of the array lengths, 2 × 3 × 1 = 6.
		assertEquals(6, split.getCount());
	}

	@Test
	public void takesOneArrayAtTwoPositions() {
		String[] shared = { "a", "b" };
		final List<String> seen = new ArrayList<String>();
		// The same array passed twice still gives independent positions, so all 2 × 2 pairs
		// appear.
		new CombineSplit<String>(Arrays.asList(shared, shared)) {
			public void sequence(List<String> list) {
				seen.add(list.get(0) + list.get(1));
			}
		};

		assertEquals(Arrays.asList("aa", "ab", "ba", "bb"), seen);
	}
}
