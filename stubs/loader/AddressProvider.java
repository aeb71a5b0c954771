// Stand-in for the tunnel address list of the "Shark" push SDK (held in package loader), which no registry serves: the push tunnel addresses come from the setting "push_addresses" (host:port,host:port) of the shared preferences "nvnetwork_config", and "push_address_type" (3: connect them a few at a time).
package loader;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

public class AddressProvider {
    private static volatile AddressProvider instance;
    private final Context context;

    private AddressProvider(Context context) {
        this.context = context;
    }

    public static AddressProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (AddressProvider.class) {
                if (instance == null) {
                    instance = new AddressProvider(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public static class Info {
        public int type;
        public List<SocketAddress> addresses = new ArrayList<SocketAddress>();
    }

    public Info getAddressInfo() {
        SharedPreferences preferences = context.getSharedPreferences(AccountManager.PREFERENCES, Context.MODE_PRIVATE);
        Info info = new Info();
        info.type = preferences.getInt("push_address_type", 1);
        String list = preferences.getString("push_addresses", "");
        for (String item : list.split(",")) {
            String entry = item.trim();
            int colon = entry.lastIndexOf(':');
            if (colon <= 0) {
                continue;
            }
            try {
                int port = Integer.parseInt(entry.substring(colon + 1));
                info.addresses.add(new InetSocketAddress(entry.substring(0, colon), port));
            } catch (NumberFormatException e) {
                Logger2.debug("bad push address " + entry);
            }
        }
        return info;
    }
}
