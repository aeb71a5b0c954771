package com.px.module;

import com.chen.module.Module;
import com.chen.db.Manager;
import com.px.DevSet;
import com.px.Session;
import com.px.db.ListArg;
import com.px.user.DevUser;
import java.util.List;
import unnamed.StringList;
import unnamed.User;

/**
 * The dev user module of the server, as its wrapper in PxModuleManager hands it on.
 */
public interface DevUserModule extends Module {

    int add(DevUser user);

    int changeState(long pid, int state);

    DevUser findByDevId(String devId);

    DevUser findById(long pid);

    DevUser findByName(String userName);

    DevSet getDevNum();

    DevSet getDevSet();

    Manager<DevUser> getDevUserManager();

    DevUser getMainDevUser();

    StringList getMainLogins();

    boolean isFull(int power);

    DevUser[] list(ListArg listArg);

    List<DevUser> list();

    int modifyDevName(long pid, String devName);

    void modifyDevSet(DevSet devSet);

    int remove(long pid);

    /** Saves the changes of a registered device: 10239 when there is none. */
    int save(DevUser devUser);

    void uploadDeviceInfo(Session session, String mac, boolean isBigScreen, String dueiConfig);

    void onMainDevUserLogin(User loginUser);

    int size();
}

