/*
 * Plugs certificate checking into the module system. init must run before onAllModuleAdded,
 * because it casts the context to the registry, builds a certificate manager from the set module's
 * menu info, trusts a fixed list of hosts and installs that manager on the X.509 trust manager.
 * Once every module has been added, a handler that shares the same manager and registry becomes
 * the server module's channel.
 */
package unnamed;

public class CertificateModule implements WrapModule {
    public CertificateManager certStore;
    public ModuleRegistry host;
    
    public final void trustDomains(final CertificateManager manager) {
        manager.addTrustedHosts("e.vendor.example", "pay.vendor.example",
                "irs.vendor.example", "www.vendor.example", "admin.vendor.example");
    }

    @Override
    public int init(ModuleContext context) {
        host = (ModuleRegistry)context;
        certStore = new CertificateManager(host.getSetModule().getMenuInfo());
        
        // register the default trusted hosts and install the manager for certificate checks
        trustDomains(certStore); 
        PxX509TrustManager.setCertificateManager(certStore);
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        // register the certificate handler with the server module
        final CertificateHandler certHandler = new CertificateHandler(certStore, host);
        // Both certStore and host are set in init, so calling this before init would hand nulls to
        // the handler.
        host.getServerModule().setChannel(certHandler);
    }

    @Override
    public void setWrapModule(PluginModule plugin) {
        // do nothing
    }

    @Override
    public void destroy(ModuleContext context) {
        
    }

    @Override
    public String getName() { 
        return "证书管理";
    }

    @Override
    public String getType() {
        return "Certificate";
    }

}
