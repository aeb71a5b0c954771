/*
 * Contract for a source of rates, counts, labels and cell values.
 */
package unnamed;

public interface OrderSource {

	double calculateRate(int v1,int v2);

	int getCount();
	
	public Object queryValue(int row, int col);
	
	public String getLabel(int index);
	
	public int getSize();

}
