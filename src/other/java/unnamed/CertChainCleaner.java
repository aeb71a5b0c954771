/*
 * Rebuilds a server certificate chain from the leaf upward. At each step it takes a trusted issuer
 * from issuerFinder when one exists, and otherwise a certificate from the presented chain that
 * signed the last one added. It ends with success at a self-signed trusted certificate, or when
 * the presented certificates run out after a trusted one was added. In every other case it throws
 * SSLPeerUnverifiedException.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class CertChainCleaner extends CertificateChainCleaner {
    public final CertificateIndex issuerFinder;

    public CertChainCleaner(CertificateIndex issuerFinder) {
        this.issuerFinder = issuerFinder;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        // Works on a copy, so removals never change the caller's list; an empty chain makes
        // removeFirst throw NoSuchElementException.
        Deque<Certificate> queue = new ArrayDeque<>(chain);
        List<Certificate> result = new ArrayList<>();
        result.add(queue.removeFirst());

        boolean foundRoot = false;
        // Walk from the leaf towards a trusted root, at most 9 steps.
        for (int waterfallSize = 0; waterfallSize < 9; waterfallSize++) {
            X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);
            X509Certificate rootCa = issuerFinder.findIssuer(toVerify);

            if (rootCa != null) {
                // The trusted certificate is not added when it equals the leaf itself, so the leaf
                // is not listed twice.
                if (result.size() > 1 || !toVerify.equals(rootCa)) {
                    result.add(rootCa);
                }
                if (isSignedBy(rootCa, rootCa)) {
                    return result;
                }
                // When a trusted issuer is not self-signed, the walk continues from it, and
                // running out of candidates is no longer an error.
                foundRoot = true;
                continue;
            }

            Iterator<Certificate> iterator = queue.iterator();
            X509Certificate certificate;
            do {
                if (!iterator.hasNext()) {
                    if (foundRoot) {
                        return result;
                    }
                    throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                }
                certificate = (X509Certificate) iterator.next();
            } while (!isSignedBy(toVerify, certificate));

            // Removing the used certificate stops it from being matched again on a later step.
            iterator.remove();
            result.add(certificate);
        }

        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashCode depend only on issuerFinder, so two cleaners over equal indexes
        // compare as equal.
        return o == this || o instanceof CertChainCleaner && ((CertChainCleaner) o).issuerFinder.equals(issuerFinder);
    }

    @Override
    public int hashCode() {
        return issuerFinder.hashCode();
    }

    public final boolean isSignedBy(X509Certificate certificate, X509Certificate issuer) {
        // Names are compared first, so the signature check runs only on a plausible issuer; any
        // GeneralSecurityException from verify counts as not signed.
        if (!certificate.getIssuerDN().equals(issuer.getSubjectDN())) {
            return false;
        }

        try {
            certificate.verify(issuer.getPublicKey());
            return true;
        } catch (GeneralSecurityException verifyFailed) {
            return false;
        }
    }
}
