/*
 * Holds regular expressions for form fields and one verify method per pattern. Each method uses
 * Pattern.matches, which compiles the pattern on each call and must match the whole string, so a
 * pattern without ^ or $ still checks all of it.
 */
package com.veltetra.uniitown.utils;

import java.util.regex.Pattern;

public class InputVerifyUtil {
	/**
	 * Eleven digits starting with 1 and an allowed second and third digit; for example 13812345678
	 * matches as 138 plus eight digits.
	 */
	public static String phoneno="^((1[3,5,8][0-9])|(14[5,7])|(17[0,6,7,8]))\\d{8}$";
	/**
	 * Five to eight letters, digits or CJK ideographs; A1234 matches at the minimum length.
	 */
	public static String carTailno="[a-zA-Z0-9\u4E00-\u9FA5]{5,8}$";//车牌尾号
	public static String carTailno1="[a-zA-Z0-9\u4E00-\u9FA5]{6}$";//车牌尾号
	/**
	 * Six to twenty characters, none of them CJK ideographs.
	 */
	public static String password="[^\u4E00-\u9FA5]{6,20}";
	public static String name="^[a-zA-Z\u4E00-\u9FA5]{1,20}$";
	public static String engineno="^[0-9a-zA-Z]{1,20}$";
	public static String engineno1="^[0-9a-zA-Z]{6}$";
	public static String licenseno="^[0-9a-zA-Z]{15,18}$";
	public static String vinno="^[0-9a-zA-Z]{1,20}$";
	/**
	 * One to two hundred letters, digits, CJK ideographs or listed punctuation marks; a space or
	 * newline makes the match fail.
	 */
	public static String pinglun="^[0-9a-zA-Z\u4E00-\u9FA5，,?？、\\..！!@@~`]{1,200}$";

	public static boolean verifyPhoneno(String str){
		return Pattern.matches(phoneno, str);
	}

	public static boolean verifyCarTailno(String str){
		return Pattern.matches(carTailno, str);
	}

	public static boolean verifyCarTailno1(String str){
		return Pattern.matches(carTailno1, str);
	}

	public static boolean verifyPassword(String str){
		return Pattern.matches(password, str);
	}

	public static boolean verifyName(String str){
		return Pattern.matches(name, str);
	}

	public static boolean verifyEngineno(String str){
		return Pattern.matches(engineno, str);
	}

	public static boolean verifyEngineno1(String str){
		return Pattern.matches(engineno1, str);
	}

	public static boolean verifyLicenseno(String str){
		return Pattern.matches(licenseno, str);
	}

	public static boolean verifyVINno(String str){
		return Pattern.matches(vinno, str);
	}

	public static boolean verifyPinglun(String str){
		return Pattern.matches(pinglun, str);
	}

}
