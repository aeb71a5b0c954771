/*
 * Pauses a caller for a fixed period once a target's error count reaches a threshold; take wraps
 * the counter in a holder, and put decides whether to sleep.
 */
package unnamed;

/**
 * 固定BackOff时长的策略实现
 */
public class FixedBackOffPolicy implements TaskQueue {

	public volatile long backOffPeriod=1 * 1000L;
	
	public volatile int noBackOffCount=0;

	/**
	 * @param backOffPeriod 时间 单位毫秒
	 */
	public FixedBackOffPolicy(long backOffPeriod) {
		super();
		this.backOffPeriod = backOffPeriod;
	}

	/**
	 * @param noBackOffCount 不阻塞sleep的次数
	 * @param backOffPeriod 阻塞时间 单位毫秒
	 */

	public FixedBackOffPolicy(int noBackOffCount,long backOffPeriod) {
		super();
		this.noBackOffCount = noBackOffCount;
		this.backOffPeriod = backOffPeriod;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( "FixedBackOffPolicy" ).append("[").
		append( "backOffPeriod=" ).append( this.backOffPeriod );
		sb.append( " noBackOffCount" )
				.append( " " )
				.append( this.noBackOffCount )
				.append("]");

		return sb.toString();
	}

	@Override
	public TvHolder take(ErrorCounter ErrorCounter) {
		return new TvHolder(ErrorCounter);
	}

	@Override
	public void put(TvHolder holder) throws InterruptedException {
		// With noBackOffCount 3, error counts 0 to 2 return at once and 3 or more sleep for
		// backOffPeriod ms; the default of 0 sleeps whenever the count is 0 or more.
		if(holder.getTarget().getErrorCount() >= noBackOffCount)
		{
			IoUtils.sleep(backOffPeriod);
		}
	}
}
