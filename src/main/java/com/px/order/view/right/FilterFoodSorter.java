/*
 * Filters and orders food labels by a search text, falling back to an optional base comparator for
 * ties. When the filter is active, items whose lowercased code equals the lowercased filter, or
 * whose name or id equals the filter, sort first, prefix matches come next and the rest come last.
 * The setters report whether anything changed, so callers can rebuild a list only when needed.
 * checkFood is the matching predicate used to drop items before sorting.
 */
package com.px.order.view.right;

import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.order.data.FoodLabelData;
import com.px.view.uis.CmdActions;

import java.util.Comparator;

public class FilterFoodSorter implements Comparator<FoodLabelData> {

	private static final String TAG = "FilterFoodSorter";

	/**
	 * Optional base order; while it is null, items with equal filter rank compare as equal.
	 */
	private Comparator<FoodLabelData> foodSorter;

	/**
	 * filterLow is only refreshed for a non-empty filter, so it may hold an older value while
	 * checkFilter is false; it is only read when checkFilter is true.
	 */
	private String filter = "", filterLow = "";
	private boolean checkFilter = false;
	
	private final CmdActions cmdActions;
	
	public FilterFoodSorter(PxClientModuleManager context) {
		this.cmdActions = new CmdActions(context);
	}

	@Override
	public int compare(FoodLabelData o1, FoodLabelData o2) {
		if (checkFilter) {
			int p1 = getFilterSort(o1);
			int p2 = getFilterSort(o2);
			if (p1 != p2) {
				// Ranks are 8, 9 or 10, so the subtraction cannot overflow.
				return p1 - p2;
			}
		}
		return foodSorter == null ? 0 : foodSorter.compare(o1, o2);
	}

	public boolean setFilter(String filter) {
		boolean changed = false;
		// A null filter is ignored, and the same text again returns false without calling
		// checkAction.
		if (filter != null && !filter.equals(this.filter)) {
			changed = true;
			this.filter = filter;
			checkFilter = StringTool.isNotEmpty(filter);
			if (checkFilter) {
				filterLow = filter.toLowerCase();
			}
			cmdActions.checkAction(filter);
		}
		return changed;
	}

	public boolean setFoodSorter(Comparator<FoodLabelData> foodSorter) {
		boolean changed = false;
		if (this.foodSorter != foodSorter) {
			changed = true;
			this.foodSorter = foodSorter;
		}
		return changed;
	}

	/**
	 * Code is matched case-insensitively, but name and id are matched as given; e.g. filter "Ab"
	 * gives rank 9 for code "abc" and rank 8 for name "Ab".
	 */
	private int getFilterSort(FoodLabelData data) {
		String code = data.getCodeLowerCase();
		String name = data.getName();
		String id = data.getId();
		return (code.equals(filterLow) || name.equals(filter) || id.equals(filter)) ? 8 : (code
				.startsWith(filterLow) || name.startsWith(filter) || id.startsWith(filter) ? 9 : 10);
	}

	public String getFilter() {
		return filter;
	}

	public String getFilterLow() {
		return filterLow;
	}

	public boolean checkFood(FoodLabelData labelData) {
		// Uses contains rather than a prefix test, so an item can pass here and still rank 10 when
		// sorted.
		return !checkFilter || labelData.getCodeLowerCase().contains(filterLow)
				|| labelData.getName().contains(filter) || labelData.getId().contains(filter);
	}

	public boolean needSort() {
		return checkFilter || foodSorter != null;
	}

	public boolean isCheckFilter() {
		return checkFilter;
	}
}
