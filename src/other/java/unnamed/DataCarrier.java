/*
 * Lets callers read and replace a held CopyableHostName value.
 */
package unnamed;

public interface DataCarrier{
    CopyableHostName getData();
    void setData(CopyableHostName newData);

}
