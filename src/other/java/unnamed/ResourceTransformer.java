package unnamed;

/**
 * Turns a resource of type Z into a resource of type R using decode options.
 */
public interface ResourceTransformer<Z, R> {

  Resource<R> transform(Resource<Z> input, DecodeOptions options);
}
