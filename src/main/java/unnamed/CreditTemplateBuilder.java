/*
 * Turns a BillSummary into one of three print templates: repay, free or transfer. Each build
 * method fills a Restaurant header whose slogan passes through normalizeRestaurantName. It
 * converts the operation time with parseTimeMillis, takes the headline money from resolveAmount by
 * bill type, and turns each row of the summary's data list into a CreditOrder. Every method is
 * static and shares no fields, so calls can come in any order.
 */
package unnamed;

import com.px.print.template.CreditFreeTemplate;
import com.px.print.template.CreditRepayTemplate;
import com.px.print.template.CreditTransferTemplate;
import com.px.print.template.bo.CreditOrder;
import com.px.print.template.bo.Restaurant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds print templates for credit bills from a BillSummary. Money values become whole cents:
 * each is multiplied by 100 and rounded to long, so 12.5 becomes
 * 1250.
 */
public class CreditTemplateBuilder {


    /**
     * Besides the headline money, the repay template carries the paid amount, pay type, remaining
     * balance and debt.
     */
    public static CreditRepayTemplate buildRepayTemplate(BillSummary summary) {
        CreditRepayTemplate template = new CreditRepayTemplate();
        template.setRestaurant(new Restaurant(
                summary.getRestaurantName(),
                summary.getAddress(),
                summary.getTelePhone(),
                normalizeRestaurantName(summary.getSlogan())
        ));
        template.setBody(summary.getCompanyOrPerson());
        template.setName(summary.getPersonName());
        template.setTime(parseTimeMillis(summary.getOperationTime()));
        // resolveAmount returns 0 for type codes other than the three it handles, so a repay bill
        // of another type prints a money of 0.
        template.setMoney(Math.round(resolveAmount(summary) * 100.0));
        template.setPayMoney(Math.round(summary.getReceiveMoney() * 100.0));
        template.setPayType(summary.getPayType());
        template.setRemainMoney(Math.round(summary.getBalance() * 100.0));
        template.setCreditMoney(Math.round(summary.getDebt() * 100.0));

        List<CreditOrder> creditOrders = new ArrayList<>();
        String[][] dataList = summary.getDataList();
        // Each row needs at least two entries: index 0 is passed through as-is and index 1 is a
        // decimal string, so a row {"A1", "8.25"} yields a CreditOrder of 825. A null list, a
        // shorter row or a non-numeric amount throws and aborts the whole build.
        for (String[] tmp : dataList) {
            creditOrders.add(new CreditOrder(tmp[0], Math.round(Double.parseDouble(tmp[1]) * 100.0)));
        }
        template.setCreditOrderList(creditOrders);
        return template;
    }

    /**
     * Returns a fixed default slogan when the input is null, blank as judged by
     * TextUtils2.isNullOrBlank, or equal to one specific stock slogan; any other value passes
     * through unchanged.
     */
    public static String normalizeRestaurantName(String slogan) {
        if (TextUtils2.isNullOrBlank(slogan) || "示例公司,改变你的生活".equals(slogan)) {
            return "示例餐饮系统，更懂餐饮";
        }
        return slogan;
    }

    /**
     * The pattern is year-month-day hour:minute:second, read in the JVM default time zone. A new
     * SimpleDateFormat is made on each call, so no formatter instance is shared between threads.
     * On a ParseException the input is logged and 0 is returned, so a bad time prints as the epoch
     * instead of failing the build.
     */
    public static long parseTimeMillis(String timeStr) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(timeStr);
            return date.getTime();
        } catch (ParseException e) {
            AppLog.error("PrintCredit", "error in parseDate:%s", timeStr);
            return 0;
        }
    }

    /**
     * Chooses which summary field holds the amount by type code: 10032 gives free money, 10033
     * strike money, 10035 transfer money, and any other code gives 0.
     */
    public static double resolveAmount(BillSummary summary) {
        switch (summary.getType()) {
            case 10032:
                return summary.getFreeMoney();

            case 10033:
                return summary.getStrikeMoney();

            case 10035:
                return summary.getTransferMoney();

            default:
                return 0;
        }
    }

    /**
     * Same shape as the repay template, but without the paid amount and pay type.
     */
    public static CreditFreeTemplate buildFreeTemplate(BillSummary summary) {
        CreditFreeTemplate template = new CreditFreeTemplate();
        template.setRestaurant(new Restaurant(
                summary.getRestaurantName(),
                summary.getAddress(),
                summary.getTelePhone(),
                normalizeRestaurantName(summary.getSlogan())
        ));
        template.setBody(summary.getCompanyOrPerson());
        template.setName(summary.getPersonName());
        template.setTime(parseTimeMillis(summary.getOperationTime()));

        template.setMoney(Math.round(resolveAmount(summary) * 100.0));
        template.setRemainMoney(Math.round(summary.getBalance() * 100.0));
        template.setCreditMoney(Math.round(summary.getDebt() * 100.0));

        List<CreditOrder> creditOrders = new ArrayList<>();
        String[][] dataList = summary.getDataList();
        for (String[] tmp : dataList) {
            creditOrders.add(new CreditOrder(tmp[0], Math.round(Double.parseDouble(tmp[1]) * 100.0)));
        }
        template.setCreditOrderList(creditOrders);
        return template;
    }

    /**
     * Names a sender and a receiver, each with a body and a person, instead of a single body, and
     * carries no balance or debt.
     */
    public static CreditTransferTemplate buildTransferTemplate(BillSummary summary) {
        CreditTransferTemplate template = new CreditTransferTemplate();
        template.setRestaurant(new Restaurant(
                summary.getRestaurantName(),
                summary.getAddress(),
                summary.getTelePhone(),
                normalizeRestaurantName(summary.getSlogan())
        ));
        template.setSendBody(summary.getOutPutCompany());
        template.setSendName(summary.getOutPutPerson());
        template.setReceiverBody(summary.getInputCompany());
        template.setReceiverName(summary.getInputPerson());
        template.setTime(parseTimeMillis(summary.getOperationTime()));
        template.setMoney(Math.round(resolveAmount(summary) * 100.0));
        List<CreditOrder> creditOrders = new ArrayList<>();
        String[][] dataList = summary.getDataList();
        for (String[] tmp : dataList) {
            creditOrders.add(new CreditOrder(tmp[0], Math.round(Double.parseDouble(tmp[1]) * 100.0)));
        }
        template.setCreditOrderList(creditOrders);
        return template;
    }
}
