/*
 * Plain holder for a response code and a list of DnsRecord items. Both are exposed through getters
 * and setters, with no checks on them.
 */
package unnamed;

import com.meituan.android.httpdns.DnsRecord;

import java.util.List;

public class ItemBatch {
  public int code;
  public List<DnsRecord> items;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public List<DnsRecord> getItems() {
    return items;
  }

  public void setItems(List<DnsRecord> items) {
    this.items = items;
  }
}
