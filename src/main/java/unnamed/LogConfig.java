/*
 * Holds logging settings: directory, file count and size, name prefix, an enabled switch, a text
 * sink and a compression mode. Values are set on LogConfigBuilder, whose build() fills defaults
 * for unset fields and passes itself to the LogConfig constructor. The constructor copies each
 * value through the builder's static accessors. Every field also has a public setter, so a built
 * config can still be changed afterwards.
 */
package unnamed;

import com.sankuai.print.log.impl.Compressor;

public class LogConfig {

    public String directory;
    /**
     * Becomes 5 when the builder leaves it at zero.
     */
    public int fileCount;
    /**
     * Becomes 5 × 1024 × 1024 = 5,242,880 when the builder leaves it at zero.
     */
    public int fileSize;
    public String namePrefix;
    public boolean enabled;

    public TextMapper sink;
    public Compressor.CompressionMode compression;

    /**
     * Copies all seven builder fields. Go through build() so that the defaults are applied first.
     */
    public LogConfig(LogConfigBuilder builder) {
        setDirectory(LogConfigBuilder.directoryOf(builder));
        setFileCount(LogConfigBuilder.fileCountOf(builder));
        setFileSize(LogConfigBuilder.fileSizeOf(builder));
        setSink(LogConfigBuilder.sinkOf(builder));
        setEnabled(LogConfigBuilder.enabledOf(builder));
        setNamePrefix(LogConfigBuilder.namePrefixOf(builder));
        setCompression(LogConfigBuilder.compressionOf(builder));
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public TextMapper getSink() {
        return sink;
    }

    public void setSink(TextMapper sink) {
        this.sink = sink;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Compressor.CompressionMode getCompression() {
        return compression;
    }

    public void setCompression(Compressor.CompressionMode compression) {
        this.compression = compression;
    }

    /**
     * Mutable builder with chained with* setters. build() may be called more than once, and it
     * writes its defaults back into the builder itself.
     */
    public static final class LogConfigBuilder {

        public String directory;
        public int fileCount;
        public int fileSize;
        public String namePrefix;
        public boolean enabled;
        public TextMapper sink;
        public Compressor.CompressionMode compression;

        public LogConfigBuilder withDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public LogConfigBuilder withFileCount(int fileCount) {
            this.fileCount = fileCount;
            return this;
        }

        public LogConfigBuilder withFileSize(int fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public LogConfigBuilder withCompression(Compressor.CompressionMode compression) {
            this.compression = compression;
            return this;
        }

        /**
         * Zero counts as unset: fileSize becomes 5,242,880, fileCount becomes 5, and a null
         * compression becomes GZ. A zero size or count cannot be requested this way, while
         * negative values pass through unchanged.
         */
        public LogConfig build() {
            if (fileSize == 0) {
                fileSize = 5 * 1024 * 1024;
            }
            if (fileCount == 0) {
                fileCount = 5;
            }
            if (compression == null) {
                compression = Compressor.CompressionMode.GZ;
            }
            return new LogConfig(this);
        }

        /**
         * Static accessors read by the LogConfig constructor. They return the fields exactly as
         * stored in the builder.
         */
        public static String directoryOf(LogConfigBuilder builder) {
            return builder.directory;
        }

        public static int fileCountOf(LogConfigBuilder builder) {
            return builder.fileCount;
        }

        public static int fileSizeOf(LogConfigBuilder builder) {
            return builder.fileSize;
        }

        public static String namePrefixOf(LogConfigBuilder builder) {
            return builder.namePrefix;
        }

        public static boolean enabledOf(LogConfigBuilder builder) {
            return builder.enabled;
        }

        public static TextMapper sinkOf(LogConfigBuilder builder) {
            return builder.sink;
        }

        public static Compressor.CompressionMode compressionOf(LogConfigBuilder builder) {
            return builder.compression;
        }
    }
}
