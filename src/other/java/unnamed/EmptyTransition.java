/*
 * Provides one shared Result instance and a factory whose transition() returns it for every data
 * source and flag. Neither class has fields, so the unchecked casts hand the same objects out for
 * every type argument.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;

public class EmptyTransition<R>
  implements Result<R>
{
  public static final EmptyTransition<?> INSTANCE = new EmptyTransition<>();
  public static final TransitionFactory<?> EMPTY_FACTORY = new EmptyTransitionFactory<>();
  
  public static <R> TransitionFactory<R> emptyFactory()
  {
    return (TransitionFactory<R>) EMPTY_FACTORY;
  }
  
  public static class EmptyTransitionFactory<R>
    implements TransitionFactory<R>
  {
    @Override
    public Result<R> transition(DataSource paramDataSource, boolean paramBoolean)
    {
      return (Result<R>) EmptyTransition.INSTANCE;
    }
  }
}
