package unnamed;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * 按照主题对证书实体分组，可以快速找到证书颁发者。
 */
public final class CertificateIssuerIndex
		implements CertificateIndex {
	/**
	 * 证书实体：主题，证书；
	 */
	public final Map<X500Principal, Set<X509Certificate>> certsBySubject = new LinkedHashMap();

	/**
	 * 生成证书集合；
	 * 
	 * @param certificates 证书序列；
	 */
	public CertificateIssuerIndex(X509Certificate... certificates) {
		// 遍历证书列表
		for (X509Certificate cert : certificates) {
			// 证书主题
			X500Principal subject = cert.getSubjectX500Principal();
			// 根据主题找到主题关联的证书
			Set<X509Certificate> certs = (Set) this.certsBySubject.get(subject);
			// Subjects keep insertion order. A certificate added twice is stored once per subject
			// set.
			if (certs == null) {
				certs = new LinkedHashSet(1);
				this.certsBySubject.put(subject, certs);
			}
			certs.add(cert);
		}
	}

	/**
	 * 查找证书颁发者；
	 */
	@Override
	public X509Certificate findIssuer(X509Certificate cert) {
		// 找到证书颁发者
		X500Principal issuer = cert.getIssuerX500Principal();
		// Matching on the issuer name only narrows the candidates. The signature check below makes
		// the choice.
		Set<X509Certificate> index = (Set) this.certsBySubject.get(issuer);
		if (index == null) {
			return null;
		}
		// 证书颁发者可能没有，可能有一个，可能有多个。
		for (X509Certificate candidate : index) {
			// 拿到证书颁发者的公钥
			PublicKey publicKey = candidate.getPublicKey();
			// Any verify failure moves on to the next candidate. The method gives null if none
			// verifies.
			try {
				// 使用颁发者公钥验证证书签名。
				cert.verify(publicKey);
				return candidate;
			} catch (Exception e) {
				// ignore, try next key
			}
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof CertificateIssuerIndex)) {
			return false;
		}
		// Two indexes are equal when their subject-to-certificate maps are equal.
		return ((CertificateIssuerIndex) obj).certsBySubject.equals(this.certsBySubject);
	}

	@Override
	public int hashCode() {
		return this.certsBySubject.hashCode();
	}
}
