package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

/**
 * Tries connection specs in list order, and each call resumes at nextModeIndex, so a retry after
 * connectionFailed returns true uses a later spec than the previous attempt.
 */
public final class ConnectionSpecSelector {
  public final List<ConnectionSpec> connectionSpecs;
  public int nextModeIndex = 0;
  public boolean isFallback;
  public boolean isFallbackPossible;

  public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
    this.connectionSpecs = connectionSpecs;
  }

  public ConnectionSpec configureSecureSocket(SSLSocket sslSocket) throws UnknownServiceException {
    ConnectionSpec tlsConfiguration = null;
    for (int i = nextModeIndex, size = connectionSpecs.size(); i < size; i++) {
      ConnectionSpec connectionSpec = connectionSpecs.get(i);
      if (connectionSpec.supports(sslSocket)) {
        tlsConfiguration = connectionSpec;
        // Moving past the chosen spec means the next call never returns this one again.
        nextModeIndex = i + 1;
        break;
      }
    }

    // Reached for an empty list, or when every remaining spec rejects the socket.
    if (tlsConfiguration == null) {
      // No remaining connection spec supports the socket.
      throw new UnknownServiceException(
          "Unable to find acceptable protocols."
                  + " isFallback="
                  + isFallback
                  + ", modes="
                  + connectionSpecs
                  + ", supported protocols="
                  + Arrays.toString(sslSocket.getEnabledProtocols()));
    }

    // Runs after nextModeIndex has moved past the chosen spec, so it only reports whether a later
    // spec could still be tried.
    isFallbackPossible = isCompatible(sslSocket);

    // isFallback is passed through, so later attempts can be configured differently from the
    // first.
    ConnectionBridge.instance.applyTlsConfig(tlsConfiguration, sslSocket, isFallback);

    return tlsConfiguration;
  }

  /**
   * Returns true if {@code e} is a connection failure that may be resolved by trying a
   * fallback socket connection.
   */
  public boolean connectionFailed(IOException e) {
    // Any future attempt to connect using this strategy will be a fallback connection.
    isFallback = true;

    // No later connection spec can be tried.
    if (!isFallbackPossible) return false;
    // Protocol problems are not retried.
    if (e instanceof ProtocolException) return false;
    // If there was an interruption or timeout of the socket then this shouldn't fallback.
    if (e instanceof InterruptedIOException) return false;

    // If the handshake failed because of a CertificateException, do not retry.
    boolean sslHandshakeUnrecoverable =
            (e instanceof SSLHandshakeException) && e.getCause() instanceof CertificateException;
    // Must stay ahead of the final SSLException check, which would otherwise accept this case.
    if (sslHandshakeUnrecoverable) return false;

    // Peer verification failures are not retried.
    if (e instanceof SSLPeerUnverifiedException) return false;

    // Other SSL failures are retried with a later connection spec.
    return (e instanceof SSLHandshakeException)
            || (e instanceof SSLProtocolException)
            || (e instanceof SSLException);
  }

  /**
   * Returns whether any later {@link ConnectionSpec connection spec} in the fallback strategy
   * supports {@code sslSocket}.
   */
  public final boolean isCompatible(SSLSocket sslSocket) {
    for (int i = nextModeIndex; i < connectionSpecs.size(); i++) {
      if (connectionSpecs.get(i).supports(sslSocket)) {
        return true;
      }
    }
    return false;
  }
}
