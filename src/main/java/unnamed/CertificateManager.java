/*
 * Keeps a list of certificate records saved under the "certificateInfo" preference key, a list of
 * certificates awaiting a user decision, and an in-memory set of trusted host names. Certificates
 * come in through addAutoCertificate, or through addWaitCertificate followed by
 * confirmWaitCertificate, which moves a waiting entry into the stored list with type 3 when
 * confirmed and 6 when not. Every change to the stored list ends in saveCertificates, which
 * rewrites the whole list. Lookups and removals match entries with CertificateInfo.equals, so a
 * fresh record built from the same X509Certificate finds the stored one.
 */
package unnamed;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertificateManager {
    /**
     * Guarded by synchronizing on the list itself; the waiting list uses its own lock, and no
     * method holds both locks at once.
     */
    public final List<CertificateInfo> certificates = new ArrayList<>();
    public final List<CertificateInfo> waitingCertificates = new ArrayList<>();
    public final PreferenceStore storage;
    /**
     * Used as a set: each host maps to itself, lives only in memory and is never saved.
     */
    public final Map<String, String> trustedHosts = new HashMap<>(32);

    public CertificateManager(PreferenceStore store) {
        this.storage = store;
        loadCertificates(store);
    }

    public void loadCertificates(PreferenceStore store) {
        // Cleared first so a reload replaces rather than appends; with a null store the list stays
        // empty.
        this.certificates.clear();
        if (store == null) {
            return;
        }
        String zcDateStr = store.getString("certificateInfo", (String) null);
        if (TextUtils2.isNotEmpty(zcDateStr)) {
            // Format version 1 must match the version saveCertificates writes with; a null result
            // leaves the list empty, and null entries are skipped.
            CertificateInfo[] certs = CertificateInfo.PROTOTYPE.readArray(zcDateStr, 1);
            if (certs == null) {
                return;
            }
            for (CertificateInfo cert : certs) {
                if (cert != null) {
                    this.certificates.add(cert);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by callers go straight into the manager's
     * state.
     */
    public List<CertificateInfo> getWaitingCertificates() {
        return this.waitingCertificates;
    }


    public boolean setCertificateType(CertificateInfo certificate, boolean trusted) {
        // The event is sent even when the certificate is null or not stored.
        if (trusted) {
            EcoRegistry.xpMc07.send();
        } else {
            EcoRegistry.xpMc05.send();
        }
        if (certificate == null) {
            return false;
        }
        synchronized (this.certificates) {
            int index = this.certificates.indexOf(certificate);
            if (index >= 0) {
                CertificateInfo cert = this.certificates.get(index);
                // Marking as trusted only acts on a stored entry whose type is 6; any other stored
                // type returns true with no change and no save. Marking as untrusted always sets
                // type 6. For example, a stored type 3 entry asked to become trusted stays 3.
                if (trusted && cert.getType() != 6) {
                    return true;
                }
                // Changes the stored instance, which may be a different object from the argument
                // that matched it.
                cert.setType(trusted ? 3 : 6);
                saveCertificates();
                return true;
            }
            return false;
        }
    }

    public List<CertificateInfo> getCertificates() {
        return this.certificates;
    }

    public void saveCertificates() {
        if (this.storage == null) {
            return;
        }
        // Writes the entire list as one string with format version 1, then apply() commits the
        // preference edit.
        this.storage.putString("certificateInfo", Saveable2.saveableArrayToString((Saveable2[]) this.certificates.toArray(new CertificateInfo[0]), 1));
        this.storage.apply();
    }


    public void addTrustedHosts(String... hosts) {
        if (hosts != null) {
            synchronized (this.trustedHosts) {
                for (String host : hosts) {
                    if (host != null) {
                        // Null hosts are skipped; a repeated host just overwrites its own entry.
                        this.trustedHosts.put(host, host);
                    }
                }
            }
        }
    }

    public boolean isTrustedHost(String host) {
        if (host == null) {
            return false;
        }
        synchronized (this.trustedHosts) {
            return this.trustedHosts.containsKey(host);
        }
    }

    public void addAutoCertificate(X509Certificate x509Certificate, String hostName, int type) {
        // Only type 2 sends the xpMc04 event.
        if (type == 2) {
            EcoRegistry.xpMc04.send();
        }
        CertificateInfo certInfo = CertificateInfo.fromCertificate(x509Certificate);
        if (certInfo == null) {
            return;
        }
        // The type is set before the lookup, but if an equal entry is already stored it is only
        // logged: its type, host name and add time stay as they were and nothing is saved.
        certInfo.setType(type);
        synchronized (this.certificates) {
            int index = this.certificates.indexOf(certInfo);
            if (index >= 0) {
                AppLog.infoFormat("CertificateManager", "addAutoCertificate find old cert hostName=%s type=%d %s", hostName, Integer.valueOf(type), this.certificates.get(index));
            } else {
                certInfo.setHostName(hostName);
                certInfo.setAddTime(Clock.now());
                this.certificates.add(certInfo);
                AppLog.infoFormat("CertificateManager", "addAutoCertificate %s %s", hostName, certInfo);
                saveCertificates();
            }
        }
        // Runs whether or not the certificate was new, so a certificate added here no longer waits
        // for confirmation.
        synchronized (this.waitingCertificates) {
            if (this.waitingCertificates.remove(certInfo)) {
                AppLog.debugFormat("CertificateManager", "remove waitConfirmCertificate %s size=%d", certInfo, Integer.valueOf(this.waitingCertificates.size()));
            }
        }
    }

    public CertificateInfo getCertificateInfo(X509Certificate x509Certificate) {
        CertificateInfo certInfo = CertificateInfo.fromCertificate(x509Certificate);
        if (certInfo == null) {
            return null;
        }
        synchronized (this.certificates) {
            int index = this.certificates.indexOf(certInfo);
            if (index >= 0) {
                CertificateInfo oldCertInfo = this.certificates.get(index);
                AppLog.infoFormat("CertificateManager", "getCertificateInfo find old cert %s", oldCertInfo);
                return oldCertInfo;
            }
            // An unknown certificate comes back with type 5 and is not added to the stored list;
            // it stays unsaved unless later passed to addWaitCertificate and confirmed, or to
            // addAutoCertificate.
            certInfo.setType(5);
            return certInfo;
        }
    }

    public void addWaitCertificate(CertificateInfo certificate) {
        if (certificate == null) {
            return;
        }
        AppLog.infoFormat("CertificateManager", "addWaitCertificate %s", certificate);
        synchronized (this.waitingCertificates) {
            // Equal certificates are kept only once.
            if (!this.waitingCertificates.contains(certificate)) {
                this.waitingCertificates.add(certificate);
            }
        }
    }

    public boolean confirmWaitCertificate(CertificateInfo certificate, boolean confirm) {
        EcoRegistry.xpMc07.send();
        if (certificate == null) {
            return false;
        }
        boolean ret = false;
        synchronized (this.waitingCertificates) {
            ret = this.waitingCertificates.remove(certificate);
            AppLog.infoFormat("CertificateManager", "confirmWaitCertificate ret=%s confirm=%s certificate=%s", Boolean.valueOf(ret), Boolean.valueOf(confirm), certificate);
        }
        // Only a certificate that was actually waiting is moved; if an equal one is already
        // stored, that stored entry keeps its type and nothing is saved. The return value reports
        // only the removal from the waiting list.
        if (ret) {
            synchronized (this.certificates) {
                if (!this.certificates.contains(certificate)) {
                    certificate.setType(confirm ? 3 : 6);
                    this.certificates.add(certificate);
                    saveCertificates();
                }
            }
        }
        return ret;
    }

    public boolean removeCertificate(CertificateInfo certificate) {
        EcoRegistry.xpMc06.send();
        if (certificate == null) {
            return false;
        }
        synchronized (this.certificates) {
            // Removes the first entry equal to the argument and saves only if one was found.
            boolean ret = this.certificates.remove(certificate);
            if (ret) {
                saveCertificates();
            }
            return ret;
        }
    }
}
