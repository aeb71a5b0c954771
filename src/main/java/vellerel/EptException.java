/*
 * Checked root of the Ept exception types, so callers must catch it or declare it.
 */
package vellerel;

/**
 * EPT客户端发生异常时将抛出的一个基础异常类。
 */
@SuppressWarnings("unused")
public class EptException extends Exception{
    public EptException() {
    }

    public EptException(String message) {
        super(message);
    }
}
