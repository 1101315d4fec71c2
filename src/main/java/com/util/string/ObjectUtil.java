package com.util.string;

/**
 * Null array or null target gives false without scanning.
 */
public class ObjectUtil {
	/**
	 * object null判断
	 * 
	 * @param t
	 * @return
	 */
	public static <T> boolean isNull(T t) {
		if(t == null) {
			return true;
		}
		return false;
	}
	
	/**
	 * object not null判断
	 * 
	 * @param t
	 * @return
	 */
	public static <T> boolean isNotNull(T t) {
		return !isNull(t);
	}
	
	/**
	 * object empty判断
	 * 
	 * @param ts
	 * @return
	 */
	public static <T> boolean isEmpty(T[] ts) {
		if(isNull(ts) || ts.length == 0) {
			return true;
		}
		// A null element counts as empty, and so does a zero-length array.
		for(T t: ts) {
			if(isNull(t)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 数组中是否存在变量
	 * 
	 * @param ts
	 * 参考的数组
	 * @param t
	 * 待确认数据
	 * @return
	 */
	public static <T> boolean isExist(T[] ts, T t) {
		if(isNull(ts)) {
			return false;
		}
		if(isNull(t)) {
			return false;
		}
		for(T tso: ts) {
			if(tso instanceof Byte || tso instanceof Short || tso instanceof Integer
				|| tso instanceof Float || tso instanceof Double || tso instanceof Long
				|| tso instanceof Boolean) {
				if(tso.equals(t)) {
					return true;
				}
			}
			else if(tso instanceof String) {
				if(tso.equals(t)) {
					return true;
				}
			}
			else {
				// Any other element type throws when reached, before later elements are checked.
				throw new IllegalArgumentException("not support type");
			}
		}
		
		return false;
	}
}
