/*
 * Describes one card-reader model through constants alone: type code 2, reads IC cards and not ID
 * cards.
 */
package com.px.client.data;

import com.px.client.set.ICardReader;

public class CardReaderMHMTURFR330 implements ICardReader {
	public static final String TAG = "CardReaderMF800U";

	@Override
	public String getName() {
		return "明华/明泰 URF-R330";
	}

	@Override
	public int getType() {
		return 2;
	}

	@Override
	public boolean isIDCard() {
		return false;
	}

	@Override
	public boolean isICCard() {
		return true;
	}
}
