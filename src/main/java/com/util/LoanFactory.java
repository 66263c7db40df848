/*
 * Builds a LoanCalculator from amount, repayment type, term in months and yearly rate. The rate
 * goes through setAnnualRate, so it is stored as a monthly rate.
 */
package com.util;

/** 贷款计算工厂类 */
public final class LoanFactory {
	
	/** 创建贷款（按期）对象 **/
	public static final LoanCalculator createLoan(double amount, RepaymentType type, int months, double yearlyRate) {
		final LoanCalculator loan = new LoanCalculator();
		loan.principal = amount;
		loan.repaymentType = type;
		loan.termMonths = months;
		loan.setAnnualRate(yearlyRate);
		return loan;
	}
}
