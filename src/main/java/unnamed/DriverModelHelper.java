/*
 * Returns the device's driver model only when it is an inner model; otherwise returns null.
 */
package unnamed;

import android.os.Build;

import com.sankuai.erp.core.bean.DriverModel;

public class DriverModelHelper {

	public static DriverModel getCurrentDriverModel() {
		return findDriverModel(Build.MODEL);
	}

	public static DriverModel findDriverModel(String model) {
		DriverModel driverModel = DriverModel.fromModel(model);
		if (driverModel.isInner()) {
			return driverModel;
		}
		return null;
	}
}
