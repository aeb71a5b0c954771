/*
 * Bank card record exposed through generic tag access. Tags 0, 1, 2 and 4 read and write card
 * number, holder name, bank name and phone, and every other tag goes to the superclass. The label
 * and name accessors alias holder name and card number, while note has no tag at all.
 */
package unnamed;

public class CardInfo extends BooleanDataBase {
    public String bankName;
    public String cardNumber;
    public String holderName;
    public String note;
    public String phone;

    @Override
    public Object get(int tag) {
        // Tag 3 is not handled here and falls through to the superclass like any unlisted tag.
        switch (tag) {
            case 0:
                return cardNumber;
            case 1:
                return holderName;
            case 2:
                return bankName;
            case 4:
                return phone;
            default:
                return super.get(tag);
        }
    }

    @Override
    public String getLabel() {
        return holderName;
    }

    @Override
    public String getName() {
        return cardNumber;
    }

    public String getNote() {
        return note;
    }

    @Override
    public void setLabel(String value) {
        holderName = value;
    }

    @Override
    public void setName(String value) {
        cardNumber = value;
    }

    public void setNote(String value) {
        note = value;
    }

    @Override
    public void setValue(int field, Object data) {
        // Each listed field casts data to String, so a non-String value throws ClassCastException;
        // null is stored as is.
        switch (field) {
            case 0:
                cardNumber = (String) data;
                break;
            case 1:
                holderName = (String) data;
                break;
            case 2:
                bankName = (String) data;
                break;
            case 4:
                phone = (String) data;
                break;
            default:
                super.setValue(field, data);
                break;
        }
    }

    public void setBankName(String value) {
        bankName = value;
    }

    public void setPhone(String value) {
        phone = value;
    }
}
