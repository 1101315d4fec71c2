/*
 * Holds single-character punctuation and symbol strings as static constants for other code to
 * share. Each value is a literal passed through intern, so it is the same String instance as any
 * equal literal, and == matches it.
 */
package com.util.symbol;

public class Symbol {
	/**
	 * 逗号
	 */
	public final static String COMMA = ",".intern();
	
	/**
	 * 美元符号
	 */
	public final static String MONEY_US = "$".intern();
	
	/**
	 * 加号
	 */
	public final static String PLUS = "+".intern();
	
	/**
	 * 空格
	 */
	public final static String NOTHING = " ".intern();
	
	public final static String SEMICOLON = ";".intern();
	
	public final static String HORIZONTAL_LINE = "-".intern();
	public final static String VERTICAL_LINE = "|".intern();
	public final static String LEFT_BRACKET = "[".intern();
	public final static String RIGHT_BRACKET = "]".intern();
	public final static String UNDERLINE = "_".intern();
	public final static String EQUAL = "=".intern();
	
	/**
	 * Each LEFT_ constant opens the bracket that its matching RIGHT_ constant closes, here and in
	 * the square pair above.
	 */
	public final static String LEFT_ROUND_BRACKET = "(".intern();
	public final static String RIGHT_ROUND_BRACKET = ")".intern();
}
