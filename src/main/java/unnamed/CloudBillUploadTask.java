/*
 * Converts a batch of server orders into cloud bills and uploads them through the card service's
 * update service. uploadBills first writes each order's VIP card into its bill arguments. It then
 * loads print categories, users, a dictionary list, pay methods, the calculator and a sign key
 * once per batch. It builds one Bill per non-null order. An order that fails conversion is
 * recorded and dropped instead of uploaded.
 */
package unnamed;

import com.px.print.api.to.PrintCategoryTO;

import java.util.ArrayList;
import java.util.List;

/**
 * UploadOrderDataTask
 * 账单上传
 */
public class CloudBillUploadTask extends UploadTask {

    public CloudBillUploadTask(ModuleRegistry owner, RecordDatabase daoManager, int type, RecordStore3<?> store) {
        super(owner, daoManager, type, store);
        queue = new RetryPolicy(typeLabel, 2);
    }

    @Override
    public String[] callUpload(CardService oper, Saveable2[] array, String url) {
        // The cast requires every element passed to this task to be a ServerOrder; any other array
        // type throws ClassCastException.
        return uploadBills(oper, (ServerOrder[]) array);
    }

    public String[] uploadBills(CardService oper, ServerOrder[] array){
        int size = array.length;
        // Runs before conversion, so each order's stored bill arguments already carry its VIP card
        // when its Bill is built.
        applyVipPayInfo(array);
        List<PrintCategoryTO> categs = context.getPrintServerModule().qurayPrintCategory();
        List<FoodType> tmp = new ArrayList<>();
        if(categs!=null && !categs.isEmpty()){
            for (PrintCategoryTO c : categs) {
                FoodType ft = new FoodType();
                ft.setId(c.getId());
                ft.setFoodIds(c.getFoodIds());
                ft.setName(c.getName());
                tmp.add(ft);
            }
        }
        FoodType[] foodTypes = tmp.toArray(new FoodType[tmp.size()]);
        List<User> users = context.getEventFilter().getAllItems();
        List<Category2> categories = context.getDicModule().listItems(3);
        PayItem2[] items = context.getPayModule().listPayMethods(0, 9999);
        PayCalculator pc = context.getSetModule().getSet().getRealCalc();
        String signKey = context.getRuntimeModule().getVersion();
        // bills stays index-aligned with array; slots for null or failed orders stay null and are
        // still passed to upload.
        Bill[] bills = new Bill[size];
        int count = 0;
        for(int i =0;i<size;i++){
            ServerOrder o = array[i];
            if(o!=null){
                try {
                    bills[i] = new Bill(o,false,pc,foodTypes,users,categories,items,signKey);
                    boolean isPrinter = context.getSetModule().isPrinted();
                    bills[i].setPrinted(isPrinter);
                    count++;
                } catch (Throwable t) {
                    AppLog.error("UploadOrderDataTask", t);
                    String b64 = o.toBase64WithVersion(24301);
                    AppLog.debugFormat("UploadOrderDataTask", "fail billId=%s order=%s", o.getBillId(), b64);
                    store.addRecordLocked(buildRecord("转换为云账单失败", b64));
                    dataSource.removeAll(new ServerOrder[]{o});
                }
            }
        }
        // Returns null without uploading when no order converted, including for an empty batch.
        return count > 0?oper.getUpdateService().upload(type,bills,""):null;
    }

    /**
     * Orders without VIP pay info or without bill arguments are left untouched; otherwise the
     * arguments are re-encoded at the order's own version.
     */
    public final void applyVipPayInfo(ServerOrder[] array) {
        for (ServerOrder o : array) {
            if(o != null && o.getVipPayInfo() != null){
                MemberCard4 card = o.getVipPayInfo().getVip();
                //VIP选项
                OrderParams args = o.getCalcBillArg();
                if (null != args) {
                    args.setVip(card);
                    o.setBillArg(args.toBase64(o.getBillArgVersion()));
                }
            }
        }
    }

    @Override
    public int getBatchSize() {
        return 1;
    }
}
