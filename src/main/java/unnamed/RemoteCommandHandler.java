package unnamed;

import java.util.ArrayList;

public class RemoteCommandHandler extends RpcHandler {
    public OrderProcessor2 orderService;
    public WrappedModule sessionManager;

    public RemoteCommandHandler() {
        super("137");
    }

    @Override
    public int handleOtherCode(DataChannel dataChannel, StringList stringList, int i) {
        switch (i) {
            case 11:
                return handleBindDevice(dataChannel, stringList);
            case 13:
                return handleGetMember(dataChannel, stringList);
            case 15:
                return handleLogin(dataChannel, stringList);
            default:
                switch (i) {
                    case 17:
                        return handleListRecords(dataChannel, stringList);
                    case 19:
                        return handleGetRatio(dataChannel);
                    case 21:
                        return handleGetAmount(dataChannel);
                    case 23:
                        return handleGetAccount(dataChannel, stringList);
                    case 25:
                        return handleBase64Query(dataChannel, stringList);
                    case 27:
                        return handleGetSnapshot(dataChannel);
                    default:
                        return super.handleOtherCode(dataChannel, stringList, i);
                }
        }
    }

    @Override
    public int handleCode9(DataChannel dataChannel, StringList stringList) {
        return dataChannel.sendMsg(10, orderService.getOrderCount());
    }

    @Override
    public int handleCode3(DataChannel dataChannel, StringList stringList) {
        requireArgCount(stringList, 1);
        return super.replyWithValue(dataChannel, orderService.removeOrder(stringList.readString()), 4);
    }

    @Override
    public int handleCode7(DataChannel dataChannel, StringList stringList) {
        requireArgCount(stringList, 3);
        User[] listOrders = orderService.listOrders(stringList.readInt(), stringList.readInt(), stringList.readInt());
        int length = listOrders == null ? 0 : listOrders.length;
        stringList.clear();
        stringList.add(8);
        if (length > 0 && listOrders != null) {
            for (int i = 0; i < length; i++) {
                User user = listOrders[i];
                stringList.add(user.getName());
                stringList.add(user.getDisplayName());
                stringList.add(user.getPhone());
                stringList.add(user.getNumberId());
                stringList.add(user.getPassword());
                stringList.add(NumericUtils.joinLongsWithComma(user.getGroups()));
                stringList.add(user.getDevPassword());
            }
        }
        return dataChannel.sendStringList(stringList);
    }

    @Override
    public int handleCode5(DataChannel dataChannel, StringList stringList) {
        requireArgCount(stringList, 13);
        return super.replyWithValue(dataChannel, orderService.updateOrder(stringList.readString(), readItem(stringList)), 6);
    }

    public int handleBase64Query(DataChannel dataChannel, StringList stringList) {
        return dataChannel.sendMsg(26, orderService.countOrders(ItemRecord.EMPTY.readBase64(stringList.get(1))));
    }

    public final int handleGetMember(DataChannel dataChannel, StringList stringList) {
        requireArgCount(stringList, 1);
        User order = orderService.getOrder(stringList.readString());
        return dataChannel.sendMsg(14, order.getDisplayName(), order.getNumberId(),
                order.getCardId(), order.getPhone(), order.getDevPassword(),
                order.getPassword(), order.getAddress(), order.getMemo(),
                NumericUtils.joinLongsWithComma(order.getGroups()));
    }

    public final int handleGetAccount(DataChannel dataChannel, StringList stringList) {
        requireArgCount(stringList, 1);
        return dataChannel.sendSaveableRange(24, orderService.getOrder(stringList.readString()), AppRuntime.getDataVersion(), 1);
    }

    public final int handleListRecords(DataChannel dataChannel, StringList stringList) {
        requireArgCount(stringList, 2);
        User[] listOrdersPage = orderService.listOrdersPage(stringList.readInt(), stringList.readInt());
        int length = listOrdersPage == null ? 0 : listOrdersPage.length;
        if (length <= 0) {
            return dataChannel.sendMsg(18, 0, 0, 0, 0);
        }
        return dataChannel.sendSaveableArrayRange(18, listOrdersPage, AppRuntime.getDataVersion(), 1);
    }

    public int handleLogin(DataChannel dataChannel, StringList stringList) {
        requireArgCount(stringList, 3);
        String uuid = stringList.readString();
        String name = stringList.readString();
        if (TextUtils2.equalsNullSafe("root", name)) {
            requireLocalhost();
        }
        String password = stringList.readString();
        String devType = stringList.readString();
        String clientVersion = stringList.readString();
        int checkFinish = stringList.readInt();
        String phoneUuid = stringList.readString();
        // The password itself is never written to the log
        AppLog.infoFormat("UserHandler", "login info: uuid=%s, phoneUuid=%s, name=%s, password=%s, devType=%s, clientVersion=%s, checkFinish=%d", new Object[]{uuid, phoneUuid, name, "***", devType, clientVersion, Integer.valueOf(checkFinish)});
        User createOrder = orderService.createOrder(name, password, uuid, devType, clientVersion, checkFinish);
        ArrayList arrayList = new ArrayList();
        arrayList.add(135);
        arrayList.add(createOrder.getDisplayName());
        int[] authorities;
        if (name.equalsIgnoreCase("root")) {
            arrayList.add(1);
            authorities = UserGroupManager.getDefaultPermissions();
        } else {
            authorities = createOrder.getPermissions();
        }
        if (authorities != null) {
            for (int permission : authorities) {
                arrayList.add(Integer.valueOf(permission));
            }
        }
        sessionManager.flush();
        return dataChannel.sendMsg(arrayList.toArray());
    }

    public final int handleBindDevice(DataChannel dataChannel, StringList stringList) {
        requireArgCount(stringList, 2);
        return super.replyWithValue(dataChannel, orderService.countByStatus(stringList.readString(), stringList.readString()), 12);
    }

    public final int handleGetAmount(DataChannel dataChannel) {
        return dataChannel.sendMsg(22, Double.valueOf(orderService.getTotalCost()));
    }

    public final int handleGetRatio(DataChannel dataChannel) {
        return dataChannel.sendMsg(20, Double.valueOf(orderService.getAverageCost()));
    }

    public int handleGetSnapshot(DataChannel dataChannel) {
        if (orderService.getOrderStore() == null) {
            return dataChannel.sendMsg(28);
        }
        return dataChannel.sendMsg(28, orderService.getOrderStore().toBase64());
    }

    public final User readItem(StringList stringList) {
        User user = new User();
        user.setName(stringList.readString());
        user.setNumberId(stringList.readString());
        user.setDisplayName(stringList.readString());
        user.setSex(stringList.readInt());
        user.setCardId(stringList.readString());
        user.setPassword(stringList.readString());
        user.setState(stringList.readInt());
        user.setPhone(stringList.readString());
        user.setAddress(stringList.readString());
        user.setMemo(stringList.readString());
        user.setGroups(NumericUtils.splitToLongArray(stringList.readString()));
        user.setDevPassword(stringList.readString());
        return user;
    }

    @Override
    public int handleCode1(DataChannel dataChannel, StringList stringList) {
        requireArgCount(stringList, 12);
        return super.replyWithValue(dataChannel, orderService.saveOrder(readItem(stringList)), 2);
    }
}
