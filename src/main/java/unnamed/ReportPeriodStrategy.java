/*
 * Builds a ReportPeriodTemplate from one PrintTimeFrame summary: a restaurant header from the
 * RestaurantInfo2 module, the start, end and print times, grand totals, and one PeriodTotal per
 * OrderSummary frame. The takeout flag decides which summary and frame getters feed the totals,
 * and timePeriod picks the period kind. getTemplate is the entry point and calls one of the two
 * fill methods.
 */
package unnamed;

import com.px.print.template.ReportPeriodTemplate;
import com.px.print.template.Template;
import com.px.print.template.bo.Restaurant;

import java.util.ArrayList;
import java.util.List;

public class ReportPeriodStrategy implements TemplateProvider {
    public PrintTimeFrame summary;
    public boolean takeout;
    public boolean timePeriod;
    public RestaurantInfo2 setModule;

    public ReportPeriodStrategy(PrintTimeFrame summary, boolean takeout, boolean timePeriod, RestaurantInfo2 module) {
        // A null summary becomes PrintTimeFrame.DEFAULT, so getTemplate and the fill methods can
        // dereference it without checks.
        this.summary = summary == null ? PrintTimeFrame.DEFAULT : summary;
        this.takeout = takeout;
        this.timePeriod = timePeriod;
        this.setModule = module;
    }

    @Override
    public Template getTemplate() {
        AppLog.info("ReportPeriodITemplateStrategy", summary.toString());

        ReportPeriodTemplate template = new ReportPeriodTemplate();

        // A missing module is only logged; the template is still built, just without restaurant
        // details.
        if (setModule == null) {
            AppLog.error("ReportPeriodITemplateStrategy", "SetModule is null");
        } else {
            template.setRestaurant(new Restaurant(setModule.getRestaurantName(),
                    setModule.getAddress(), setModule.getPhone(), setModule.getAd()));
        }

        template.setTakeout(takeout);
        template.setStartTime(summary.getStartTime());
        template.setEndTime(summary.getEndTime());
        template.setPrintTime(Clock.currentTime());

        // Takeout totals come from frameId, frameExtra and frameFlags, and dine-in totals from
        // frameSeq, frameTypeCode and frameCount, in each case as order count, receivable amount,
        // then real received amount.
        if (takeout) {
            template.setOrderCount(summary.getFrameId());
            template.setReceivableAmount(summary.getFrameExtra());
            template.setRealReceiveAmount(summary.getFrameFlags());
            fillTakeoutTotals(template);
        } else {
            template.setOrderCount(summary.getFrameSeq());
            template.setReceivableAmount(summary.getFrameTypeCode());
            template.setRealReceiveAmount(summary.getFrameCount());
            fillDineInTotals(template);
        }

        template.setPeriod(timePeriod ? ReportPeriodTemplate.Period.TIME_PERIOD : ReportPeriodTemplate.Period.MEAL_PERIOD);

        return template;
    }

    /**
     * Adds one PeriodTotal per frame in array order, labeled by the frame's order number, with
     * paid money as the receivable amount and balance as the real received amount. A null frame
     * array leaves the list empty.
     */
    public final void fillTakeoutTotals(ReportPeriodTemplate template) {
        List<ReportPeriodTemplate.PeriodTotal> periodTotalList = new ArrayList<>();
        template.setPeriodTotals(periodTotalList);

        OrderSummary[] frames = summary.getFrames();
        if (frames != null) {
            for (OrderSummary item : frames) {
                String period = item.getOrderNo();
                Long orderCount = Long.valueOf(item.getOrderCount());
                Long receivableAmount = item.getPaidMoney();
                Long realReceiveAmount = item.getBalance();

                ReportPeriodTemplate.PeriodTotal periodTotal = template.new PeriodTotal();
                periodTotal.setPeriod(period);
                periodTotal.setOrderCount(orderCount);
                periodTotal.setReceivableAmount(receivableAmount);
                periodTotal.setRealReceiveAmount(realReceiveAmount);

                periodTotalList.add(periodTotal);
            }
        }
    }

    /**
     * Same shape as the takeout version, but the receivable amount comes from need money and the
     * real received amount from paid money.
     */
    public final void fillDineInTotals(ReportPeriodTemplate template) {
        List<ReportPeriodTemplate.PeriodTotal> periodTotalList = new ArrayList<>();
        template.setPeriodTotals(periodTotalList);

        OrderSummary[] frames = summary.getFrames();
        if (frames != null) {
            for (OrderSummary item : frames) {
                String period = item.getOrderNo();
                Long orderCount = Long.valueOf(item.getOrderCount());
                Long receivableAmount = item.getNeedMoney();
                Long realReceiveAmount = item.getPaidMoney();

                ReportPeriodTemplate.PeriodTotal periodTotal = template.new PeriodTotal();
                periodTotal.setPeriod(period);
                periodTotal.setOrderCount(orderCount);
                periodTotal.setReceivableAmount(receivableAmount);
                periodTotal.setRealReceiveAmount(realReceiveAmount);

                periodTotalList.add(periodTotal);
            }
        }
    }
}
