/*
 * Holds the direction words that ComparableBean compares against.
 */
package com.util.comparable;

/**
 * 排序属性
 *
 */
public class OrderType {
	
	public final static String ASC = "asc";
	public final static String DESC = "desc";
}
