/*
 * Groups dishes under a category id and name, with an optional second-level id and name and
 * subcategories. Its printed price is computed from the contained dishes, and equality uses only
 * id and name.
 */
package com.px.print.template.bo;

import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import unnamed.ObjectUtils2;

@Getter
@Setter
public class FoodCategory implements Serializable {

    public String id;

    public String name;

    public String secondId;

    public String secondName;

    public List<FoodCategory> secondCategory;

    public List<Food> foods;

    @Output(Type.money)
    public Long price = 0L;


    public FoodCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Sets the second-level id and name; subcategories and foods stay null until they are set.
     */
    public FoodCategory(String id, String name, String secondId, String secondName){
        this.id=id;
        this.name=name;
        this.secondId=secondId;
        this.secondName=secondName;
    }

    /**
     * Sums the line totals of the foods, ignoring the stored price field and counting a null total
     * as zero. For example, totals 1200, null and 350 give 1550. The foods list must be set first.
     */
    public Long getPrice() {
        Long value = 0L;
        for (Food food : this.foods) {
            long foodTotal = food.getPriceTotal() == null ? 0L : food.getPriceTotal();
            value += foodTotal;
        }
        return value;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FoodCategory)) return false;
        FoodCategory that = (FoodCategory) o;
        return ObjectUtils2.equalsSafe(getId(), that.getId()) &&
                ObjectUtils2.equalsSafe(getName(), that.getName());
    }

    /**
     * Adds the hashes of id and name, with 0 for null, matching equals, which compares only those
     * two fields.
     */
    @Override
    public int hashCode() {
        int result = id == null ? 0 : id.hashCode();
        result = result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
