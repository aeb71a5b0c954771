package unnamed;

import jxl.biff.NameRangeException;

/**
 * Maps names to indexes and back, and gives sheets by index.
 */
public interface NameRangeSource
{
    /**
     * Gets the name stored at the given index
     */
    String getName(int index) throws NameRangeException;

    /**
     * Gets the index of the specified name
     */
    int getNameIndex(String name);

    /**
     * Accessor for the sheet at the given index
     */
    Section getReadSheet(int index);
}
