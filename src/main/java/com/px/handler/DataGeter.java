/*
 * Builds versioned binary payloads of server data for clients, each tagged with a numeric type and
 * the version it was written with. getDatas walks the requested type codes, skips repeats using a
 * SparseArray, and calls getData for each one. getData picks the data source by type, usually caps
 * the requested version with Math.min, and hands the data to one of the overloaded serializers.
 * Some sources are assembled here: table snapshots merged with their open orders, the user's
 * maximum erase limit, web order counters, cloud account fields and group take-meal lists. Unknown
 * types give null and are left out.
 */
package com.px.handler;

import android.util.SparseArray;

import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import unnamed.NumberTables;
import com.px.client.ClientTable;
import com.px.db.CloudAccount;
import com.px.db.ListArg;
import unnamed.VersionedPayload;
import unnamed.GroupTakeMeal;
import unnamed.Saveable2;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;
import com.px.table.Area;
import com.px.table.Table;
import unnamed.User;
import com.px.usergroup.UserGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>类名称：com.px.handler.DataGeter</P>
 * <P>类描述：根据请求获取数据，将获得的数据转换成SaveableArrayData</P>
 */
public class DataGeter {
	private static final String TAG = "DataGeter";
	
	/**
	 * Returns null when type is null or empty; otherwise the payloads come in request order, with
	 * the first occurrence of each type kept and types that give null dropped. Example: {1, 3, 1,
	 * 99} queries 1 and 3 once each, skips the second 1 through the map, and drops 99.
	 */
	public static VersionedPayload[] getDatas(PxModuleManager context, User user, int v, int[] type){
		VersionedPayload[] ret = null;
		if(type != null && type.length > 0){
			List<VersionedPayload> list = new ArrayList<VersionedPayload>(32);
			SparseArray<VersionedPayload> map = new SparseArray<VersionedPayload>(32);
			for(int i = 0; i < type.length; i++){
				int t = type[i];
				if(map.get(t) != null){
					//已经查询过了
					continue;
				}
				VersionedPayload data = DataGeter.getData(context, user, v, t);
				if(data != null){
					map.put(t, data);
					list.add(data);
				}
			}
			ret = list.toArray(new VersionedPayload[list.size()]);
		}
		return ret;
	}
	
