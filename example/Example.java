/*
 * Builds four Person beans and prints them in the order ComparableUtil.sort gives for the spec
 * "name desc, age", which sorts names in descending order and breaks ties by age in ascending
 * order. The expected output is Zhang 41, Wang 25, Li 22, Li 30, because the two Li entries tie on
 * name and are then ordered by age.
 */
import com.util.comparable.ComparableBean;
import com.util.comparable.ComparableUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sorts a few beans on "name desc, age" and prints them.
 */
public class Example {
	public static class Person extends ComparableBean<Person> {
		private String name;
		private int age;
		private Date born;

		public Person(String name, int age, String born) throws Exception {
			this.name = name;
			this.age = age;
			// parse reads the text as local midnight and throws ParseException when the text does
			// not match the pattern, which is why the constructor declares throws.
			this.born = new SimpleDateFormat("yyyy-MM-dd").parse(born);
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

	public static void main(String[] args) throws Exception {
		List<Person> list = new ArrayList<Person>();
		list.add(new Person("Li", 30, "1996-05-01"));
		list.add(new Person("Wang", 25, "2001-02-11"));
		list.add(new Person("Li", 22, "2004-09-30"));
		list.add(new Person("Zhang", 41, "1985-12-24"));

		for (Person p : ComparableUtil.sort(list, "name desc, age")) {
			System.out.println(p.getName() + " " + p.getAge() + " " + new SimpleDateFormat("yyyy-MM-dd").format(p.getBorn()));
		}
	}
}
