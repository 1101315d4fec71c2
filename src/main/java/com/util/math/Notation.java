/*
 * Writes a long in a chosen base by repeated division: convert collects remainders least
 * significant first, and toNotationString reverses them and prints each as a decimal number, or as
 * a letter in base 26.
 */
package com.util.math;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Notation {
	
	/**
	 * Index 0 maps to Z, so 26 in base 26 gives remainders 0 then 1, which reverse to "AZ".
	 */
	private static final String[] CHAR_LETTER=new String[]{
			"Z","A","B","C","D","E","F","G","H","I","J","K","L","M",
			"N","O","P","Q","R","S","T","U","V","W","X","Y"
			};
	
	public static final int BINARY=2;
	public static final int TERNARY=3;
	public static final int QUATERNARY=4;
	public static final int QUINARY=5;
	public static final int SENARY=6;
	public static final int SEPTENARY=7;
	public static final int OCTAL=8;
	public static final int NONARY=9;
	public static final int DECIMAL=10;
	public static final int UNDECIMAL=11;
	public static final int DUODECIMAL=12;
	public static final int HEXADECIMAL=16;
	public static final int VIGESIMAL=20;
	public static final int LETTERS=26;
	
	public static String toNotationString(long val,int radix){
		List<Integer> list=new ArrayList<Integer>();
		convert(val, radix, list);
		Collections.reverse(list);
		StringBuffer sb=new StringBuffer();
		for (Integer i : list) {
			if(radix==LETTERS){
				sb.append(CHAR_LETTER[i]);
			}else{
				// Digits are neither padded nor lettered, so 255 in base 16 prints "1515".
				sb.append(i);
			}
		}
		return sb.toString();
	}
	
	private static void convert(long val,int radix,List<Integer> list){
		if(val!=0){
			int mod=(int)(val%radix);
			val=val/radix;
			list.add(mod);
			convert(val, radix, list);
		}else{
			// Zero yields a single 0 digit.
			if(list.isEmpty()){
				list.add(0);
			}
		}
	}
}
