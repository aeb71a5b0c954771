/*
 * Decides when to start a new log file and tracks the start time and day number of the current
 * one. A day number comes from shifting time by a fixed offset within a day-long cycle. A switch
 * happens when the day changes, more than a day has passed, or the file reaches the size limit. A
 * network time running well ahead of the log's own clock moves the log file instead.
 */
package unnamed;

public class SwitchLogFileManager {
   public final String appVersion;
   public final String buildTime;
   public final LogSwitcher logStore;
   /**
    * In milliseconds and bytes: one day, an 8-hour offset, and an 80 MiB size limit.
    */
   public long dayMillis = 86400000L;
   public long startTime;
   public long offsetMillis = 28800000L;
   public long startDay;
   public long maxLogSize = 83886080L;

   public SwitchLogFileManager(String appVersion, String buildTime, LogSwitcher LogStore) {
      this.appVersion = appVersion;
      this.buildTime = buildTime;
      this.logStore = LogStore;
      this.startTime = LogStore.getLogTime();
      long diffTime = this.getDayCycleOffset(this.startTime);
      this.startDay = (this.startTime - diffTime) / this.dayMillis;
      AppLog.debugFormat("SwitchLogFileManager", "diff=%s day=%d", new Object[]{Clock.formatMillis(diffTime), Long.valueOf(this.startDay)});
   }

   /**
    * A time 20 hours into the cycle gives 20h + 8h = 28h, wrapped to 4h, so the day number is that
    * cycle's own; at 10 hours it gives 18h and the previous day number. The day therefore changes
    * just after 16 hours into each cycle.
    */
   public final long getDayCycleOffset(long time) {
      long times = time % this.dayMillis;
      long diffTime = times + this.offsetMillis;
      if(diffTime > this.dayMillis) {
         diffTime -= this.dayMillis;
      }

      return diffTime;
   }

   public void updateStoreTime(long time) {
      this.logStore.switchLogFile(time);

      AppLog.debugFormat("SwitchLogFileManager", "app version=%s buildTime=%s time=%s(%s) useTime=%d", new Object[]{this.appVersion, this.buildTime, Clock.formatTime(time), Long.valueOf(time), Long.valueOf(this.logStore.getElapsed())});
   }

   public void checkSwitchLogFile(long netTime) {
      long time;
      if(netTime > 0L) {
         time = netTime;
      } else {
         time = System.currentTimeMillis();
      }

      long diffTime = this.getDayCycleOffset(time);
      long day = (time - diffTime) / this.dayMillis;
      long logFileSize = this.logStore.getFileLogSize();
      if(netTime > 0L) {
         // The gap is how far network time runs ahead of the start time plus the store's elapsed
         // time; more than 600000 ms moves the log file to start plus gap and skips the normal
         // switch check.
         long diff = netTime - (this.startTime + this.logStore.getElapsed());
         AppLog.infoFormat("SwitchLogFileManager", "netTime diff=%s(%s) newDay=%d", new Object[]{Long.valueOf(diff), Clock.formatMillis(diff), Long.valueOf(day)});
         if(diff > 600000L) {
            long moveTime = this.startTime + diff;
            AppLog.debugFormat("SwitchLogFileManager", "newDiffTime=%s time=%s diff=%s", new Object[]{Clock.formatMillis(diffTime), Clock.formatTime(time), Long.valueOf(diff)});
            AppLog.infoFormat("SwitchLogFileManager", "moveLogFile logRealStartTime=%s(%s)", new Object[]{Clock.formatTime(moveTime), Long.valueOf(moveTime)});
            this.startTime = time;
            this.startDay = day;
            this.logStore.moveLogFile(moveTime);
            return;
         }
      }

      String reason = null;
      // Size is checked only when the time rule does not apply; either reason resets start time
      // and day and switches the store's file.
      if(Math.abs(time - this.startTime) > this.dayMillis || day != this.startDay) {
         reason = "到了日志切换时间";
      } else if(logFileSize >= this.maxLogSize) {
         reason = "日志大小达到了" + NumericUtils.formatByteSize(logFileSize) + ",到了单个日志大小限制";
      }

      if(reason != null) {
         AppLog.debugFormat("SwitchLogFileManager", "day=%s newDiffTime=%s newDay=%s logSize=%d switchLogFile reason=%s", new Object[]{Long.valueOf(this.startDay), Clock.formatMillis(diffTime), Long.valueOf(day), Long.valueOf(logFileSize), reason});
         this.startTime = time;
         this.startDay = day;
         this.updateStoreTime(this.startTime);
         AppLog.debugFormat("SwitchLogFileManager", "day=%s newDiffTime=%s newDay=%s logSize=%d switchLogFile reason=%s", new Object[]{Long.valueOf(this.startDay), Clock.formatMillis(diffTime), Long.valueOf(day), Long.valueOf(logFileSize), reason});
      }

   }
}
