package unnamed;

/**
 * The text audit of what a till's staff type in (720; 721 answered with 722): the fields go to the
 * cloud's text audit (AuditClient) as the logged-in user's texts, and its verdict goes back. With
 * no cloud account or no answer, the verdict is the code's default one (the audit on, no hits).
 */
public class TextAuditHandler extends SubCommandHandler {

    public TextAuditHandler(ModuleRegistry context) {
        super(CommandCodes.code720, context);
    }

    @Override
    public int subProcess(PrintContext2 printContext, DataChannel channel, StringList args, int code) {
        if (code != 721) {
            return super.subProcess(printContext, channel, args, code);
        }
        if (!checkPermission(printContext, channel, 0, args, 1)) {
            return printContext.getLineCount();
        }
        AuditClientRequest[] fields = AuditClientRequest.prototype.readArray(new ByteBuffer2(Base642.decodeToBytes(args.get(1))));
        KeyValuePair[] texts = new KeyValuePair[fields == null ? 0 : fields.length];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = new KeyValuePair();
            texts[i].name = fields[i].fieldName;
            texts[i].value = fields[i].value;
        }
        UserAuditRecord record = new UserAuditRecord();
        record.setUserId(Long.valueOf(NumericUtils.parseLeadingLong(printContext.getRootNode().getNumberId())));
        record.setAuditTexts(texts);
        TextAuditConfig verdict = null;
        CardService cloud = context.getCloudModule().getSelected();
        try {
            if (cloud instanceof LazySession) {
                verdict = new AuditClient(((LazySession) cloud).session).create(record, Integer.valueOf(5000));
            }
        } catch (Throwable e) {
            AppLog.error("PorscheHandler", e);
        } finally {
            context.getCloudModule().setSelected(cloud);
        }
        if (verdict == null) {
            verdict = TextAuditConfig.createDefault();
        }
        // Its binary form has no room for an unset time.
        verdict.resultCacheTime = verdict.resultCacheTime == null ? Long.valueOf(0L) : verdict.resultCacheTime;
        verdict.socketTimeout = verdict.socketTimeout == null ? Long.valueOf(0L) : verdict.socketTimeout;
        return channel.sendIntBuffer(722, verdict.toAo(printContext.getVersion()));
    }
}
