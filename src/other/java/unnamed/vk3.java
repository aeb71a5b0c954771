/*
 * Adapts TLS setup to Conscrypt. buildIfAvailable returns an instance only when the Conscrypt
 * class loads and reports itself available, and null otherwise. Each override first checks whether
 * the socket or factory is a Conscrypt one, and passes anything else to zk3's version. For a
 * Conscrypt socket, the hostname, session tickets and application protocols go through the
 * Conscrypt static helpers. SSL contexts are built on a fresh Conscrypt provider.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;

import org.conscrypt.Conscrypt;

public class vk3 extends zk3 {

    public final Provider createProvider() {
        // Builds a new provider on each call; each a_9 context gets its own provider.
        return Conscrypt.newProviderBuilder().provideTrustManager().build();
    }

    @Override
    public X509TrustManager a_4(SSLSocketFactory sslSocketFactory) {
        if (!Conscrypt.isConscrypt(sslSocketFactory)) {
            return super.a_4(sslSocketFactory);
        }
        try {
            Object sslParameters = zk3.a(sslSocketFactory, Object.class, "sslParameters");
            if (sslParameters != null) {
                return zk3.a(sslParameters, X509TrustManager.class, "x509TrustManager");
            }
            return null;
        } catch (Exception e) {
            throw new UnsupportedOperationException("clientBuilder.sslSocketFactory(SSLSocketFactory) not supported on Conscrypt", e);
        }
    }

    @Override
    public void a(SSLSocket socket, String hostname, List<Protocol> protocols) {
        if (!Conscrypt.isConscrypt(socket)) {
            super.a(socket, hostname, protocols);
            return;
        }
        // Session tickets and the hostname are set only when a hostname is given; the protocols
        // are set either way.
        if (hostname != null) {
            Conscrypt.setUseSessionTickets(socket, true);
            Conscrypt.setHostname(socket, hostname);
        }
        Conscrypt.setApplicationProtocols(socket, zk3.a(protocols).toArray(new String[0]));
    }

    @Override
    public String a_10(SSLSocket socket) {
        if (!Conscrypt.isConscrypt(socket)) {
            return super.a_10(socket);
        }
        return Conscrypt.getApplicationProtocol(socket);
    }

    @Override
    public SSLContext a_9() {
        try {
            return SSLContext.getInstance("TLSv1.3", createProvider());
        } catch (NoSuchAlgorithmException e) {
            try {
                return SSLContext.getInstance("TLS", createProvider());
            } catch (NoSuchAlgorithmException e2) {
                throw new IllegalStateException("No TLS provider", e);
            }
        }
    }

    public static vk3 buildIfAvailable() {
        try {
            // Class.forName throws ClassNotFoundException when Conscrypt is not on the classpath,
            // and that case returns null, like the unavailable case.
            Class.forName("org.conscrypt.Conscrypt");
            if (!Conscrypt.isAvailable()) {
                return null;
            }
            return new vk3();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public void a_11(SSLSocketFactory sslSocketFactory) {
        // Non-Conscrypt factories are left untouched; the superclass is not called here.
        if (Conscrypt.isConscrypt(sslSocketFactory)) {
            Conscrypt.setUseEngineSocket(sslSocketFactory, true);
        }
    }
}
