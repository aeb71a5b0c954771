/*
 * Keeps one DinnerTableOrder per table code in the manager's db and updates it from orders.
 * saveFromOrder handles a table with or without a server order. saveTableInfo writes one record
 * for a plain table, or one per member table of a joined table. A record is found by scanning
 * table codes and is created with the next db id when missing. Each write runs between lockWrite
 * and unLockWrite, with the unlock in finally.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** 维护餐桌的订单信息表*/
public final class TableInfoManager extends BaseDataManager<DinnerTableOrder> {
	public TableInfoManager(ModuleRegistry registry, String businessKey, String arg){
		super.init(registry, businessKey, arg, DinnerTableOrder.PROTOTYPE);
	}

	@Override
	public int getVersion(){
		return 49;
	}
	
	/** 按桌名查询；找不到返回null。*/
	private DinnerTableOrder findByName(String tableName) {
		// Skips null entries; the first matching code wins.
		List<DinnerTableOrder> items = db.getDatas();
		final int length = items.size();
		for (int i = 0; i < length; i++) {
			DinnerTableOrder tuw = items.get(i);
			if (tuw != null && tuw.getTableCode().equals(tableName))
				return tuw;
		}
		return null;
	}
	
	@Override
	public long getId(DinnerTableOrder item) {
		// Returns -1 for a null item.
		return item == null ? -1: item.getId();
	}
	
	public void saveFromOrder(OrderInfo6 order, RestaurantInfo2 hotel){
		if(order==null)
			return;
		ServerOrder serverOrder = order.getTable();
		if(serverOrder!=null){
			// A finish time above zero sets onlyClear, which writes a total of 0.
			saveTableInfo(serverOrder, hotel, serverOrder.getFinishTime() > 0);
		}else{//保存空闲台的状态
			// Without a server order the table is free: its record is created if needed and reset
			// to zero money, people and times.
			lockWrite();
			try {
			DinnerTableOrder info = findByName(order.getName());
			if(info == null){
				info = new DinnerTableOrder();
				info.setTableCode(order.getName());
				info.setId(this.db.nextId());
				this.db.add(info);
			}
			info.setTableName(order.getDisplayName());
			info.setTotalMoney(0);
			info.setHotelName(hotel.getRestaurantName());
			info.setArea(order.getArea().getName());
			info.setPersonNum(0);
			info.setStartTime(0);
			info.setOrderTime(0);
			
			this.db.save(info);
			} finally {
				unLockWrite();
			}
		}
		
	}
	public void saveTableInfo(ServerOrder info, RestaurantInfo2 hotel, boolean onlyClear) {
		if(info == null){
			return;
		}
		DinnerTableOrder tuw;
		String orderId;
		lockWrite();
		try {
		if(info.isJoinTable()){
			ProductInfo2 jtw = info.getJoinTableInfo();
			String[] names = jtw.getTableNames();
			ArrayList<ServerOrder> list = jtw.getOrders();
			ServerOrder myInfo = null;
			// Each listed name is matched to the order with that table name. Names with no
			// matching order are skipped, so no record is written for them.
			if(names != null )
				for(int i = 0; i < names.length; i++){
					tuw = findByName(names[i]);
					myInfo = null;
					for(ServerOrder to : list){
						if(to!= null && to.getTableName().equals(names[i])){
							myInfo = to;
							break;
						}
					}
					if (myInfo == null)
						continue;
					if (tuw == null) {// 如果没有则添加,如果有则覆盖
						tuw = new DinnerTableOrder();
						tuw.setTableCode(myInfo.getTableName());
						tuw.setId(this.db.nextId());
						this.db.add(tuw);
					}
					tuw.setTableName(myInfo.getTableDisplayName());
					// Every member table gets the whole joined order's amount, or 0 when onlyClear
					// is set.
					tuw.setTotalMoney(onlyClear? 0: info.getNeedMony());
					tuw.setHotelName(hotel.getRestaurantName());
					tuw.setArea(myInfo.getAreaName());
					tuw.setPersonNum(myInfo.getPeople());
					tuw.setStartTime(myInfo.getOpenTime());
					tuw.setOrderTime(myInfo.getOrderTime());
					tuw.setOpenerId(myInfo.getOpenerId());
					tuw.setOrderId(myInfo.getBaseOrder().getWaiterId());
					//结账员id
					orderId = myInfo.getCheckerId();
					tuw.setBillId(orderId);
					this.db.save(tuw);
				}
		}else{
			tuw = findByName(info.getTableName());
			if (tuw == null) {// 如果没有则添加,如果有则覆盖
				tuw = new DinnerTableOrder();
				tuw.setTableCode(info.getTableName());
				tuw.setId(this.db.nextId());
				this.db.add(tuw);
			}
			tuw.setTableName(info.getTableDisplayName());
			tuw.setTotalMoney(onlyClear? 0: info.getNeedMony());
			tuw.setHotelName(hotel.getRestaurantName());
			tuw.setArea(info.getAreaName());
			tuw.setPersonNum(info.getPeople());
			tuw.setStartTime(info.getOpenTime());
			tuw.setOrderTime(info.getOrderTime());
			// Opener and waiter ids are blanked when the total is 0 and no checker id is set. For
			// example, onlyClear with no checker gives empty ids.
			tuw.setOpenerId(tuw.getTotalMoney() == 0 && TextUtils2.isNullOrEmpty(info.getCheckerId())? "" : info.getOpenerId());
			tuw.setOrderId(tuw.getTotalMoney() == 0 && TextUtils2.isNullOrEmpty(info.getCheckerId())? "" : info.getBaseOrder().getWaiterId());
			//结账员id
			orderId = info.getCheckerId();
			tuw.setBillId(orderId);
			this.db.save(tuw);
		}
		} finally {
			unLockWrite();
		}
	}
}
