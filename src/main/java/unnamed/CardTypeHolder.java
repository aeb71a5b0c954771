/*
 * Mutable holder that carries a single CardType value.
 */
package unnamed;

import com.sankuai.erp.hid.constants.CardType;

public class CardTypeHolder {
	public CardType cardType;
}
