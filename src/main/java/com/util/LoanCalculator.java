/*
 * Computes loan repayment figures for equal-principal repayment (Principal) or equal-instalment
 * repayment (any other type). Inputs are the public principal, term and repayment type, plus a
 * private monthly rate set through setAnnualRate. getTotalRepayment caches its first non-zero
 * result in totalCache, which nothing here resets, so every input must be set before the total is
 * asked for. A null repaymentType makes each switch throw once principal is non-zero.
 */
package com.util;

import java.io.Serializable;
import java.util.Calendar;

/** 贷款计算器（按期） */
public final class LoanCalculator implements Serializable {
	
	/** 偿还类型 */
	public RepaymentType repaymentType;
	/** 本金 */
	public double principal;
	/** 贷款期限（月） */
	public int termMonths;
	/**
	 * Set as the annual rate divided by 12; for example 0.06 gives 0.005 per month.
	 */
	private double monthlyRate;
	
	private double totalCache;
	
	public LoanCalculator() {
		Calendar now = Calendar.getInstance();
		now.set(Calendar.MONTH, now.get(Calendar.MONTH) + 1);
	}
	
	/** 获取月供 */
	public final double getMonthlyPayment() {
		if (principal == 0) {
			return 0;
		}
		switch (repaymentType) {
		case Principal:
			// The first payment under equal principal is the principal share plus interest on the
			// full balance: 120000 over 120 months at 0.005 gives 1000 + 600 = 1600.
			return principal / termMonths + principal * monthlyRate;
		default:
			// Annuity payment P·r·(1+r)^n/((1+r)^n−1); a zero rate spreads the principal evenly.
			if (monthlyRate == 0) {
				return principal / termMonths;
			}
			// Example: 100000 at 0.005 over 12 months gives (1.005)^12 ≈ 1.061678, so the payment
			// is ≈ 500 × 1.061678 / 0.061678 ≈ 8606.6.
			return principal * monthlyRate * (1 / (Math.pow(monthlyRate + 1, termMonths) - 1) + 1);
		}	
	}
	
	/** 设置年利率 **/
	public final void setAnnualRate(double annualRate) {
		monthlyRate = annualRate / 12;
	}
	
	/** 设置还款期限（年） **/
	public final void setTermYears(int termYears) {
		termMonths = termYears * 12;
	}
	
	/** 获取总偿还额 **/
	public final double getTotalRepayment() {
		if (principal == 0) {
			return 0;
		}
		// A cached 0 means the total has not been computed yet, so a genuinely zero total is
		// recomputed on every call.
		if (totalCache == 0) {
			switch (repaymentType) {
			case Principal:
				// Adds to the principal the interest on a balance that falls by P/n each month,
				// averaging (n−1)/2 repaid periods. With 120000 over 120 months at 0.005 this
				// gives 120000 + 120 × (600 − 5 × 59.5) = 156300.
				totalCache = principal + termMonths * (
						principal * monthlyRate - 
						monthlyRate * (principal / termMonths) * (termMonths - 1) / 2);
				break;
			default:
				if (monthlyRate == 0) {
					totalCache = principal;
					break;
				}
				// The instalment total is the fixed monthly amount times the number of months.
				totalCache = principal * monthlyRate * (1 / (Math.pow(monthlyRate + 1, termMonths) - 1) + 1) * termMonths;
				break;
			}
		}
		return totalCache;
	}
	
	/** 获取第i期的还款额 **/
	public final double getPeriodPayment(int i) {
		if (principal == 0) {
			return 0;
		}
		switch (repaymentType) {
		case Principal:
			// Period i pays P/n of principal plus interest on the balance left after i−1 periods.
			// i counts from 1, so i=1 matches getMonthlyPayment, and i=2 in the example above
			// gives 1000 + 119000 × 0.005 = 1595.
			return principal / termMonths + (principal - (i - 1) * principal / termMonths) * monthlyRate;
		default:
			if (monthlyRate == 0) {
				return principal / termMonths;
			}
			return principal * monthlyRate * (1 / (Math.pow(monthlyRate + 1, termMonths) - 1) + 1);
		}
	}
	
	/** 获取第i期的利息 **/
	public final double getPeriodInterest(int i) {
		if (principal == 0) {
			return 0;
		}
		switch (repaymentType) {
		case Principal:
			// Interest on the balance owed before period i: with 120000, 120 months and 0.005, i=1
			// gives 600 and i=120 gives 5.
			return (termMonths - i + 1) * principal / termMonths * monthlyRate;
		default:
			if (monthlyRate == 0) {
				return 0;
			}
			// Equals the rate times the balance still owed at the start of period i. At i=1 the
			// bracket cancels the denominator and leaves P·r, and the value shrinks as i grows.
			return principal * monthlyRate * (Math.pow(monthlyRate + 1, termMonths) - Math.pow(monthlyRate + 1, i - 1)) / (Math.pow(monthlyRate + 1, termMonths) - 1);
		}
	}
}
