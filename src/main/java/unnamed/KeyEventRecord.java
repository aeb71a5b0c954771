/*
 * Holder for one key event: source view, event id, time, modifier flags and key code, with a
 * toString for logging.
 */
package unnamed;

public class KeyEventRecord {
	public View2 source;
	public int eventId;
	public long time;
	public int modifiers;
	public int keyCode;

	public KeyEventRecord(View2 source, int eventId, long time, int modifiers, int keyCode) {
		this.source = source;
		this.eventId = eventId;
		this.time = time;
		this.modifiers = modifiers;
		this.keyCode = keyCode;
	}

	/**
	 * The labels in the output (CKeyEvent, id, when) differ from the field names, so search logs
	 * by these labels.
	 */
	public String toString() {
		return "CKeyEvent{" + "souce=" + this.source + ", id=" + this.eventId + ", when=" + this.time + ", modifiers="
				+ this.modifiers + ", keyCode=" + this.keyCode + "}";
	}
}
