/*
 * Holds OrderFoodPlus protocol fields for BooleanDataBase, exposed by index 0 to 10, plus a list
 * of SingleOrderPlusArgument children. The index order differs from the field order: 4 is
 * extraCode, 5 memoCode, 6 memoText, 7 peopleCount, 8 orderId, 9 selfOrderCardNo and 10
 * singleOrders. Children at index 10 can arrive all at once through setValue, which replaces the
 * list, or one at a time through setChild, which appends to it.
 */
package unnamed;

import java.util.ArrayList;

/**
 * OrderFoodPlus 协议参数。
 */

public class OrderFoodPlusArgument extends BooleanDataBase {

  public String key;
  public String devId;
  public String tableName;
  public String teUserNo;
  public String memoCode;
  public String memoText;
  public String peopleCount;
  public String orderId;
  public String selfOrderCardNo;
  /**
   * Starts as an empty list, so setChild and toString work without a prior setValue(10, ...).
   */
  public ArrayList<SingleOrderPlusArgument> singleOrders = new ArrayList<SingleOrderPlusArgument>();
  public String extraCode;
    @Override
    public Object get(int index) {
      switch(index) {
          case 0:   return key;
          case 1:   return devId;
          case 2:   return tableName;
          case 3:   return teUserNo;
          case 4:   return extraCode;
          case 5:   return memoCode;
          case 6:   return memoText;
          case 7:   return peopleCount;
          case 8:	return orderId;
          case 9:   return selfOrderCardNo;
          case 10:   return singleOrders;
      }
  // Any index outside 0 to 10 returns null.
  return null;
}
@Override
public void setValue(final int index, final Object value) {
  switch(index) {
  case 0:
    this.key	= (String) value;
    break;
  case 1:
    this.devId	= (String) value;
    break;
  case 2:
    this.tableName = (String) value;
    break;
  case 3:
    this.teUserNo = (String) value;
    break;
  case 4:
      this.extraCode = (String) value;
      break;
  case 5:
    this.memoCode = (String) value;
    break;
  case 6:
    this.memoText = (String) value;
    break;
  case 7:
    this.peopleCount = (String) value; 
    break;
  case 8:
  	this.orderId = (String) value;
	  	break;
    case 9:
        this.selfOrderCardNo = (String) value;
        break;
  case 10:
      // Replaces the list with the given object, unchecked. A null here makes later setChild and
      // toString calls throw NullPointerException.
      singleOrders = (ArrayList<SingleOrderPlusArgument>) value;
      break;
	  default:
    break;
  }
}

  /**
   * As in LoginArgument, the label is devId and the name is key.
   */
  @Override
  public String getLabel() {
    return devId;
  }

  public String getMemoCode() {
    return memoCode;
  }

  public String getMemoText() {
    return memoText;
  }

  public String getOrderId() {
    return orderId;
  }

  public String getPeopleCount() {
    return peopleCount;
  }

  public String getTableName() {
    return tableName;
  }

  @Override
  public String toString() {
    return "OrderFoodPlusArgument{" +
            "key=" + key +
            ", devID=" + devId +
            ", tableName=" + tableName +
            ", teUserNo=" + teUserNo +
            ", memoCode=" + memoCode +
            ", memoText=" + memoText +
            ", peopleCount=" + peopleCount +
            ", orderId=" + orderId +
            ", selfOrderCardNo=" + selfOrderCardNo +
            ",singleOrderPluss=[" + singleOrders.size() +
            "]}";
  }
  @Override
  public void setLabel(String label)
  {
    this.devId=label;
  }

  @Override
  public String getName() {
    return key;
  }

  @Override
  public void setName(String name)
  {
    this.key = name;
  }

    public ArrayList<SingleOrderPlusArgument> getSingleOrders() {
        return singleOrders;
    }

    @Override
    public void setChild(int index, Argument arg) {
        // Only index 10 is handled; other indices are ignored. A child that isn't a
        // SingleOrderPlusArgument throws ClassCastException.
        if (index == 10) {
            singleOrders.add((SingleOrderPlusArgument) arg);
        }
    }
}
