/*
 * Holds five string fields that can be read and written by index 0 to 4 through BooleanDataBase's
 * generic access. The name maps to key, and the label maps to devID, so the indexed and named
 * accessors share the same fields.
 */
package unnamed;

public class PreOrderNameQueryArgument extends BooleanDataBase
{
    public String key;
    public String devID;
    public String tableName;
    public String devName;
    public String opID;

    @Override
    public void setValue(int index, Object value)
    {
        // Each value is cast to String, so a non-string throws ClassCastException. Indexes outside
        // 0 to 4 are silently ignored.
        switch (index)
        {
            case 0:
                this.key = (String) value;
                break;
            case 1:
                this.devID = (String) value;
                break;
            case 2:
                this.tableName = (String) value;
                break;
            case 3:
                this.devName = (String) value;
                break;
            case 4:
                this.opID = (String) value;
                break;
        }

    }

    @Override
    public String getLabel()
    {
        return devID;
    }

    @Override
    public Object get(int index)
    {
        // Any index outside 0 to 4 returns null, the same as an unset field.
        switch (index)
        {
            case 0:
                return this.key;
            case 1:
                return this.devID;
            case 2:
                return this.tableName;
            case 3:
                return this.devName;
            case 4:
                return this.opID;
        }
        return null;
    }

    @Override
    public String toString()
    {
        return "PreOrderNameQueryArgument{" +
                "key=" + key +
                ", devID=" + devID +
                ", tableName=" + tableName +
                ", devName=" + devName +
                ", opID=" + opID +
                '}';
    }

    @Override
    public void setLabel(String label)
    {
        // Writes the same field as index 1, so setLabel and setValue(1, …) overwrite each other.
        this.devID = label;
    }

    @Override
    public String getName()
    {
        return this.key;
    }

    @Override
    public void setName(String name)
    {
        this.key = name;
    }
}
