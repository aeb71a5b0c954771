/*
 * Looks up positions of certificate entries in a stored list and returns that list.
 */
package unnamed;

/**
 * 对存储的元素进行索引查找
 */
public interface ItemIndexer {
    int indexOf(CertificateInfo item);
    int indexOf(CertificateInfo item, boolean iconic);
    int lastIndexOf(CertificateInfo item, boolean iconic);
    CertificateInfo[] getItems();
}
