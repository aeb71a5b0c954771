package unnamed;

import com.bumptech.glide.load.Options;
import java.io.IOException;

/**
 * Decodes data of type {@code T} into a {@link Resource} of type {@code Z}.
 *
 * @param <T> The type of the source data.
 * @param <Z> The type of the decoded resource.
 */
public interface ResourceDecoder<T, Z>
{

    /**
     * Returns whether this decoder handles the given data.
     */
    boolean handles(T source, Options options) throws IOException;

    /**
     * Decodes the given data into a {@link Resource}.
     */
    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;

}
