/*
 * Extends RecordCursor with access to the LocalWxConfig it uses as its data source.
 */
package unnamed;

public interface DataSourceHolder extends RecordCursor {

    LocalWxConfig getDataSource();
}
