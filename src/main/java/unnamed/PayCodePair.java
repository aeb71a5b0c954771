/*
 * Holds two codes and describes them as "first,second", each cut to its last eight characters.
 * describe() writes the shortened values back into the fields, and a null field throws. Example:
 * "1234567890" becomes "34567890".
 */
package unnamed;

public class PayCodePair implements Describable{

	public String first;
	public String second;
	
	public void setSecond(String second) {
		this.second = second;
	}
	
	public void setFirst(String first) {
		this.first = first;
	}
	
	

	@Override
	public String describe() {
		StringBuilder builder = new StringBuilder();
		if(first.length()>8){
			first = first.substring(first.length()-8,first.length());
		}
		builder.append(first).append(",");
		if(second.length()>8){
			second = second.substring(second.length()-8,second.length());
		}
		builder.append(second);
		return builder.toString();
	}

	
}
