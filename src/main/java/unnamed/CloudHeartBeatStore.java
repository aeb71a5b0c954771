/*
 * Stores Request2 entries in a BaseDataManager at version 1, keyed by each entry's id. Writes go
 * through upsert under the write lock, and lookups scan the stored list.
 */
package unnamed;

import java.util.List;

public class CloudHeartBeatStore extends BaseDataManager<Request2> {

	public CloudHeartBeatStore(ModuleRegistry runtime, String folder, String tag) {
		super.init(runtime, folder, tag, Request2.PROTOTYPE);
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void initMap() {
	}

	/** Updates the stored entry with the same id, or adds the given one. */
	public void upsert(Request2 beat) {
		if (beat == null) return;
		lockWrite();

		try {
			List<Request2> heartBeats = db.getDatas();
			int size = heartBeats.size();
			boolean isAdd = true;
			long heartBeatIdNew = beat.getId();
			// A linear scan by id; only the first matching entry is updated.
			for (int i = 0; i < size; i++) {
				long heartBeatIdTmp = heartBeats.get(i).getId();
				if (heartBeatIdNew == heartBeatIdTmp) {
					// Copies the data into the stored instance rather than replacing it, so other
					// holders of that object see the change, and then persists it.
					heartBeats.get(i).copyData(beat);
					db.save(heartBeats.get(i));
					isAdd = false;
					break;
				}
			}
			if (isAdd) db.add(beat);
		} catch (Throwable t) {
			// Errors are logged and swallowed; the finally block still releases the lock.
			AppLog.error("CloudHeartBeatManager", t);
		} finally {
			unLockWrite();
		}

	}

	public Request2 findById(long idCloud) {
		// Returns the first entry whose id matches, or null when there is none.
		List<Request2> optsIndexes = db.getDatas();
		for (int i = 0; i < optsIndexes.size(); i++)
			if (idCloud == optsIndexes.get(i).getId())
				return optsIndexes.get(i);
		return null;
	}

	@Override
	public long getId(Request2 request2) {
		// A null request maps to id 0.
		return request2 == null ? 0 : request2.getId();
	}
}
