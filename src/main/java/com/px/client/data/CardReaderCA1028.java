/*
 * Describes one card-reader model through constants alone: type code 5, reads ID cards and not IC
 * cards.
 */
package com.px.client.data;

import com.px.client.set.ICardReader;

public class CardReaderCA1028 implements ICardReader {
	public static final String TAG = "CardReaderCA1028";

	@Override
	public String getName() {
		return "祖程 CA1028";
	}

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public boolean isIDCard() {
		return true;
	}

	@Override
	public boolean isICCard() {
		return false;
	}
}
