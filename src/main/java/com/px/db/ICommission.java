package com.px.db;

/**
 * A commission as Commission.copy reads it: type 0 a rate in percent, any other type a fixed value.
 */
public interface ICommission {

	int getType();

	int getRate();

	int getValue();
}
