package unnamed;

/**
 * The credentials of the user who authorised a step the cashier lacks the permission for, kept so
 * the authorisation can be sent again with the request that needs it.
 */
public class CallbackHost {
    public final String userName;
    public final String password;

    public CallbackHost(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /** The authoriser's account, by which the user module finds the user (userName). */
    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "CallbackHost{userName=" + userName + "}";
    }
}
