/*
 * Builds one payment line for an order from a Pay, its PayMethod and the order's single and combo
 * items, then saves it in binary or JSON form. The constructor settles the amounts by the method's
 * rtype. When the method carries GrouponInfo, or has rtype 2, it also works out which dishes the
 * payment applies to. These are stored as two index-aligned arrays: dish codes in suitFoodCodes
 * and Commodity uuids in suitFoodIds, with 0 where an item has no Commodity. findIdByCode resolves
 * one code for the single-dish case. The binary write and read share one field order, and the JSON
 * pair uses field-name keys.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;
import com.px.db.Commodity;
import com.px.order.ComboOrder;
import com.px.order.Pay;
import com.px.order.SingleOrder;
import com.px.pay.GrouponInfo;
import com.px.pay.PayMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewCloudPay extends Saveable<NewCloudPay> {
    public static final NewCloudPay READER = new NewCloudPay();

    private long                payMethodId;  //指向支付方式的id
    private long                meanValue;    //实际支付金额
    /**
     * Copied from PayMethod.getRtype(). It selects how the constructor fills faceValue,
     * receiveValue and meanValue.
     */
    private int                 type;
    private String              name;   //支付方式的名称
    private String              memo;   //备注
    private long                faceValue;  //面值
    private int                 subType;    //券子类型
    private String[]            suitFoodCodes;  //适用菜品
    /**
     * Index-aligned with suitFoodCodes: entry i holds the uuid of the item whose code is at index
     * i, or 0 when that item has no Commodity.
     */
    private Long[]              suitFoodIds; //适用所有菜品id
    private int                 num;        //数量
    private String              txNo;       //凭据号
    private long                receiveValue; //支付方式实收金额

    public NewCloudPay(){

    }

    /**
     * Any of pay, foods, combos and pays may be null. A null pay leaves every field at its
     * default. With no PayMethod, only payMethodId, meanValue and num get values.
     */
    public NewCloudPay(Pay pay,SingleOrder[] foods, ComboOrder[] combos,Pay[] pays){
        if (pay != null) {
            // This is the starting id, which is replaced below by the PayMethod's own id when one
            // is attached.
            payMethodId = NewCloudServerOrder.strToLong(pay.getPayMethodId());
           PayMethod payMethod=pay.getPm();
           // Sets the default amount; the branch for rtypes 0, 1, 4, 5, 6, 7 and 8 sets it again
           // to the same value.
           meanValue = NewCloudServerOrder.INT_100(pay.getMoney());
           if (payMethod!=null){
               payMethodId = NewCloudServerOrder.strToLong(payMethod.getId());
               type=payMethod.getRtype();
               name=payMethod.getName();
               memo=payMethod.getMemo();

               // This literal id is checked before type, so it wins over any rtype. Only faceValue
               // is taken, from the method's price, and receiveValue stays 0.
               if(payMethod.getId().equals("会员积分")){
                   faceValue = NewCloudServerOrder.INT_100(payMethod.getPrice());
               }else if (type==9){
                   // For rtype 9, receiveValue is 0, faceValue also stays 0, and meanValue keeps
                   // the paid money.
                   receiveValue = 0;
               }else if (type==4||type==0||type==7||type==1||type==6||type==8||type==5) {
                   long money=NewCloudServerOrder.INT_100(pay.getMoney());
                   meanValue=receiveValue=money;
               }
               else {
                   // Any other rtype, such as 2 or 3, takes faceValue from the method's value and
                   // receiveValue from its price, while meanValue stays the paid money.
                   faceValue = NewCloudServerOrder.INT_100(payMethod.getValue());
                   receiveValue = NewCloudServerOrder.INT_100(payMethod.getPrice());
               }

               // GrouponInfo decides the applicable dishes. subType 2 names one dish; any other
               // subType means every live item outside an exclusion list.
               GrouponInfo gp=payMethod.getGrouponInfo();
               if (gp!=null){
                   subType=gp.getType();
                   if (subType==2){
                       // These are one-element arrays. The id is 0 if the code matches no item or
                       // the matching item has no Commodity.
                       suitFoodCodes=new String[]{gp.getFoodId()};
                       suitFoodIds=new Long[]{findIdByCode(gp.getFoodId(),foods,combos)};
                   }else {
                       // The exclusion list starts from the groupon's own excludes, or is empty
                       // when it has none.
                       String[] excludeFoodIds=gp.getExcludeFoodIds();
                       if (excludeFoodIds==null){
                           excludeFoodIds=new String[0];
                       }
                      // Each pay in pays whose groupon names a non-empty food id adds that id to
                      // the exclusions, one element at a time. Dishes named by groupons in pays,
                      // including this payment's own if pays contains it, are therefore left out
                      // of the list.
                      if (pays!=null&&pays.length>0){
                          for (Pay item:pays){
                              if (item.getPm()!=null&&item.getPm().getGrouponInfo()!=null){
                                  if (!item.getPm().getGrouponInfo().getFoodId().isEmpty()){
                                      String[] result = Arrays.copyOf(excludeFoodIds, excludeFoodIds.length + 1);
                                      System.arraycopy(new String[]{item.getPm().getGrouponInfo().getFoodId()}, 0, result,excludeFoodIds.length, 1);
                                      excludeFoodIds=result;
                                  }
                              }
                          }
                      }
                      List<String> ret=new ArrayList<>();
                      List<Long> foodIdRet=new ArrayList<>();
                      if(foods!=null&&foods.length>0){
                          for (SingleOrder food:foods){
                              // Cancelled and gift items never count. Codes are taken in order,
                              // singles before combos, and a code already in ret is skipped, so
                              // the first occurrence supplies its uuid.
                              if (!food.isCancel()&&!food.isGift()){
                                  boolean isHave=false;
                                  if (excludeFoodIds!=null&&excludeFoodIds.length>0){
                                      for (String code:excludeFoodIds){
                                          if (code.equals(food.getFoodId())){
                                              isHave=true;
                                              break;
                                          }
                                      }
                                  }
                                  // Example: singles A, B, A, a cancelled D and combo C, with
                                  // exclusions [B], give codes [A, C] and ids [uuid of the first A
                                  // or 0, uuid of C or 0].
                                  if (!isHave&&!ret.contains(food.getFoodId())){
                                      ret.add(food.getFoodId());
                                      Commodity foodInfo = food.getFoodInfo();
                                      if (foodInfo != null) {
                                          foodIdRet.add(foodInfo.getUuid());
                                      }else {
                                          foodIdRet.add(0L);
                                      }
                                  }
                              }
                          }
                      }
                      // Combos pass through the same filter and share ret, so a code already taken
                      // from a single is not repeated.
                      if(combos!=null&&combos.length>0){
                          for (ComboOrder food:combos){
                              if (!food.isCancel()&&!food.isGift()){
                                  boolean isHave=false;
                                  if (excludeFoodIds!=null&&excludeFoodIds.length>0){
                                      for (String code:excludeFoodIds){
                                          if (code.equals(food.getFoodId())){
                                              isHave=true;
                                              break;
                                          }
                                      }
                                  }
                                  if (!isHave&&!ret.contains(food.getFoodId())){
                                      ret.add(food.getFoodId());
                                      Commodity foodInfo = food.getFoodInfo();
                                      if (foodInfo != null) {
                                          foodIdRet.add(foodInfo.getUuid());
                                      }else {
                                          foodIdRet.add(0L);
                                      }
                                  }
                              }
                          }
                      }
                      suitFoodCodes=ret.toArray(new String[ret.size()]);
                      suitFoodIds=foodIdRet.toArray(new Long[foodIdRet.size()]);
                   }
               }else {
                   // Without GrouponInfo, rtype 2 applies to every live item with no exclusions.
                   // Other rtypes leave both arrays null.
                   if (payMethod.getRtype()==2){
                       List<String> ret=new ArrayList<>();
                       List<Long> foodIdRet=new ArrayList<>();
                       if(foods!=null&&foods.length>0){
                           for (SingleOrder food:foods){
                               if (!food.isGift()&&!food.isCancel()&&!ret.contains(food.getFoodId())){
                                   ret.add(food.getFoodId());
                                   Commodity foodInfo = food.getFoodInfo();
                                   if (foodInfo != null) {
                                       foodIdRet.add(foodInfo.getUuid());
                                   }else {
                                       foodIdRet.add(0L);
                                   }
                               }
                           }
                       }
                       if(combos!=null&&combos.length>0){
                           for (ComboOrder food:combos){
                               if (!food.isGift()&&!food.isCancel()&&!ret.contains(food.getFoodId())){
                                   ret.add(food.getFoodId());
                                   Commodity foodInfo = food.getFoodInfo();
                                   if (foodInfo != null) {
                                       foodIdRet.add(foodInfo.getUuid());
                                   }else {
                                       foodIdRet.add(0L);
                                   }
                               }
                           }
                       }
                       suitFoodCodes=ret.toArray(new String[ret.size()]);
                       suitFoodIds=foodIdRet.toArray(new Long[foodIdRet.size()]);
                   }
               }
           }
           // num comes from the Pay. txNo copies the method's memo, so it is null when there is no
           // PayMethod.
           num=pay.getNum();
            txNo=memo;
        }
    }

    /**
     * Returns the Commodity uuid of the first item whose code equals code, searching singles
     * before combos. It returns 0 when nothing matches or the match has no Commodity. A null code
     * never matches, since equals is called on the item's code.
     */
    private long findIdByCode(String code,SingleOrder[] foods,ComboOrder[] combos){
        long foodId=0;
        if (foods!=null&&foods.length>0){
            for (SingleOrder food:foods){
                if (food.getFoodId().equals(code)){
                    Commodity foodInfo = food.getFoodInfo();
                    foodId = foodInfo != null ? foodInfo.getUuid() : 0L;
                    return foodId;
                }
            }
        }
        if (combos!=null&&combos.length>0){
            for (ComboOrder combo:combos){
                if (combo.getFoodId().equals(code)){
                    Commodity foodInfo = combo.getFoodInfo();
                    foodId = foodInfo != null ? foodInfo.getUuid() : 0L;
                    return foodId;
                }
            }
        }
        return foodId;
    }
    /**
     * Matches the whole string against digits only, so "-1" or "1.5" give false. Because the
     * pattern uses *, a zero-length string returns true.
     */
    public static boolean  isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean ret = false;
        try {
            dout.writeLong(payMethodId);
            dout.writeInt(type);
            dout.writeUTF(name);
            dout.writeInt(num);
            dout.writeUTF(txNo);
            dout.writeUTF(memo);
            dout.writeLong(faceValue);
            dout.writeLong(receiveValue);
            dout.writeLong(meanValue);
            IOTool.writeStringArray(dout,suitFoodCodes);
            dout.writeInt(subType);
            IOTool.writeLongArray(dout,suitFoodIds);
            ret = true;
        } catch (Throwable e) {
        }
        return ret;
    }

    @Override
    public boolean read(DataInput din) {
        boolean ret = false;
        try {
            payMethodId = din.readLong();
            type = din.readInt();
            name = din.readUTF();
            num = din.readInt();
            txNo = din.readUTF();
            memo = din.readUTF();
            faceValue=din.readLong();
            receiveValue=din.readLong();
            meanValue=din.readLong();
            suitFoodCodes=IOTool.readStringArray(din);
            subType=din.readInt();
            suitFoodIds=IOTool.readLLongArray(din);
            ret = true;
        } catch (Throwable e) {
        }
        return ret;
    }

    @Override
    public JsonObject read(JsonObject din) {
        payMethodId = din.readLong("payMethodId");
        type = din.readInt("type");
        name = din.readUTF("name");
        num  = din.readInt("num");
        txNo = din.readUTF("txNo");
        memo = din.readUTF("memo");
        faceValue=din.readLong("faceValue");
        receiveValue=din.readLong("receiveValue");
        meanValue=din.readLong("meanValue");
        suitFoodCodes=din.readStringArray("suitFoodCodes");
        subType=din.readInt("subType");
        suitFoodIds=din.readLLongArray("suitFoodIds");
        return din;
    }

    @Override
    public JsonObject write(JsonObject map) {
        map.put("payMethodId", payMethodId);
        map.put("type", type);
        map.put("name", name);
        map.put("num", num);
        map.put("txNo", txNo);
        map.put("memo", memo);
        map.put("faceValue",faceValue);
        map.put("receiveValue",receiveValue);
        map.put("meanValue",meanValue);
        map.put("suitFoodCodes",suitFoodCodes);
        map.put("subType", subType);
        map.put("suitFoodIds",suitFoodIds);
        return map;
    }

    @Override
    public NewCloudPay newObject() {
        return new NewCloudPay();
    }

    @Override
    public NewCloudPay[] newArray(int size) {
        return new NewCloudPay[size];
    }

    public long getPayMethodId() {
        return payMethodId;
    }

    public void setPayMethodId(long payMethodId) {
        this.payMethodId = payMethodId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTxNo() {
        return txNo;
    }

    public void setTxNo(String txNo) {
        this.txNo = txNo;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public long getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(long faceValue) {
        this.faceValue = faceValue;
    }

    public long getReceiveValue() {
        return receiveValue;
    }

    public void setReceiveValue(long receiveValue) {
        this.receiveValue = receiveValue;
    }

    public long getMeanValue() {
        return meanValue;
    }

    public void setMeanValue(long meanValue) {
        this.meanValue = meanValue;
    }

    public String[] getSuitFoodCodes() {
        return suitFoodCodes;
    }

    public void setSuitFoodCodes(String[] suitFoodCodes) {
        this.suitFoodCodes = suitFoodCodes;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public Long[] getSuitFoodIds() {
        return suitFoodIds;
    }

    public void setSuitFoodIds(Long[] suitFoodIds) {
        this.suitFoodIds = suitFoodIds;
    }
}
