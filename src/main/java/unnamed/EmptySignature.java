/*
 * A singleton Glide cache key that adds nothing to the disk cache digest, so combining it with
 * other keys leaves their cache key unchanged.
 */
package unnamed;

import java.security.MessageDigest;

public final class EmptySignature implements com.bumptech.glide.load.Key
{
    public static final EmptySignature INSTANCE;
    
    @Override
    public void updateDiskCacheKey(final MessageDigest messageDigest) {
    }
    
    public static EmptySignature getInstance() {
        return EmptySignature.INSTANCE;
    }
    
    @Override
    public String toString() {
        return "EmptySignature";
    }
    
    static {
        INSTANCE = new EmptySignature();
    }
}
