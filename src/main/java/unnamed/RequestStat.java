/*
 * Accumulates timing statistics for one request URL: call count, total and maximum time, and an
 * 18-slot histogram. The histogram is filled by record through bucketOf. The object persists in
 * binary form or as JSON, with the same fields in the same order either way. init must allocate
 * the histogram before record is called.
 */
package unnamed;

public class RequestStat extends Saveable2<RequestStat> {
    public String url = "";
    public String desc = "";
    public int type = 0;
    public long count = 0L;
    public long maxTime = 0L;
    public long totalTime = 0L;
    /**
     * Histogram of 18 slots; bucketOf never returns an index outside 0..17.
     */
    public long[] counts;

    static {
        new RequestStat();
    }

    public RequestStat() {

    }

    @Override
    public RequestStat newObject() {
        return new RequestStat();
    }

    @Override
    public RequestStat[] newArray(int n) {
        return new RequestStat[n];
    }

    @Override
    public boolean read(DataReader input) {
        try {
            this.url = input.readUTF();
            this.desc = input.readUTF();
            this.type = input.readInt();
            this.count = input.readLong();
            this.maxTime = input.readLong();
            this.totalTime = input.readLong();
            // Binary read and write must keep this exact field order. A failure mid-read returns
            // false and leaves earlier fields already overwritten.
            this.counts = IoUtils.readLongArray(input);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean write(DataWriter2 output) {
        try {
            output.writeUTF(this.url);
            output.writeUTF(this.desc);
            output.writeInt(this.type);
            output.writeLong(this.count);
            output.writeLong(this.maxTime);
            output.writeLong(this.totalTime);
            IoUtils.writeLongArray(output, counts);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public void init(String _url, String _desc) {
        this.url = _url;
        this.desc = _desc;
        // Resets the histogram but not count, maxTime or totalTime.
        this.counts = new long[18];
    }

    /**
     * Synchronized so concurrent records do not lose increments of totalTime, count or a bucket.
     */
    public synchronized void record(long v) {
        this.totalTime += v;
        this.count += 1;
        if (v > this.maxTime) {
            this.maxTime = v;
        }
        int idx = bucketOf(v);
        counts[idx] += 1;
    }

    @Override
    public JsonObject2 read(JsonObject2 json) {
        try {
            this.url = json.getString("url");
            this.desc = json.getString("desc");
            this.type = json.getInt("type");
            this.count = json.getLong("count");
            this.maxTime = json.getLong("maxTime");
            this.totalTime = json.getLong("totalTime");
            this.counts = json.getLongArray("counts");
            return json;
        } catch (Throwable e) {
            // Any missing or malformed key makes the JSON read return null rather than throw.
            return null;
        }
    }

    @Override
    public JsonObject2 write(JsonObject2 json) {
        try {
            json.putString("url", this.url);
            json.putString("desc", this.desc);
            json.putInt("type", this.type);
            json.putLong("count", this.count);
            json.putLong("maxTime", this.maxTime);
            json.putLong("totalTime", this.totalTime);
            json.putLongArray("counts", counts);
            return json;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Times of 0 or less go to slot 0 and times over a minute go to slot 17. Values from 1 to 199
     * ms map directly to slots 0 to 5, and larger values recurse on v/10 and add 4 per decade.
     */
    public static int bucketOf(long v) {
        int idx;
        if (v > 60000) {//1M=60000
            idx = 17;
        } else if(v<=0){
            idx = 0;
        }else {
            // Example: 250 ms gives idx 25, bucketOf(25) is 2, so slot 6. 1000 ms gives 100, which
            // maps to 5, so slot 9. 60000 ms recurses three times and ends in slot 16.
            idx = (int) (v / 10);
            switch (idx) {
                case 0:
                case 1:
                case 2://0-30 ms
                    break;
                case 3:
                case 4://30 50 ms
                    idx = 3;
                    break;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    idx = 4;
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                    idx = 5;
                    break;
                default:
                    // Each recursion divides by ten again. Slots 6 to 16 therefore repeat the
                    // 1-199 pattern for each larger decade.
                    idx = bucketOf(idx)+4;
                    break;
            }
        }
        return idx;
    }
}
