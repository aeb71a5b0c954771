package unnamed;

/**
 * One unused member card in the card list of the report-loss screen (VipLossView): the columns
 * card number, deposit and card type, highlighted while it is the screen's selected card; a click
 * selects it.
 */
public class VipLossCardItem {
    public final MemberCard4 card;
    public final VipLossView host;

    public VipLossCardItem(MemberCard4 card, VipLossView host) {
        this.card = card;
        this.host = host;
    }

    /** The card number column. */
    public String getName() {
        return card.getCardNum();
    }

    /** The deposit column. */
    public String getNumber() {
        return NumericUtils.formatTwoDecimalsNoNegZero(card.getDeposit());
    }

    /** The card type column. */
    public String getBalance() {
        return card.getLevel();
    }

    public boolean isHighlighted() {
        return host.getSelectedCard() == card;
    }

    public void openDetail() {
        host.setSelectedCard(card);
    }
}
