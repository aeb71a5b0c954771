package unnamed;

/**
 * One row of sqlite_master: the object's type ("table", "index", ...), its name and the SQL that
 * creates it (null for automatic indexes).
 */
public class SchemaEntry {
    public final String type;
    public final String name;
    public final String sql;

    public SchemaEntry(String type, String name, String sql) {
        this.type = type;
        this.name = name;
        this.sql = sql;
    }

    public String getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public String getSql() {
        return this.sql;
    }
}
