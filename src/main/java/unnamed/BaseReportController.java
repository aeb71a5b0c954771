/*
 * Computes report time ranges from the store's accounting days and passes them to subclass hooks.
 * A task with id 0 runs queryReportRange, which asks the graphics factory for today's accounting
 * time and hands the range to onRangeChanged. When a time-range picker reports a time, onResult
 * queues a client task that looks up the accounting day starting at that time. notifyUi then sets
 * the picker's start or end on the UI builder's thread and calls onDataChanged; both hooks are
 * empty here.
 */
package unnamed;

public abstract class BaseReportController extends BaseViewController implements UpgradeTaskCallback, ResultListener4 {
   public BaseReportController(ModuleRegistry2 callback) {
      super(callback);
      Clock.now();
   }

   @Override
   public int doTask(final ElementFactory taskContext, int taskId) {
      if(taskId == 0) {
         this.queryReportRange(taskContext);
      }

      return 0;
   }

   /**
    * Finds the store's accounting day of today and passes its range to onRangeChanged. A null or failed
    * response falls back to the computed day.
    */
   public void queryReportRange(ElementFactory taskContext) {
      final long hotelId = this.context.getSet().getShopConfig().getHotelId();
      long startTime = Clock.startOfDay(Clock.now());
      long now = Clock.now();
      // The default end is one day in milliseconds after startTime, minus 1 ms plus 1 s: for
      // startTime 0 it is 86,400,999.
      long defaultEndTime = startTime + 86400000L - 1L + 1000L;
      CloudAccountTimeResponse response = taskContext.getGraphicsFactory().getAccountTime(hotelId, startTime, defaultEndTime);
      if(response != null && response.isSuccess()) {
         // A successful first response is resolved against the current time; the callback fetches
         // the account time for a given accounting day's start and end, and returns null for a
         // null day.
         CloudAccountTimeResponse resolved = response.resolveAccountTime(now, new Transformer3<CloudAccountTimeResponse, CloudAccountTime>() {
            @Override
            public CloudAccountTimeResponse apply(CloudAccountTime accountantDailyInfo) {
               return accountantDailyInfo == null?null:taskContext.getGraphicsFactory().getAccountTime(hotelId, accountantDailyInfo.getStartTime(), accountantDailyInfo.getEndTime());
            }
         });
         CloudAccountTime[] dailies = resolved == null?null:resolved.getAccountantDailies();
         // Only the first accounting day is used; a null resolution, an empty list or an
         // unsuccessful first response falls through to the computed day.
         if(ArrayUtils3.isNotEmptyArray(dailies)) {
            CloudAccountTime v = dailies[0];
            this.onRangeChanged(v.getStartTime(), v.getEndTime());
            return;
         }
      }

      this.onRangeChanged(startTime, defaultEndTime);
   }

   public void onRangeChanged(long startTime, long endTime) {
   }

   /**
    * The name argument is not used; this behaves like the one-argument constructor.
    */
   public BaseReportController(ModuleRegistry2 callback, String name) {
      super(callback);
      Clock.now();
   }

   @Override
   public void onResult(final TimeRangePicker picker, final long startTime, final boolean timeType) {
      AppLog.infoFormat("BaseReportController", "startTime = %s, timeType = %s", new Object[]{Long.valueOf(startTime), Boolean.valueOf(timeType)});
      final long hotelId = this.context.getSet().getShopConfig().getHotelId();
      // The end is derived as in queryReportRange but from the picked time, and only bounds the
      // query.
      final long endTime = startTime + 86400000L - 1L + 1000L;
      this.context.getClientTask().addListener(new TaskHandler() {
         @Override
         public void doTask(ElementFactory taskContext) {
            CloudAccountTimeResponse response = taskContext.getGraphicsFactory().getAccountTime(hotelId, startTime, endTime);
            // A non-null response is read without a success check; without an accounting day the
            // picked time is sent unchanged.
            if(response == null) {
               BaseReportController.this.notifyUi(picker, timeType, startTime);
            } else {
               CloudAccountTime[] v = response.getAccountantDailies();
               if(ArrayUtils3.isNotEmptyArray(v)) {
                  long accuntTimeStartTime = v[0].getStartTime();
                  BaseReportController.this.notifyUi(picker, timeType, accuntTimeStartTime);
               } else {
                  BaseReportController.this.notifyUi(picker, timeType, startTime);
               }
            }
         }
      });
   }

   /**
    * isStart true sets the picker's start and false its end, and onDataChanged fires after either.
    */
   public final void notifyUi(final TimeRangePicker picker, final boolean isStart, final long time) {
      this.getUiBuilder().runOnUi(new Runnable() {
         @Override
         public void run() {
            AppLog.infoFormat("BaseReportController", "accuntTimeStartTime = %s", new Object[]{Long.valueOf(time)});
            if(isStart) {
               picker.setStartTime(time);
            } else {
               picker.setEndTime(time);
            }

            BaseReportController.this.onDataChanged();
         }
      });
   }

   public void onDataChanged() {
   }

   @Override
   public void onCancelUpgradePermission(int taskId) {
   }

   @Override
   public void onClose() {
   }
}
