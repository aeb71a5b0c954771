/*
 * Translates point-of-sale terminal commands into calls on the order-service, table, member,
 * cloud-card and payment modules reached through the shared ModuleRegistry, and builds a response
 * that is also attached to the request. Most handlers follow one sequence: look up or create the
 * DeviceSession for the terminal id, check the logged-in user's permission with checkAccess, call
 * a module, then set a success flag and a readable message from the resulting error code; many
 * also report a tracking event first. Sessions persist in the sessions map, so a login accepted by
 * bind(LoginArgument) governs later permission checks from the same terminal. Card passwords
 * cached after a successful member bill query are added back into fast-pay settlements for the
 * same terminal, table and card.
 */
package unnamed;

import com.px.exception.PxException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 点菜宝指令处理
 */
public abstract class PosCommandHandler extends AbstractPrintDataProvider {



    /**
     * Keyed by the raw terminal id; getSession adds an entry on first use and returns the same
     * object afterwards, which is how a login survives between commands. The map is a plain
     * HashMap, so this file reaches it only through the synchronized getSession.
     */
    public final HashMap<String, DeviceSession> sessions = new HashMap<>();

    /**
     * Copied into each new session as its max retry count, so changing it through setMode affects
     * only sessions created after the change.
     */
    public int mode = 5;


    /**
     * key:终端、桌台与会员卡号 value:会员卡密码，按卡付款成功后缓存，结账时使用
     */
    public final Map<String, String> vipPasswords = new ConcurrentHashMap<>();

    /**
     * Supplies users by employee id for login and table opening, and stores new passwords through
     * setNote.
     */
    public final ItemStore memberStore;
    public final ExtendedModule opLogger;
    public final TableManager tableManager;
    /**
     * Concurrent map of result strings per key; putOrderResult keeps the first value written for a
     * key.
     */
    public final Map<String, String> orderResults;
    /**
     * Used only by handleVipQuery to create payment QR codes.
     */
    public final PosServiceImpl vipQueryService;
    /**
     * Built with this handler and takes over order, pay and temporary-food commands.
     */
    public final OrderService payProcessor;


    /**
     * Every module field is read from the registry before payProcessor is built, so when
     * OrderService receives this handler those fields are already set.
     */
    public PosCommandHandler(ModuleRegistry order) {
        super(order);

        memberStore = order.getEventFilter();
        opLogger = order.getOpModule();
        tableManager = order.getTableModule();
        orderResults = new ConcurrentHashMap<String, String>();
        vipQueryService = new PosServiceImpl(order);
        payProcessor = new OrderService(this);
    }


    /**
     * Existing sessions keep the retry count they were created with.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * Reports the same PLACE_ORDER event as queryPayState but delegates to placeOrder instead of
     * payOrder.
     */
    public OpResponseArgument handleQuery(OrderFoodArgument request) {
        reportOrder(OperationType.PLACE_ORDER);
        return payProcessor.placeOrder(request);
    }

    /**
     * Synchronized so that two commands arriving together from a new terminal share one session
     * instead of each creating its own and one overwriting the other.
     */
    public synchronized DeviceSession getSession(String id) {
        DeviceSession session = sessions.get(id);
        if (session == null) {
            // The number parsed from the id is passed as both constructor arguments.
            int terminalNo = NumericUtils.parseLeadingInt(id);
            session = new DeviceSession(terminalNo, terminalNo);
            // The raw id is kept on the session because vipKey rebuilds cache keys from it.
            session.setIdStr(id);
            session.setMaxRetry(mode);
            sessions.put(id, session);

        }
        return session;
    }


