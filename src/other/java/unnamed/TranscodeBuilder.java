/*
 * An empty, final TransitionFactory subtype whose type parameters are itself and the transcode
 * type.
 */
package unnamed;

public final class TranscodeBuilder<TranscodeType> extends TransitionFactory<TranscodeBuilder<TranscodeType>, TranscodeType> {
}
