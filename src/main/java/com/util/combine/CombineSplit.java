package com.util.combine;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合分割
 */
public abstract class CombineSplit<T> {
	private long count;

	public long getCount() {
		return count;
	}

	/**
	 * Each way to pick one element from every array, in list order, is counted and passed to
	 * sequence; an empty list throws at get(0).
	 */
	public CombineSplit(List<T[]> list) {
		List<T> lst = new ArrayList<T>();
		split(list, list.get(0), lst);
	}

	private void split(List<T[]> list, T[] obj, List<T> lst) {

		for (int i = 0; i < list.size(); i++) {

			// At depth i the buffer holds i items, so only position i is picked from here.
			if (i != lst.size())
				continue;

			for (T obj_sub : obj) {
				lst.add(obj_sub);

				if (i == list.size() - 1) {
					countSequence(lst);
				} else {
					split(list, list.get(i + 1), lst);
				}
				// At depth i the buffer holds i+1 items, so this drops the one just added before
				// the next pick.
				lst.remove(i);
			}
		}
	}

	private void countSequence(List<T> list) {
		count++;
		sequence(list);
	}

	public abstract void sequence(List<T> list);

}
