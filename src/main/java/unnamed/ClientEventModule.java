/*
 * Routes data-change events to listeners kept per integer id, and handles two of those ids itself.
 * init must run first because it creates the listener map that register, unregister,
 * registerTaskClass and every dispatch read. onAllModuleAdded then adds the module's own handlers
 * for ids 300 and 100. dataChanged, registerTaskWithParams, registerTaskWithData and onItemUpdated
 * (always under id 142) each pass an event to the list for its id, in registration order. On id
 * 300 the module posts itself to the host, so run() resets the views and the client task state on
 * that thread.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClientEventModule implements TaskRegistry, ModelListener, TaskHandler, Runnable {
    /**
     * Each list keeps registration order and is created on the first register for its id. It stays
     * in the map after it empties, and the map is null until init.
     */
    public HashMap<Integer, List<DataChangeListener>> listeners;
    public ModuleRegistry2 context;
    public final TaskSlot taskRunner = new TaskSlot();
    /**
     * The context is cast to ModuleRegistry2, so any other ModuleContext type fails with
     * ClassCastException; the map starts with room for 64 ids.
     */
    @Override
    public int init(ModuleContext context) {
        this.context = (ModuleRegistry2) context;
        this.listeners = new HashMap<>(64);
        return 0;
    }

    @Override
    public int unregister(int type, DataChangeListener listener) {
        // A null listener or an id with no list is ignored, and the result is always 0.
        if(listener != null) {
            List<DataChangeListener> targets = this.listeners.get(type);
            if(targets != null) {
                targets.remove(listener);
            }
        }
        return 0;
    }

    @Override
    public void clearTasks() {
        this.taskRunner.cancelTask();
    }

    @Override
    public void setWrapModule(PluginModule module){}

    @Override
    public void dataChanged(int instructionId, int type, int position, Saveable2<? extends Saveable2<?>> obj) {
        AppLog.debugFormat("ClientEventModuleImpl", "dataChanged %d %d %d %s", new Object[]{Integer.valueOf(instructionId), Integer.valueOf(position), Integer.valueOf(type), obj});
        List<DataChangeListener> targets = this.listeners.get(instructionId);
        if(targets != null) {
            AppLog.info("ClientEventModuleImpl", "dataChanged - " + targets.toString());
            // The loop indexes the list rather than iterating it, so a listener that registers or
            // unregisters under the same id during dispatch causes no
            // ConcurrentModificationException; a removal shifts the later entries down by one.
            for(int i = 0; i < targets.size(); ++i) {
                DataChangeListener listener = targets.get(i);
                listener.dataChanged(instructionId,type,position,obj);
            }
        } else {
            AppLog.info("ClientEventModuleImpl", "dataChanged - list is null");
        }
    }

    @Override
    public void destroy(ModuleContext context) {
        this.clearTasks();
    }

    @Override
    public void doTask(ElementFactory task) {
        if(task != null) {
            // The task runs with this module as callback, together with the printDevId setting
            // read with a null default.
            this.taskRunner.runTask(task, this, this.context.getSet().getSettingsStore().getString("printDevId", (String)null));
        }

    }

    @Override
    public String getName() {
        return "事件监听";
    }

    @Override
    public String getType() {
        return "Event";
    }

    @Override
    public void onAllModuleAdded() {
        // Type 300: the device was removed, so run the unbind steps in run()
        this.register(300, new DataChangeListener() {
            @Override
            public void dataChanged(int instructionId, int type, int position, Saveable2<? extends Saveable2<?>> obj) {
                AppLog.debugFormat("ClientEventModuleImpl", "设备被删除 %s", new Object[]{obj});
                getContext(ClientEventModule.this).getHost().post(ClientEventModule.this);
            }
        });
        // Type 100: a device asks to connect (state 0, the server's new request) or its request
        // ended (1 added, 3 refused or failed, 4 the requester dropped): ask, or close the asking
        // dialog of the same device.
        this.register(100, new DataChangeListener() {
            @Override
            public void dataChanged(int instructionId, int type, int position, Saveable2<? extends Saveable2<?>> obj) {
                final DevUser dev = (DevUser) obj;
                AppLog.debugFormat("ClientEventModuleImpl", "设备连接请求 %s", new Object[]{dev});
                if (dev.getState() == 0) {
                    new ConnectRequestDialog(getContext(ClientEventModule.this), dev).show();
                } else {
                    // Any non-zero state is handled on the host thread: the open dialog, if any
                    // (the static ConnectRequestDialog.instance), gets the device; with no dialog
                    // open the event is dropped.
                    getContext(ClientEventModule.this).getHost().post(new Runnable() {
                        @Override
                        public void run() {
                            ConnectRequestDialog dialog = ConnectRequestDialog.instance;
                            if (dialog != null) {
                                dialog.onConnectResult(dev);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onItemUpdated(int type, TableOrderInfo item, int pos) {
        AppLog.debugFormat("ClientEventModuleImpl", "tableChanged %d %d %s", new Object[]{Integer.valueOf(pos), Integer.valueOf(type), item});
        // Table order updates are sent to the listeners registered for fixed id 142, with the
        // update type, the position and the item passed through.
        List<DataChangeListener> targets = this.listeners.get(142);
        if(targets != null) {
            for(int i = 0; i < targets.size(); ++i) {
                targets.get(i).dataChanged(142,type,pos,item);
            }
        }

    }

    @Override
    public int register(int type, DataChangeListener listener) {
        if(listener != null) {
            List<DataChangeListener> targets = this.listeners.get(type);
            if(targets == null) {
                targets = new ArrayList<>();
                this.listeners.put(type, targets);
                targets.add(listener);
            } else if(!targets.contains(listener)) {
                targets.add(listener);
            }

            // Once a list holds more than 20 listeners, every later register for that id logs this
            // error, duplicates included, and the listener is still kept.
            if(targets.size() > 20) {
                AppLog.error("ClientEventModuleImpl", new Exception(type + " listener too much"));
            }
        }

        return 0;
    }

    @Override
    public void registerTaskClass(int type, Class<?> listenerClass) {
        if(listenerClass != null) {
            List<DataChangeListener> l = this.listeners.get(type);
            if(l != null) {
                // Walking from the end keeps the indices not yet visited valid after a removal.
                // The test is exact runtime class, so subclasses and other anonymous classes are
                // kept.
                int i = l.size() - 1;

                // Remove every listener of exactly this class, iterating backwards
                while(i >= 0) {
                    DataChangeListener listener = l.get(i);
                    if(listener != null && listener.getClass() == listenerClass) {
                        l.remove(listener);
                    }

                    --i;
                }
            }

        }
    }

    @Override
    public void registerTaskWithParams(int instructionId, Saveable2 obj) {
        // Type is fixed at 5 and position at 0; for example, id 7 becomes dataChanged(7, 5, 0,
        // obj).
        this.dataChanged(instructionId, 5,0,obj);
    }

    @Override
    public void registerTaskWithData(int instructionId, int type, Saveable2 obj) {
        this.dataChanged(instructionId,type,0,obj);
    }

    @Override
    public void run() {
        // Reached from the type-300 handler through host.post: clears the main page, restarts the
        // login view, clears event tasks and resets the client task before showing the message.
        this.context.getMainView().setPage((Page)null);
        this.context.getLoginView().onStart();
        this.context.getEvent().clearTasks();
        this.context.getClientTask().reset();
        this.context.getMainView().showMessage("该设备已被解绑！");
    }

    @Override
    public void dispatchTask(ElementFactory task) {
        // A null task runs nothing and instead adds this module as a listener on the client task;
        // any other task goes to doTask.
        if(task == null) {
            this.context.getClientTask().addListener(this);
        } else {
            this.doTask(task);
        }
    }

    /**
     * The anonymous listeners use this static accessor to reach the context field.
     */
    public static ModuleRegistry2 getContext(ClientEventModule clientEventModule) {
        return clientEventModule.context;
    }
}
