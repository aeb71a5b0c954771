/*
 * Plain result of a member consumption (status code, transaction number and a bill flag) with
 * Lombok-generated accessors, equality and toString.
 */
package unnamed;

import lombok.Data;

@Data
public class VipConsumeResult {
  public int code;
  public String txNo;
  public boolean haveBill;
}
