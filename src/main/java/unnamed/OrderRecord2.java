/*
 * Mutable record holding a title, a text, a timestamp and four integers: count, offset, type and
 * state. Its getters and setters pass values through unchecked.
 */
package unnamed;

public class OrderRecord2 {
	/**
	 * Both strings start empty rather than null, so getters return non-null until a setter stores
	 * null.
	 */
	public String title="",text="";
	public long timestamp;
	public int count=0,offset=0,type=0;
	public int state=0;
	public long getTimestamp() {
		return timestamp;
	}
	public String getText() {
		return text;
	}
	public int getCount() {
		return count;
	}
	public int getType() {
		return type;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public int  getState() {
		return state;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
}
