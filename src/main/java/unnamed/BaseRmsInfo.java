package unnamed;

import java.util.Map;

/**
 * A record sent to the RMS monitor: its fields as the report map.
 */
public abstract class BaseRmsInfo {
    public abstract Map<String, Object> toMap();
}
