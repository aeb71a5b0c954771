package com.px.more.view;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.client.db.CesMessageView;
import com.px.client.db.MsgCount;
import com.px.client.db.MsgCountChangeListener;
import com.px.client.db.ShowMessageTask;
import com.px.client.module.MoreViewModule;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CesMessage;
import com.px.view.MessageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Module for the "more" section. It keeps the unread message count with its listeners and the
 * latest list of cloud messages.
 */
public class MoreViewModuleImpl implements MoreViewModule
{

    private static final String TAG = "MoreViewModuleImpl";
    private PxClientModuleManager context;
    private final MsgCount msgCount = new MsgCount();
    /**
     * This list is replaced as a whole by updateMessages and may become null. While it is null,
     * updateUnreadNum leaves the count unchanged.
     */
    private List<CesMessage> cesMsgs=new ArrayList<>(8);
    private CesMessageView cesMessageView;

    @Override
    public void showMoreView()
    {
        // Every call builds a new panel, so earlier navigation depth is not kept.
        MoreMainView view = new MoreMainView(context);
        context.getMainViewModule().setRightView(view);
    }

    @Override
    public int init(ModuleManager mm)
    {
        // context is assigned only here. Any method that uses it before init will throw a
        // NullPointerException.
        context = (PxClientModuleManager) mm;
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm)
    {
    }

    @Override
    public String getType()
    {
        return "MoreView";
    }

    @Override
    public String getName()
    {
        return "更多界面";
    }

    @Override
    public void setWrapModule(Module wrapModule)
    {

    }

    @Override
    public void onAllModuleAdded()
    {

    }

    @Override
    public void showUpdateView(String newVersion, String desc, int updateOption)
    {
        new FindNewVersionView(context, desc, updateOption).show();
    }

    @Override
    public void addMsgCountChangeListener(MsgCountChangeListener msgCountChangeListener)
    {
        this.msgCount.addListener(msgCountChangeListener);
    }

    @Override
    public void removeMsgCountChangeListener(MsgCountChangeListener listener)
    {
        this.msgCount.removeListener(listener);
    }

    @Override
    public void removeMsgCountChangeListener(Class listenerClazz)
    {
        this.msgCount.removeListener(listenerClazz);
    }

    @Override
    public MsgCount getMsgCount()
    {
        return msgCount;
    }

    @Override
    public void showCesMessageView(CesMessage msg, ShowMessageTask task)
    {
        MessageView messageView = context.getMainViewModule().getMessageView();
        // Each call replaces the previously held message view.
        cesMessageView = new CesMessageView(context,messageView,task);
        cesMessageView.setContent(msg.getTitle());
        cesMessageView.setUrl(msg.getUrl());
        messageView.setShowIng(false);
        messageView.show(cesMessageView);

    }

    @Override
    public void updateMsgCountNum(int unreadNum)
    {
        msgCount.updateMsgNum(unreadNum);
    }

    @Override
    public void updateMessages(List<CesMessage> cesMessages)
    {
       // The caller's list is kept as is, not copied, so later changes to it affect the next
       // unread recount.
       this.cesMsgs = cesMessages;
    }

    @Override
    public List getCesMessages()
    {
        return cesMsgs;
    }

    @Override
    public void updateUnreadNum()
    {
        // Null entries are skipped. For example, [unread, read, null, unread] gives a count of 2.
        if (cesMsgs != null){
            int unReadCount = 0;
            for(int i = 0;i<cesMsgs.size();i++){
                CesMessage msg = cesMsgs.get(i);
                if(msg!=null && !msg.isRead()){
                    unReadCount ++;
                }
            }
            this.updateMsgCountNum(unReadCount);
        }
    }

}
