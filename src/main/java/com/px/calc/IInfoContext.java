/*
 * Lookups used by the calculators: a food by its id and a user's display name.
 */
package com.px.calc;

import com.px.calc.data.ICalcFood;

public interface IInfoContext {
    public ICalcFood findFoodById(String foodId);
    public String getUserDisplayName(String userId);
}
