/*
 * Adapts a member card for a selection list. It exposes the formatted deposit, card number and
 * level as name, id and code, and links the card to the view's selection.
 */
package unnamed;

public class PageAccessor {

    public final MemberCard4 entity;
    public final VipAddView helper;

    public PageAccessor(MemberCard4 entity, VipAddView helper) {
        this.entity = entity;
        this.helper = helper;
    }

    public String getEntityName() {
        return NumericUtils.formatTwoDecimalsNoNegZero(entity.getDeposit());
    }

    public String getEntityId() {
        return entity.getCardNum();
    }

    public String getEntityCode() {
        return entity.getLevel();
    }

    public boolean isSameHelper() {
        // Compares by reference, so an equal but distinct card object does not count as selected.
        return entity == helper.getSelectedVipCard();
    }

    public void applyHelper() {
        helper.selectVipCard(entity);
    }
}
