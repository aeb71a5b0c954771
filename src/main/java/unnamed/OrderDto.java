/*
 * Order transfer object built from a ServerOrder or an OutOrderInfo and carried in binary or JSON
 * form. The constructors map source fields and option bits onto channel, delivery and source
 * codes, derive a pickup number, and flatten combos and foods into ShopOrderItem entries. The two
 * binary read/write pairs share one fixed field sequence, so a field change must be made in all
 * four, and in the JSON pair, which uses named keys. String fields default to empty, while
 * orderItems stays null until a constructor or read fills it.
 */
package unnamed;

import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class OrderDto extends Saveable2<OrderDto> {

	public String tenantId = "";
    public String shopId = "";
    public static final OrderDto EMPTY = new OrderDto();
    public String tradeNo = "";
    public String subTradeNo = "";
    public String orderNo = "";
    public String subOrderNo = "";
    public long orderTime = 0;
    public String pickupNo = "";
    public int sourceType = 0;
    public int channelCode;
    public int deliverType;
    public ShopOrderItem[] orderItems;
    public String platform = "";

	public OrderDto() {
	}

	@Override
	public OrderDto newObject() {
		return new OrderDto();
	}

	@Override
	public OrderDto[] newArray(int count) {
		return new OrderDto[count];
	}

	public String getTradeNo() {
		return tradeNo;
	}
	
	/**
	 * Collects combo items first, then each plain food wrapped with (false, 1). A null or empty
	 * array adds nothing, so two nulls give an empty array, never null.
	 */
	public final ShopOrderItem[] buildItems(OrderDetail2[] foods, ComboFood[] comboFoods) {
        List<ShopOrderItem> items = new ArrayList<>();

        if (comboFoods != null && comboFoods.length > 0) {
            for (ComboFood comboFood : comboFoods) {
                ShopOrderItem shopOrderItem = new ShopOrderItem(comboFood);
                items.add(shopOrderItem);
            }
        }
        if (foods != null && foods.length > 0) {
            for (OrderDetail2 food : foods) {
                items.add(new ShopOrderItem(food, false, 1));
            }
        }
        return items.toArray(new ShopOrderItem[items.size()]);
    }
	
	/**
	 * A null order leaves every field at its default, with orderItems null and channelCode 0.
	 */
	public OrderDto(ServerOrder order2) {
        if (order2 == null) {
            return;
        }
        this.channelCode = 3;
        // Bit 0x10 of the option chooses deliverType 2, otherwise 1; bit 0x400 of the order source
        // likewise chooses sourceType 4 or 1 below.
        if ((order2.getOption() & 0x10) > 0) {
            deliverType = 2;
        } else {
            deliverType = 1;
        }
        tradeNo = order2.getBillId();
        orderNo = order2.getWebOrderId();
        orderTime = order2.getStartTime();
        if ((order2.getOrderSource() & 0x400) > 0) {
            sourceType = 4;
        } else {
        	sourceType = 1;
        }
        pickupNo = resolvePickupNo(order2);
        // For an out order these values are overridden: deliverType becomes 3 and tradeNo becomes
        // the web order id. When simple info exists, orderNo, pickupNo and the source type come
        // from it; types 2 and 3 map to 3 and 2, and any other type keeps the value set above.
        if (order2.isOut()){
            deliverType = 3;
            tradeNo = order2.getWebOrderId();
            OrderRecord7 orderSingleInfo = order2.getOutOrderSimpleInfo();
            if (orderSingleInfo != null){
                orderNo = orderSingleInfo.getNote();
                if (orderSingleInfo.getType() == 2){
                    sourceType = 3;
                } else if (orderSingleInfo.getType() == 3){
                    sourceType = 2;
                }
                pickupNo = orderSingleInfo.getTakeId();
            }
        }
        orderItems = buildItems(order2.getFoods(), order2.getComboFoods());
    }
	
	/**
	 * A non-empty card id wins. Otherwise the food-taking mode picks the table's display name
	 * (mode 0), the phone after its first seven characters (mode 1; an 11-character phone yields
	 * its last 4), or the serial id passed through padLeftZeros with width 4 (mode 2). Any other
	 * mode gives an empty string. A missing table or preordain record also gives an empty string
	 * and logs an error.
	 */
	public final String resolvePickupNo(ServerOrder order) {
        String cardId = order.getCardId();
        int fetchingMode = order.getfoodTakingMode();
        String phone = "";
        int serialNumber = order.getSerialId();
        if (StringUtils.isNotEmpty(cardId)) {
            return cardId;
        }
        if (fetchingMode == 0) {
            ProductInfo tableInfo3 = order.getTableInfo();
            if (tableInfo3 != null) {
                phone = tableInfo3.getDisplayName();
            } else {
            	AppLog.error("CallOrder", "tableInfo is null!");
            }
        } else if (fetchingMode == 1) {
            PayInfo2 payInfo2 = order.getPreOrdain();
            // The length check keeps substring(7) in range; a phone of exactly 7 characters is
            // treated like a missing one.
            if (payInfo2 != null && StringUtils.isNotEmpty(payInfo2.getPhone()) && payInfo2.getPhone().length() > 7) {
                phone = payInfo2.getPhone().substring(7);
            } else {
            	AppLog.error("CallOrder", "preordain is null!");
            }
        } else if (fetchingMode == 2) {
            phone = NumericUtils.padLeftZeros(serialNumber, 4);
        }
        return phone;
    }

	@Override
	public boolean doRead(DataReader in, int version) throws EOFException,
			UnsupportedEncodingException {
		// Field order here must match both doWrite methods exactly; this version-aware form
		// differs only in passing version to the item reader.
		channelCode = in.readInt();
		tenantId = in.readUTF();
		shopId = in.readUTF();
		deliverType = in.readInt();
		tradeNo = in.readUTF();
		subTradeNo = in.readUTF();
		orderNo = in.readUTF();
		subOrderNo = in.readUTF();
		orderTime = in.readLong();
		pickupNo = in.readUTF();
		sourceType = in.readInt();
		platform = in.readUTF();
		orderItems = ShopOrderItem.READER.readArray(in, version);
		return true;
	}

	@Override
	public boolean doRead(DataReader in) throws EOFException,
			UnsupportedEncodingException {
		// Same layout as the versioned read, using the unversioned item reader.
		channelCode = in.readInt();
		tenantId = in.readUTF();
		shopId = in.readUTF();
		deliverType = in.readInt();
		tradeNo = in.readUTF();
		subTradeNo = in.readUTF();
		orderNo = in.readUTF();
		subOrderNo = in.readUTF();
		orderTime = in.readLong();
		pickupNo = in.readUTF();
		sourceType = in.readInt();
		platform = in.readUTF();
		orderItems = ShopOrderItem.READER.readArray(in);
		return true;
	}

	@Override
	public void doWrite(DataWriter2 out, int mask)
			throws UTFDataFormatException {
		// Writes the sequence the doRead methods consume; the mask is handed only to the item
		// array writer.
		out.writeInt(channelCode);
		out.writeUTF(tenantId);
		out.writeUTF(shopId);
		out.writeInt(deliverType);
		out.writeUTF(tradeNo);
		out.writeUTF(subTradeNo);
		out.writeUTF(orderNo);
		out.writeUTF(subOrderNo);
		out.writeLong(orderTime);
		out.writeUTF(pickupNo);
		out.writeInt(sourceType);
		out.writeUTF(platform);
		Saveable2.writeSaveableArray(out, orderItems, mask);
	}

	@Override
	public void doWrite(DataWriter2 out) throws UTFDataFormatException {
		out.writeInt(channelCode);
		out.writeUTF(tenantId);
		out.writeUTF(shopId);
		out.writeInt(deliverType);
		out.writeUTF(tradeNo);
		out.writeUTF(subTradeNo);
		out.writeUTF(orderNo);
		out.writeUTF(subOrderNo);
		out.writeLong(orderTime);
		out.writeUTF(pickupNo);
		out.writeInt(sourceType);
		out.writeUTF(platform);
		Saveable2.writeSaveableArray(out, orderItems);
	}

	@Override
	public void doRead(JsonObject2 in) {
		// In JSON the items live under the key orderItemDTOS, which doWrite also uses, not under
		// the field name.
		channelCode = in.getInt("channelCode");
		tenantId = in.getString("tenantId");
		shopId = in.getString("shopId");
		deliverType = in.getInt("deliverType");
		tradeNo = in.getString("tradeNo");
		subTradeNo = in.getString("subTradeNo");
		orderNo = in.getString("orderNo");
		subOrderNo = in.getString("subOrderNo");
		orderTime = in.getLong("orderTime");
		pickupNo = in.getString("pickupNo");
		sourceType = in.getInt("sourceType");
		platform = in.getString("platform");
		orderItems = (ShopOrderItem[]) in.readObjectArray("orderItemDTOS", ShopOrderItem.READER);
	}

	@Override
	public void doWrite(JsonObject2 out) {
		out.putInt("channelCode", channelCode);
		out.putString("tenantId", tenantId);
		out.putString("shopId", shopId);
		out.putInt("deliverType", deliverType);
		out.putString("tradeNo", tradeNo);
		out.putString("subTradeNo", subTradeNo);
		out.putString("orderNo", orderNo);
		out.putString("subOrderNo", subOrderNo);
		out.putLong("orderTime", orderTime);
		out.putString("pickupNo", pickupNo);
		out.putInt("sourceType", sourceType);
		out.putString("platform", platform);
		out.putObjectArray("orderItemDTOS", orderItems);
	}
	
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	
	/**
	 * Wraps each food detail in one item; null or empty input gives an empty array.
	 */
	public final ShopOrderItem[] buildItemsFromFoods(FoodItem6[] orderDetails) {
        List<ShopOrderItem> items = new ArrayList<ShopOrderItem>();

        if (orderDetails != null && orderDetails.length > 0) {
            for (FoodItem6 result : orderDetails) {
                ShopOrderItem shopOrderItem = new ShopOrderItem(result);
                items.add(shopOrderItem);
            }
        }
        return items.toArray(new ShopOrderItem[items.size()]);
    }
	
	public OrderDto(OutOrderInfo result) {
        // Both tradeNo and orderNo take the out order id. Types 2 and 3 map to sourceType 3 and 2,
        // and anything else maps to 1. A null result leaves every field at its default.
        if (result != null){
            this.channelCode = 3;
            this.deliverType = 3;
            this.tradeNo = result.getOrderId();
            this.orderNo = result.getOrderId();
            this.orderTime = result.getOrderTime();
            this.pickupNo = result.getDaySeq();
            if (result.getType() == 2){
                sourceType = 3;
            } else if (result.getType() == 3){
                sourceType = 2;
            } else {
            	sourceType = 1;
            }
            orderItems = buildItemsFromFoods(result.getOrderDetails());
        }
    }
}
