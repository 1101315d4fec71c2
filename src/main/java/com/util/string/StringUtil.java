package com.util.string;

import java.io.UnsupportedEncodingException;

public class StringUtil {
	/**
	 * empty判断
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		if(ObjectUtil.isNull(str)) {
			return true;
		}
		// Whitespace-only strings count as empty, so "  " is empty.
		return "".equals(str.trim());
	}
	
	/**
	 * not empty判断
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
	
	/**
	 * 类型转换是否合法
	 * 
	 * @param cla
	 * @param str
	 * @return
	 */
	public static boolean canConvert(Class<?> cla, String str) {
		// Object and String always convert, even for null or blank input.
		if(cla == Object.class || cla == String.class) {
			return true;
		}
		if(isEmpty(str)) {
			return false;
		}
		
		str = str.trim();
		try {
			if(cla == Byte.class) {
				Byte.parseByte(str);
			}
			else if(cla == Short.class) {
				Short.parseShort(str);
			}
			else if(cla == Integer.class) {
				Integer.parseInt(str);
			}
			else if(cla == Float.class) {
				Float.parseFloat(str);
			}
			else if(cla == Double.class) {
				Double.parseDouble(str);
			}
			else if(cla == Long.class) {
				Long.parseLong(str);
			}
			else if(cla == Boolean.class) {
				// parseBoolean never throws, so the text must be "true" or "false" in any case.
				if(!"true".equalsIgnoreCase(str) && !"false".equalsIgnoreCase(str)) {
					throw new IllegalArgumentException("not boolean");
				}
			}
			else {
				// Caught below, so unsupported classes yield false rather than an exception.
				throw new IllegalArgumentException("not support convert type");
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 获取对应类型转换的值
	 * 
	 * @param str
	 * @param cla
	 * @param obj
	 * @return
	 */
	public static Object getConvertValue(String str, Class<?> cla, Object obj) {
		// A null default skips this check; otherwise its class must equal cla exactly.
		if(obj != null && obj.getClass() != cla) {
			throw new IllegalArgumentException("you want to convert type with default value is not valid");
		}
		
		if(canConvert(cla, str)) {
			try {
				if(cla == Byte.class) {
					return Byte.parseByte(str.trim());
				}
				else if(cla == Short.class) {
					return Short.parseShort(str.trim());
				}
				else if(cla == Integer.class) {
					return Integer.parseInt(str.trim());
				}
				else if(cla == Float.class) {
					return Float.parseFloat(str.trim());
				}
				else if(cla == Double.class) {
					return Double.parseDouble(str.trim());
				}
				else if(cla == Long.class) {
					return Long.parseLong(str.trim());
				}
				else if(cla == Boolean.class) {
					return Boolean.parseBoolean(str.trim());
				}
				else {
					// Reached for Object and String, which take str as it is.
					return str;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return obj;
			}
		}
		else {
			return obj;
		}
	}
	
	/**
	 * 字符串替换，使用正则表达式
	 * 
	 * @param source
	 * @param old
	 * @param rep
	 * @return
	 */
	public static String replaceString(String source, String old, String rep) {
		// old is a regular expression and rep may hold group references such as $1.
		return source.replaceAll(old, rep);
	}
	
	/**
	 * 字符串格式转换
	 * 
	 * @param str
	 * @param inEncoding
	 * @param outEncoding
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public static String getEncodingString(String str, String inEncoding, String outEncoding) throws UnsupportedEncodingException {
		if(isEmpty(str)) {
			return "";
		}
		
		return new String(str.getBytes(inEncoding), outEncoding);
	}
	
	/**
	 * 左侧填补()
	 * 
	 * 
	 * @param src
	 * @param pad
	 * @param len
	 * @return
	 */
	public static String getLeftPadding(String src, String pad, int len) {
		StringBuffer sb = new StringBuffer();
		int sl = 0;
		if(src != null) {
			sl = src.length();
		}
		if(sl > len) {
			// Longer input keeps its last len chars: ("12345","0",3) gives "345"; ("7","0",3)
			// gives "007".
			return src.substring(src.length() - len);
		}
		// Each pad is appended whole, so a multi-char pad overshoots len.
		for(int i = 0; i < len - sl; i++) {
			sb.append(pad);
		}
		sb.append(src == null ? "" : src);
		return sb.toString();
	}
	
	/**
	 * 右侧填补()
	 * 
	 * @param src
	 * @param pad
	 * @param len
	 * @return
	 */
	public static String getRightPadding(String src, String pad, int len) {
		StringBuffer sb = new StringBuffer();
		int sl = 0;
		if(src != null) {
			sl = src.length();
		}
		if(sl > len) {
			// Longer input keeps its first len chars: ("12345","0",3) gives "123".
			return src.substring(0, len);
		}
		sb.append(src == null ? "" : src);
		for(int i = 0; i < len - sl; i++) {
			sb.append(pad);
		}
		return sb.toString();
	}
	
	/**
	 * 首字母大写
	 * 
	 * @param src
	 * @return
	 */
	public static String getPrefixUpperCase(String src) {
		if(isEmpty(src)) {
			return "";
		}
		if(src.length() == 1) {
			return src.toUpperCase();
		}
		else {
			return src.substring(0, 1).toUpperCase() + src.substring(1);
		}
	}
}
