/*
 * Declares index-to-name and name-to-index lookups for external sheets, plus a workbook packet
 * getter.
 */
package unnamed;

public interface ExternalSheetResolver {
	String getExternalSheetName(int index);

	int getExternalSheetIndex(String name);

	DeviceStatusPacket getWorkbookBof();
}
