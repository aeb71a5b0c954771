package unnamed;

import com.bumptech.glide.load.DecodeFormat;

/**
 * Holds resource loading options for GIF resources.
 */
public final class GifOptions {

    /**
     * The preferred decode format.
     *
     * <p> Defaults to {@link DecodeFormat#DEFAULT} </p>
     */
    public static final OptionKey<DecodeFormat> decodeFormatOption = OptionKey.create("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);

    /**
     * Set to {@code true} to disable animations for this resource.
     *
     * <p> Defaults to {@code false} </p>
     */
    public static final OptionKey<Boolean> disableAnimationOption = OptionKey.create("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
}
