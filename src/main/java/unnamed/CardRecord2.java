/*
 * Stores one card's text fields and two child lists behind an integer-id accessor pair, so generic
 * code can fill or read the record by position. Ids 0 to 9 map to the string fields in declaration
 * order, 10 to items and 11 to records. Name and label are aliases for the card number and the
 * holder name, and setChild appends typed children to the two lists.
 */
package unnamed;

import java.util.ArrayList;

public class CardRecord2 extends BooleanDataBase {
  public String cardNo;
  public String holderName;
  public String cardType;
  public String cardStatus;
  public String balance;
  public String cardLevel;
  public String phone;
  public String address;
  public String memo;
  public String extra;
  public ArrayList<FieldRecord> items = new ArrayList<>();
  public ArrayList<SingleOrderPlusArgument> records = new ArrayList<>();

  @Override
  public void setValue(int id, Object val) {
    // Each id from 0 to 9 casts val to String, so a non-String value throws ClassCastException;
    // ids outside 0 to 11 are ignored.
    switch (id) {
      case 0:
        this.cardNo = (String)val;
        break;
      case 1:
        this.holderName = (String)val;
        break;
      case 2:
        this.cardType = (String)val;
        break;
      case 3:
        this.cardStatus = (String)val;
        break;
      case 4:
        this.balance = (String)val;
        break;
      case 5:
        this.cardLevel = (String)val;
        break;
      case 6:
        this.phone = (String)val;
        break;
      case 7:
        this.address = (String)val;
        break;
      case 8:
        this.memo = (String)val;
        break;
      case 9:
        this.extra = (String)val;
        break;
      // Ids 10 and 11 do not use val; they set the list field to null, and list contents come in
      // through setChild.
      case 10:
        this.items = null;
        break;
      case 11:
        this.records = null;
        break;
    }
  }

  @Override
  public Object get(int id) {
    switch (id) {
      case 0:
        return this.cardNo;
      case 1:
        return this.holderName;
      case 2:
        return this.cardType;
      case 3:
        return this.cardStatus;
      case 4:
        return this.balance;
      case 5:
        return this.cardLevel;
      case 6:
        return this.phone;
      case 7:
        return this.address;
      case 8:
        return this.memo;
      case 9:
        return this.extra;
      case 10:
        return this.items;
      case 11:
        return this.records;
    }
    // Ids outside 0 to 11 return null, the same result as an unset field.
    return null;
  }

  @Override
  public String getLabel() {
    return this.holderName;
  }

  @Override
  public void setName(String name) {
    this.cardNo = name;
  }

  @Override
  public String getName() {
    return this.cardNo;
  }

  @Override
  public void setChild(int id, Argument child) {
    // Only ids 10 and 11 accept children, and other ids drop the child without error; the cast
    // throws ClassCastException when the child is not that list's element type.
    if (id == 10) {
      this.items.add((FieldRecord) child);
    } else if ( id == 11 ) {
      this.records.add((SingleOrderPlusArgument) child);
    }
  }

  @Override
  public void setLabel(String label) {
    this.holderName = label;
  }

  public String getBalance() {
    return this.balance;
  }

  public String getCardLevel() {
    return this.cardLevel;
  }

  public String getCardType() {
    return this.cardType;
  }

  /**
   * Returns the field itself, so changes the caller makes show up in this record.
   */
  public ArrayList<FieldRecord> getItems() {
    return items;
  }

  public ArrayList<SingleOrderPlusArgument> getRecords() {
    return records;
  }
}
