// Stand-in for the config callback of the Horn remote-config SDK (held in package loader), which no registry serves: told the config text of a group, and whether it came fresh from the server.
package loader;

public interface Callback2 {
    void onChanged(boolean fresh, String config);
}
