package unnamed;

/**
 * A pay dialog opened from the pay panel, told when what it shows must be reloaded (the order being
 * paid or its pays changed).
 */
public interface RefreshCallback {
    void onRefresh();
}
