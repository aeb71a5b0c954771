/*
 * Describes one card-reader model through constants alone: type code 4, reads IC cards and not ID
 * cards.
 */
package com.px.client.data;

import com.px.client.set.ICardReader;

public class CardReaderMHR6U040N implements ICardReader {
	public static final String TAG = "CardReaderMF800U";
	@Override
	public String getName() {
		return "明华 R6-U040-N";
	}

	@Override
	public int getType() {
		return 4;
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
