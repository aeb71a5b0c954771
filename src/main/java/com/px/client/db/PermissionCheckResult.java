package com.px.client.db;

/**
 * What the client task module answers when a permission is checked before a request
 * (ClientTaskModule.preCheckPermission); the requests themselves carry the check.
 */
public class PermissionCheckResult {
}