	/**
	 * Most types cap v at a fixed ceiling for that type, and the payload is stamped with the
	 * capped value. For example, v=90 for type 1 is written as version 80, while v=50 stays 50.
	 * Types 7, 11, 22 and 23 pass v through unchanged.
	 */
	public static VersionedPayload getData(PxModuleManager context, User user, int v, int type){
		VersionedPayload ret;
		switch(type){
		case 1:
			ret = getData(context.getFoodModule().getFoodManager().listAll(), 
					Math.min(v, 80), type);
			break;
		case 2:
			ret = getData(context.getFoodModule().getComboFoodManager().listAll(),
					Math.min(v, 72), type);
			break;
		case 3:
			// Users here, VIPs (19) and credits (20) go through the overload that takes an extra
			// des argument, passed as 1.
			ret = getData(context.getUserModule().getUserManager().listAll(),
					Math.min(v, 38), type, 1);
			break;
		case 4:
			ret = getData(context.getUserGroupModule().getUserGroupManager().listAll(), 
					Math.min(v, 44), type);
			break;
		case 5:
			ret = getData(context.getDicModule().getDics(), 
					Math.min(v, 68), type);
			break;
		case 6:
			ret = getData(context.getSetModule().getSet(), 
					Math.min(v, 1), type);
			break;
		case 7:
			ret = getData(context.getSetModule().getHotelInfor(), 
					v, type);
			break;
		case 8:
			ret = getData(context.getTableModule().listArea(), Math.min(v, 77), type);
			break;
		case 9:
			ret = getData(getClientTables(context), Math.min(v, 77), type);
			break;			
		case 10:
			ret = getData(context.getRuntimeModule().getCloudNetInfo(), 
					Math.min(v, NumberTables.seed), type);
			break;
		case 11:
			// The erase limit is sent as a one-element string array; getMaxWipe gives -1.0 for
			// root or the cloud account user.
			ret = getData(
					new String[]{String.valueOf(getMaxWipe(context, user))},
					v, type);
			break;
		case 12:
			ret = getData(context.getPrintModule().getPrintManager().listAll(),
					Math.min(v, 63), type);
			break;
		case 13:
			ret = getData(context.getPrintModule().listPrintState(), 
					Math.min(v, NumberTables.seed), type);
			break;	
		case 14:
			ret = getData(context.getPrintModule().listAllPrintCategory(),
					Math.min(v, 62), type);
			break;
		case 15:
			ret = getData(context.getPayModule().getPayMethodManager().listAll(),
					Math.min(v, 68), type);
			break;
		case 16:
			ret = getData(context.getPayModule().getDiscountManager().listAll(),
					Math.min(v, 79), type);
			break;
		case 17:
			ret = getData(context.getPayModule().listServiceCharge(0, 
					Integer.MAX_VALUE), Math.min(v, 1), type);
			break;
		case 18:
			ret = getData(context.getPayModule().getGrouponChecker(), 
					Math.min(v, 1), type);
			break;
		case 19:
			ret = getData(context.getVipModule().getVipManager().listAll(),
					Math.min(v, 79), type, 1);
			break;
		case 20:
			ret = getData(context.getCreditModule().getCreditManager().listAll(), 
					Math.min(v, 1), type, 1);
			break;	
		case 21:
			ret = getData(context.getOutOrderModule().listType(),
					Math.min(v, 1), type);
			break;
		case 22:
			ret = getData(getWebNums(context),
					v, type);
			break;
		case 23:
			SetModule setModule = context.getSetModule();
			CloudAccount cloudAccount = setModule.getCloudAccount();
			// Positions in this array form the payload layout. For every user other than root the
			// password slot holds an empty string, so the later fields keep their indexes.
			String[] cloudAccountString = new String[]{
					cloudAccount.getServer(),
					String.valueOf(cloudAccount.getSyncTime()),
					cloudAccount.getUser(),user.getName().equals("root") ? cloudAccount.getPwd():"",
					String.valueOf(cloudAccount.isUseJson()),String.valueOf(cloudAccount.getJsonPort()),
					cloudAccount.getUpdateServerIp(),cloudAccount.getUpdateServerDomain(),
					String.valueOf(cloudAccount.getUpdatePort())};
			ret = getData(cloudAccountString, v, type);
			break;
		case 24:
			ret = getData(getGroupTakeMeals(context, user),
					Math.min(v, 52), type);
			break;
		case 25:
			ret = getData(context.getOutOrderModule().getSet(), 
					Math.min(v, 1), type);
			break;
		case 26:
			ret = getData(context.getFoodModule().listFoodAdditions(),
					Math.min(v, 80), type);
			break;
		default:
			ret = null;
			break;
		}
		return ret;
	}
	
	/**
	 * Each serializer overload sets the type and the already capped version, then serializes with
	 * that same version.
	 */
	private static VersionedPayload getData(Saveable[] datas, int v, int type) {
		VersionedPayload ret = new VersionedPayload();
		ret.setType(type);
		ret.setVersion(v);
		ret.setData(Saveable.saveableArrayToData(datas, v).toByteArray());
		return ret;
	}
	
	/**
	 * The single object is wrapped in a one-element array, so it is written in the same array
	 * layout as lists.
	 */
	private static VersionedPayload getData(Saveable data, int v, int type) {
		VersionedPayload ret = new VersionedPayload();
		ret.setType(type);
		ret.setVersion(v);
		ret.setData(Saveable.saveableArrayToData(new Saveable[]{data}, v).toByteArray());
		return ret;
	}

	/** The program's records (unnamed.Saveable2), written in the same layout as the Saveable ones. */
	private static VersionedPayload getData(Saveable2<?>[] datas, int v, int type) {
		VersionedPayload ret = new VersionedPayload();
		ret.setType(type);
		ret.setVersion(v);
		ret.setData(Saveable2.saveableArrayToData(datas, v).toByteArray());
		return ret;
	}

