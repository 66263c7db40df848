package com.util;

/**
 * Principal means equal principal per period; PrincipalAndInterest means equal total payments.
 */
public enum RepaymentType {
	/** 等额本金 */
	Principal,
	/** 等额本息 */
	PrincipalAndInterest
}
