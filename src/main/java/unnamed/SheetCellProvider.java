/*
 * Returns the price of the sheet item found for a column, or 0 when there is none; the sheet must
 * be set first.
 */
package unnamed;

public class SheetCellProvider extends ComboFood {
    public DishInfo2 sheet;

    public void setSheet(DishInfo2 sheet) {
        this.sheet = sheet;
    }

    public int getCellValue(int col) {
        FoodItem8 item = this.sheet.findItemByPrice(col);
        return item != null ? item.getPrice() : 0;
    }
}
