package com.px.calc.groupon;

import com.px.groupon.calc.ICGroupon;

/**
 * How much of a groupon a food used: the groupon, the money taken from it (LongCalc units) and,
 * for a food groupon, how many of it. The program's version keeps it as unnamed.GrouponUseData.
 */
public class GrouponUseData {
	private final ICGroupon groupon;
	private final long useMoney;
	private final long useNum;

	/** A food groupon's use; groupPrice is the discount it stands for, not kept. */
	public GrouponUseData(ICGroupon groupon, long useMoney, long groupPrice, long useNum) {
		this.groupon = groupon;
		this.useMoney = useMoney;
		this.useNum = useNum;
	}

	public GrouponUseData(ICGroupon groupon, long useMoney) {
		this(groupon, useMoney, 0L, 0L);
	}

	public ICGroupon getGroupon() {
		return groupon;
	}

	public long getUseMoney() {
		return useMoney;
	}

	@Override
	public String toString() {
		return "GrouponUseData{groupon=" + groupon + ", useMoney=" + useMoney + ", useNum=" + useNum + '}';
	}
}
