package unnamed;

/**
 * One sort button of a report list: the field the report is sorted by and the order it was last
 * asked for (SortType's "asc" or "desc"), which the next click toggles.
 */
public class SortConfig {
    public final String field;
    public String order;

    public SortConfig(String field, String order) {
        this.field = field;
        this.order = order;
    }

    public String getField() {
        return field;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
