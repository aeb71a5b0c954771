/*
 * A bill request waiting to be retried: its pid, query argument, creation time and failure count.
 * It writes and reads these in JSON and in binary, with or without a version. Binary fields go
 * pid, createTime, failCount, then the argument, and every reader keeps that order. In JSON the
 * argument's key is vipMemberBillArg.
 */
package unnamed;

import java.io.EOFException;

public class RetryBillTask extends Saveable2<RetryBillTask> {

   public long pid;
   public QueryMw arg;
   public long createTime;
   public int failCount;

   public static final RetryBillTask INSTANCE = new RetryBillTask();

   @Override
   public RetryBillTask[] newArray(int size) {
      return new RetryBillTask[size];
   }

   public long getPid() {
      return this.pid;
   }

   public int getFailCount() {
      return this.failCount;
   }

   @Override
   public void doRead(JsonObject2 json) {
      this.pid = json.getLong("pid");
      this.createTime = json.getLong("createTime");
      this.failCount = json.getInt("failCount");
      this.arg = (QueryMw)json.readObject("vipMemberBillArg", QueryMw.INSTANCE);
   }

   @Override
   public void doWrite(DataWriter2 writer) {
      writer.writeLong(this.pid);
      writer.writeLong(this.createTime);
      writer.writeInt(this.failCount);
      Saveable2.writeSaveable(writer, this.arg);
   }

   public long getCreateTime() {
      return this.createTime;
   }

   @Override
   public boolean idEqual(String id) {
      // Matches only the decimal text of pid: a pid of 42 equals "42" but not "042" or "+42".
      return id.equals(String.valueOf(this.pid));
   }

   public void setCreateTime(long createTime) {
      this.createTime = createTime;
   }

   @Override
   public RetryBillTask newObject() {
      return new RetryBillTask();
   }

   public void setFailCount(int failCount) {
      this.failCount = failCount;
   }

   public void setPid(long pid) {
      this.pid = pid;
   }

   public QueryMw getArg() {
      return this.arg;
   }

   public void setArg(QueryMw arg) {
      this.arg = arg;
   }

   @Override
   public boolean doRead(DataReader reader) throws EOFException {
      this.pid = reader.readLong();
      this.createTime = reader.readLong();
      this.failCount = reader.readInt();
      // The argument is read through the INSTANCE prototype of QueryMw.
      this.arg = QueryMw.INSTANCE.readCheckObject(reader);
      // Returns true whenever reading does not throw; a stream that ends early shows up as an
      // EOFException instead.
      return true;
   }

   @Override
   public void doWrite(DataWriter2 writer, int version) {
      writer.writeLong(this.pid);
      writer.writeLong(this.createTime);
      writer.writeInt(this.failCount);
      Saveable2.writeSaveable(writer, this.arg, version);
   }

   @Override
   public boolean doRead(DataReader reader, int version) throws EOFException {
      this.pid = reader.readLong();
      this.createTime = reader.readLong();
      this.failCount = reader.readInt();
      // The version is passed to the argument's reader, matching the versioned doWrite.
      this.arg = QueryMw.INSTANCE.readCheckObject(reader, version);
      return true;
   }

   @Override
   public void doWrite(JsonObject2 json) {
      json.put("pid", this.pid);
      json.put("createTime", this.createTime);
      json.put("failCount", this.failCount);
      json.put("vipMemberBillArg", this.arg);
   }
}
