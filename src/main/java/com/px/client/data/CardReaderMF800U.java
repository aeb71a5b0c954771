/*
 * Describes one card-reader model through constants alone: type code 1, reads IC cards and not ID
 * cards.
 */
package com.px.client.data;

import com.px.client.set.ICardReader;

public class CardReaderMF800U implements ICardReader {
	public static final String TAG = "CardReaderMF800U";

	@Override
	public String getName() {
		return "达华 MF-800U";
	}

	@Override
	public int getType() {
		return 1;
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
