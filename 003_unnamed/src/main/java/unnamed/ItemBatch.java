package unnamed;

import java.util.List;

/**
 * Holds a code and a list of responses; items stays null until set.
 */
public class ItemBatch {
  public int code;
  public List<ApiResponse> items;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public List<ApiResponse> getItems() {
    return items;
  }

  public void setItems(List<ApiResponse> items) {
    this.items = items;
  }
}
