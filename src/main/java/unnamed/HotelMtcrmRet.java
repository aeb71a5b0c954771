/*
 * Result holder with two flags; Lombok supplies the accessors, and toString uses its own labels.
 */
package unnamed;

import lombok.Data;

@Data
public class HotelMtcrmRet {

    public boolean requestSuccess;
    public boolean hotelMtcrm;

    @Override
    public String toString() {
        return "HotelMTCRMRet(requestSuccess=" + isRequestSuccess() + ", isHotelMTCRM=" + isHotelMtcrm() + ")";
    }
}
