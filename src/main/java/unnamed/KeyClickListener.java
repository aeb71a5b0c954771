package unnamed;

/**
 * Told when a key of an on-screen keyboard is clicked.
 */
public interface KeyClickListener {
    void onClick(View2 cpt);
}
