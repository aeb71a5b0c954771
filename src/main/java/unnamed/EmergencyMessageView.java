/*
 * Shows an emergency notice as a panel with a red title, a close button, the notice title as an
 * underlined clickable link and a hint line. Clicking the link rewrites the hotelId and
 * userAccount values inside the encrypted part of the notice URL, then opens the URL in a
 * configured external browser or through the view factory. As a task listener, doTask reloads
 * every stored message into the more-view and sets its unread count. Closing, or opening an unread
 * notice in-app, marks the optional ShowMessageTask ready.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmergencyMessageView implements ClickListener3, TaskHandler {

    public final ModuleRegistry2 context;


    public final ViewFactory viewFactory;

    public PanelBuilder rootLayout;
    public NotificationMessage item ;

    public ShowMessageTask callback;

    /**
     * Splits at the first '=' and keeps the '=' in the prefix, so "a?k=xyz" gives prefix "a?k="
     * and suffix "xyz". Empty text, or text without '=', gives an empty map.
     */
    public final Map<String,String> parseQuery(String text){
        Map<String,String> result = new HashMap<String,String>();
        if(TextUtils2.isNotEmpty(text)){
            int i = text.indexOf("=");
            if(-1 != i){
                result.put("prefix",text.substring(0,++i));
                result.put("suffix",text.substring(i,text.length()));
            }
        }
        return result;
    }

    @Override
    public void doTask(ElementFactory resolver) {
        // An empty or missing record store leaves the more-view items and the counter untouched.
        // Otherwise the items are replaced and only messages with isRead false are counted.
        MsgCounter msgCounter = context.getMoreView().getMsgCount();
        NotificationMessage[] messages = resolver.getRecordStore().getAll();
        int len = ArrayUtils3.sizeOfObjects(messages);
        if(len > 0){
            context.getMoreView().setItems(Arrays.asList(messages));
            int c = 0;
            for(NotificationMessage msg : messages) {
                if(!msg.isRead()) {
                    c++;
                }
            }
            msgCounter.setCountRaw(c);
            msgCounter.setCount(msgCounter.getCount());
        }
    }

    /**
     * The listener is registered and the layout built here, so item must be non-null: initView
     * reads its title at once.
     */
    public EmergencyMessageView(ModuleRegistry2 appContext, NotificationMessage item) {
        this.context = appContext;
        this.viewFactory = appContext.getHost();
        this.item = item;
        appContext.getClientTask().addListener(this);
        initView();
    }

    /**
     * Packs on every call, so onClick's finally re-lays-out the panel after each click.
     */
    public View2 getView() {
        rootLayout.pack();
        return rootLayout;
    }

    public final void initView(){
        rootLayout = this.viewFactory.createContainer();

        PanelBuilder titlePanel = this.viewFactory.createColumnPanel();
        View2 titleLabel = this.viewFactory.createLabel("紧急通知",this.viewFactory.createTextStyle(1,20));
        titleLabel.setTextColor(Color.RED);
        titlePanel.addChild(titleLabel, new LayoutParams(17));

        SelectableView closeButton = ConfirmDialogView2.createCloseButton(this.viewFactory);
        View2 closeView = closeButton.getView();
        LayoutParams closeLatLayoutParams = new LayoutParams(this.viewFactory, 20, 20);
        closeLatLayoutParams.setGravity(5);
        closeLatLayoutParams.setMarginsFrom(this.viewFactory, 0, 0, 30, 0);

        titlePanel.addChild(closeView, closeLatLayoutParams);
        // Id 2 is how onClick tells the close button apart; the link label keeps its default id
        // and takes the link branch.
        closeButton.setId(2);
        closeButton.setClickListener(this);

        LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setMarginsFrom(this.viewFactory, 0, 10, 0, 10);
        rootLayout.addChild(titlePanel,layoutParams);      //标题栏


        PanelBuilder contentPanel = this.viewFactory.createPanel();
        PanelBuilder linkPanel = this.viewFactory.createColumnPanel();
        contentPanel.addChild(linkPanel,new LayoutParams(-1,-2));

        PanelBuilder linkSubPanel = this.viewFactory.createColumnPanel();
        ControllerView contentLabel = this.viewFactory.createLabel(item.getTitle(),this.viewFactory.createTextStyle(16));
        contentLabel.setPadding(12);
        contentLabel.setTextDecoration(1);
        contentLabel.setClickListener(this);
        linkSubPanel.add(contentLabel);
        Separator separator = this.viewFactory.createSeparator(this.viewFactory.createLineWidth(1),0,this.viewFactory.getDefaultStroke(),Color.BLUE);
        // The separator is as wide as the label's preferred size, so the line under the link
        // matches the text width.
        LayoutParams latLayoutParams = new LayoutParams((int)contentLabel.getPreferredSize().getWidth(),-2);
        latLayoutParams.setGravity(80);
        linkSubPanel.addChild(separator,latLayoutParams);

        linkPanel.addChild(linkSubPanel,new LayoutParams(1));


        layoutParams = new LayoutParams(-1,-2);
        layoutParams.setMarginsFrom(this.viewFactory, 30, 25, 30, 20);
        rootLayout.addChild(contentPanel,layoutParams);   //内容

        View2 tipLabel = this.viewFactory.createLabel("（温馨提示：请你点击链接查看详情哦）",this.viewFactory.createTextStyle(16));
        rootLayout.addChild(tipLabel, new LayoutParams(1));  //底部提示
    }

    @Override
    public void onClick(View2 widget) {
        try {
            int i = widget.getId();
            // Any widget other than the close button is treated as the link.
            if(i == 2){
                AppLog.debug("EmergencyMessageView", "点击 关闭");
                this.closeCallback();
            }else{
                AppLog.debug("EmergencyMessageView", "点击 链接");
                // An empty setting means no external browser, which falls back to showUrl below.
                String browserPath = this.context.getSet().getSettingsStore().getString("browserPath","");
                String url = this.item.getUrl();

                Map<String,String> urlInfo = this.parseQuery(url);

                //解密字符串
                String supprefix = urlInfo.get("suffix");
                // Only the part after the first '=' is encrypted; it is decrypted, edited and
                // re-encrypted, and the prefix is kept as is.
                supprefix = TripleDesUtils.decrypt(supprefix);

                String userAccount = this.context.getSet().getUserName();
                long hotelId = this.context.getSet().getShopConfig().getHotelId();
                if(TextUtils2.isNotEmpty(supprefix)){
                    // Each parameter is kept in order and only hotelId and userAccount are
                    // replaced. With hotelId 7 and user "bob", "hotelId=1&userAccount=a&x=y"
                    // becomes "hotelId=7&userAccount=bob&x=y", with no trailing '&'.
                    String[] values = supprefix.split("&");
                    String suffix = "";
                    for(int i1 = 0;i1 < values.length;i1 ++){
                        if(values[i1].startsWith("hotelId=")){
                            values[i1] = "hotelId=" + hotelId;
                        }else if(values[i1].startsWith("userAccount=")){
                            values[i1] = "userAccount=" + userAccount;
                        }

                        suffix += values[i1] +  (i1 < values.length - 1? "&" : "");
                    }
                    // If decryption yields empty text, url stays the stored URL.
                    url = urlInfo.get("prefix") + TripleDesUtils.encrypt(suffix);
                }

                // The external browser is used only when the web view is present, the path is
                // non-empty and names an existing file. Read-marking and closing happen only in
                // the showUrl branch.
                if(!viewFactory.isWebViewMissing() && TextUtils2.isNotEmpty(browserPath) && new File(browserPath).isFile()){
                    try{
                        // quotes in the url would end the quoted argument of the command line
                        String[] cmd = new String[]{browserPath, url.replace("\"", "%22")};
                        Runtime.getRuntime().exec(cmd);
                    } catch (IOException e) {
                        AppLog.error("EmergencyMessageView",e);
                    }
                }else{
                    viewFactory.showUrl(url);
                    if(!this.item.isRead()){
                        MoreViewModule2 moreViewModule = this.context.getMoreView();
                        NotificationMessage msg  = null;
                        // The matching message is found by id in the more-view's own list, and
                        // that entry is the one marked read.
                        for(NotificationMessage msg0 : (List<NotificationMessage>) moreViewModule.getItems()){
                            if(msg0.getId() == this.item.getId()){
                                msg = msg0;
                                break;
                            }
                        }
                        if(null != msg){
                            msg.setRead(true);
                        }
                        // The list is cleared after marking, and closeCallback then ends the
                        // display task.
                        moreViewModule.clear();
                        closeCallback();
                    }
                }
            }
        }catch (Exception e){
            AppLog.error("EmergencyMessageView",e);
        }finally {
            this.getView().refresh();
        }

    }

    public boolean isCallbackReady(){
        // Needs a non-null callback; closeCallback checks for null before calling this.
        return callback.isStopped();
    }

    public void closeCallback(){
        // markReady is called only while the task is not yet stopped, so a second close does
        // nothing.
        if(null != this.callback && !isCallbackReady()){
            this.callback.markReady();
        }
    }

    public EmergencyMessageView(ModuleRegistry2 appContext, NotificationMessage item, ShowMessageTask callback) {
        // The callback is set after this(...) has built the view, so it is null during initView.
        this(appContext,item);
        this.callback = callback;
    }
}
