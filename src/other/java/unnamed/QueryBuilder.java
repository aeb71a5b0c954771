/*
 * Static factories that each create a new QueryBuilder, set one option (disk cache strategy,
 * signature or resource class) through the inherited setter and return that setter's result.
 */
package unnamed;

public class QueryBuilder extends OptionsBase<QueryBuilder> {

	public static QueryBuilder fromSource(final CacheStrategy strategy) {
		return new QueryBuilder().setDiskCacheStrategy(strategy);
	}

	public static QueryBuilder fromCondition(final CacheKey signature) {
		return new QueryBuilder().setSignature(signature);
	}

	public static QueryBuilder fromType(final Class<?> resourceClass) {
		return new QueryBuilder().setResourceClass(resourceClass);
	}

}
