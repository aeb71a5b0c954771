/*
 * Maps an archive and a content FileSource2 to a resulting FileSource2.
 */
package unnamed;

public interface Converter {
    FileSource2 convert(Archive file, FileSource2 contentFile);
}
