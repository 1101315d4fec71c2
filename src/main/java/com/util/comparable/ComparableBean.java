/*
 * Lets a bean act as its own sort key holder: the pre, now and flag fields name the earlier sort
 * properties, the current property and the direction, and compareTo reads those properties by name
 * through BeanUtil. ComparableUtil sets these fields on every element before each sorting pass, so
 * they must be filled in before compareTo is called.
 */
package com.util.comparable;

import com.util.bean.BeanUtil;

import java.util.Date;

public class ComparableBean<T> implements Comparable<T> {
	private String pre;
	private String now;
	private String flag;

	public String getPre() {
		return pre;
	}

	public void setPre(String pre) {
		this.pre = pre;
	}

	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * The branch is chosen by the type of o1 only, and a flag that is neither asc nor desc, in any
	 * case, makes every pair equal.
	 */
	private int compare(Object o1, Object o2) {
		double temp;
		if (o1 instanceof String) {
			if (OrderType.ASC.equalsIgnoreCase(getFlag())) {
				return String.valueOf(o1).compareTo(String.valueOf(o2));
			}

			if (OrderType.DESC.equalsIgnoreCase(getFlag())) {
				return String.valueOf(o2).compareTo(String.valueOf(o1));
			}

			return 0;
		}

		if (o1 instanceof Date) {
			if (OrderType.ASC.equalsIgnoreCase(getFlag())) {
				return ((Date) o1).compareTo((Date) o2);
			}

			if (OrderType.DESC.equalsIgnoreCase(getFlag())) {
				return ((Date) o2).compareTo((Date) o1);
			}
			return 0;
		}

		// Any other value is compared as a number parsed from its text, so 10 sorts after 9 here,
		// while as strings "10" sorts before "9"; for asc with 3 and 10, temp is -7 and the result
		// is -1.
		if (OrderType.ASC.equalsIgnoreCase(getFlag())) {

			temp = (Double.parseDouble(String.valueOf(o1)) - Double.parseDouble(String
					.valueOf(o2)));

			return temp > 0 ? 1 : (temp < 0 ? -1 : 0);
		}

		if (OrderType.DESC.equalsIgnoreCase(getFlag())) {

			temp = (Double.parseDouble(String.valueOf(o2)) - Double.parseDouble(String
					.valueOf(o1)));

			return temp > 0 ? 1 : (temp < 0 ? -1 : 0);
		}

		return 0;
	}

	public int compareTo(T o) {
		if (!(o instanceof ComparableBean)) {
			throw new IllegalArgumentException("list item is not Class com.util.comparable.Comparable SubClass");
		}

		try {
			// With no earlier keys, the other bean's own now field supplies the property name that
			// is read from it.
			if (getPre() == null) {

				if (BeanUtil.getReturnType(this.getClass(), getNow()) == null) {
					return 0;
				}

				return compare(BeanUtil.getValue(this, getNow()), BeanUtil
						.getValue(o, (String) BeanUtil.getValue(o, "now")));
			}

			// only compare on "now" when all earlier sort keys are equal
			String[] strs = getPre().split(";");
			// Pairs that differ on any earlier key count as equal, and since Collections.sort is
			// stable they keep the order the earlier passes gave them.
			if (strs.length > 0) {
				for (int i = 0; i < strs.length; i++) {

					if (BeanUtil.getReturnType(this.getClass(), strs[i]) == null)
						return 0;

					Object value1 = BeanUtil.getValue(this, strs[i]);
					Object value2 = BeanUtil.getValue(o, strs[i]);

					if (value1 == null || value2 == null)
						return 0;

					if (!String.valueOf(value1).equals(String.valueOf(value2))) {
						return 0;
					}
				}

			}

			return compare(BeanUtil.getValue(this, getNow()), BeanUtil
					.getValue(o, String.valueOf(BeanUtil.getValue(o, "now"))));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
}
