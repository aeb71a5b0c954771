/*
 * RecordCursor that additionally receives an ExceptionReport through onResult.
 */
package unnamed;

public interface ResultListener3 extends RecordCursor {
    void onResult(ExceptionReport error);
}
