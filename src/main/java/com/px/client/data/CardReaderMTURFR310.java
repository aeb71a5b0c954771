/*
 * Describes one card-reader model through constants alone: type code 3, reads IC cards and not ID
 * cards.
 */
package com.px.client.data;

import com.px.client.set.ICardReader;

public class CardReaderMTURFR310 implements ICardReader {
	public static final String TAG = "CardReaderMF800U";
	@Override
	public String getName() {
		return "明泰 URF-R310";
	}

	@Override
	public int getType() {
		return 3;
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
