/*
 * A count of import outcomes (total, inserted, updated, failed) with an error text and a message,
 * readable and writable as JSON or as binary. EMPTY is one shared instance whose fields are public
 * and can be changed.
 */
package unnamed;

public class ImportResult extends Saveable2<ImportResult> {

	public static final ImportResult EMPTY = new ImportResult();

	public String error = "";

	public int total = 0;
	public int insert = 0;
	public int update = 0;
	public int failure = 0;

	public String msg = "";

	@Override
	public JsonObject2 read(JsonObject2 reader) {
		try {
			// The fields read before a failure keep their new values, so a failed read can leave
			// the object partly updated; failure is signalled by returning null.
			this.error = reader.getString("error");
			this.total = reader.getInt("total");
			this.insert = reader.getInt("insert");
			this.update = reader.getInt("update");
			this.failure = reader.getInt("failure");
			this.msg = reader.getString("msg");
		} catch (Throwable t) {
			return null;
		}
		return reader;
	}

	@Override
	public JsonObject2 write(JsonObject2 writer) {
		try {
			writer.putString("error", this.error);
			writer.putInt("total", this.total);
			writer.putInt("insert", this.insert);
			writer.putInt("update", this.update);
			writer.putInt("failure", this.failure);
			writer.putString("msg", this.msg);
		} catch (Throwable t) {
			return null;
		}
		return writer;
	}

	@Override
	public boolean read(DataReader reader) {
		try {
			// The binary field order must match write exactly: error, total, insert, update,
			// failure, msg.
			this.error = reader.readUTF();
			this.total = reader.readInt();
			this.insert = reader.readInt();
			this.update = reader.readInt();
			this.failure = reader.readInt();
			this.msg = reader.readUTF();
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	@Override
	public boolean write(DataWriter2 writer) {
		try {
			// Writes in the same order that the binary read expects, and returns false on any
			// error.
			writer.writeUTF(this.error);
			writer.writeInt(this.total);
			writer.writeInt(this.insert);
			writer.writeInt(this.update);
			writer.writeInt(this.failure);
			writer.writeUTF(this.msg);
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	@Override
	public ImportResult[] newArray(int length) {
		return new ImportResult[length];
	}

	@Override
	public ImportResult newObject() {
		return new ImportResult();
	}

	public void setError(String error) {
		this.error = error;
	}
}
