/*
 * Handles sub-command 167, which registers group meal pickup records and answers queries for them.
 * add decodes a record from the request and first looks for paid entries already stored under its
 * wxid. If any exist, it copies the one with the latest finish time into the record; otherwise it
 * builds the record from the phone order module and the history orders. The filled record is then
 * passed to the module's indexOf, and a status code goes back on the channel. queryTakeMeals
 * writes the matching records out for the client's version.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupTakeMealHandler extends SubCommandHandler {
    public final QueryModule orderDao;
    /**
     * Sorts by finish time in descending order by returning the sign of the long difference rather
     * than casting it to int, which could overflow for large gaps. Example: for finish times 100
     * and 200, s is 100, so 200 sorts first.
     */
    public Comparator orderTimeComparator;

    public GroupTakeMealHandler(ModuleRegistry registry) {
        super("167", registry);
        this.orderDao = registry.getGroupTakeMealModule();
        orderTimeComparator = new Comparator<GroupTakeMeal>() {
            @Override
            public int compare(GroupTakeMeal o1, GroupTakeMeal o2) {
                long s = o2.getFinishTime() - o1.getFinishTime();
                if (s == 0) {
                    return 0;
                }
                return s > 0 ? 1 : -1;
            }
        };

    }

    /**
     * Keeps only entries in state 2, in their original order. A null or empty input gives an empty
     * list, never null, so add can test isEmpty directly.
     */
    public List<GroupTakeMeal> filterPaidOrders(List<GroupTakeMeal> orders) {
        List<GroupTakeMeal> paidOrders = new ArrayList<>();
        //过滤未交款的订单
        if (orders != null && !orders.isEmpty()) {
            for (GroupTakeMeal meal : orders) {
                if (meal.getState() == 2) {
                    paidOrders.add(meal);
                }
            }
        }
        return paidOrders;
    }

    /**
     * args.get(1) is Base64-decoded into a record. An undecodable record answers 10008, a record
     * without a wxid answers 10243, an exception while filling answers 10004, and success answers
     * 12.
     */
    @Override
    public int add(final PrintContext2 operator, final DataChannel channel, final StringList args) {
        QueryModule module = context.getGroupTakeMealModule();
        GroupTakeMeal takeMeal = GroupTakeMeal.PROTOTYPE.readBase64(args.get(1));
        if (takeMeal != null) {
            String wxid = takeMeal.getMainWxId();
            if (TextUtils2.isNullOrEmpty(wxid)) {

                AppLog.info("GroupTakeMealHandler", "add GroupTakeMeal mainWxId null。");

                return channel.sendMsg(10243);

            }
            try {
                List<GroupTakeMeal> paidOrders = filterPaidOrders(module.findByKey(wxid));

                if (!paidOrders.isEmpty()) {
                    //已经存在过
                    takeMeal.setExist(true);
                    //存在多个订单，但是只取靠前的订单
                    applyEarliestOrder(paidOrders, takeMeal);
                    context.getGroupTakeMealModule().indexOf(takeMeal);
                } else {
                    //不存在
                    takeMeal.setExist(false);
                    fillOrderByCode(wxid, takeMeal);
                    context.getGroupTakeMealModule().indexOf(takeMeal);
                }
            } catch (Exception e) {
                AppLog.error("GroupTakeMealHandler", e);
                return channel.sendMsg(10004);
            }
            return channel.sendMsg(12);
        }
        return channel.sendMsg(10008);
    }

    public final void fillSerialId(String wxid, GroupTakeMeal takeMeal) {
        ServerOrder serverOrder = findWebOrder(wxid);
        if (serverOrder != null) {
            takeMeal.setSerialId(String.valueOf(serverOrder.getSerialId()));
        }
    }

    /**
     * Sets the progress as done/total, with the detail list length as the total, so the detail
     * list must already be set. An order time above zero counts every item as done, otherwise
     * none: with 3 details that gives 3/3 or 0/3. A null web order or missing detail list leaves
     * the progress unchanged.
     */
    public void fillMealCount(WebOrder webOrder, GroupTakeMeal takeMeal) {
        StringBuilder builder = new StringBuilder();
        if (webOrder != null) {
            if (webOrder.getOrderTime() > 0) {
                //取菜进度
                if (takeMeal != null && takeMeal.getDetailList() != null) {
                    takeMeal.setMealSchedule(builder.append(takeMeal.getDetailList().length).append("/").append(takeMeal.getDetailList().length).toString());
                }
            } else {
                //小程序单还没上单，
                if (takeMeal != null && takeMeal.getDetailList() != null) {
                    takeMeal.setMealSchedule(builder.append(0).append("/").append(takeMeal.getDetailList().length).toString());
                }
            }
        }
    }

    @Override
    public int subProcess(PrintContext2 operator, DataChannel channel, StringList args, int i) {
        switch (i) {
            case 11:
                return add(operator, channel, args);
            case 13:
                return queryTakeMeals(operator, channel, args);
            default:
                break;
        }
        return super.subProcess(operator, channel, args, i);
    }

    public void fillOrderInfo(WebOrder webOrder, GroupTakeMeal takeMeal) {
        if (webOrder != null) {
            takeMeal.setOrderTime(webOrder.getOrderTime());
            //取菜信息
            fillFoods(webOrder, takeMeal);
            //餐台唯一标识
            takeMeal.setTableNo(webOrder.getTableNo());
            //餐台名称
            takeMeal.setTableName(webOrder.getTableName());
        }
    }

    /*
     *如果有多个订单，则按时间倒序排序后选取第一个订单
     */
    public void applyEarliestOrder(List<GroupTakeMeal> orders, GroupTakeMeal takeMeal) {
        if (orders != null && !orders.isEmpty()) {
            // After the descending sort, index 0 holds the latest finish time. Only if that entry
            // is in state 2 does the target switch to state 5 and take its order fields; otherwise
            // the target keeps its values.
            Collections.sort(orders, orderTimeComparator);
            GroupTakeMeal first = orders.get(0);

            if (first != null && first.getState() == 2) {
                //可以取菜
                takeMeal.setState(5);
                takeMeal.setExist(true);
                copyOrderFields(first, takeMeal);
            }
        }
    }

    /**
     * State, exist flag and state text are not set here, so callers set them separately.
     */
    public void copyOrderFields(GroupTakeMeal source, GroupTakeMeal target) {
        target.setOrderNo(source.getOrderNo());
        target.setOrderTime(source.getOrderTime());
        target.setMealTime(source.getMealTime());
        target.setTableNo(source.getTableNo());
        target.setTableName(source.getTableName());
        target.setMealSchedule(source.getMealSchedule());
        target.setDetailList(source.getDetailList());
        target.setMainWxId(source.getMainWxId());
        target.setMemo(source.getMemo());
        target.setSerialId(source.getSerialId());

    }


    //将内容填入订单
    public void fillOrderByCode(String wxid, GroupTakeMeal takeMeal) {
        // There are three outcomes. With no phone order for this wxid, the record gets state 3 and
        // a not-found text. An order in state 2 gives state 2, a serial id from history and full
        // details. Any other order state gives state 3 with an unpaid text but still fills details
        // and progress; fillOrderInfo must run before fillMealCount, which counts the detail list
        // it sets.
        WebOrder webOrder = context.getPhoneOrderModule().findOrder(wxid);
        if (webOrder == null) {
            //微信小程序不存在对应的订单
            takeMeal.setState(3);
            takeMeal.setStateInfo("划菜码不存在。");
        } else {
            if (webOrder.getState() == 2) {
                //可以取菜
                takeMeal.setState(2);
                takeMeal.setStateInfo("成功");
                //跟交易流水相关
                fillSerialId(wxid, takeMeal);
                fillOrderInfo(webOrder, takeMeal);
                //取菜进度
                fillMealCount(webOrder, takeMeal);
            } else {
                //待交款,有进度信息
                takeMeal.setState(3);
                takeMeal.setStateInfo("未付款");
                fillOrderInfo(webOrder, takeMeal);
                //取菜进度
                fillMealCount(webOrder, takeMeal);
            }
        }
    }

    /**
     * Scans every stored history order and returns the first whose web order id equals wxid. It
     * returns null if none match or the store returns null. wxid must be non-null, since equals is
     * called on it.
     */
    public ServerOrder findWebOrder(String wxid) {
        BillStore historyDataModule = context.getHistoryDataModule();
        HistoryOrderManager historyDao = historyDataModule.getHistoryOrderManager();

        ServerOrder[] serverOrders = historyDao.listAll();
        if (serverOrders != null) {
            for (ServerOrder serverOrder : serverOrders) {
                if (wxid.equals(serverOrder.getWebOrderId())) {
                    return serverOrder;
                }
            }
        }
        return null;
    }


    public void fillFoods(WebOrder webOrder, GroupTakeMeal takeMeal) {
        FoodItem9[] foodItem9s = toFoodArray(webOrder);
        takeMeal.setDetailList(foodItem9s);
    }


    public FoodItem9[] toFoodArray(WebOrder webOrder) {
        //转换成FoodItem9格式
        List<FoodItem9> foodList = buildFoodList(webOrder);
        FoodItem9[] foods = foodList.toArray(new FoodItem9[foodList.size()]);
        if (foods != null) {
            return foods;
        }
        return null;
    }

    /**
     * Builds one FoodItem9 per order detail, in order. When the foods array is not reported as
     * non-empty, the result is an empty list rather than null.
     */
    public List<FoodItem9> buildFoodList(WebOrder webOrder) {
        List<FoodItem9> foodList = new ArrayList<>();
        OrderDetail2[] orderDetail2s = webOrder.getFoods();
        if (ArrayUtils3.isNotEmptyArray(orderDetail2s)) {
            for (OrderDetail2 orderDetail : orderDetail2s) {
                FoodItem9 foodItem9 = new FoodItem9();
                foodItem9.setFoodId(String.valueOf(orderDetail.getFoodId()));
                foodItem9.setCode(orderDetail.getName());
                foodItem9.setPrice(orderDetail.getNum());
                foodItem9.setUnit(orderDetail.getMemo());
                foodItem9.setRemark(orderDetail.getDisplaySpec());
                foodList.add(foodItem9);
            }
        }
        return foodList;
    }

    /**
     * Reads its arguments from index 1: page index, page size, a name-or-wxid filter and an all
     * flag. The all flag pages through every stored record; otherwise only a non-empty filter
     * searches by name.
     */
    public final int queryTakeMeals(PrintContext2 operator, DataChannel channel, StringList args) {
        args.setReadIndex(1);
        //当前页
        int pageIndex = args.readInt();
        //每页显示个数
        int pageSize = args.readInt();
        //订单号或餐台名称
        String nameOrWxId = args.readString();
        //是否查询全部
        boolean isAll = args.readBoolean();

        GroupTakeMeal[] list = null;
        if (isAll) {
            //查询全部
            list = (GroupTakeMeal[]) orderDao.getAll().list(pageIndex, pageSize);
        } else {
            //根据餐台名称/订单号查询
            if (TextUtils2.isNotEmpty(nameOrWxId)) {
                List<GroupTakeMeal> found = orderDao.findByName(nameOrWxId);
                if (found != null) {
                    list = found.toArray(new GroupTakeMeal[found.size()]);
                }
            }
        }

       int length = list == null ? 0 : list.length;
       if (length > 0 && list != null) {
            // The reply is the record count followed by each record written for the caller's
            // version. 100 bytes per record is the size passed to the buffer, e.g. 300 for three
            // records.
            ByteBuffer2 buffer = new ByteBuffer2(100 * length);
            buffer.writeInt(length);
            for (int i = 0; i < length; i++) {
                list[i].write(buffer, operator.getVersion());
            }
            return channel.sendIntBuffer(14, buffer);
        }
       // When nothing matches, including an empty filter or a null search result, the reply is
       // still code 14, with zero fields instead of a buffer.
       return  channel.sendMsg(14,0,0,0,0);
    }
}