    /**
     * Whole-table print: needs permission 612, and the message reads, for table "8", "8号桌整桌打印成功"
     * or the failure text followed by the ErrorMessages text for the code.
     */
    @Override
    public OpResponseArgument visit(SettleRequest request) {
        reportOrder(OperationType.PRINT_TABLE);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();

        // The response is attached before any check, so even a denied request carries this object.
        request.setResponse(ret);
        int errCode = checkAccess(session, 612);
        if (errCode == 0) {
            errCode = order.getOrderServiceModule().placeSimpleOrder(session, request.getTableName());
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(formatTableLabel(request.getTableName()) + "整桌打印" + ((errCode == 0) ? "成功" : "失败,"
                + ErrorMessages.getErrorMessage(errCode)));
        return ret;
    }


    /**
     * Plain concatenation, so "8" becomes "8号桌" and a null name becomes "null号桌".
     */
    public static String formatTableLabel(String value) {
        return value + "号桌";
    }

    /**
     * Returns 0 when allowed, 10007 when the session has no user, and 10030 when SubCommandHandler
     * rejects the permission; every caller treats only 0 as success and passes other codes to a
     * message lookup.
     */
    public int checkAccess(DeviceSession session, int permission) {
        User user = session.getUser();
        if (user == null) {
            return 10007;
        }
        return SubCommandHandler.checkPemission(user, permission) ? 0
                : 10030;
    }


    /**
     * Bill query through queryOrderedBill with the request's query flag; unlike
     * bind(BillQueryArgument) it reports no tracking event.
     */
    @Override
    public OpResponseArgument visit(BillQueryArgument request) {

        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 900);
        String bill = null;
        if (errCode == 0) {
            IntValueHolder status = new IntValueHolder();
            bill = order.getOrderServiceModule().queryOrderedBill(session, request.getTableName(), request
                    .isQueryFlag(), status);
            // Success is decided by the status the module writes into the holder, not by the
            // returned bill text, which is ignored when the code is nonzero.
            errCode = status.value;
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(formatTableLabel(request.getTableName())
                + "账单:"
                + ((errCode == 0) ? bill : "失败,"
        + ErrorMessages
                .getErrorMessage(errCode)));
        return ret;
    }

    /**
     * Checks the employee id and device password; result stays 0 unless the password matches, in
     * which case it becomes 1 and the user is stored on the session for later checkAccess calls.
     */
    @Override
    public LoginResponse bind(LoginArgument request) {
        User member = memberStore.findByKey(request.getUserId());
        DeviceSession session = getSession(request.getTerminalId());
        LoginResponse ret = new LoginResponse();

        ret.setResult(0);
        request.setResponse(ret);
        if (member == null) {
            ret.setFailReason("工号错误");
            ret.setDisplayText("工号错误");
        } else if (member.getDevPassword().equals(request.getPwd())) {
            ret.setResult(1);
            ret.setDisplayText(member.getDisplayName());
            session.setUser(member);
            opLogger.recordEvent(session,
                    16, "登录成功");
        } else {
            ret.setFailReason("密码错误");
            ret.setDisplayText("密码错误");
            // On a wrong password the user is placed on the session only around recordEvent, so
            // the failed attempt is logged against that user, and then cleared, leaving the
            // session with no user even if one was logged in before.
            session.setUser(member);
            opLogger.recordEvent(session,
                    16, "登录失败");
            session.setUser(null);
        }
        // The login event is reported for every outcome, with result true only when
        // ret.getResult() is 1.
        JsonObject2 jsonObject2 = new JsonObject2();
        jsonObject2.putBoolean("result", (ret.getResult() == 1));
        reportBrandEvent(OperationType.LOGIN, jsonObject2);
        return ret;

    }

    /**
     * On success the message is whatever tableManager.getStoragePath returns; permission 900 is
     * checked first.
     */
    public OpResponseArgument bindIdleTables(AllTableQueryArgument request) {
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();

        request.setResponse(ret);
        int errCode = checkAccess(session, 900);
        ret.setSuccess(errCode == 0);
        ret.setMessage((errCode == 0) ? tableManager
                .getStoragePath() : "获取空闲桌台信息失败:\r\n"
                + ErrorMessages.getErrorMessage(errCode));
        return ret;
    }


    /**
     * Member card lookup with two sources chosen by the vipCrm setting: the cloud card service
     * through buildCardInfo, or the local vip module.
     */
    public OpResponseArgument handleMemberQuery(QueryVipBillArgument request) {
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);

        int errCode = checkAccess(session, 900);
        String errMsg = null;
        String message = null;
        if (errCode == 0) {
            String cardNo = request.getVipCardNo();
            if (order.getSetModule().getSet().getVipCrm()) {
                try {
                    message = buildCardInfo(order, cardNo);
                } catch (PxException ex) {
                    // A PxException from the cloud path carries both a code and an optional
                    // message; the message is preferred below when present.
                    errCode = ex.getErrCode();
                    errMsg = ex.getErrMsg();
                }
            } else {
                // The local path formats the card fields directly and sets 10137 when no card
                // matches the number.
                MemberCard4 card = order.getVipModule().lookupByName(cardNo);
                if (card != null) {
                    message = "卡号：" + card.getCardNum() + "\r\n姓名："
                            + card.getName() + "\r\n等级："
                            + card.getLevel() + "\r\n余额："
                            + card.getRemain() + "\r\n积分："
                            + card.getScore() + "\r\n状态："
                            + getCardStateName(card.getState());
                } else {
                    errCode = 10137;
                }


            }
        }
        ret.setSuccess(errCode == 0);
        // Falls back to the standard text when the failure gave no message, which covers the local
        // path and cloud errors thrown without one.
        if (TextUtils2.isNullOrEmpty(errMsg) && errCode != 0) {
            errMsg = ErrorMessages.getErrorMessage(errCode);
        }
        ret.setMessage(errCode == 0 ? message
                : ("会员查询失败," + errMsg));
        return ret;
    }