	private static VersionedPayload getData(Saveable2<?> data, int v, int type) {
		return getData(new Saveable2<?>[]{data}, v, type);
	}

	private static VersionedPayload getData(Saveable2<?>[] datas, int v, int type, int des) {
		VersionedPayload ret = new VersionedPayload();
		ret.setType(type);
		ret.setVersion(v);
		ret.setData(Saveable2.saveableArrayToData(datas, v, des).toByteArray());
		return ret;
	}

	/**
	 * IOTool.stringArrayToData takes no version, but v is still recorded in the payload.
	 */
	private static VersionedPayload getData(String[] datas, int v, int type) {
		VersionedPayload ret = new VersionedPayload();
		ret.setType(type);
		ret.setVersion(v);
		ret.setData(IOTool.stringArrayToData(datas).toByteArray());
		return ret;
	}

	/**
	 * Same as the three-argument Saveable overload, with des passed on to saveableArrayToData.
	 */
	private static VersionedPayload getData(Saveable[] datas, int v, int type, int des) {
		VersionedPayload ret = new VersionedPayload();
		ret.setType(type);
		ret.setVersion(v);
		ret.setData(Saveable.saveableArrayToData(datas, v, des).toByteArray());
		return ret;
	}
	

	/**
	 * Copies every table, area by area, into a ClientTable. When the finish-food timeout is
	 * positive it becomes a cutoff of now minus the timeout, which is passed to getTimeOutCount.
	 * Example: a timeout of 600000 at now 1000000000 gives a cutoff of 999400000. When the timeout
	 * is zero or negative, every table's timeout count is 0.
	 */
	private static ClientTable[] getClientTables(PxModuleManager context){
		boolean countTimeOut = false;
		long timeOut = context.getSetModule().getSet().getFinishFoodTimeOut();
		if(timeOut > 0){
			countTimeOut = true;
			timeOut = TimeTool.currentTimeMillis() - timeOut;
		}
		List<Area> datas = context.getTableModule().getAreaManager().getDatas();
		List<ClientTable> cTables = new ArrayList<ClientTable>(context.getTableModule().getTableCount() + 8);
		for(int i = 0; i < datas.size(); i++){
			Area area = datas.get(i);
			List<Table> tables = area.getTables();
			Table table;
			ClientTable cTable;
			ServerOrder order;
			int size = tables.size();
			for(int j = 0; j < size; j++){
				table = tables.get(j);
				order = table.getOrder();
				// A table that throws while being copied is logged and left out, so the remaining
				// tables are still returned.
				try{
					cTable = new ClientTable();
					cTable.setId(table.getSortId());
					cTable.setAreaId(table.getArea().getId());
					cTable.setName(table.getName());					
					cTable.setDisplayName(table.getDisplayName());
					// With an open order, the waiter name, people, money, deposit and first start
					// time come from the order. Without one, the waiter comes from the table and
					// the others are 0 or null. The waiter id and start time always come from the
					// table.
					cTable.setWaiter(order == null? table.getWaiter(): order.getBaseOrder().getOpenerName());
					cTable.setWaiterId(table.getWaiterId());
					cTable.setState(table.getState());
					cTable.setNum(table.getNumber());
					cTable.setUseNum(order == null? 0: order.getPeople());
					cTable.setStartTime(table.getStartTime());
					cTable.setMoney(order == null? 0: order.getRealMoney());
					cTable.setTimeOutSize(countTimeOut && order != null? order.getTimeOutCount(timeOut):0);
					cTable.setDeposit(order == null? null: order.getDeposit());
					cTable.setFirstStartTime(order == null? 0: order.getBaseOrder().getFirstStartTime());
					cTables.add(cTable);
				}catch(Throwable e){
					Log.e(TAG, e);
				}
			}
		}
		return cTables.toArray(new ClientTable[cTables.size()]);
	}
	
