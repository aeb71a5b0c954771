/*
 * Checks a SHA1withRSA signature over a string against a Base64-encoded X.509 public key. It
 * returns false instead of throwing when anything fails.
 */
package loader;

import com.dianping.nvnetwork.tunnel.tool.SecureTools;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RsaSignatureVerifier {


    /**
     * 校验 RSA 签名（SHA1withRSA）
     *
     * @param content        原始内容
     * @param signatureBase64 Base64 签名
     * @param publicKeyBase64 Base64 公钥
     * @return 是否校验通过
     */
    public static boolean verifySignature(String content, String signatureBase64, String publicKeyBase64) {
        // A malformed key, bad Base64, an unavailable algorithm or a null argument all end in the
        // catch and give false.
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            // 公钥需要使用 X509EncodedKeySpec 格式
            byte[] encodedPublicKey = SecureTools.decryptBASE64(publicKeyBase64);
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedPublicKey));

            // 签名算法必须和生成签名时一致（如 SHA1WithRSA）
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(publicKey);
            // The bytes come from the platform default charset, so the signer must have signed the
            // same encoding of content.
            signature.update(content.getBytes());

            // 验签
            return signature.verify(SecureTools.decryptBASE64(signatureBase64));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
