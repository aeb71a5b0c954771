/*
 * Holds what is needed to reach an HTTP origin: the target URL plus DNS, socket, TLS, proxy and
 * protocol settings. The constructor builds the URL from host and port, using https when an SSL
 * socket factory is given and http otherwise. It throws NullPointerException for any of the six
 * required settings left null, and allows null for the proxy and the three TLS parts. equals and
 * hashCode cover the same fields, and socketFactory is left out of both.
 */
package unnamed;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Protocol;

public final class HttpAddress {
    /**
     * Carries only scheme, host and port; the scheme follows whether sslSocketFactory is null.
     */
    public final HttpUrl2 url;
    public final DnsResolver dns;
    public final SocketFactory socketFactory;
    public final Resolver proxyAuthenticator;
    public final List<Protocol> protocols;
    public final List<ConnectionSpec> connectionSpecs;
    public final ProxySelector proxySelector;
    public final Proxy proxy;
    public final SSLSocketFactory sslSocketFactory;
    public final HostnameVerifier hostnameVerifier;
    public final CertificatePinner certificatePinner;

    public HttpAddress(String uriHost, int uriPort, DnsResolver dns, SocketFactory socketFactory, SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier, CertificatePinner certificatePinner, Resolver proxyAuthenticator, Proxy proxy, List<Protocol> protocols, List<ConnectionSpec> connectionSpecs, ProxySelector proxySelector) {
        HttpUrl2.Builder builder = new HttpUrl2.Builder();
        // Example: port 443 with an SSL factory gives an https URL; the same port with a null
        // factory gives http.
        String scheme = sslSocketFactory != null ? "https" : "http";
        builder.scheme(scheme);
        builder.host(uriHost);
        builder.port(uriPort);
        this.url = builder.build();
        // Checks stop at the first null in this order: dns, socketFactory, proxyAuthenticator,
        // protocols, connectionSpecs, proxySelector; the message names that parameter.
        if(dns == null) {
            throw new NullPointerException("dns == null");
        } else {
            this.dns = dns;
            if(socketFactory == null) {
                throw new NullPointerException("socketFactory == null");
            } else {
                this.socketFactory = socketFactory;
                if(proxyAuthenticator == null) {
                    throw new NullPointerException("proxyAuthenticator == null");
                } else {
                    this.proxyAuthenticator = proxyAuthenticator;
                    if(protocols == null) {
                        throw new NullPointerException("protocols == null");
                    } else {
                        // Both lists are stored through Charsets.immutableList, not as the
                        // caller's references.
                        this.protocols = Charsets.immutableList(protocols);
                        if(connectionSpecs == null) {
                            throw new NullPointerException("connectionSpecs == null");
                        } else {
                            this.connectionSpecs = Charsets.immutableList(connectionSpecs);
                            if(proxySelector == null) {
                                throw new NullPointerException("proxySelector == null");
                            } else {
                                this.proxySelector = proxySelector;
                                // These four may be null; equality compares them with
                                // Charsets.equal, and hashCode gives each a 0 term.
                                this.proxy = proxy;
                                this.sslSocketFactory = sslSocketFactory;
                                this.hostnameVerifier = hostnameVerifier;
                                this.certificatePinner = certificatePinner;
                            }
                        }
                    }
                }
            }
        }
    }

    public HttpUrl2 getUrl() {
        return this.url;
    }

    public List<Protocol> getProtocols() {
        return this.protocols;
    }

    public boolean equals(Object obj) {
        // Requires URL equality plus isEquivalentTo; anything that is not an HttpAddress, null
        // included, gives false.
        if(obj instanceof HttpAddress) {
            HttpUrl2 url = this.url;
            HttpAddress that = (HttpAddress)obj;
            if(url.equals(that.url) && this.isEquivalentTo(that)) {
                return true;
            }
        }

        return false;
    }

    public int hashCode() {
        // A 31-multiplier fold starting at 17 over the same fields equals uses; each null optional
        // field adds 0 before the next multiply, so equal addresses hash alike.
        int result = 17;
        result = result * 31 + this.url.hashCode();
        result = result * 31 + this.dns.hashCode();
        result = result * 31 + this.proxyAuthenticator.hashCode();
        result = result * 31 + this.protocols.hashCode();
        result = result * 31 + this.connectionSpecs.hashCode();
        result = result * 31 + this.proxySelector.hashCode();
        result = result * 31;
        Proxy proxy = this.proxy;
        result += proxy != null?proxy.hashCode():0;
        result *= 31;
        SSLSocketFactory sslFactory = this.sslSocketFactory;
        result += sslFactory != null?sslFactory.hashCode():0;
        result *= 31;
        HostnameVerifier verifier = this.hostnameVerifier;
        result += verifier != null?verifier.hashCode():0;
        result *= 31;
        CertificatePinner pinner = this.certificatePinner;
        result += pinner != null?pinner.hashCode():0;
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Address{");
        builder.append(this.url.host());
        builder.append(":");
        builder.append(this.url.port());
        // Shows the fixed proxy when one is set, otherwise the selector, never both.
        if(this.proxy != null) {
            builder.append(", proxy=");
            builder.append(this.proxy);
        } else {
            builder.append(", proxySelector=");
            builder.append(this.proxySelector);
        }

        builder.append("}");
        return builder.toString();
    }

    public DnsResolver getDns() {
        return this.dns;
    }

    public SocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    public Resolver getProxyAuthenticator() {
        return this.proxyAuthenticator;
    }

    public List<ConnectionSpec> getConnectionSpecs() {
        return this.connectionSpecs;
    }

    public ProxySelector getProxySelector() {
        return this.proxySelector;
    }

    public Proxy getProxy() {
        return this.proxy;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return this.sslSocketFactory;
    }

    public HostnameVerifier getHostnameVerifier() {
        return this.hostnameVerifier;
    }

    public CertificatePinner getCertificatePinner() {
        return this.certificatePinner;
    }

    /**
     * Compares every setting except the URL and socketFactory, plus the URL port; the host is not
     * compared, so addresses that differ only in host still count as equivalent.
     */
    public boolean isEquivalentTo(HttpAddress that) {
        if(this.dns.equals(that.dns) && this.proxyAuthenticator.equals(that.proxyAuthenticator) && this.protocols.equals(that.protocols) && this.connectionSpecs.equals(that.connectionSpecs) && this.proxySelector.equals(that.proxySelector) && Charsets.equal(this.proxy, that.proxy) && Charsets.equal(this.sslSocketFactory, that.sslSocketFactory) && Charsets.equal(this.hostnameVerifier, that.hostnameVerifier) && Charsets.equal(this.certificatePinner, that.certificatePinner) && this.getUrl().port() == that.getUrl().port()) {
            return true;
        } else {
            return false;
        }
    }
}
