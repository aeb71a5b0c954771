package unnamed;

/**
 * The people count line (改人数) of the kitchen display file: the bill, its own people and the
 * people of the other open bills, as "bill,people,otherPeople".
 */
public class CheckoutRequest implements Describable {
    public String billId;
    public int people;
    public int peopleCount;

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    /**
     * Keeps the last 8 characters of the bill id and caps each count at 9999, storing the
     * shortened values back, as the open/close bill line does.
     */
    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        if (billId.length() > 8) {
            billId = billId.substring(billId.length() - 8, billId.length());
        }
        sb.append(billId).append(",");
        if (people > 9999) {
            people = 9999;
        }
        sb.append(people).append(",");
        if (peopleCount > 9999) {
            peopleCount = 9999;
        }
        sb.append(peopleCount);
        return sb.toString();
    }
}
