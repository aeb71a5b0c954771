/*
 * Abstract cleaner for a peer certificate chain: create gets the implementation for a trust
 * manager from the current SslPlatform, and clean takes the chain and hostname and may throw
 * SSLPeerUnverifiedException.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

/**
 * 清除证书链
 */
public abstract class CertificateChainCleaner {
    public static CertificateChainCleaner create(X509TrustManager x509TrustManager) {
        return SslPlatform.current().createChainCleaner(x509TrustManager);
    }

    public abstract List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;
}
