/*
 * Presents a MemberCard4 as a row for VipLossView: the deposit is shown as a two-decimal label,
 * the card number as the name and the level as the description. Selection is read from and written
 * to the host's selected card.
 */
package unnamed;

public class EntryWrapper {

    public final MemberCard4 entry;
    public final VipLossView host;

    public EntryWrapper(MemberCard4 entry, VipLossView host) {
        this.entry = entry;
        this.host = host;
    }

    public String getLabel() {
        return NumericUtils.formatTwoDecimalsNoNegZero(this.entry.getDeposit());
    }

    public String getName() {
        return this.entry.getCardNum();
    }

    public String getDescription() {
        return this.entry.getLevel();
    }

    public boolean isCurrent() {
        // Compares by reference, so an equal but distinct card object is not treated as current.
        return this.entry == this.host.getSelectedCard();
    }

    public void select() {
        this.host.setSelectedCard(this.entry);
    }
}
