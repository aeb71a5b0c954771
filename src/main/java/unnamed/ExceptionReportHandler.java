/*
 * Answers sub-command 712 by decoding a Base64 exception report from the second command argument,
 * passing it to ExceptionReporterHolder and replying with 713; every other sub-command falls
 * through to SubCommandHandler.
 */
package unnamed;

public class ExceptionReportHandler extends SubCommandHandler {

    public ExceptionReportHandler(ModuleRegistry context) {
        super("711", context);
    }

    @Override
    public int subProcess(PrintContext2 context, DataChannel dataChannel, StringList cmd, int subCmd) {
        switch (subCmd) {
            case 712:
                return doUploadException(context, dataChannel, cmd);
            default:
                return super.subProcess(context, dataChannel, cmd, subCmd);
        }
    }

    /**
     * A null decode result is skipped and any Throwable is logged and swallowed, so 713 is sent
     * back whatever happened to the report.
     */
    public final int doUploadException(PrintContext2 context, DataChannel dataChannel, StringList cmd) {
        try {
            ExceptionReport report = ExceptionReport.EMPTY.readBase64(cmd.get(1));
            if (report != null) {
                AppLog.info("ExceptionReportHandler", "ExceptionReportHandler收到了异常上报" + report.toString());
                ExceptionReporterHolder.report(report);
            }

        } catch (Throwable e) {
            AppLog.error("ExceptionReportHandler", "upload异常" + e.getMessage(), e);
        }

        return dataChannel.sendMsg(713);
    }
}
