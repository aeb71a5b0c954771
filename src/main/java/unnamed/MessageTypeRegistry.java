package unnamed;

import com.px.print.api.to.EventJobSchedule;
import com.px.print.api.to.EventOpenMoneyBox;
import com.px.print.api.to.PrintJobTO;
import com.px.print.api.to.PrintReceiptSettingTO;
import com.px.print.api.to.PrintSettingTO;
import com.px.print.api.to.PrinterTO;

/**
 * The payload each change event of the server carries (DataChangeListener2): the prototype its
 * Base64 payload is read with, by event type and, where a type carries several payloads, by its
 * action. The types and payloads are those the server's modules fire through its event module
 * (EventModule, ChangeEventSender); null for a type whose payload the client does not read.
 */
public final class MessageTypeRegistry {

    public static Saveable2 prototypeFor(int type, int action) {
        switch (type) {
            case 99: // pay methods
                return new PayItem2();
            case 100: // a device user changed
            case 300: // a device user removed
                return new DevUser();
            case 102:
                return new QuickPayMethod();
            case 130:
                return new PrePayEvent();
            case 131: // cloud pos message
                return new TimedDataRecord();
            case 132: // reservations
            case 307: // third-party reservations
                return new PreOrder();
            case 133:
                return new Settings2();
            case 134:
                return new MealSlot();
            case 135: // cloud pay
            case 330:
            case 332:
                return new PayBill2();
            case 144: // sold-out dishes
            case 308: // sold-out additions
                // Only the calculated sold-out state (action 11) carries a dish.
                return action == 11 ? new FoodRecord() : null;
            case 153:
                return new CloudNetInfo();
            case 156: // space pay and refund results
                return new CloudPayResult2();
            case 159:
                return new WebOrderInfo();
            case 160:
                return new MemberCard4();
            case 162:
                return new PreOrderInfo();
            case 163: // take-out: its settings (action 12), an order's state, else the order
                if (action == 12) {
                    return new AutoOrderConfig();
                }
                if (action >= 30101 && action <= 30115) {
                    return new OutOrderInfo();
                }
                return new ServerOrder();
            case 166:
                return new Credit();
            case 167:
                return new GroupTakeMeal();
            case 170:
                return new CxtSet();
            case 301: // QR code pay result
                return new BillRecord2();
            case 302: // join tables
                return new ProductInfo2();
            case 304:
                return new ShoutMessage();
            case 305:
                return new SyncEventData();
            case 306: // table code pay
                return new PayBill();
            case 309: // emergency message
                return new NotificationMessage();
            case 311:
                return new Request2();
            case 312:
                return new ResultResponse();
            case 314:
                return new BindStateInfo();
            case 315: // a dish sold out on the platforms by its name (DishCommandModule.notifyPrinters)
                return new DishInfo();
            case 317:
                return new DishOrderResponse();
            case 319:
                return new ErrorInfo2();
            case 320:
                return new EmptyMessage();
            case 321:
                return new Entity();
            case 322: // the network time
                return new SaveableLong();
            case 323:
                return new VersionInfo();
            case 324:
                return new CloudPayResult();
            case 325:
                return new OrderDto();
            case 331:
                return new TableCreditRule();
            case 400: // a print job for this device
                return new EventJobSchedule();
            case 401: // the printer list changed
            case 402: // a printer's state
                return new PrinterTO();
            case 403: // the print jobs changed
                return new PrintJobTO();
            case 404: // open this device's cash box
                return new EventOpenMoneyBox();
            case 405:
                return new PrintSettingTO();
            case 406:
                return new PrintReceiptSettingTO();
            case 500: // the serial device the local base station uses
                return new SerialDeviceRecord();
            default:
                return null;
        }
    }
}
