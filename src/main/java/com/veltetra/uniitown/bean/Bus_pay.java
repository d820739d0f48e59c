/*
 * Carries a payment result code as a single int, 0 until set.
 */
package com.veltetra.uniitown.bean;

public class Bus_pay {

	public int status;//0表示支付有异常，1表示支付成功
}
