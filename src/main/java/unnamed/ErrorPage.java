package unnamed;

import java.nio.charset.StandardCharsets;

public class ErrorPage {

    public static String cachedReloadHtml;
    public static String cachedLocationHtml;

    public static String getHtml(boolean useReload) {
        if (useReload) {
            if (cachedReloadHtml == null) {
                cachedReloadHtml = buildHtml().replace("$refreshClick$", "prompt('js://webview?reload=1');");
            }
            return cachedReloadHtml;
        }

        if (cachedLocationHtml == null) {
            cachedLocationHtml = buildHtml().replace("$refreshClick$", "location.reload();");
        }
        return cachedLocationHtml;
    }

    public static String buildHtml() {
        byte[] htmlBytes = IoUtils.readAllAndClose(ErrorPage.class.getResourceAsStream("/error_page.html"));
        String html = new String(htmlBytes, StandardCharsets.UTF_8);
        AppLog.info("GetErrorPageHtml", "start read image");
        byte[] img1 = IoUtils.readAllAndClose(ErrorPage.class.getResourceAsStream("/img/check_device.png"));
        byte[] img2 = IoUtils.readAllAndClose(ErrorPage.class.getResourceAsStream("/img/restart_router.png"));
        byte[] img3 = IoUtils.readAllAndClose(ErrorPage.class.getResourceAsStream("/img/conn_net_admin.png"));
        byte[] refreshImg = IoUtils.readAllAndClose(ErrorPage.class.getResourceAsStream("/img/refresh.png"));
        AppLog.info("GetErrorPageHtml", "end read image");

        // When a read gives null, that placeholder becomes an empty string instead of a data URI,
        // and the page is still built.
        String img1Base64 = img1 == null ? "" : "data:image/png;base64," + Base642.encodeBytes(img1);
        String img2Base64 = img2 == null ? "" : "data:image/png;base64," + Base642.encodeBytes(img2);
        String img3Base64 = img3 == null ? "" : "data:image/png;base64," + Base642.encodeBytes(img3);
        String refreshImgBase64 = refreshImg == null ? "" : "data:image/png;base64," + Base642.encodeBytes(refreshImg);

        // String.replace swaps every occurrence, so a placeholder that appears twice in the
        // template gets the image both times.
        return html.replace("$img1$", img1Base64)
                .replace("$img2$", img2Base64)
                .replace("$img3$", img3Base64)
                .replace("$refreshImg$", refreshImgBase64);
    }
}
