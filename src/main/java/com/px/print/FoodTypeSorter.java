/*
 * Orders PrintArgument values by the String stored under foodTypeId, using String.compareTo. The
 * same reference compares equal, and a null argument sorts before any non-null one; each stored
 * value must be a String for the cast to succeed.
 */
package com.px.print;

import com.px.print.module.PrintArgument;

import java.util.Comparator;

public class FoodTypeSorter implements Comparator<PrintArgument> {
    public static final String TAG = "FoodTypeSorter";

    public final int foodTypeId;

    public FoodTypeSorter(int foodTypeId) {
        this.foodTypeId = foodTypeId;
    }

    @Override
    public int compare(PrintArgument o1, PrintArgument o2) {
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }

        String fo1 = (String) o1.get(foodTypeId);
        String fo2 = (String) o2.get(foodTypeId);
        return fo1.compareTo(fo2);
    }
}
