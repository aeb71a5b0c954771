/*
 * Builds a flat, serializable snapshot of one ordered dish or combo from a SingleOrder. Two
 * constructors copy identity, operator, waiter, commission and discount data. They also derive the
 * unit price (need), the line total (foodpricetotal) and the member price (vipprice); the second
 * also sets originalPrice and priceType. These figures come from specification, activity, practice
 * and addition prices, with source prices multiplied by 0.01. The instance then follows the
 * Saveable contract: write and read stream the fields in one fixed order over DataOutput and
 * DataInput, and the JsonObject pair maps each field to a key of the same name. isChangePrice is
 * used by the second constructor to decide when vipprice falls back to need.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.ArrayTool;
import com.chen.util.BigDecimal4To3To2;
import com.chen.util.Saveable;
import com.px.client.SingleDiscount;
import com.px.cloud.db.food.FoodAddition;
import com.px.food.ComboFoodItem;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.FoodDiscount;
import com.px.order.FoodOpInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

/**
 * Each instance is one order line as the constructors derive it; afterwards fields change only
 * through the setters or the read methods.
 */
public class CloudSingleOrder
  extends Saveable<CloudSingleOrder> {

    /**
     * Shared instance built with the no-argument constructor, in the same way FoodAddition.READER
     * serves below as the entry point for reading arrays.
     */
    public final static CloudSingleOrder READER = new CloudSingleOrder();

    private int countnum = 0;
    /**
     * Quantity as a float, so fractional amounts such as weighed food can be carried; several
     * derivations divide by it and guard against zero.
     */
    private float num = 0;
    /**
     * Both constructors set this to 0; only setDiscount or a read method gives it another value.
     */
    private double discount = 0.0;
    private long finishtime = 0l;
    private String foodid = "";
    private double fulldiscoun = 0;
    private String memo = "";
    private String method = "";
    private String name = "";
    /**
     * Unit price in currency units; which source price wins depends on the constructor and on the
     * order's specification and activity.
     */
    private double need = 0;
    /**
     * Total for the whole quantity, including practice surcharges and, in the second constructor,
     * additions.
     */
    private double foodpricetotal = 0;
    private double integralresistcash = 0.0;
    private String opid = "";
    private String opname = "";
    private String opPrivilegeId = "";
    private String opPrivilegeName = "";
    private long optime = 0l;
    /**
     * Option bits copied from the order; the constructors clear only the bit with value 4, and
     * only when free is true.
     */
    private int optionnum = 0;
    private double partdiscount = 0;
    private int printstate = 0;
    private double vipdiscount = 0;
    /**
     * Member unit price; stays 0 unless a constructor branch or the setter assigns it.
     */
    private double vipprice = 0.0;
    private String reason = "";
    /**
     * Sum of the order's single discount and time discount, or 0 when the order has no
     * FoodDiscount.
     */
    private double singlediscount = 0;
    private long starttime = 0l;
    private String waiterid = "";
    private String waitername = "";
    private double combodiscount = 0;
    /**
     * Set only by the second constructor, from its type argument; there, type 0 is what enables
     * the weighed and real-time price overrides.
     */
    private int foodproperty = 0;// 视同套餐 ：1
    private String detailid  = "";
    /**
     * No constructor sets this; it stays 0 unless setOrdernum or a read method supplies a value.
     */
    private int ordernum = 0;//主单次序 1 2 3
    private String cuttype = "";
    /**
     * Commission amount; the two constructors scale it differently, see the commission blocks.
     */
    private double cutamounts = 0;
    private String cutid = "";
    private String cutname = "";
    private String foodcategoryname = "";
    private String foodnorms = "";
    private String foodmethod = "";
    /**
     * Stays empty unless a SingleDiscount with this line's detail id is found.
     */
    private String discountReason = "";
    /**
     * Not set by either constructor; it is carried only through the setter and serialization.
     */
    private int comboGroupNo =0;
    
    /**
     * Only the second constructor writes this, and only the JSON methods carry it; the binary
     * write and read pair leaves it out.
     */
    private int priceType = 0;//餐次类型:0 默认 ;1 为餐次 ; 2. 时价
    /**
     * Starts from the specification, food or combo price and grows by practice surcharges in
     * combos; like priceType, it travels only in JSON.
     */
    private double originalPrice = 0;//原价
    
    
    /**
     * Null unless the second constructor or a read method fills it.
     */
    private FoodAddition[] foodAdditions;

    /**
     * Leaves every field at its default; newObject uses it to produce empty instances that the
     * read methods then fill.
     */
    public CloudSingleOrder() {
    }

    /**
     * Builds the snapshot with the simpler pricing rules. Combos take need and total straight from
     * the order; single dishes take the activity, specification or base food price and then add
     * practice surcharges. free clears the free flag, and discount is searched for a reason
     * matching this line's detail id.
     */
    public CloudSingleOrder(SingleOrder so, boolean free, SingleDiscount[] discount) {
        super();
        this.countnum = so.getCount();
        this.num = so.getNum();
        FoodDiscount foodst = so.getDiscounts();
        // A missing FoodDiscount is replaced by the shared FoodDiscount.READER, so the later
        // getFullDiscount, getVipDiscount and getPartDiscount calls have an object to read from.
        if (foodst == null) {
            foodst = FoodDiscount.READER;
        }
        this.discount = 0;
        this.finishtime = so.getFinishTime();
        this.foodid = so.getFoodId();
        this.fulldiscoun = foodst.getFullDiscount();
        this.memo = so.getMemo();
        this.method = so.getMethod();
        this.name = so.getName();

        this.vipdiscount = foodst.getVipDiscount();

        this.vipprice = 0;

        // The SingleOrder branch below matches any non-null order, so the combo test has to come
        // first.
        if (so instanceof ComboOrder) {

            // For combos, the total is the order's old need and need is the order's need as is,
            // not divided by quantity.
            this.foodpricetotal = (so.getOldNeed());
            this.need = so.getNeed();

            // The member price is taken only when the discount data carries a positive member
            // discount; otherwise vipprice stays 0.
            if (vipdiscount > 0) {
                vipprice = ((ComboOrder) so).getComboInfo().getVipPrice()*0.01;
            }
            this.singlediscount = so.getDiscounts()!=null ? (so.getDiscounts().getSingleDiscount()+so.getDiscounts().getTimeDiscount()) : 0.0;
            this.combodiscount = so.getDiscounts()!=null ? so.getDiscounts().getComboDiscount() : 0.0;
        } else if (so instanceof SingleOrder) {

            FoodSpecification spec = so.getSpecification();
            FoodActivityDetail fActivityDetail = so.getFoodActivityDetail();
            // The activity price comes first, then the specification price, then the food's base
            // price; e.g. an activity price of 1800 gives need 18.0 even when a specification
            // exists.
            this.need = spec != null ? (fActivityDetail!=null? fActivityDetail.getPrice()*0.01 : spec.getPrice() * 0.01) : 
                        fActivityDetail!=null ? (fActivityDetail.getPrice()*0.01) : (so.getFoodInfo().getPrice()*0.01);

            if (vipdiscount > 0) {
                // Member price follows the same precedence: activity, then specification, then
                // base food member price.
                vipprice = spec != null ? ((fActivityDetail!=null? fActivityDetail.getVipPrice()*0.01 : spec.getVipPrice()*0.01)): 
                            fActivityDetail!=null ? (fActivityDetail.getVipPrice()*0.01) : so.getFoodInfo().getVipPrice()*0.01;
            }

            // The starting total ignores any activity price; it is rebuilt below whenever a
            // practices array exists.
            this.foodpricetotal = spec != null ? spec.getPrice() * 0.01 * this.num : so.getFoodInfo().getPrice()*0.01 * this.num;

            FoodPractice[] practices = so.getPractices();
            double diffPriceTotal = 0;
            int len = practices == null ? 0 : practices.length;
            // Sums per-unit surcharges. Type 1 adds a fixed amount; type 2 adds a share of need in
            // units of 1/10000, e.g. need 20.0 with value 1000 adds 2.0. Other types add nothing.
            for (int i = 0; i < len; i++) {
                if (practices[i] != null) {
                    int addMoneyType = practices[i].getAddMoneyType();
                    switch (addMoneyType) {
                        case 1: {
                            diffPriceTotal += practices[i].getAddMoneyValue() * 0.01;
                        }
                        break;
                        case 2: {
                            diffPriceTotal += (this.need * practices[i].getAddMoneyValue() / 10000.0);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
            // With a practices array, even an empty one, the total is rebuilt from need plus
            // surcharges: need 10.0, surcharge 2.0 and num 3 give 36.0. Weighed food multiplies
            // only need by num, e.g. 10.0 × 1.5 + 2.0 = 17.0.
            if (practices != null) {
                foodpricetotal = (this.need + diffPriceTotal) * this.num;
                if(so.getFoodInfo().isWeight()){
                	foodpricetotal = this.need * num + diffPriceTotal;
                }
            }
            // 时价称斤的，按实收菜品价格计算
            
            if(so.getFoodInfo().getOption() == 1 ){
            	singlediscount = so.getDiscounts()!=null ? (so.getDiscounts().getSingleDiscount()+so.getDiscounts().getTimeDiscount()) : 0.0;
            	// When the food's option equals 1, need becomes the order's actual need spread
            	// over num (0 when num is 0), and the total is rebuilt from it, replacing the
            	// practice-based figures.
            	need = num == 0 ? 0d : (so.getNeed()/num);
            	foodpricetotal = need * num ;
            	
            }else{
            	singlediscount = so.getDiscounts()!=null ? (so.getDiscounts().getSingleDiscount()+so.getDiscounts().getTimeDiscount()) : 0.0;
            }
            
            // Single dishes carry no combo discount.
            this.combodiscount = 0;
        }

        this.integralresistcash = 0.0;
        FoodOpInfo opinfo = so.getOpInfo();
        if (opinfo != null) {
            this.opid = opinfo.getOpId();
            this.opname = opinfo.getOpName();
            this.optime = opinfo.getOpTime();
            this.opPrivilegeId = opinfo.getPrivilegeId();
            this.opPrivilegeName = opinfo.getPrivilegeName();
        }

        this.optionnum = so.getOption();
        // Only bit 4 is cleared; all other option bits pass through unchanged.
        if (free) {
            this.optionnum &= (~4);//取消免单的标识
        }

        this.partdiscount = foodst.getPartDiscount();
        this.printstate = so.getPrintState();
        this.reason = so.getReason();
        this.starttime = so.getStartTime();
        this.waiterid = so.getWaiterId();
        this.waitername = so.getWaiterName();

        this.foodcategoryname = so.getFoodType();
        
        this.detailid = so.getDetailId();

        // Commission fields stay empty when the order has none; in this constructor the value is
        // divided by 100 whatever the commission type.
        FoodCommission commission = so.getCommission();
        if (commission != null) {
            this.cuttype = String.valueOf(commission.getType());
            this.cutamounts = commission.getValue() / 100.;
            this.cutid = commission.getNumberId();
            this.cutname = commission.getName();
        }

        FoodSpecification specification = so.getSpecification();
        FoodPractice[] practices = so.getPractices();

        if (specification != null) {
            this.foodnorms = specification.getName();
        }

        // The practice names are joined by FoodPractice.getName; foodmethod takes whatever that
        // returns for a null or empty array.
        this.foodmethod = FoodPractice.getName(practices);

        // Takes the reason from the first non-null discount whose detail id equals detailid, then
        // stops; with no match, the reason stays empty.
        if (discount != null) {
            for (int i = 0; i < discount.length; i++) {
                SingleDiscount sd = discount[i];
                if (sd != null) {
                    if (sd.getDetailId().equals(detailid)) {
                        this.discountReason = sd.getDiscountReason();
                        break;
                    }
                }
            }
        }

    }
    
    /**
     * Builds the snapshot with the fuller pricing rules. type is stored as foodproperty and gates
     * the weighed and real-time overrides. isunionpay and isusevipprice decide whether vipprice
     * comes from member prices, is copied from need, or stays 0. serverOrder is read only for
     * joined-table surcharges on weighed food. The tail copies the same operator, waiter and
     * discount-reason data as the first constructor but scales commissions by type.
     */
    public CloudSingleOrder(SingleOrder so, boolean free, SingleDiscount[] discount,int type,boolean isunionpay,boolean isusevipprice,ServerOrder serverOrder) {
        super();
        this.foodproperty = type;
        this.countnum = so.getCount();
        this.num = so.getNum();
        FoodDiscount foodst = so.getDiscounts();
        if (foodst == null) {
            foodst = FoodDiscount.READER;
        }
        this.discount = 0;
        this.finishtime = so.getFinishTime();
        this.foodid = so.getFoodId();
        this.fulldiscoun = foodst.getFullDiscount();
        this.memo = so.getMemo();
        this.method = so.getMethod();
        this.name = so.getName();

        this.vipdiscount = foodst.getVipDiscount();

        this.vipprice = 0;

        if (so instanceof ComboOrder) {

            this.foodpricetotal = (so.getOldNeed());
            // Here need is per unit: an order need of 60.0 with num 2 gives 30.0, and num 0 gives
            // 0.
            this.need = num== 0? 0: so.getNeed()/num;
            
            // The combo's list price; the detail loop below adds practice surcharges to it.
            this.originalPrice = ((ComboOrder) so).getComboInfo().getPrice()*0.01;
            // Without union pay, vipprice stays 0 throughout this branch; with union pay but
            // without member prices, it starts as need.
            if (isunionpay) {
				if (isusevipprice) {
					
					 // Price type bit 1 takes the activity member price when present, otherwise
					 // the combo member price. Bit 2 is consulted only when bit 1 is clear.
					 if ((((ComboOrder) so).getComboInfo().getPriceType() & 1) == 1) {//设置会员价
						if(so.getFoodActivityDetail()!=null){
							vipprice = so.getFoodActivityDetail().getVipPrice()*0.01;
						}else{
							vipprice = ((ComboOrder) so).getComboInfo().getVipPrice()*0.01;
						}
					}else if((((ComboOrder) so).getComboInfo().getPriceType() & 2) == 2){//单品价
							
							// Combo type 2 sums the base food prices of all detail orders; e.g.
							// details at 1200 and 800 give 20.0.
							if (((ComboOrder) so).getComboInfo().getType()==2) {
								SingleOrder[] sos = ((ComboOrder) so).getDetails();
								if (sos!=null) {
									for (SingleOrder singleCOrder : sos) {
										vipprice += (singleCOrder.getFoodInfo().getPrice()*0.01);
									}
								}
							}else{//固定套餐&&自选套餐
								
								// Other combo types subtract the combo member price from the
								// per-unit total: total 60.0, num 2 and member price 500 give 30.0
								// − 5.0 = 25.0.
								vipprice = num== 0? 0: foodpricetotal /num-((ComboOrder) so).getComboInfo().getVipPrice()*0.01;
							}
					}
				}else{
					vipprice = need;
				}
			}
            
//////////////////按新逻辑处理会员价来做////////////////
            
            SingleOrder[] comboSorders = ((ComboOrder) so).getDetails();
            float singleNum = 1;
            for (int i = 0; i < comboSorders.length; i++) {
            	 if(comboSorders.length >= 2){
            		 int IsNum = (int)(comboSorders[1].getNum() / comboSorders[0].getNum());
            		 if(IsNum <= 0){
            			 singleNum =(int) (comboSorders[0].getNum() / comboSorders[1].getNum());
            			 break;
            		 } 
            	 }
            }
            // Everything from here to the end of the combo branch runs once per detail order,
            // including the final vipprice override, the priceType check and the
            // DoubleValue4To3To2 calls. With an empty detail array none of it runs, and need and
            // total keep the values set above.
            for (SingleOrder comboSorder : comboSorders) {
            	
            	// For combo type 2, each detail is matched by food id and item id against the
            	// switch items of every combo item. A match adds the item's add price and practice
            	// surcharges to vipprice only under union pay with member prices, while practice
            	// surcharges go into originalPrice either way.
            	if (((ComboOrder) so).getComboInfo().getType()== 2) {
            		
            		ComboFoodItem[] arr = ((ComboOrder) so).getComboInfo().getItems();
        			if (arr!=null&&arr.length>0) {
            		for (ComboFoodItem comboFoodItem : arr) {
						ComboFoodItem[] comboFIPTMP = comboFoodItem.getSwitchs();
            			if (comboFIPTMP==null||comboFIPTMP.length<=0) continue;
            			for (ComboFoodItem comboFoodItemPTmp : comboFIPTMP) {
            				if (comboFoodItemPTmp!=null) {
            					if (comboFoodItemPTmp.getFoodInfo().getId().equals(comboSorder.getFoodInfo().getId())) {
            						if (comboFoodItemPTmp.getItemid()==comboSorder.getItemid()) {
            							vipprice+=isunionpay?(isusevipprice?(comboFoodItemPTmp.getAddPrice()*0.01):0):0;//接口对接指定单品价
									
            							if (comboSorder.getPractices()!=null) {
            								FoodPractice[] practices = comboSorder.getPractices();
            								for (FoodPractice practice : practices) {
            									if (practice!=null) {
            										int addMoneyType = practice.getAddMoneyType();
            										switch (addMoneyType) {
            										case 1:
            											// The type 1 surcharge is multiplied by the switch
            											// item's num and 0.0001. The type 2 surcharge is
            											// also multiplied by the item's food price and
            											// scaled by 0.00000001.
            											vipprice+=isunionpay?(isusevipprice?(practice.getAddMoneyValue()*comboFoodItemPTmp.getNum()*0.0001):0):0;//接口对接指定单品做法加价
        												originalPrice += (practice.getAddMoneyValue() * comboFoodItemPTmp.getNum() * 0.0001);
            											break;
            										case 2:
            											vipprice+=isunionpay?(isusevipprice?(practice.getAddMoneyValue()*comboFoodItemPTmp.getFoodInfo().getPrice()*comboFoodItemPTmp.getNum()*0.00000001):0):0;//接口对接指定单品做法加价(比例价格)
            											originalPrice += (practice.getAddMoneyValue() * comboFoodItemPTmp.getFoodInfo().getPrice() * comboFoodItemPTmp.getNum() * 0.00000001);
            											break;
            										default:
            											break;
            										}
            									}
            								}
            							}
            						}
            					}
            				}
						}
					}
        			}
            	}
            	
            	// Combo types 3 and 4 add each practice surcharge of the detail, weighted by the
            	// detail's num over the combo's num. E.g. a fixed 300 on a detail with num 2 in a
            	// combo with num 1 adds 6.0 to originalPrice, and to vipprice under union pay with
            	// member prices.
            	if (((ComboOrder) so).getComboInfo().getType()==3 || ((ComboOrder) so).getComboInfo().getType()==4) { // 固定/自选单品
				
				
            	if (comboSorder!=null&&comboSorder.getPractice()!=null) {
            		FoodPractice[] practices = comboSorder.getPractices();
            		for (int i = 0, len = practices == null ? 0 : practices.length; i < len; i++) {
            			if(practices[i]!=null){
            				int addMoneyType = practices[i].getAddMoneyType();
            				switch (addMoneyType) {
            				case 1:
            					if (isunionpay) {
            						if (isusevipprice) {
            							vipprice+=((practices[i].getAddMoneyValue()*0.01)*comboSorder.getNum())/((ComboOrder) so).getNum();
									}
								}
            					originalPrice += (practices[i].getAddMoneyValue() * 0.01 * comboSorder.getNum()) / ((ComboOrder) so).getNum();
            					break;
            				case 2:
            					// The ratio surcharge is taken on the detail's specification
            					// price, or on its base food price when it has no specification.
            					double price = 0.01*(comboSorder.getSpecification()!=null?comboSorder.getSpecification().getPrice():comboSorder.getFoodInfo().getPrice());
            					if (isunionpay) {
            						if (isusevipprice) {
            							vipprice+=(((practices[i].getAddMoneyValue()*price)*comboSorder.getNum())/((ComboOrder) so).getNum())/10000;
									}
								}
            					originalPrice += ((practices[i].getAddMoneyValue() * price) * comboSorder.getNum()) / ((ComboOrder) so).getNum() / 10000;
            					break;
            				default:
            					break;
            				}
            			}
            		}
            	}
				}else{
					
					// Other combo types add the same weighted surcharges, but once per combo item
					// whose item id equals the detail's item id. A detail with no matching item
					// adds nothing; several matching items add it several times.
					if (comboSorder!=null&&comboSorder.getPractice()!=null) {
						FoodPractice[] practices = comboSorder.getPractices();
						for (int i = 0, len = practices == null ? 0 : practices.length; i < len; i++) {
							if(practices[i]!=null){
								int addMoneyType = practices[i].getAddMoneyType();
								switch (addMoneyType) {
								case 1:
									
									ComboFoodItem[] comboItems = ((ComboOrder) so).getComboInfo().getItems();
									for (ComboFoodItem comboFoodItem : comboItems) {
										if (comboFoodItem.getItemid()==comboSorder.getItemid()) {//对比itemId
											if (isunionpay) {
												if (isusevipprice) {
													vipprice+=((practices[i].getAddMoneyValue() * 0.01)*comboSorder.getNum())/((ComboOrder) so).getNum();
												}
											}
											originalPrice += (practices[i].getAddMoneyValue() * 0.01 * comboSorder.getNum()) / ((ComboOrder) so).getNum();
										}
									}
									
									break;
								case 2:
									double price = 0.01*(comboSorder.getSpecification()!=null?comboSorder.getSpecification().getPrice():comboSorder.getFoodInfo().getPrice());
									ComboFoodItem[] comboItems1 = ((ComboOrder) so).getComboInfo().getItems();
									for (ComboFoodItem comboFoodItem1 : comboItems1) {
										if (comboFoodItem1.getItemid()==comboSorder.getItemid()) {//对比itemId
											if (isunionpay) {
												
												if (isusevipprice) {
													vipprice+=(((practices[i].getAddMoneyValue() * price)*comboSorder.getNum())/((ComboOrder) so).getNum())/10000;
												}
											}
											originalPrice += ((practices[i].getAddMoneyValue() * price) * comboSorder.getNum()) / ((ComboOrder) so).getNum() / 10000;
										}
									}
									
									break;
								default:
									break;
								}
							}
						}
					}
					
				}
				// An activity detail on the combo marks it as price type 1; otherwise priceType
				// keeps its default of 0.
				if(so.getFoodActivityDetail()!=null){
					this.priceType = 1;
				}
				
				// Final union-pay override for each detail: without member prices vipprice is
				// need. With member prices, combo types other than 2 whose price type has bit 2
				// replace everything accumulated above with the per-unit total minus the combo
				// member price.
				if (isunionpay){
					
					if (!isusevipprice) {//没有设置会员价的情况下,会员价走此处
						vipprice = need;
					}else {
						//组合套餐/自选套餐/组合不填写单品价的时候,会员价走此处
						if (((ComboOrder) so).getComboInfo().getType()!=2) {
							if ((((ComboOrder) so).getComboInfo().getPriceType() & 2) == 2) {//最后的单品公式调整
								vipprice = num== 0? 0: foodpricetotal /num-((ComboOrder) so).getComboInfo().getVipPrice()*0.01;
							}
						}
					}
				}
				
				this.foodpricetotal = BigDecimal4To3To2.DoubleValue4To3To2(foodpricetotal);
				this.need = BigDecimal4To3To2.DoubleValue4To3To2(need);
	            // Recomputed on every pass of the detail loop from the same order, so each pass
	            // gives the same values.
	            this.singlediscount = so.getDiscounts()!=null ? (so.getDiscounts().getSingleDiscount()+so.getDiscounts().getTimeDiscount()) : 0.0;
	            this.combodiscount = so.getDiscounts()!=null ? so.getDiscounts().getComboDiscount() : 0.0;
			}
        } else if (so instanceof SingleOrder) {
        	
        	FoodSpecification spec = so.getSpecification();
			FoodActivityDetail fActivityDetail = so.getFoodActivityDetail();
			 // The activity price wins only when there is no specification or the specification's
			 // option has bit 1. E.g. spec 2500 with activity 1800 gives 25.0 when bit 1 is clear
			 // and 18.0 when it is set.
			 this.need = fActivityDetail!=null? 
					(spec != null ? ((spec.getOption() & 1) == 1 ? fActivityDetail.getPrice() * 0.01
							: spec.getPrice() * 0.01) : fActivityDetail.getPrice() * 0.01)
					: spec != null ? spec.getPrice() * 0.01 : so.getFoodInfo().getPrice() * 0.01;
			// Set from the activity here; the real-time branch below can still change it to 2.
			this.priceType = fActivityDetail!=null? 1 : 0;
			// Ignores any activity price, so it shows the list price of the specification or food.
			this.originalPrice = spec != null ? spec.getPrice() * 0.01 : so.getFoodInfo().getPrice() * 0.01;
			
			if (isunionpay){
				
				if (isusevipprice) {
					// Member price uses the same precedence as need, and only when union pay and
					// member prices are both on.
					this.vipprice = fActivityDetail!=null? 
							(spec != null ? ((spec.getOption() & 1) == 1 ? fActivityDetail.getVipPrice() * 0.01
							: spec.getVipPrice() * 0.01) : fActivityDetail.getVipPrice() * 0.01)
							: spec != null ? spec.getVipPrice() * 0.01 : so.getFoodInfo().getVipPrice() * 0.01;
				}
			}

            // The starting total ignores the activity price; practice surcharges and additions are
            // added to it later.
            this.foodpricetotal = spec != null ? spec.getPrice() * 0.01 * this.num : so.getFoodInfo().getPrice()*0.01 * this.num;

            FoodPractice[] practices = so.getPractices();
            
            double diffPriceTotal = 0;
            // price keeps need as it was before practices, so each ratio surcharge is taken on the
            // base price, not on a need already raised by earlier practices.
            double price = need;
			double vipPirceBase = vipprice;

			// When an activity applies, ratio surcharges on vipprice use the specification or food
			// member price instead of the activity member price held in vipprice.
			if (fActivityDetail!=null&&isunionpay) {
				if(isusevipprice){
					if (fActivityDetail!=null) {
						vipPirceBase = (spec != null) ? spec.getVipPrice() * 0.01 : so.getFoodInfo().getVipPrice() * 0.01;
					}else{
						vipPirceBase = so.getFoodInfo().getVipPrice() * 0.01;
					}
				
				}
			}
			
			
			for (int i = 0, len = practices == null ? 0 : practices.length; i < len; i++) {
				if (practices[i] != null) {
					int addMoneyType = practices[i].getAddMoneyType();
					switch (addMoneyType) {
					case 1:
						
							vipprice+=isunionpay?(isusevipprice?(practices[i].getAddMoneyValue()*0.01):0):0;
						// For weighed food, the fixed surcharge counts once per line, or once per
						// joined table name when the server order is a joined table (once if join
						// info is missing). E.g. 200 across three tables adds 6.0. Other food pays
						// it per unit, times num.
						if (so.getFoodInfo().isWeight()) {
							if (serverOrder!=null && serverOrder.isJoinTable()) {
								double jtPrice =  0.01 * practices[i].getAddMoneyValue();
								int tableLen = serverOrder.getJoinTableInfo()!=null ? serverOrder.getJoinTableInfo().getTableNames().length : 1;
								diffPriceTotal += jtPrice * tableLen;
							}else{
								diffPriceTotal += practices[i].getAddMoneyValue() * 0.01;
							}
						} else {
							diffPriceTotal += practices[i].getAddMoneyValue() * 0.01 * this.num;
						}
						
						// need gains the per-unit fixed surcharge for every kind of food.
						need += (practices[i].getAddMoneyValue() * 0.01);
						break;
					case 2:
						// The ratio surcharge on the total uses the specification or base price,
						// not the activity price, times num: price 20.0, value 1000 and num 2 add
						// 4.0.
						diffPriceTotal += ((spec != null ? spec.getPrice() * 0.01 : so.getFoodInfo().getPrice() * 0.01)
								* practices[i].getAddMoneyValue() / 10000.0) * this.num;
						vipprice+=isunionpay?(isusevipprice?(practices[i].getAddMoneyValue()*vipPirceBase/10000.0):0):0;
						// With an activity and a specification whose option has bit 1, need gains
						// the ratio of the specification price, and the break skips the general
						// rule. Otherwise it gains the ratio of the pre-practice need.
						if (fActivityDetail!=null&&spec!=null) {
							if ((spec.getOption() & 1) == 1) {
								need += ((spec.getPrice() * 0.01) * practices[i].getAddMoneyValue() / 10000.0);
								break;
							}
						}
						need += (practices[i].getAddMoneyValue() * price / 10000.0);
						break;
					default:
						break;
					}
				}
			}
            this.foodpricetotal  += diffPriceTotal;
            
            
            // 时价称斤的，按实收菜品价格计算
            
            if(so.getFoodInfo().isWeight() && type == 0){
            	
            	// For weighed food with type 0, the order's actual need replaces the computed
            	// figures: the total becomes that need, and need becomes it per unit (0 when num
            	// is 0).
            	need = num== 0 ? 0d : (so.getNeed()/num);
            	foodpricetotal = so.getNeed();
            }
            // Real-time priced food with type 0 gets the same replacement and price type 2,
            // overriding a 1 set from an activity. Under union pay, vipprice is also reset to
            // need.
            if(so.getFoodInfo().isRealTime() && type == 0){
            	
            	singlediscount = so.getDiscounts()!=null ? (so.getDiscounts().getSingleDiscount()+so.getDiscounts().getTimeDiscount()) : 0.0;
            	foodpricetotal = so.getNeed();
            	
            	need = num== 0 ? 0d : (so.getNeed()/num);
            	if (isunionpay){
            		vipprice = need;
				}
            	this.priceType = 2;
            }else{
            	singlediscount = so.getDiscounts()!=null ? (so.getDiscounts().getSingleDiscount()+so.getDiscounts().getTimeDiscount()) : 0.0;
            }
            
            if (isunionpay){
            	
            	// Under union pay, vipprice falls back to need when member prices are off or the
            	// matching line discount is flagged as a price change.
            	if (!isusevipprice||isChangePrice(discount,so)) {
            		vipprice = need;
            	}
            }
            
            this.foodAdditions = so.getFoodAdditions();
            
            // Each non-null addition adds its num × its price-up value × the line's num. This runs
            // after the weighed and real-time overrides, so additions sit on top of the order's
            // actual need.
            if(ArrayTool.arrayLength(this.foodAdditions)>0){
            	for(FoodAddition foodAddition:this.foodAdditions) {
            		if(foodAddition!=null) {
            			this.foodpricetotal  += (foodAddition.getNum()*foodAddition.getPriceUpValue()*this.num); 
            		}
            	}
            }
            
            // Total and need pass through DoubleValue4To3To2 only after every surcharge and
            // override above has been applied.
            this.foodpricetotal = BigDecimal4To3To2.DoubleValue4To3To2(foodpricetotal);
			this.need = BigDecimal4To3To2.DoubleValue4To3To2(need);
            this.combodiscount = 0;
        }

        this.integralresistcash = 0.0;
        FoodOpInfo opinfo = so.getOpInfo();
        if (opinfo != null) {
            this.opid = opinfo.getOpId();
            this.opname = opinfo.getOpName();
            this.optime = opinfo.getOpTime();
            this.opPrivilegeId = opinfo.getPrivilegeId();
            this.opPrivilegeName = opinfo.getPrivilegeName();
        }

        this.optionnum = so.getOption();
        if (free) {
            this.optionnum &= (~4);//取消免单的标识
        }

        this.partdiscount = foodst.getPartDiscount();
        this.printstate = so.getPrintState();
        this.reason = so.getReason();
        this.starttime = so.getStartTime();
        this.waiterid = so.getWaiterId();
        this.waitername = so.getWaiterName();

        this.foodcategoryname = so.getFoodType();
        
        this.detailid = so.getDetailId();

        FoodCommission commission = so.getCommission();
        if (commission != null) {
            this.cuttype = String.valueOf(commission.getType());
            // Commission type 1 divides the value by 100; any other type also scales it by 0.0001.
            // E.g. a value of 500 gives 5.0 for type 1 and 0.0005 otherwise.
            if(commission.getType() == 1){
            	this.cutamounts = commission.getValue() / 100.;
            }else{
            	this.cutamounts = commission.getValue() / 100. * 0.0001;
            }
            this.cutid = commission.getNumberId();
            this.cutname = commission.getName();
        }

        FoodSpecification specification = so.getSpecification();
        FoodPractice[] practices = so.getPractices();

        if (specification != null) {
            this.foodnorms = specification.getName();
        }

        this.foodmethod = FoodPractice.getName(practices);

        if (discount != null) {
            for (int i = 0; i < discount.length; i++) {
                SingleDiscount sd = discount[i];
                if (sd != null) {
                    if (sd.getDetailId().equals(detailid)) {
                        this.discountReason = sd.getDiscountReason();
                        break;
                    }
                }
            }
        }

    }

  @Override
  public CloudSingleOrder newObject() {
    // Gives the Saveable machinery a fresh instance with default fields to read into.
    return new CloudSingleOrder();
  }

  @Override
  public CloudSingleOrder[] newArray(int length) {
    return new CloudSingleOrder[length];
  }

  @Override
  public boolean write(DataOutput dout) {
    // Fields are written in a fixed order that read(DataInput) mirrors; adding, removing or
    // reordering one needs the same change there. Any throwable is swallowed and reported as
    // false.
    boolean res = false;
    try {
      dout.writeInt(countnum);

      dout.writeFloat(num);

      dout.writeDouble(discount);

      dout.writeLong(finishtime);

      dout.writeUTF(foodid);

      dout.writeDouble(fulldiscoun);

      dout.writeUTF(memo);

      dout.writeUTF(method);

      dout.writeUTF(name);

      dout.writeDouble(need);

      dout.writeDouble(foodpricetotal);

      dout.writeDouble(integralresistcash);

      dout.writeUTF(opid);

      dout.writeUTF(opname);

      dout.writeUTF(opPrivilegeId);

      dout.writeUTF(opPrivilegeName);

      dout.writeLong(optime);

      dout.writeInt(optionnum);

      dout.writeDouble(partdiscount);

      dout.writeInt(printstate);

      dout.writeDouble(vipdiscount);

      dout.writeDouble(vipprice);

      dout.writeUTF(reason);

      dout.writeDouble(singlediscount);

      dout.writeLong(starttime);

      dout.writeUTF(waiterid);

      dout.writeUTF(waitername);

      dout.writeDouble(combodiscount);

      dout.writeInt(foodproperty);

      dout.writeUTF(detailid);

      dout.writeInt(ordernum);

      dout.writeUTF(cuttype);

      dout.writeDouble(cutamounts);

      dout.writeUTF(cutid);

      dout.writeUTF(cutname);

      dout.writeUTF(foodcategoryname);

      dout.writeUTF(foodnorms);

      dout.writeUTF(foodmethod);

      dout.writeUTF(discountReason);
      
      dout.writeInt(comboGroupNo);
      
      // The additions array is written last and read back with FoodAddition.READER.readArray in
      // the same position.
      this.writeSaveableArray(dout, foodAdditions);

      res = true;
    } catch (Throwable t) {
    }
    return res;
  }

  @Override
  public boolean read(DataInput din) {
    // Reads in exactly the order write(DataOutput) used. On any throwable it returns false; fields
    // read before the failure keep their new values and the rest keep their old ones.
    boolean res = false;
    try {
      countnum = din.readInt();

      num = din.readFloat();

      discount = din.readDouble();

      finishtime = din.readLong();

      foodid = din.readUTF();

      fulldiscoun = din.readDouble();

      memo = din.readUTF();

      method = din.readUTF();

      name = din.readUTF();

      need = din.readDouble();

      foodpricetotal = din.readDouble();

      integralresistcash = din.readDouble();

      opid = din.readUTF();

      opname = din.readUTF();

      opPrivilegeId = din.readUTF();

      opPrivilegeName = din.readUTF();

      optime = din.readLong();

      optionnum = din.readInt();

      partdiscount = din.readDouble();

      printstate = din.readInt();

      vipdiscount = din.readDouble();

      vipprice = din.readDouble();

      reason = din.readUTF();

      singlediscount = din.readDouble();

      starttime = din.readLong();

      waiterid = din.readUTF();

      waitername = din.readUTF();

      combodiscount = din.readDouble();

      foodproperty = din.readInt();

      detailid = din.readUTF();

      ordernum = din.readInt();

      cuttype = din.readUTF();

      cutamounts = din.readDouble();

      cutid = din.readUTF();


      cutname = din.readUTF();

      foodcategoryname = din.readUTF();

      foodnorms = din.readUTF();

      foodmethod = din.readUTF();

      discountReason = din.readUTF();
      
      comboGroupNo = din.readInt();
      
      // The array comes last, matching writeSaveableArray in write(DataOutput).
      foodAdditions = FoodAddition.READER.readArray(din);
      res = true;
    } catch (Throwable t) {
    }
    return res;
  }

  @Override
  public JsonObject read(JsonObject din) {
    // Reads each field by the key write(JsonObject) uses, including priceType and originalPrice.
    // On any throwable it returns null instead of the input object, and fields read before the
    // failure stay changed.
    try {
      countnum = din.readInt("countnum");

      num = din.readFloat("num");

      discount = din.readDouble("discount");

      finishtime = din.readLong("finishtime");

      foodid = din.readUTF("foodid");

      fulldiscoun = din.readDouble("fulldiscoun");

      memo = din.readUTF("memo");

      method = din.readUTF("method");

      name = din.readUTF("name");

      need = din.readDouble("need");

      foodpricetotal = din.readDouble("foodpricetotal");

      integralresistcash = din.readDouble("integralresistcash");

      opid = din.readUTF("opid");

      opname = din.readUTF("opname");

      opPrivilegeId = din.readUTF("opPrivilegeId");

      opPrivilegeName = din.readUTF("opPrivilegeName");

      optime = din.readLong("optime");

      optionnum = din.readInt("optionnum");

      partdiscount = din.readDouble("partdiscount");

      printstate = din.readInt("printstate");

      vipdiscount = din.readDouble("vipdiscount");

      vipprice = din.readDouble("vipprice");

      reason = din.readUTF("reason");

      singlediscount = din.readDouble("singlediscount");

      starttime = din.readLong("starttime");

      waiterid = din.readUTF("waiterid");

      waitername = din.readUTF("waitername");

      combodiscount = din.readDouble("combodiscount");

      foodproperty = din.readInt("foodproperty");

      detailid = din.readUTF("detailid");

      ordernum = din.readInt("ordernum");

      cuttype = din.readUTF("cuttype");

      cutamounts = din.readDouble("cutamounts");
      
      cutid = din.readUTF("cutid");
      
      cutname = din.readUTF("cutname");

      foodcategoryname = din.readUTF("foodcategoryname");

      foodnorms = din.readUTF("foodnorms");

      foodmethod = din.readUTF("foodmethod");
      
      discountReason = din.readUTF("discountReason");
      
      comboGroupNo = din.readInt("comboGroupNo");
      
      priceType = din.readInt("priceType");
      originalPrice = din.readDouble("originalPrice");
      
      // Additions are rebuilt through FoodAddition.READER, as in the binary form.
      foodAdditions = din.readSaveableArray("foodAdditions", FoodAddition.READER);
    } catch (Throwable t) {
      din = null;
    }
    return din;
  }

  @Override
  public JsonObject write(JsonObject dout) {
    // Puts every field under a key equal to its name, which is what read(JsonObject) expects; on
    // any throwable it returns null instead of the passed object.
    try {
      dout.put("countnum", countnum);

      dout.put("num", num);

      dout.put("discount", discount);

      dout.put("finishtime", finishtime);

      dout.put("foodid", foodid);

      dout.put("fulldiscoun", fulldiscoun);

      dout.put("memo", memo);

      dout.put("method", method);

      dout.put("name", name);

      dout.put("need", need);

      dout.put("foodpricetotal", foodpricetotal);

      dout.put("integralresistcash", integralresistcash);

      dout.put("opid", opid);

      dout.put("opname", opname);

      dout.put("opPrivilegeId", opPrivilegeId);

      dout.put("opPrivilegeName", opPrivilegeName);

      dout.put("optime", optime);

      dout.put("optionnum", optionnum);

      dout.put("partdiscount", partdiscount);

      dout.put("printstate", printstate);

      dout.put("vipdiscount", vipdiscount);

      dout.put("vipprice", vipprice);

      dout.put("reason", reason);

      dout.put("singlediscount", singlediscount);

      dout.put("starttime", starttime);

      dout.put("waiterid", waiterid);

      dout.put("waitername", waitername);

      dout.put("combodiscount", combodiscount);

      dout.put("foodproperty", foodproperty);

      dout.put("detailid", detailid);

      dout.put("ordernum", ordernum);

      dout.put("cuttype", cuttype);

      dout.put("cutamounts", cutamounts);

      dout.put("cutid", cutid);

      dout.put("cutname", cutname);
      
      dout.put("foodcategoryname", foodcategoryname);

      dout.put("foodnorms", foodnorms);

      dout.put("foodmethod", foodmethod);
      
      dout.put("discountReason", discountReason);
      
      dout.put("comboGroupNo",comboGroupNo);
      
      dout.put("priceType",priceType);
      dout.put("originalPrice",originalPrice);

      // The additions array is put as is and may be null when no additions were set.
      dout.put("foodAdditions", foodAdditions);
    } catch (Throwable t) {
      dout = null;
    }
    return dout;
  }

  /**
 * @return the countnum
 */
public int getCountnum() {
	return countnum;
}

/**
 * @param countnum the countnum to set
 */
public void setCountnum(int countnum) {
	this.countnum = countnum;
}

/**
 * @return the num
 */
public float getNum() {
	return num;
}

/**
 * @param num the num to set
 */
public void setNum(float num) {
	this.num = num;
}

/**
 * @return the discount
 */
public double getDiscount() {
	return discount;
}

/**
 * @param discount the discount to set
 */
public void setDiscount(double discount) {
	this.discount = discount;
}

/**
 * @return the finishtime
 */
public long getFinishtime() {
	return finishtime;
}

/**
 * @param finishtime the finishtime to set
 */
public void setFinishtime(long finishtime) {
	this.finishtime = finishtime;
}

/**
 * @return the foodid
 */
public String getFoodid() {
	return foodid;
}

/**
 * @param foodid the foodid to set
 */
public void setFoodid(String foodid) {
	this.foodid = foodid;
}

/**
 * @return the fulldiscoun
 */
public double getFulldiscoun() {
	return fulldiscoun;
}

/**
 * @param fulldiscoun the fulldiscoun to set
 */
public void setFulldiscoun(double fulldiscoun) {
	this.fulldiscoun = fulldiscoun;
}

/**
 * @return the memo
 */
public String getMemo() {
	return memo;
}

/**
 * @param memo the memo to set
 */
public void setMemo(String memo) {
	this.memo = memo;
}

/**
 * @return the method
 */
public String getMethod() {
	return method;
}

/**
 * @param method the method to set
 */
public void setMethod(String method) {
	this.method = method;
}

/**
 * @return the name
 */
public String getName() {
	return name;
}

/**
 * @param name the name to set
 */
public void setName(String name) {
	this.name = name;
}

/**
 * @return the need
 */
public double getNeed() {
	// Per-unit price as the building constructor derived it, or as last set or read.
	return need;
}

/**
 * @param need the need to set
 */
public void setNeed(double need) {
	this.need = need;
}

/**
 * @return the foodpricetotal
 */
public double getFoodpricetotal() {
	// Line total as the building constructor derived it, or as last set or read.
	return foodpricetotal;
}

/**
 * @param foodpricetotal the foodpricetotal to set
 */
public void setFoodpricetotal(double foodpricetotal) {
	this.foodpricetotal = foodpricetotal;
}

/**
 * @return the integralresistcash
 */
public double getIntegralresistcash() {
	return integralresistcash;
}

/**
 * @param integralresistcash the integralresistcash to set
 */
public void setIntegralresistcash(double integralresistcash) {
	this.integralresistcash = integralresistcash;
}

/**
 * @return the opid
 */
public String getOpid() {
	return opid;
}

/**
 * @param opid the opid to set
 */
public void setOpid(String opid) {
	this.opid = opid;
}

/**
 * @return the opname
 */
public String getOpname() {
	return opname;
}

/**
 * @param opname the opname to set
 */
public void setOpname(String opname) {
	this.opname = opname;
}

/**
 * @return the opPrivilegeId
 */
public String getOpPrivilegeId() {
	return opPrivilegeId;
}

/**
 * @param opPrivilegeId the opPrivilegeId to set
 */
public void setOpPrivilegeId(String opPrivilegeId) {
	this.opPrivilegeId = opPrivilegeId;
}

/**
 * @return the opPrivilegeName
 */
public String getOpPrivilegeName() {
	return opPrivilegeName;
}

/**
 * @param opPrivilegeName the opPrivilegeName to set
 */
public void setOpPrivilegeName(String opPrivilegeName) {
	this.opPrivilegeName = opPrivilegeName;
}

/**
 * @return the optime
 */
public long getOptime() {
	return optime;
}

/**
 * @param optime the optime to set
 */
public void setOptime(long optime) {
	this.optime = optime;
}

/**
 * @return the optionnum
 */
public int getOptionnum() {
	// Carries the order's option bits, minus bit 4 when the line was built with free set.
	return optionnum;
}

/**
 * @param optionnum the optionnum to set
 */
public void setOptionnum(int optionnum) {
	this.optionnum = optionnum;
}

/**
 * @return the partdiscount
 */
public double getPartdiscount() {
	return partdiscount;
}

/**
 * @param partdiscount the partdiscount to set
 */
public void setPartdiscount(double partdiscount) {
	this.partdiscount = partdiscount;
}

/**
 * @return the printstate
 */
public int getPrintstate() {
	return printstate;
}

/**
 * @param printstate the printstate to set
 */
public void setPrintstate(int printstate) {
	this.printstate = printstate;
}

/**
 * @return the vipdiscount
 */
public double getVipdiscount() {
	return vipdiscount;
}

/**
 * @param vipdiscount the vipdiscount to set
 */
public void setVipdiscount(double vipdiscount) {
	this.vipdiscount = vipdiscount;
}

/**
 * @return the vipprice
 */
public double getVipprice() {
	// With union pay off, the second constructor leaves this at 0.
	return vipprice;
}

/**
 * @param vipprice the vipprice to set
 */
public void setVipprice(double vipprice) {
	this.vipprice = vipprice;
}

/**
 * @return the reason
 */
public String getReason() {
	return reason;
}

/**
 * @param reason the reason to set
 */
public void setReason(String reason) {
	this.reason = reason;
}

/**
 * @return the singlediscount
 */
public double getSinglediscount() {
	return singlediscount;
}

/**
 * @param singlediscount the singlediscount to set
 */
public void setSinglediscount(double singlediscount) {
	this.singlediscount = singlediscount;
}

/**
 * @return the starttime
 */
public long getStarttime() {
	return starttime;
}

/**
 * @param starttime the starttime to set
 */
public void setStarttime(long starttime) {
	this.starttime = starttime;
}

/**
 * @return the waiterid
 */
public String getWaiterid() {
	return waiterid;
}

/**
 * @param waiterid the waiterid to set
 */
public void setWaiterid(String waiterid) {
	this.waiterid = waiterid;
}

/**
 * @return the waitername
 */
public String getWaitername() {
	return waitername;
}

/**
 * @param waitername the waitername to set
 */
public void setWaitername(String waitername) {
	this.waitername = waitername;
}

/**
 * @return the combodiscount
 */
public double getCombodiscount() {
	return combodiscount;
}

/**
 * @param combodiscount the combodiscount to set
 */
public void setCombodiscount(double combodiscount) {
	this.combodiscount = combodiscount;
}

/**
 * @return the foodproperty
 */
public int getFoodproperty() {
	return foodproperty;
}

/**
 * @param foodproperty the foodproperty to set
 */
public void setFoodproperty(int foodproperty) {
	this.foodproperty = foodproperty;
}

/**
 * @return the detailid
 */
public String getDetailid() {
	return detailid;
}

/**
 * @param detailid the detailid to set
 */
public void setDetailid(String detailid) {
	this.detailid = detailid;
}

/**
 * @return the ordernum
 */
public int getOrdernum() {
	// 0 unless set through the setter or read from stored data.
	return ordernum;
}

/**
 * @param ordernum the ordernum to set
 */
public void setOrdernum(int ordernum) {
	this.ordernum = ordernum;
}

/**
 * @return the cuttype
 */
public String getCuttype() {
	return cuttype;
}

/**
 * @param cuttype the cuttype to set
 */
public void setCuttype(String cuttype) {
	this.cuttype = cuttype;
}

/**
 * @return the cutamounts
 */
public double getCutamounts() {
	return cutamounts;
}

/**
 * @param cutamounts the cutamounts to set
 */
public void setCutamounts(double cutamounts) {
	this.cutamounts = cutamounts;
}

/**
 * @return the cutid
 */
public String getCutid() {
	return cutid;
}

/**
 * @param cutid the cutid to set
 */
public void setCutid(String cutid) {
	this.cutid = cutid;
}

/**
 * @return the cutname
 */
public String getCutname() {
	return cutname;
}

/**
 * @param cutname the cutname to set
 */
public void setCutname(String cutname) {
	this.cutname = cutname;
}

/**
 * @return the foodcategoryname
 */
public String getFoodcategoryname() {
	return foodcategoryname;
}

/**
 * @param foodcategoryname the foodcategoryname to set
 */
public void setFoodcategoryname(String foodcategoryname) {
	this.foodcategoryname = foodcategoryname;
}

/**
 * @return the foodnorms
 */
public String getFoodnorms() {
	return foodnorms;
}

/**
 * @param foodnorms the foodnorms to set
 */
public void setFoodnorms(String foodnorms) {
	this.foodnorms = foodnorms;
}

/**
 * @return the foodmethod
 */
public String getFoodmethod() {
	return foodmethod;
}

/**
 * @param foodmethod the foodmethod to set
 */
public void setFoodmethod(String foodmethod) {
	this.foodmethod = foodmethod;
}

/**
 * @return the discountReason
 */
public String getDiscountReason() {
	return discountReason;
}

/**
 * @param discountReason the discountReason to set
 */
public void setDiscountReason(String discountReason) {
	this.discountReason = discountReason;
}

/**
 * @return the comboGroupNo
 */
public int getComboGroupNo() {
	return comboGroupNo;
}

/**
 * @param comboGroupNo the comboGroupNo to set
 */
public void setComboGroupNo(int comboGroupNo) {
	this.comboGroupNo = comboGroupNo;
}

	
	public int getPriceType() {
		// 0 by default, 1 when an activity price applies, and 2 for real-time priced food with
		// type 0, as the second constructor sets it.
		return priceType;
	}


	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}


	public double getOriginalPrice() {
		// For combos this includes the weighted practice surcharges added in the detail loop.
		return originalPrice;
	}


	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	/**
	 * Returns the isIsPrice flag of the first discount whose detail id equals the order's detail
	 * id. Returns false when either argument is null, the array is empty, or nothing matches.
	 */
	public boolean isChangePrice(SingleDiscount[] discount,SingleOrder so) {
		if (discount!=null&&so!=null) {
			for (int j = 0; j < discount.length; j++) {	
				SingleDiscount sdcount = discount[j];
				if (sdcount.getDetailId().equals(so.getDetailId())) {
					return sdcount.isIsPrice();
				}
			}
		}
		return false;
	}

	/**
	 * @return the foodAdditions
	 */
	public FoodAddition[] getFoodAdditions() {
		// Returns the stored array itself, so changes made through it affect this object and what
		// it serializes.
		return foodAdditions;
	}

	/** 
	 * @param foodAdditions the foodAdditions to set
	 */
	public void setFoodAdditions(FoodAddition[] foodAdditions) {
		// Stores the given reference; write(DataOutput) and write(JsonObject) serialize whatever
		// it holds at that time.
		this.foodAdditions = foodAdditions;
	}
	
	

}
