package unnamed;

import java.lang.ref.WeakReference;

public final class NamedWeakReference extends WeakReference<Object> {
   public final int referentHash;
   public final String referentKey;
   public final String referentName;

   public NamedWeakReference(Object referent, String key, String name) {
      super(ObjectUtils.requireNonNull(referent, "referent"));
      this.referentKey = (String)ObjectUtils.requireNonNull(key, "key");
      this.referentName = (String)ObjectUtils.requireNonNull(name, "name");
      // The hash is taken now, while the referent is still reachable. All three arguments must be
      // non-null.
      this.referentHash = referent.hashCode();
   }
}
