/*
 * Holds an invoice type and its electronic goods detail as a value object. Equality, hashing and
 * the text form are all built from those two fields.
 */
package unnamed;

import lombok.Data;

@Data
public class InvoiceInfo2 {
    public int invoiceType;
    public InvoiceGoodDetail2 electDetail;

    public boolean canEqual(Object other) {
        return other instanceof InvoiceInfo2;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof InvoiceInfo2)) {
            return false;
        } else {
            InvoiceInfo2 other = (InvoiceInfo2)o;
            // The canEqual call back on the other object lets a subclass that overrides canEqual
            // refuse equality in both directions.
            if (!other.canEqual(this)) {
                return false;
            } else {
                InvoiceGoodDetail2 this$electDetail = this.getElectDetail();
                InvoiceGoodDetail2 other$electDetail = other.getElectDetail();
                // A null detail equals only another null detail.
                if (this$electDetail == null) {
                    if (other$electDetail != null) {
                        return false;
                    }
                } else if (!this$electDetail.equals(other$electDetail)) {
                    return false;
                }

                if (this.getInvoiceType() != other.getInvoiceType()) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        int result = 1;
        InvoiceGoodDetail2 this$electDetail = this.getElectDetail();
        // The hash uses 43 for a null detail and multiplier 59. For example, a null detail with
        // type 2 gives 1*59+43 = 102, then 102*59+2 = 6020.
        result = result * 59 + (this$electDetail == null ? 43 : this$electDetail.hashCode());
        result = result * 59 + this.getInvoiceType();
        return result;
    }

    @Override
    public String toString() {
        return "InvoiceInfoVO(electDetail=" + this.getElectDetail() + ", invoiceType=" + this.getInvoiceType() + ")";
    }

    public void setElectDetail(InvoiceGoodDetail2 electDetail) {
        this.electDetail = electDetail;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public InvoiceGoodDetail2 getElectDetail() {
        return this.electDetail;
    }

    public int getInvoiceType() {
        return this.invoiceType;
    }
}
