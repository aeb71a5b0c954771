package com.px.serve;

import java.lang.reflect.Field;

import com.px.module.PxModuleManager;

import unnamed.User;

/**
 * Not a test: the desktop server's start for the README (com.px.serve.Main in the working folder),
 * which with -Dtill.root=PASSWORD first sets root's password through the server's own user store
 * (the store its change-password request saves to), once the server answers the tills' search:
 * a fresh server keeps root, with the program's hidden password, in memory only.
 */
public class DesktopServer {
    public static void main(String[] args) throws Exception {
        Main.main(args);
        String password = System.getProperty("till.root");
        if (password != null) {
            setRootPassword(password);
            System.out.println("DesktopServer: root's password is set");
        }
    }

    /** Sets root's password in the running server's user store. */
    static void setRootPassword(String password) throws Exception {
        // the discovery answerer (ServerSet) is started once the modules are in, and holds them
        Field answerer = ServerSet.class.getDeclaredField("findServer");
        answerer.setAccessible(true);
        while (answerer.get(null) == null) {
            Thread.sleep(200);
        }
        Field context = RestaurantFindServer.class.getDeclaredField("context");
        context.setAccessible(true);
        PxModuleManager modules = (PxModuleManager) context.get(answerer.get(null));
        User root = modules.getUserModule().findByName("root");
        root.setPassword(password);
        modules.getUserModule().getUserManager().save(root);
    }
}
