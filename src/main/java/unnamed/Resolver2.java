/*
 * Builds a text audit configuration from a user audit record and an integer.
 */
package unnamed;

public interface Resolver2 {
    TextAuditConfig create(UserAuditRecord userAuditRecord, Integer i);
}
