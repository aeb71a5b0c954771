package com.px.pay;

import unnamed.ServiceCharge;

/**
 * The shop's service charge rule as the pay module keeps it (id, number, name, memo, discount,
 * value, minimum, type, status): the 2.28 name of unnamed.ServiceCharge, whose fields, wire form
 * and type mapping it takes as they are.
 */
public class ClientServiceCharge extends ServiceCharge {

	@Override
	public ClientServiceCharge newObject() {
		return new ClientServiceCharge();
	}

	@Override
	public ClientServiceCharge[] newArray(int count) {
		return new ClientServiceCharge[count];
	}

	/** The charge's amount as its type gives it (rate, fixed value or minimum), as BillCalc sums the picked charges. */
	public int getRValue() {
		return getAmount();
	}

	/**
	 * The billing period of a time charge (type 3) in ms. The program's record keeps none, so this
	 * is 0 and the callers bill by their one-minute period.
	 */
	public long getTime() {
		return 0L;
	}
}
