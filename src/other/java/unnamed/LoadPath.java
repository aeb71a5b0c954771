/*
 * Decodes fetched data by trying each DecodePath in list order and returning the first non-null
 * resource. A GlideException from a path is kept and the next path is tried; when none succeeds,
 * one GlideException with failureMessage and every kept cause is thrown. The public load borrows
 * the cause list from listPool and always returns it, while the six-argument load does the work on
 * a list the caller owns.
 */
package unnamed;

import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoadPath<Data, ResourceType, Transcode> {
    public final List<? extends DecodePath<Data, ResourceType, Transcode>> decodePaths;
    public final String failureMessage;
    public final ObjectPool3<List<Throwable>> listPool;

    public LoadPath(Class<Data> dataClass, Class<ResourceType> resourceClass, Class<Transcode> transcodeClass, List<DecodePath<Data, ResourceType, Transcode>> decodePaths, ObjectPool3<List<Throwable>> listPool) {
        this.listPool = listPool;
        // Null decodePaths fail here at construction rather than on the first load.
        Preconditions3.checkNotNull(decodePaths);
        this.decodePaths = decodePaths;
        this.failureMessage = "Failed LoadPath{" + dataClass.getSimpleName() + "->" + resourceClass.getSimpleName() + "->" + transcodeClass.getSimpleName() + "}";
    }

    public Resource<Transcode> load(DataFetcher2<Data> dataFetcher, CacheOptions options, int i, int i2, DecodePath.DecodeCallback<ResourceType> decodeCallback) throws GlideException {
        List acquire = listPool.acquire();
        Preconditions3.checkNotNull(acquire);
        List<Throwable> list = (List) acquire;
        try {
            return load(dataFetcher, options, i, i2, decodeCallback, list);
        } finally {
            // Released even when decoding throws; the thrown exception holds its own list of the
            // causes, so reuse of the pooled list does not alter it.
            listPool.release(list);
        }
    }

    public final Resource<Transcode> load(DataFetcher2<Data> dataFetcher, CacheOptions options, int i, int i2, DecodePath.DecodeCallback<ResourceType> decodeCallback, List<Throwable> list) throws GlideException {
        int size = decodePaths.size();
        Resource<Transcode> tryDecodePaths = null;
        for (int i3 = 0; i3 < size; i3++) {
            DecodePath<Data, ResourceType, Transcode> decodePath = decodePaths.get(i3);
            try {
                tryDecodePaths = decodePath.decode(dataFetcher, i, i2, options, decodeCallback);
            } catch (GlideException e) {
                list.add(e);
            }
            // A path that returns null without throwing adds no cause, so the final exception may
            // list fewer causes than paths, or none.
            if (tryDecodePaths != null) {
                break;
            }
        }
        if (tryDecodePaths != null) {
            return tryDecodePaths;
        }
        throw new GlideException(failureMessage, new ArrayList(list));
    }

    public String toString() {
        return "LoadPath{decodePaths=" + Arrays.toString(decodePaths.toArray()) + '}';
    }
}
