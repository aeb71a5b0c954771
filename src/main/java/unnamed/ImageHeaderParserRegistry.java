/*
 * Collects Glide ImageHeaderParser instances in the order they are added. Both methods lock the
 * registry, and getParsers returns the backing list itself.
 */
package unnamed;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

public final class ImageHeaderParserRegistry {

  private final List<ImageHeaderParser> parsers = new ArrayList<ImageHeaderParser>();

  public synchronized List<ImageHeaderParser> getParsers() {
    return parsers;
  }

  public synchronized void addParser(ImageHeaderParser parser) {
    parsers.add(parser);
  }

}
