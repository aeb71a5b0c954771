/*
 * Receives exception reports, logs each one and sends its Base64 form through the session with
 * codes 713, 711 and 712.
 */
package unnamed;

public class ExceptionReportClientImpl
        extends AbstractServiceClient
        implements ResultListener3
{

    public ExceptionReportClientImpl(ClientSession session)
    {
        super(session);
    }

    @Override
    public void onResult(ExceptionReport eport)
    {
        try
        {
            AppLog.info("ExceptionReportClientImpl", (new StringBuilder()).append("\u7ed9\u670d\u52a1\u7aef\u4e0a\u62a5\u5f02\u5e38:").append(eport.toString()).toString());
            session.requestErrorCode(713, 711, 712, eport.toBase64());
        }
        catch (Throwable t)
        {
            // Any failure while logging or sending is logged here and not thrown back to the
            // caller of onResult.
            AppLog.error("ExceptionReportClientImpl", (new StringBuilder()).append("\u7ed9\u670d\u52a1\u7aef\u4e0a\u62a5\u5f02\u5e38\u51fa\u73b0\u4e86\u5f02\u5e38").append(t.getMessage()).toString(), t);
        }
    }
}