	/**
	 * Returns 0.0 for a null user, and also when no group is found or no group has a positive
	 * limit. Returns -1.0 for root or the cloud account user. Otherwise it returns the largest
	 * erase limit among the user's groups. Example: groups with limits 5 and 12 give 12.
	 */
	private static double getMaxWipe(PxModuleManager context, User user){
		double max = 0.0;
		if(user != null){
			boolean rootUser = user.getName().equals("root") || user.getName().equals(context.getSetModule().getCloudAccount().getUser());
			if(rootUser){
				max = -1.0;
			}
			else{
				long[] groups = user.getGroups();
				UserGroup group;
				if(groups != null){
					for(int i = 0; i < groups.length; i++){
						group = context.getUserGroupModule().find(groups[i]);
						if(group != null && group.getEraseLimit() > max){
							max = group.getEraseLimit();
						}
					}
				}
			}
		}
		return max;
	}
	
	/**
	 * Users whose groups include id 1 get the full list. Others get only the meals listed under
	 * their name, or null when that lookup returns null.
	 */
	private static GroupTakeMeal[] getGroupTakeMeals(PxModuleManager context, User user){
		GroupTakeMeal[] groupTakeMeals = null;
		if(isAdminUser(user)){
			groupTakeMeals = context.getGroupTakeMealModule().getGroupTakeMealManager().list(0, Integer.MAX_VALUE);
		}else{
			List<GroupTakeMeal> groupTakeMealsList = context.getGroupTakeMealModule().getGroupTakeMealsByUserName(user.getName());
			if(groupTakeMealsList != null){
				groupTakeMeals = groupTakeMealsList.toArray(new GroupTakeMeal[groupTakeMealsList.size()]);
			}
		}
		return groupTakeMeals;
	}
	
	private static boolean  isAdminUser(User user){
		long[] groups  = user.getGroups();
		// A findLong result above -1 is taken to mean that id 1 is in the user's groups.
		return ArrayTool.findLong(groups, 1L) > -1;
	}
	
	/**
	 * Returns four counts as strings. The window starts at now minus TimeTool.getTimeOff(now) and
	 * has no upper bound. The counts are: web orders in that window that are ordered and have
	 * phone state 1, preordains, out orders of type 1, and MeiDa preordains with a phone order in
	 * state 0 or 1.
	 */
	private static String[] getWebNums(PxModuleManager context) {
		long current = TimeTool.currentTimeMillis();
		long startTime = current - TimeTool.getTimeOff(current);
		long endTime = Long.MAX_VALUE;
		List<ServerOrder> list = context.getPhoneOrderModule().getWebOrderManager().getDatas();
		ServerOrder order;
		int phoneOrderNums = 0;
		for(int i = 0; i < list.size(); i++){
			order = list.get(i);
			if(order != null){
				long time = order.getOpenTime();
				if(time >= startTime && time <= endTime && order.isOrdered() && order.getPhoneOrderState() == 1){
					phoneOrderNums++;
				}
			}
		}
		
		// 查询预定订单数
		ListArg arg = new ListArg();
		arg.setStartTime(startTime);
		arg.setEndTime(endTime);
		arg.setSize(Integer.MAX_VALUE);
		arg.setOption(0);
		arg.setType(0);
		int preOrdainNet = ArrayTool.arrayLength(context.getPreOrderModule().listPreordain(arg));
		// 查询外卖订单数
		int outOrderNet = context.getOutOrderModule().size(arg.getStartTime(), arg.getEndTime(), 1);
		
		// The same ListArg is reused for the last count, with option -1, type 1, and the end
		// narrowed to 86400000 ms after startTime.
		arg.setOption(-1);
		arg.setEndTime(86400000L+startTime);
		arg.setType(1);
		PreordainInfo[] noFOrder_md = context.getPreOrderModule().listMeiDaPreordain(arg);
		int userFuwuNum = 0;
		if(noFOrder_md!=null){
			for(PreordainInfo noFOrderInfo:noFOrder_md){
				if(noFOrderInfo != null && noFOrderInfo.getPhoneOrder()!=null
						&& (noFOrderInfo.getState()==0||noFOrderInfo.getState()==1)){
					userFuwuNum ++;
				}
			}	
		}
		return new String[]{ String.valueOf(phoneOrderNums), String.valueOf(preOrdainNet),
				String.valueOf(outOrderNet), String.valueOf(userFuwuNum) };
	}
}
