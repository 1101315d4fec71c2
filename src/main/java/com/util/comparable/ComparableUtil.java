/*
 * Sorts a list of ComparableBean elements by several properties in place, one stable pass per key,
 * and returns that same list.
 */
package com.util.comparable;

import com.util.bean.BeanUtil;
import com.util.split.SplitUtil;
import com.util.symbol.Symbol;

import java.util.Collections;
import java.util.List;

public class ComparableUtil {
	public static <T extends Comparable<? super T>> List<T> sort(List<T> list,
			String sort) {

		String[] sorts = sort.split(Symbol.COMMA);
		String[] sort_strs = new String[sorts.length];
		String[] sort_flag = new String[sorts.length];

		for (int i = 0; i < sorts.length; i++) {
			// Each key is "property" or "property direction"; one token defaults to asc, and more
			// tokens leave the list unsorted.
			String[] tmp = SplitUtil.split(sorts[i], " ");

			if (tmp.length == 1) {
				sort_strs[i] = tmp[0].trim();
				sort_flag[i] = OrderType.ASC;
			} else if (tmp.length == 2) {
				sort_strs[i] = tmp[0].trim();
				sort_flag[i] = tmp[1].trim();
			} else {
				return list;
			}
		}

		for (int i = 0; i < sorts.length; i++) {
			String pre = null;

			// For keys a,b,c, the third pass gets pre "a;b".
			if (i != 0) {
				pre = "";

				for (int k = 0; k < i; k++) {

					pre += sort_strs[k];

					if (k != i - 1) {
						pre += ";";
					}
				}
			}

			for (int j = 0; j < list.size(); j++) {
				T t = list.get(j);

				BeanUtil.setValue(t, "pre", pre);
				BeanUtil.setValue(t, "now", sort_strs[i]);
				BeanUtil.setValue(t, "flag", sort_flag[i]);
			}

			Collections.sort(list);
		}

		return list;
	}
}
