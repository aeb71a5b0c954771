package unnamed;

import com.px.exception.PxException;

/**
 * The server's staff login and credential service behind request 137 (RemoteCommandHandler through
 * OrderProcessor2): logs the calling client in under a staff account, changes the logged-in staff
 * member's password, checks an administrator's cloud account and hands out the cloud account
 * snapshot. Its fields are filled by ControllerMembersInjector.
 */
public class SessionService implements ConnectionFactory {
    public ItemStore userRepository;
    public ModuleInterface accountManager;
    public RestaurantInfo2 configStore;
    public ItemRegistry devUserService;
    public ExtendedModule operationLog;
    public TableManager syncService;
    public AppModule listenerRegistry;
    public ModuleService bindChecker;

    /**
     * Logs the current client in. The staff account must exist (10022), be enabled (10191) and the
     * password match (10034); a server running alone (单机) answers 10304 or 10305 until the login
     * chooses it. A device already bound to this client (DevUserHandler binds it under
     * the session uuid) must be bound under this login's uuid, else 10255; a main device takes the
     * user as its operator, as DevUserHandler does when the device binds after the login. Success
     * and failure go to the operation log (type 16).
     */
    @Override
    public User createRequest(String name, String password, String uuid, String devType, String clientVersion, int checkFinish) {
        PrintContext2 context = AppRuntime.getContext();
        User user = userRepository.findItem(name);
        if (user == null) {
            throw new PxException(10022);
        }
        if (user.getState() == 1) {
            throw new PxException(10191);
        }
        if (!TextUtils2.equalsNullSafe(user.getPassword(), password)) {
            context.setRootNode(user);
            operationLog.recordEvent(context, 16, "登录失败");
            context.setRootNode(null);
            throw new PxException(10034);
        }
        // a server that the cloud found bound to another device runs alone (单机, cloud state 3): a
        // login that has not chosen 单机使用 (login type 1) is told so, the cloud account's admin
        // (10304, whom the till offers to take the account back by a code) apart from staff (10305)
        CloudNetInfo net = listenerRegistry.getSettings();
        if (checkFinish != 1 && net != null && net.getState() == 3) {
            throw new PxException(name.equals(accountManager.getConfig().getUser()) ? 10304 : 10305);
        }
        DevUser device = context.getSettings();
        if (device != null && TextUtils2.isNotEmpty(device.getSessionKey())
                && !TextUtils2.equalsNullSafe(device.getSessionKey(), uuid)) {
            throw new PxException(10255);
        }
        ClientInfo clientInfo = context.getLayout();
        clientInfo.setName(name);
        clientInfo.setDisplayName(user.getDisplayName());
        clientInfo.setUuid(uuid);
        clientInfo.setDevType(devType);
        clientInfo.setClientVersion(clientVersion);
        context.setRootNode(user);
        if (device != null && device.isMain()) {
            devUserService.setOperator(user);
        }
        operationLog.recordEvent(context, 16, "登录成功");
        return user;
    }

    /**
     * Changes the logged-in user's password from oldPassword to newPassword (ModifyPasswordDialog
     * through 137/11); 10007 when nobody is logged in, else the store's code (0 on success).
     */
    @Override
    public int sendRequest(User current, String oldPassword, String newPassword) {
        if (current == null) {
            return 10007;
        }
        return userRepository.addItemWithNote(current, oldPassword, newPassword);
    }

    /**
     * The cloud account the server is bound to (137/27).
     */
    @Override
    public CloudAccount getTransport() {
        return accountManager.getConfig();
    }

    /**
     * Checks an administrator's cloud account (137/25: the data update and the authorisation
     * dialogs send its name and password): 0 when the cloud takes them, else the cloud's code.
     */
    @Override
    public int getCode(ItemRecord record) {
        return accountManager.compareValues(record.getName(), record.getDescription());
    }
}
