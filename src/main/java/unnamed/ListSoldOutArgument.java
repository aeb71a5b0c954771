/*
 * Holds the four string fields of a sold-out listing argument and exposes them through named
 * accessors and through integer-indexed get and setValue overrides of BooleanDataBase.
 */
package unnamed;

/**
 * Positional access maps index 0 to key, 1 to devId, 2 to devName and 3 to opId.
 */
public class ListSoldOutArgument extends BooleanDataBase
{
  public String key;
  public String devId;
  /**
   * devName and opId have no named accessors here, so index 2 and index 3 are their only routes
   * apart from direct field access.
   */
  public String devName;
  public String opId;

  @Override
  public String getDevId()
  {
    return this.devId;
  }

  @Override
  public void setDevId(String s) {
    this.devId = s; } 
  @Override
  public String getKey() { return this.key; }

  @Override
  public void setKey(String s)
  {
    this.key = s;
  }

  @Override
  public void setValue(int field, Object val) {
    // Unknown field numbers are ignored, and a non-String val throws ClassCastException.
    switch (field) {
    case 0:
      this.key = ((String)val);
      break;
    case 2:
      this.devName = ((String)val);
      break;
    case 1:
      this.devId = ((String)val);
      break;
    case 3:
      this.opId = ((String)val);
      break;
    }
  }

  @Override
  public Object get(int i)
  {
    switch (i) {
    case 0:
      return this.key;
    case 2:
      return this.devName;
    case 1:
      return this.devId;
    case 3:
      return this.opId;
    }
    // Unknown indices return null.
    return null;
  }

  @Override
  public String toString()
  {
    return "ListSoldOutArgument{key=" + this.key + ", devID=" + this.devId + ", devName=" + this.devName + ", opID=" + this.opId + '}';
  }
}
