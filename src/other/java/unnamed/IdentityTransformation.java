/*
 * Transformer that hands the given resource back unchanged and ignores the options. A single
 * shared instance serves every type.
 */
package unnamed;

/**
 * 转成原来的数据类型
 */
public class IdentityTransformation<Z> implements ResourceTransformer<Z, Z> {

    public static final IdentityTransformation<?> INSTANCE = new IdentityTransformation<>();


    public static <Z> ResourceTransformer<Z,Z> getInstance(){
        // The shared instance can stand for any Z because transform returns its argument without
        // touching it.
        return (ResourceTransformer<Z,Z>)INSTANCE;
    }

    @Override
    public Resource<Z> transform(Resource<Z> resource, CacheOptions options){
        return resource;
    }


}
