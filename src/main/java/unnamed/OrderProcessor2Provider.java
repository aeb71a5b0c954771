/*
 * Supplies a new OrderProcessor2 on every get(), with its members filled in by the given
 * MembersInjector through InjectHelper; create is a static factory for the same provider.
 */
package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderProcessor2Provider
implements Provider<OrderProcessor2>
{
    public final MembersInjector<OrderProcessor2> source;

    public OrderProcessor2Provider(MembersInjector<OrderProcessor2> memberInjector)
    {
        this.source = memberInjector;
    }

    @Override
    public OrderProcessor2 get()
    {
        OrderProcessor2 orderProcessor2 = new OrderProcessor2();
        return InjectHelper.injectInstance(source, orderProcessor2);
    }

    public static Provider<OrderProcessor2> create(MembersInjector<OrderProcessor2> memberInjector)
    {
        return new OrderProcessor2Provider(memberInjector);
    }
}
