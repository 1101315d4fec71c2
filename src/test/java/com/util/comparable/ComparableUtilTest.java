/*
 * Checks ComparableUtil.sort on beans with String, int and Date getters, using a comma-separated
 * spec in which desc reverses one key.
 */
package com.util.comparable;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ComparableUtilTest {
	public static class Person extends ComparableBean<Person> {
		private String name;
		private int age;
		private Date born;

		public Person(String name, int age, long born) {
			this.name = name;
			this.age = age;
			this.born = new Date(born);
		}

		public String getName() {
			return name;
		}

		public int getAge() {
			return age;
		}

		public Date getBorn() {
			return born;
		}
	}

	private static String names(List<Person> list) {
		StringBuffer sb = new StringBuffer();
		for (Person p : list) {
			sb.append(p.getName() + p.getAge() + " ");
		}
		return sb.toString().trim();
	}

	@Test
	public void sortsOnSeveralKeys() {
		List<Person> list = new ArrayList<Person>();
		list.add(new Person("b", 30, 3000));
		list.add(new Person("a", 20, 1000));
		list.add(new Person("b", 10, 4000));
		list.add(new Person("c", 40, 2000));
		list.add(new Person("a", 5, 5000));

		// Sorting names in descending order gives c, b, b, a, a, and the ties then go by age in
		// ascending order: b10 before b30, and a5 before a20.
		assertEquals("c40 b10 b30 a5 a20", names(ComparableUtil.sort(list, "name desc, age")));
		// The born times 1000 to 5000 are all distinct, so this order is a20 c40 b30 b10 a5
		// whatever order the previous sort left the list in.
		assertEquals("a20 c40 b30 b10 a5", names(ComparableUtil.sort(list, "born")));
	}
}
