/*
 * Creates Socket.IO client sockets and shares one Manager per connection id across calls. The
 * options, or a namespace already open on that manager, can call for a fresh manager instead.
 * Every open overload ends in open(URI, Options), which picks the manager and asks it for a socket
 * on the URL's path.
 */
package unnamed;

import io.socket.client.Manager;
import io.socket.client.Socket;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public class SocketIo {
	public static final Logger LOG = Logger.getLogger(SocketIo.class.getName());
	public static final ConcurrentHashMap<String, Manager> managers = new ConcurrentHashMap<>();

	static {
		// Forces the parser class to load.
		int protocol = SocketParser.protocol;
	}

	public SocketIo() {
	}

	public static Socket open(String uri) throws URISyntaxException {
		return open(uri, null);
	}

	public static Socket open(String uri, Options opts) throws URISyntaxException {
		return open(new URI(uri), opts);
	}

	public static Socket open(URI uri, Options opts) {
		if (opts == null) {
			opts = new Options();
		}

		URL parsed = UrlUtil.parse(uri);

		URI src;
		try {
			src = parsed.toURI();
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}

		String id = UrlUtil.extractId(parsed);
		String path = parsed.getPath();
		boolean sameNamespace = managers.containsKey(id) && managers.get(id).nsps.containsKey(path);
		// A new, uncached manager is used when forceNew is set, when multiplexing is off, or when
		// the cached manager already has this path. Otherwise the manager stored under the id is
		// reused.
		boolean newConnection = opts.forceNew || !opts.multiplex || sameNamespace;

		Manager io;
		if (newConnection) {
			LOG.fine(String.format("ignoring socket cache for %s", src));
			io = new Manager(src, opts);
		} else {
			if (!managers.containsKey(id)) {
				LOG.fine(String.format("new io instance for %s", src));
				// putIfAbsent keeps the first manager if another thread stores one between the
				// check and this line. The get below then returns that stored manager.
				managers.putIfAbsent(id, new Manager(src, opts));
			}

			io = managers.get(id);
		}

		return io.socket(parsed.getPath());
	}

	public static class Options extends Manager.Options {
		public boolean forceNew;
		public boolean multiplex = true;

		public Options() {
		}
	}
}
