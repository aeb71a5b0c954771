package unnamed;

import com.px.order.invoice.common.InvoiceException;

/**
 * Handles the "176" invoice sub-commands of the till's RemoteRecordLoader on the server's invoice
 * module: 11 the invoice service's state, 13 a bill's invoice info, 15 a new electronic invoice,
 * 17 a bill's invoice URL again, 19 a paper invoice set or cancelled, 21 a re-settled bill's
 * electronic invoice. Each answers with its code plus one (12 .. 22) and the result in Base64; a
 * refused request (InvoiceException) answers with the refusal's code and message in the result.
 */
public class InvoiceHandler extends SubCommandHandler {

    public final ModuleProvider invoiceModule;

    public InvoiceHandler(ModuleProvider invoiceModule, ModuleRegistry context) {
        super("176", context);
        this.invoiceModule = invoiceModule;
    }

    @Override
    public int subProcess(PrintContext2 context, DataChannel channel, StringList request, int kind) {
        BaseResult result;
        try {
            switch (kind) {
                case 11:
                    result = invoiceModule.getCache();
                    break;
                case 13:
                    result = invoiceModule.openNamedStream(request.readString(), context);
                    break;
                case 15:
                    result = invoiceModule.resolveSource(readDetail(request, context), context);
                    break;
                case 17:
                    result = invoiceModule.resolveNamed(request.readString(), context);
                    break;
                case 19:
                    result = invoiceModule.fetchResource(request.readString(), request.readBoolean());
                    break;
                case 21:
                    result = invoiceModule.loadFromStream(readDetail(request, context), context);
                    break;
                default:
                    return super.subProcess(context, channel, request, kind);
            }
        } catch (InvoiceException e) {
            AppLog.warn("InvoiceHandler", kind + " " + e.getMsg());
            result = kind == 11 ? new InvoiceStatusResult() : kind == 13 ? new InvoiceInfoResult()
                    : kind == 15 || kind == 17 ? new InvoiceUrlResult() : new BaseResult();
            InvoiceResultConverter.fillErrorResult(e, result);
        }
        return channel.sendMsg(kind + 1, result.toBase64(context.getVersion()));
    }

    public static InvoiceGoodDetail2 readDetail(StringList request, PrintContext2 context) {
        return InvoiceGoodDetail2.READER.readBase64(request.readString(), context.getVersion());
    }
}