    /**
     * Opening a table needs permission 601; an empty user id is allowed, but a non-empty one must
     * exist in memberStore or the code becomes 10180 before openTable is called.
     */
    @Override
    public OpResponseArgument visit(OpenTableArgument request) {
        reportOrder(OperationType.OPEN_TABLE);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();

        request.setResponse(ret);
        int errCode = checkAccess(session, 601);
        if (errCode == 0) {
            final String userId = request.getUserId();
            if (TextUtils2.isNotEmpty(userId)
                    && memberStore.findByKey(userId) == null) {
                errCode = 10180;
            } else {
                errCode = order.getOrderServiceModule().openTable(session, request
                        .getTableName(), request.getPeopleNum(), userId, 0.0F, null, null);
            }
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(formatTableLabel(request.getTableName())
                + "开台"
                + ((errCode == 0) ?
                "成功,人数为" + request.getPeopleNum() : "失败,"
        + ErrorMessages
                .getErrorMessage(errCode)));
        return ret;
    }

    /**
     * 获取会员状态名称
     */
    public final String getCardStateName(int status) {
        String stateName = null;
        if (status < 0 || status >= MemberCard4.statusNames.length) {
            stateName = MemberCard4.statusNames[0];
        } else {
            stateName = MemberCard4.statusNames[status];
        }
        return stateName;
    }

    /**
     * Cancelling a table needs permission 604 and passes only the table name to cancelTable.
     */
    @Override
    public OpResponseArgument visit(CloseTableRequest request) {
        reportOrder(OperationType.CANCEL_TABLE);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 604);
        if (errCode == 0) {
            errCode = order.getOrderServiceModule().cancelTable(session, request
                    .getTableName());
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(formatTableLabel(request.getTableName())
                + "撤台"
                + ((errCode == 0) ? "成功" : "失败,"
        + ErrorMessages
                .getErrorMessage(errCode)));
        return ret;
    }

    /**
     * Requests a payment URL and returns a Base64 key that parsePayData can later decode to check
     * the payment result.
     */
    public GetPayUrlResponseArgument handleVipQueryRequest(ReportRequest request) {
        GetPayUrlResponseArgument ret = new GetPayUrlResponseArgument();
        try {
            request.setResponse(ret);
            DeviceSession session = getSession(request.getTerminalId());
            String payKey = request.getTableId();
            // With the snack setting on, the account is a temporary order id from payProcessor;
            // otherwise the request's table id is used directly.
            String account = order.getSetModule().getSet().getSnack()
                    ? payProcessor.generateTempOrderId(session) : payKey;
            // The amount string is converted by NumericUtils.parseCents, and that value, held in
            // orderNo, is sent to fetchBlock and written into the query key.
            int orderNo = NumericUtils.parseCents(request.getAmount());
            SessionChecks.verify(session);
            ApiResult3 result = order.getSession().fetchBlock(account, request.getPayType(), orderNo);
            // On failure only the reason is set; success keeps whatever default the response was
            // constructed with.
            if (!result.isSuccess()) {
                ret.setFailReason(result.getMsg());
                return ret;
            }
            ret.setSuccess(1);
            ret.setPayUrl(result.getUrl());
            // 记录查询支付结果所需的数据
            try (ByteBuffer2 dataOutput = ByteBuffer2.create()) {
                // The write order (UTF string, int, int) must match the reads in parsePayData;
                // changing either side alone breaks decoding of existing keys.
                dataOutput.writeUTF(result.getRequestId());
                dataOutput.writeInt(orderNo);
                dataOutput.writeInt(request.getPayType());
                ret.setPayResultQueryKey(Base642.encodeBuffer(dataOutput));
            }
        } catch (PxException ex) {
            // Known errors become their standard text; any other exception is logged and reported
            // as a generic server error.
            ret.setFailReason(ErrorMessages.getErrorMessage(ex.getErrCode()));
        } catch (Exception ex) {
            AppLog.error("TxtArgumentProcessorImpl", ex);
            ret.setFailReason("服务器错误");
        }
        return ret;
    }


    /**
     * Changing table header data needs permission 1019 and updates people count and user id
     * through modifyOpenTable.
     */
    @Override
    public OpResponseArgument visit(ModifyTableArgument request) {
        reportOrder(OperationType.MODIFY_TABLE);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 1019);
        if (errCode == 0) {
            errCode = order.getOrderServiceModule().modifyOpenTable(session, request
                            .getTableName(), request.getPeopleNum(),
                    request.getUserID()
            );
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(formatTableLabel(request.getTableName())
                + "修改台头"
                + ((errCode == 0) ? "成功" : "失败,"
        + ErrorMessages
                .getErrorMessage(errCode)));
        return ret;
    }

    /**
     * Switching tables needs permission 602; the message uses both raw table names, for example
     * "3->5换台成功", without the table suffix.
     */
    @Override
    public OpResponseArgument visit(SwitchTableArgument2 request) {
        reportOrder(OperationType.SWITCH_TABLE);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 602);
        if (errCode == 0)
            errCode = order.getOrderServiceModule().switchTable(session,
                    request.getSrcTableName(), request.getDstTableName());
        ret.setSuccess(errCode == 0);
        ret.setMessage(request.getSrcTableName()
                + "->"
                + request.getDstTableName()
                + "换台"
                + ((errCode == 0) ? "成功" : "失败,"
        + ErrorMessages
                .getErrorMessage(errCode)));
        return ret;
    }

