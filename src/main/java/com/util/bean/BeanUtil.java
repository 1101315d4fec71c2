/*
 * Turns a property name into a public accessor name by upper-casing its first letter and adding
 * get or set, then finds that method by reflection. A failure becomes null or a printed stack
 * trace, never a thrown exception.
 */
package com.util.bean;

import com.util.string.StringUtil;

import java.lang.reflect.Method;

/**
 * Reads and writes bean properties through their public get and set methods.
 */
public class BeanUtil {
	public static Class<?> getReturnType(Class<?> cla, String property) {
		try {
			// Gives null when no public no-argument getter exists, for example "age" on a class
			// without getAge().
			return cla.getMethod("get" + StringUtil.getPrefixUpperCase(property)).getReturnType();
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	public static Object getValue(Object bean, String property) {
		try {
			// A null result can come from a failed call or from a getter that returns null.
			return bean.getClass().getMethod("get" + StringUtil.getPrefixUpperCase(property)).invoke(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Calls the one-argument setter, so a null value is set too.
	 */
	public static void setValue(Object bean, String property, Object value) {
		String name = "set" + StringUtil.getPrefixUpperCase(property);
		for (Method method : bean.getClass().getMethods()) {
			// The match uses only the name and the parameter count, so with overloaded setters the
			// first one getMethods lists is called.
			if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
				try {
					method.invoke(bean, value);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		}
	}
}
