package unnamed;

import java.util.List;

/**
 * Sends fields typed by the user to the text audit and returns its verdict.
 */
public interface Transformer2 {
    TextAuditConfig convert(List<AuditClientRequest> list);
}