    /**
     * Merging tables mirrors switching but needs permission 603 and calls mergeTable.
     */
    @Override
    public OpResponseArgument visit(MergeTableArgument2 request) {
        reportOrder(OperationType.MERGE_TABLE);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 603);
        if (errCode == 0)
            errCode = order.getOrderServiceModule().mergeTable(session,
                    request.getSrcTableName(), request.getDstTableName());
        ret.setSuccess(errCode == 0);
        ret.setMessage(request.getSrcTableName()
                + "->"
                + request.getDstTableName()
                + "并台"
                + ((errCode == 0) ? "成功" : "失败,"
        + ErrorMessages
                .getErrorMessage(errCode)));
        return ret;
    }


    /**
     * True when the record has at least one item.
     */
    public boolean hasDishes(CardRecord2 record) {
        return !record.getItems().isEmpty();
    }



    /**
     * Reports ORDER_FOOD and leaves the permission check and response building to
     * payProcessor.orderFood.
     */
    @Override
    public OpResponseArgument visit(OrderFoodArgument request) {
        reportOrder(OperationType.ORDER_FOOD);
        return payProcessor.orderFood(request);
    }

    /**
     * Reports the same PLACE_ORDER event as handleQuery and returns the bundle from
     * payProcessor.payOrder.
     */
    public ArgumentBundle queryPayState(OrderFoodArgument request) {
        reportOrder(OperationType.PLACE_ORDER);
        return payProcessor.payOrder(request);
    }



    /**
     * Returning food needs permission 611 and goes through writeOpFood, the same call used by
     * visit(GiftFoodArgument2), with operation 8 here instead of 4.
     */
    @Override
    public OpResponseArgument visit(ExitMenuRequest request) {
        reportOrder(OperationType.RETURN_FOOD);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 611);
        if (errCode == 0) {
            OpFoodArg foodArg
                    = new OpFoodArg(
                    request.getTableName(), request
                    .getFoodId(),
                    NumericUtils.parseLeadingFloat(request.getNum())
                    , 8);
            foodArg.setReason(request.getReason());
            foodArg.setByTable(true);
            foodArg.setByDetail(request.getDetail());
            errCode = order.getOrderServiceModule().writeOpFood(session, foodArg);
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(formatTableLabel(request.getTableName())
                + "退菜"
                + ((errCode == 0) ? "成功" : "失败,"
        + ErrorMessages
                .getErrorMessage(errCode)));
        return ret;
    }


    /**
     * Urging one dish needs permission 612; writeIntString receives type 4 when the detail flag is
     * set and 3 otherwise, while category and whole-table urging pass 2 and 1.
     */
    @Override
    public OpResponseArgument visit(DishRushRequest request) {
        reportOrder(OperationType.URGE_FOOD);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 612);
        if (errCode == 0) {
            errCode = order.getOrderServiceModule().writeIntString(session,
                    request.getDetail() ? 4 : 3, request.getTableName(), request.getFoodId(),
                    true);

        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(formatTableLabel(request.getTableName())
                + "菜品催菜"
                + ((errCode == 0) ? "成功" : "失败,"
        + ErrorMessages
                .getErrorMessage(errCode)));
        return ret;
    }



    /**
     * Urging a category passes the category id where dish urging passes the food id.
     */
    @Override
    public OpResponseArgument visit(CategoryRushRequest request) {
        reportOrder(OperationType.URGE_CATEGORY);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 612);
        if (errCode == 0) {
            errCode = order.getOrderServiceModule().writeIntString(session, 2,
                    request.getTableName(), request.getCategoryId(), true);
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(formatTableLabel(request.getTableName())
                + "菜类催菜"
                + ((errCode == 0) ? "成功" : "失败,"
        + ErrorMessages
                .getErrorMessage(errCode)));
        return ret;
    }

    /**
     * Whole-table urging passes an empty id, since no dish or category is targeted.
     */
    @Override
    public OpResponseArgument visit(UrgeFoodArgument request) {
        reportOrder(OperationType.URGE_TABLE);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 612);
        if (errCode == 0) {
            errCode = order.getOrderServiceModule().writeIntString(session, 1,
                    request.getTableName(), "", true);
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(formatTableLabel(request.getTableName())
                + "整桌催菜"
                + ((errCode == 0) ? "成功" : "失败,"
        + ErrorMessages
                .getErrorMessage(errCode)));
        return ret;
    }

    /**
     * Marking food as served needs permission 607 and passes a fixed quantity of 1.0 to
     * finishFoodOrder.
     */
    @Override
    public OpResponseArgument visit(FinishFoodArgument request) {
        reportOrder(OperationType.MARK_FOOD);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 607);
        if (errCode == 0) {

            errCode = order.getOrderServiceModule().finishFoodOrder(session, request
                    .getTableName(), true, request.getFoodId(),
                    request.getDetail(), 1.0F);
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(formatTableLabel(request.getTableName())
                + "划单"
                + ((errCode == 0) ? "成功" : "失败,"
        + ErrorMessages
                .getErrorMessage(errCode)));
        return ret;
    }

    /**
     * Bill text query that reports QUERY_BILL and calls queryBillText without a query flag; the
     * bill is appended after "成功," only on success.
     */
    @Override
    public OpResponseArgument bind(BillQueryArgument request) {
        reportOrder(OperationType.QUERY_BILL);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 900);
        String bill = null;
        if (errCode == 0) {
            IntValueHolder status = new IntValueHolder();
            bill = order.getOrderServiceModule().queryBillText(session, request.getTableName(),
                    status);
            errCode = status.value;
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(formatTableLabel(request.getTableName())
                + "账单查询"
                + ((errCode == 0) ? "成功,"
                + bill : "失败,"
        + ErrorMessages.getErrorMessage(errCode)));
        return ret;
    }

    /**
     * Password change needs a logged-in user but no permission code; checks run in order: login,
     * non-empty, at least four characters, matching confirmation.
     */
    @Override
    public ModifyPwdResponseArgument visit(ChangePasswordRequest request) {
        reportOrder(OperationType.CHANGE_PASSWORD);
        DeviceSession session = getSession(request.getTerminalId());
        ModifyPwdResponseArgument ret = new ModifyPwdResponseArgument();
        request.setResponse(ret);
        ret.setSuccess(0);

        String password = request.getPassword();
        String message = null;
        if (session.getUser() == null) {
            message = "未登录";
        } else if (!TextUtils2.isNotEmpty(password)) {
            message = "密码不能为空";
        } else if (password.length() < 4) {
            message = "密码太短";
        } else if (!password.equals(request.getConfirmPassword())) {
            message = "密码不一致";
        } else {
            // Only this branch sets success 1, stores the password through memberStore.setNote and
            // echoes it in the response; failReason stays null here.
            ret.setSuccess(1);
            ret.setPwd(password);
            memberStore.setNote(session.getUser(),
                    password);
        }

        ret.setFailReason(message);
        AppLog.debugFormat("TxtArgumentProcessorImpl", "ret=%s", ret);
        return ret;
    }


    /**
     * Weight confirmation needs permission 613 and changes the food quantity through
     * modifyFoodNum.
     */
    @Override
    public OpResponseArgument visit(ModifyWeightArgument request) {
        reportOrder(OperationType.CONFIRM_WEIGHT);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 613);
        String name = "";
        if (errCode == 0) {
            errCode = order.getOrderServiceModule().modifyFoodNum(session, request
                    .getTableName(), request.getFoodId(), NumericUtils
                    .parseLeadingFloat(request.getNum()),
                    request.getDetail());
            // The dish name is looked up only after a successful change and stays empty when the
            // food module has no such dish.
            if (errCode == 0) {
                Dish dish = order.getFoodModule()
                        .getItemByName(request.getFoodId());
                if (dish != null) {
                    name = dish.getName();
                }
            }
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(formatTableLabel(request.getTableName())
                + "重量确认"
                + ((errCode == 0) ? "成功," + name + "新数量为"
        + request.getNum() : "失败,"
        + ErrorMessages
                .getErrorMessage(errCode)));
        return ret;
    }

    /**
     * Sold-out list needs permission 900; the success text comes from the food module's getName2.
     */
    @Override
    public OpResponseArgument visit(ListSoldOutArgument request) {
        reportOrder(OperationType.SOLD_OUT_LIST);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 900);
        ret.setSuccess(errCode == 0);
        ret.setMessage("沽清列表"
                + ((errCode == 0) ? ("成功\r\n"
                + order.getFoodModule().getName2()) : ("失败,"
        + ErrorMessages
                .getErrorMessage(errCode))));
        return ret;
    }

    /**
     * Idle-table summary needs permission 900 and reuses tableManager.getStoragePath, like
     * bindIdleTables.
     */
    @Override
    public OpResponseArgument visit(FreeTableQueryArgument request) {
        reportOrder(OperationType.IDLE_TABLE_SUMMARY);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 900);
        ret.setSuccess(errCode == 0);
        ret.setMessage("空闲餐台汇总"
                + ((errCode == 0) ? ("成功\r\n"
                + tableManager.getStoragePath()) : ("失败\r\n,"
        + ErrorMessages
                .getErrorMessage(errCode))));
        return ret;
    }

    @Override
    public OpResponseArgument visit(FreeTableTypeQueryArgument request) {
        // Returns null after reporting, and request.setResponse is not called.
        reportOrder(OperationType.FREE_TABLE_TYPE);
        //目前尚未支持
        return null;
    }

    /**
     * The success flag depends only on the permission check: a missing table, where renderValue
     * returns null, still sets success true with a not-found message.
     */
    @Override
    public OpResponseArgument visit(IdleTableQueryRequest request) {
        reportOrder(OperationType.QUERY_IDLE_TABLE);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 900);
        if (errCode == 0) {
            String status = tableManager.renderValue(request.getTableName(),
                    session.getUser());
            ret.setMessage(formatTableLabel(request.getTableName())
                    + "查空闲台"
                    + ((status != null) ? ("成功" + request.getTableName()
                    + "号桌状态为：" + status) : ("失败,找不到桌号为"
                    + request
                    .getTableName()
                    + "的餐桌")));
        } else {
            ret.setMessage(formatTableLabel(request.getTableName())
                    + "查空闲台失败,"
                    + ErrorMessages.getErrorMessage(errCode));
        }
        ret.setSuccess(errCode == 0);
        return ret;
    }

    /**
     * Pre-order summary needs permission 900; the success text comes from the pre-order module's
     * describe.
     */
    @Override
    public OpResponseArgument visit(PreOrderQueryArgument request) {
        reportOrder(OperationType.PRE_ORDER_SUMMARY);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 900);

        ret.setSuccess(errCode == 0);
        ret.setMessage("预订信息汇总"
                + ((errCode == 0) ? ("成功\r\n" + order
                .getPreOrderModule().describe()) : ("失败,"
        + ErrorMessages
                .getErrorMessage(errCode))));
        return ret;
    }

    @Override
    public OpResponseArgument visit(PreOrderNameQueryArgument request) {
        reportOrder(OperationType.QUERY_PRE_ORDER);
        // 暂不支持
        return null;
    }

    /**
     * Pre-print needs permission 1017 and takes its error code from preprintBill.
     */
    @Override
    public OpResponseArgument visit(PrePrintArgument request) {
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 1017);
        if (errCode == 0) {
            errCode = preprintBill(session, request);
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(formatTableLabel(request.getTableName())
                + "预打印"
                + ((errCode == 0) ? "成功" : "失败,"
        + ErrorMessages
                .getErrorMessage(errCode)));
        return ret;
    }

    /**
     * 预打印
     */
    public final int preprintBill(DeviceSession session, PrePrintArgument request) {
        // tryOpenTable fills pair with the table's server order; any nonzero code stops the
        // pre-print before bill arguments are built.
        ConfigItem item = new ConfigItem(session, request.getTableName());
        PrintContext2 owner = item.getOwner();
        ResultPair pair = new ResultPair();
        int errCode = TableOpenChecks.tryOpenTable(order,
                owner, item.getName(), pair, item.isEnabled());
        if (errCode != 0) {
            return errCode;
        }
        ServerOrder serverOrder = pair.getPrimary();
        OrderParams params = OrderParams.DEFAULT;
        // Saved bill arguments are decoded from the order's Base64 field with its version; a null
        // result means none could be used.
        params = params.readBase64(serverOrder.getBillArg(),
                serverOrder.getBillArgVersion());
        ServerBillArg arg = new ServerBillArg();
        if (params != null) {
            arg.copyData(params);
            item.setListener(arg);
        } else {
            // Without saved arguments a single payment is built from the pay method found for type
            // 0, covering the order's needed amount and marked as not prepaid.
            PayOrderItem payItem = new PayOrderItem();
            PayItem2 payMethod =
                    order.getPayModule().findPayMethodByType(
                            0);
            payItem.setPayMethodId(payMethod.getId());
            payItem.onDeposit(pair.getPrimary().getNeedMony());
            payItem.setPrePay(false);
            payItem.setPayMethod(payMethod);

            arg.setPays(new PayOrderItem[] { payItem
            });
            item.setListener(arg);
        }

        TaskRecord task = order.getOrderServiceModule().convertConfigItem(
                item);
        // A null task becomes 10020; otherwise the task's own status is the error code reported to
        // visit(PrePrintArgument).
        return task == null ? 10020
        : task.getStatus();
    }

    /**
     * Settlement needs permission 702; fast pay returns from settleByPayment with that method's
     * own message, otherwise settleDepositBill writes the amount into money[0].
     */
    @Override
    public OpResponseArgument bind(SettleRequest request) {
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 702);
        float[] money = null;
        if (errCode == 0) {
            boolean isFastPay = request.isFastPay();
            if (!isFastPay) {
                money = new float[1];
                errCode = order.getOrderServiceModule()
                        .settleDepositBill(request.getTableName(), session, money);
            } else {
                return settleByPayment(session, request, ret);
            }
        }
        ret.setSuccess(errCode == 0);
        // money is read only when errCode is 0, which here means it was allocated and filled by
        // settleDepositBill.
        ret.setMessage(formatTableLabel(request.getTableName())
                + "结账"
                + ((errCode == 0) ? "成功,金额为"
        + NumericUtils
                .formatTwoDecimalsNoNegZero(money[0]) + "元" : "失败,"
        + ErrorMessages
                .getErrorMessage(errCode)));
        return ret;
    }

    /**
     * Builds bill arguments from the request's pay and discount strings, then settles through
     * settleCashierBill.
     */
    public final OpResponseArgument settleByPayment(DeviceSession session, SettleRequest request, OpResponseArgument ret) {
        ServerBillArg billArg = new ServerBillArg();

        String errMsg = OrderService.parsePays(order, billArg,
                request.getPays());
        if (TextUtils2.isNullOrEmpty(errMsg)) {
            // Discounts are parsed only when the pays parsed without error, so the first error
            // message is the one reported.
            errMsg = OrderService.parseDiscounts(billArg,
                    request.getDiscounts());
        }
        if (TextUtils2.isNotEmpty(errMsg)) {
            ret.setSuccess(false);
            ret.setMessage("结账失败，" + errMsg);
            return ret;
        }
        // Must run before settleCashierBill so a password cached by a successful member bill query
        // is in billArg when the card is charged.
        fillVipPassword(session, request.getTableName(), billArg);
        int errCode = order.getOrderServiceModule().settleCashierBill(request.getTableName(), session, billArg);
        if (errCode == 0) {
            // On success the consumed and received amounts are read from the server order the
            // settlement left in billArg.
            ServerOrder serverOrder = billArg.getExtraInfo();
            ret.setMessage("付款成功"
                    + "\r\n消费金额："
                    + NumericUtils.formatTwoDecimalsNoNegZero(serverOrder
                    .getMoney())
                    + "元，支付金额"
                    + NumericUtils.formatTwoDecimalsNoNegZero(serverOrder
                    .getRecieveMony()) + "元");
            ret.setSuccess(true);
        } else {
            ret.setSuccess(false);
            // Uses this class's getErrorMessage, so code 10142 gets the card-number-or-password
            // text.
            String message = getErrorMessage(errCode);
            ret.setMessage("结账失败，" + message);
        }
        return ret;
    }

    /**
     * Gifting food needs permission 610 and uses operation 4 with the gift reason; the rest
     * matches food return.
     */
    @Override
    public OpResponseArgument visit(GiftFoodArgument2 request) {
        reportOrder(OperationType.GIFT_FOOD);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 610);
        if (errCode == 0) {
            String num = request.getNum();
            OpFoodArg foodArg
                    = new OpFoodArg(request
                    .getTableName(), request.getFoodId(),
                    NumericUtils.parseLeadingFloat(num), 4);
            foodArg.setReason(request.getGiftReason());
            foodArg.setByTable(true);
            foodArg.setByDetail(request.getDetail());
            errCode = order.getOrderServiceModule().writeOpFood(session, foodArg);
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(formatTableLabel(request
                .getTableName())
                + ((errCode == 0) ? ("菜品赠送成功")
        : ("菜品赠送失败,"
        + ErrorMessages.getErrorMessage(errCode))));
        return ret;
    }

    @Override
    public OpResponseArgument visit(MessageArgument request) {
        // Only reports the event and returns null without attaching a response.
        reportOrder(OperationType.MESSAGE);
        return null;
    }

    @Override
    public OpResponseArgument visit(TempFoodArgument request) {
        // Reports TEMP_FOOD and delegates entirely to payProcessor.addTempFood.
        reportOrder(OperationType.TEMP_FOOD);
        return payProcessor.addTempFood(request);
    }


    /**
     * Full table status needs permission 900; the success text is tableManager.getDbName.
     */
    @Override
    public OpResponseArgument visit(AllTableQueryArgument request) {
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 900);
        ret.setSuccess(errCode == 0);
        ret.setMessage((errCode == 0) ? tableManager
                .getDbName() : "查询桌台状态失败:\r\n" + ErrorMessages
                .getErrorMessage(errCode));
        return ret;
    }

    /**
     * 获取错误信息
     */
    public String getErrorMessage(int errCode) {
        // Code 10142 gets a fixed card-number-or-password text; every other code goes through
        // ErrorMessages.
        String errorMsg = null;
        if (errCode == 10142) {
            errorMsg = "会员卡号或密码错误";
        } else {
            errorMsg = ErrorMessages.getErrorMessage(errCode);
        }
        return errorMsg;
    }

    /**
     * Member bill query needs permission 900; the card number, password and query flag go to
     * queryMemberBill, and the status holder decides success.
     */
    @Override
    public OpResponseArgument visit(QueryVipBillArgument request) {
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 900);
        String message = null;
        if (errCode == 0) {
            IntValueHolder status = new IntValueHolder();
            message = order.getOrderServiceModule().queryMemberBill(session,
                    request.getTableName(), request.getVipCardNo(), request.getVipPassword(), request.isQueryBill(), status);
            errCode = status.value;
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage((errCode == 0) ? message
                : ("失败," + getErrorMessage(errCode)));
        if (ret.isSuccess()) {
            //按卡付款成功，记住用户密码
            rememberVipPassword(session, request.getTableName(), request.getVipCardNo(), request.getVipPassword());
        }
        return ret;
    }

    /**
     * 按卡付款成功后记住会员卡密码，后续结账时使用
     */
    public void rememberVipPassword(DeviceSession session,
                                    String tableId, String vipId, String vipPwd) {
        if (TextUtils2.isNotBlank(vipId)
                && TextUtils2.isNotEmpty(vipPwd)) {
            vipPasswords.put(vipKey(session, tableId, vipId), vipPwd);
        }
    }

    /**
     * Sets the password only when the bill names a card and a password was cached for that key;
     * otherwise billArg is left unchanged.
     */
    public void fillVipPassword(DeviceSession session, String tableName,
                                ServerBillArg billArg) {
        if (TextUtils2.isNotEmpty(billArg.getVipId())) {
            // The table name here must be the same string used when the password was remembered,
            // since both are built by vipKey.
            String pwd = vipPasswords.get(vipKey(session, tableName, billArg
                    .getVipId()));
            if (pwd != null) {
                billArg.setVipPwd(pwd);
            }
        }
    }

    /**
     * Joins terminal id, table and card with underscores, for example "12", "8" and "1001" give
     * "12_8_1001".
     */
    public final String vipKey(DeviceSession session,
                          String tableId,
                          String vipId) {
        return session.getIdStr() + "_" + tableId + "_" + vipId;
    }

    /**
     * 创建会员卡信息
     */
    public final String buildCardInfo(ModuleRegistry order, String cardNo) {
        // queryCard throws on every failure it detects, so those errors reach handleMemberQuery as
        // PxException.
        MemberCard card = queryCard(order, cardNo);
        if (card == null) {
            return null;
        }
        StringBuilder message = new StringBuilder();
        message.append("卡号：").append(card.getCardNo()).append("\r\n姓名：")
                .append(card.getMemberName()).append("\r\n等级：")
                .append(card.getGradeName()).append("\r\n余额：")
                .append(NumericUtils.formatTwoDecimalsNoNegZero(
                        card.getMainBalance()
                                + card
                                .getGiftBalance())).append("\r\n积分：")
                .append(card.getPointsNum()).append("\r\n状态：")
                .append(getCardStateName(card.getStatus() - 1));

        return message.toString();
    }

    public final MemberCard queryCard(ModuleRegistry order,
                                 String cardId) {
        // The currently selected card service is required; without one the code is 10069.
        CardService cardService = order.getCloudModule()
                .getSelected();
        if (cardService == null) {
            throw new PxException(10069);
        }
        try {
            DishListResponse ret = cardService.getCardApi()
                    .queryCardArray(cardId, "", "", false, "");
            AppLog.infoFormat("TxtArgumentProcessorImpl", "getCardArray %s ret=%s",
                    cardId, ret);
            // A failed call and an empty result both raise 10004, the first with the server's
            // message and the second with a card-not-found text.
            if (!ret.isSuccess()) {
                PxException ex = new PxException(
                        10004);
                ex.setErrMsg(ret.getMessage());
                throw ex;
            }
            MemberCard[] cards = ret.getDishes();
            if (ArrayUtils3.sizeOfObjects(cards) <= 0) {
                PxException ex = new PxException(
                        10004);
                ex.setErrMsg("找不到指定卡号的会员卡");
                throw ex;
            }
            // When several cards match, only the first is used.
            return cards[0];
        } finally {
            // Runs on success and on every exception, writing the same service back as the
            // selection after the query.
            order.getCloudModule().setSelected(cardService);
        }
    }

    /**
     * Paying by a searched member card needs permission 900; the status holder decides success and
     * the returned payResult decides the wording.
     */
    @Override
    public OpResponseArgument visit(BillVipTxtArgument request) {
        reportOrder(OperationType.PAY);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 900);
        int payResult;
        if (errCode == 0) {
            IntValueHolder status = new IntValueHolder();
            payResult = order.getOrderServiceModule().settleBySearchedVip(session, request.getTableName(), request.getVipCardNo(),
                    NumericUtils.parseLeadingFloat(request.getMoneyAmount()), status);
            errCode = status.value;
        } else {
            payResult = -1;
        }
        ret.setSuccess(errCode == 0);
        // With status 0 but a nonzero payResult, success is true while the message reads "付款失败".
        ret.setMessage(errCode == 0 ? (payResult == 0 ? "付款成功" : "付款失败")
                : "付款失败," + ErrorMessages.getErrorMessage(errCode));
        return ret;
    }

    /**
     * Price change needs permission 900 and passes the order id, price string and detail flag to
     * writeStringsBool.
     */
    @Override
    public OpResponseArgument visit(OrderFoodModifyPriceTxtArgument request) {
        reportOrder(OperationType.MODIFY_PRICE);
        DeviceSession session = getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        int errCode = checkAccess(session, 900);
        if (errCode == 0) {
            errCode = order.getOrderServiceModule().writeStringsBool(session, request.getTableName(), request.getOrderId(), request.getPrice(), request.getDetail());
        }
        ret.setSuccess(errCode == 0);
        ret.setMessage(errCode == 0 ? "菜价修改成功" : "菜价修改失败," + ErrorMessages.getErrorMessage(errCode));
        return ret;
    }

    /**
     * Creates a payment QR code for the table through vipQueryService; the returned message is the
     * URL on success and the reason on failure.
     */
    public GetPayUrlResponseArgument handleVipQuery(ReportRequest request) {
        GetPayUrlResponseArgument ret = new GetPayUrlResponseArgument();
        try {
            request.setResponse(ret);
            DeviceSession session = getSession(request.getTerminalId());
            PayStatus pair = vipQueryService.createPayQrCode(
                    session, request.getTableId(), 0);
            // Success is sent as 1 or 0; any exception is logged and reported as a generic server
            // error.
            ret.setSuccess(pair.isSuccess() ? 1 : 0);
            if (pair.isSuccess()) {
                ret.setPayUrl(pair.getMessage());
            } else {
                ret.setFailReason(pair.getMessage());
            }
        } catch (Exception ex) {
            AppLog.error("TxtArgumentProcessorImpl", ex);
            ret.setFailReason("服务器错误");
        }
        return ret;
    }

    /**
     * Reads back the key written by handleVipQueryRequest: the UTF string was the fetchBlock
     * request id, then the amount in cents, then the pay type.
     */
    public QueryPayUrlResponseArgument parsePayData(CardInfo request) {
        QueryPayUrlResponseArgument ret = new QueryPayUrlResponseArgument();
        request.copyTo(ret);
        String note = request.getNote();
        // With an empty note, a failed decode, or a null result from queryBlock, the response
        // carries only the fields copied from the request.
        if (TextUtils2.isNotEmpty(note)) {
            byte[] data = Base642.decodeToBytes(note);
            if (data != null) {
                try (ByteBuffer2 dataInput = new ByteBuffer2(data)) {
                    String tableNo = dataInput.readUTF();
                    int orderNo1 = dataInput.readInt();
                    int batchNo = dataInput.readInt();
                    IntTriple triple = order.getSession().queryBlock(tableNo,
                            orderNo1, batchNo);
                    if (triple != null) {
                        ret.setPayState(triple.getFirstValue());
                        // A second value of 6 becomes pay type 1; every other value becomes 2.
                        ret.setPayType(triple.getSecondValue() == 6 ?
                                1 :
                                2);
                        ret.setPayMoney(NumericUtils.formatCentsAsString(
                                triple.getThirdValue()));
                    }
                } catch (Exception ex) {
                    // Read or query errors are logged and the partly filled response is still
                    // returned.
                    AppLog.error("TxtArgumentProcessorImpl", "read query pay data fail", ex);
                }
            }

        }
        return ret;
    }


    /**
     * All dots are removed before matching, so "12.5" and "1.2.3" both pass while "-3" fails; the
     * pattern also matches an empty string, so "" and "." return true, and a null argument throws
     * NullPointerException.
     */
    public boolean isNumeric(String str) {
        if (str.contains(".")) {
            str = str.replaceAll("[.]", "");
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher match = pattern.matcher(str);
        if (match.matches() == false) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Needs no permission; the session is still created if absent.
     */
    @Override
    public OpResponseArgument visit(FoodGQTxtArgument request) {
        getSession(request.getTerminalId());
        OpResponseArgument ret = new OpResponseArgument();
        request.setResponse(ret);
        StringBuilder dishId = new StringBuilder();
        //收集已沽清且沽清剩余数量不大于0的菜品编码
        Dish[] dishes = order.getFoodModule().getItemArray();
        if (dishes != null && dishes.length > 0) {
            for (Dish dish : dishes) {
                if(dish.isSoldOut() && dish.getSoldOutRemain() <= 0){
                    // Codes are joined with a trailing comma, for example "A01,B02,"; when none
                    // qualify the message is a single space, and success is true in both cases.
                    dishId.append(dish.getCommodityCode() + ",");
                }
            }
        }
        ret.setSuccess(true);
        ret.setMessage(dishId.length() > 0 ? dishId.toString() : " ");
        return ret;
    }


    /**
     * True when the record has at least one entry in getRecords.
     */
    public boolean hasSets(CardRecord2 record) {
        return !record.getRecords().isEmpty();
    }

    /**
     * Returns (true, value) when the key maps to a non-empty string and (false, "") otherwise,
     * including when the map is empty.
     */
    public OptionItem<String> getOrderResult(String key) {
        OptionItem<String> optionItem = new OptionItem<>(false, "");
        for (int i = 0; i < orderResults.size(); i++) {
            String result = orderResults.get(key);
            if (result != null && !result.isEmpty()) {
                optionItem.setSelected(true);
                optionItem.setValue(result);
            }
        }
        return optionItem;
    }

    /**
     * A key that already has a value keeps it, and putIfAbsent also keeps the first value if two
     * calls race; the method returns true on every path shown.
     */
    public boolean putOrderResult(String key, String result) {
        try {
            boolean isExist = false;
            if (orderResults.size() > 0) {
                for (int i = 0; i < orderResults.size(); i++) {
                    if (orderResults.get(key) != null) {
                        isExist = true;
                    }
                }
            }
            if (!isExist) {
                orderResults.putIfAbsent(key, result);
            }
        } catch (Exception e) {
            AppLog.debug("TxtArgumentProcessorImpl",
                    "addOrderResult error cause " + e.getMessage());
        }
        return true;
    }

    public ModuleRegistry getServiceContext() {
        return order;
    }


    /**
     * 上报埋点事件
     */
    public void reportOrder(TrackingEvent order) {
        reportBrandEvent(order, null);
    }

    /**
     * The parameter named order is the tracking event; this.order is the registry whose config
     * type selects the brand name.
     */
    public final void reportBrandEvent(TrackingEvent order, JsonObject2 jsonObject2) {
        try {
            int mode = this.order.getWxModule().getConfig().getType();
            if (jsonObject2 == null) {
                jsonObject2 = new JsonObject2();
            }
            // The config type indexes orderBrands directly; a type outside 0 to 8 throws, the
            // catch logs it and the event is not sent, without failing the command.
            jsonObject2.putString("order_brand", orderBrands[mode]);
            AppLog.debugFormat("TxtArgumentProcessorImpl", "点菜宝埋点上报，Bid：%s，jsonObject：%s",
                    order.getEventName(), jsonObject2);
            order.sendWithParams(jsonObject2);
        } catch (Exception e) {
            AppLog.error("TxtArgumentProcessorImpl", e);
        }
    }

    /**
     * Indexed by the configured type in reportBrandEvent; index 0 holds the placeholder "--".
     */
    public static String[] orderBrands = {
            "--",
            "紫米",
            "食苑星",
            "火捷科技",
            "易点点",
            "博立6.0",
            "博立4.0",
            "盛宴传奇增强1.0",
            "盛宴传奇增强2.0"
    };


    /**
     * 转换为本地交易类型
     */
    public int mapPayType(int payType) {
        int type = payType;
        switch (payType) {
            case 0:
            case 1:
                break;
            case 2:
                type = 8;
                break;
            case 3:
                type = 4096;
                break;
            case 4:
                type = 8192;
                break;
            case 5:
                type = 2;
                break;
            default:
                type = 0;
                break;
        }
        return type;
    }

}
