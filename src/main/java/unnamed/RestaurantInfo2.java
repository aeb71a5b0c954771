/*
 * Describes the restaurant module: its settings, config stores, images and cloud state, plus
 * default methods built only on the abstract getters and setters. The defaults read config through
 * getMenuInfo and push both of their settings changes through setSet, so what an implementation's
 * setSet does decides their effect. RestaurantInfoDelegate lets a module slot exist before the
 * real module does: it forwards to the wrapped target once setWrapModule supplies one and answers
 * with fixed fallbacks until then.
 */
package unnamed;

public interface RestaurantInfo2 extends PluginModule {


    boolean isInited();

    void setLocked(boolean val);

    void setInvoiceStatus(boolean val);


    FileEntry findItem(String singleName);

    IpFilter getIpFilter();

    HotelInfo3 getOrder();

    void setPayment(CloudAccount payment);

    void putItem(String name, FileEntry item);

    void setCallback(Refreshable r);

    void setSet(Settings2 set);

    void setIpFilter(IpFilter cart);

    void setOrder(HotelInfo3 Order);

    void setPrintInfo(LocalHotelInfo printInfo);

    void setImage(byte[] image);

    boolean checkNames(String[] keySet);

    byte[] getImage();

    CloudAccount getPayment();

    CachedImage getLogoImage();

    PreferenceStore getMenu();

    String[] getNames();

    PreferenceStore getMenuInfo();

    /**
     * The restaurant's config store (px.cfg), the one getMenuInfo gives.
     */
    default PreferenceStore getConfig() {
        return getMenuInfo();
    }

    /**
     * The settings store that modules keep their own values in (last event ids, counters): the
     * config store.
     */
    default PreferenceStore getPreferences() {
        return getConfig();
    }

    /**
     * Hands the current shop settings round again (setSet: applied, saved, listeners refreshed and
     * the settings event posted), so the printers set up from them are rebuilt after a cloud
     * update.
     */
    default void refreshPrinters() {
        // Passes the settings object back as it is; any effect comes from what setSet does with
        // it.
        setSet(getSet());
    }

    /**
     * Keeps the shop's electronic invoice qualification, as the cloud answered it, in the shop
     * settings' invoiceType (电子发票开票功能) and hands the settings round through setSet.
     */
    default void setInvoiced(boolean invoiced) {
        // Requires getSet to return settings; the flag is written into that object and the same
        // object is passed to setSet.
        Settings2 set = getSet();
        set.invoiceType = invoiced;
        setSet(set);
    }

    /**
     * The quick pay state a till's new quick pay setup starts with: the config store's
     * "quickPayState", off while unset.
     */
    default boolean getQuickPayState() {
        PreferenceStore config = getConfig();
        // A missing config store reads as off rather than failing.
        return config != null && config.getBoolean("quickPayState", false);
    }

    /**
     * The next temporary dish number (the older nextTempFoodId): a dish not on the menu is named
     * "临时菜" with it. Counted in the config store and saved at once.
     */
    default String getTempName() {
        PreferenceStore config = getConfig();
        // Locking on the store object makes read, increment and save one step for callers in this
        // process that share the store, so two of them cannot get the same number. Example: a
        // stored 4 becomes 5, is saved and "5" is returned; an unset counter gives "1".
        synchronized (config) {
            int next = config.getInt("tempFoodId", 0) + 1;
            config.putInt("tempFoodId", next);
            config.apply();
            return String.valueOf(next);
        }
    }

    boolean hasName(String current);

    void setRemark(String remark);

    boolean isInvoiceStatus();

    String getAd();

    String getAddress();

    String getPhone();

    String getRestaurantName();

    Settings2 getSet();

    String getTableQtTitle();

    String getWeiXing();

    boolean isPrinted();

    String getTitle();

    int getCount();

    void reset();

    void setInited(boolean b);

    boolean isCloudChanged();

    void setCloudReconnect(boolean b);

    boolean isCloudReconnect();

    /**
     * Each overridden member passes the call to target when it is set. Without a target, getters
     * answer null, false or 0, setters do nothing, and the interface's default methods run on top
     * of those fallbacks, so getQuickPayState, for example, reads false.
     */
    class RestaurantInfoDelegate extends BaseModule implements RestaurantInfo2 {
        /**
         * Set only through setWrapModule; null until then.
         */
        public RestaurantInfo2 target = null;

        @Override
        public boolean isInited() {
            // The module reports itself uninitialised until a target is wrapped.
            return target != null ? target.isInited() : false;
        }

        @Override
        public void setLocked(boolean val) {
            if (target != null) target.setLocked(val);
        }

        @Override
        public void setInvoiceStatus(boolean val) {
            if (target != null) target.setInvoiceStatus(val);
        }

        @Override
        public void setCallback(Refreshable r) {
            if (target != null) target.setCallback(r);
        }

        @Override
        public CloudAccount getPayment() {
            return target != null ? target.getPayment() : null;
        }

        @Override
        public boolean hasName(String current) {
            // Unlike the other checks, this one answers true when no target is set.
            return target != null ? target.hasName(current) : true;
        }

        @Override
        public void destroy(ModuleContext context) {
            // Lifecycle calls (init, destroy, onAllModuleAdded) are forwarded the same way; init
            // reports 0 without a target.
            if (target != null) target.destroy(context);
        }

        @Override
        public boolean isInvoiceStatus() {
            return target != null ? target.isInvoiceStatus() : false;
        }

        @Override
        public String getAd() {
            return target != null ? target.getAd() : null;
        }

        @Override
        public String getAddress() {
            return target != null ? target.getAddress() : null;
        }

        @Override
        public String getName() {
            return target != null ? target.getName() : null;
        }

        @Override
        public String getPhone() {
            return target != null ? target.getPhone() : null;
        }

        @Override
        public String getRestaurantName() {
            return target != null ? target.getRestaurantName() : null;
        }

        @Override
        public Settings2 getSet() {
            return target != null ? target.getSet() : null;
        }

        @Override
        public String getTableQtTitle() {
            return target != null ? target.getTableQtTitle() : null;
        }

        @Override
        public String getType() {
            return target != null ? target.getType() : null;
        }

        @Override
        public String getWeiXing() {
            return target != null ? target.getWeiXing() : null;
        }

        @Override
        public boolean isPrinted() {
            return target != null ? target.isPrinted() : false;
        }

        @Override
        public int init(ModuleContext context) {
            return target != null ? target.init(context) : 0;
        }

        @Override
        public String getTitle() {
            return target != null ? target.getTitle() : null;
        }

        @Override
        public void onAllModuleAdded() {
            if (target != null) target.onAllModuleAdded();
        }

        @Override
        public int getCount() {
            return target != null ? target.getCount() : 0;
        }

        @Override
        public void reset() {
            if (target != null) target.reset();
        }

        @Override
        public void setWrapModule(PluginModule child) {
            // Casts the child, so a module that does not implement RestaurantInfo2 throws
            // ClassCastException here; passing null clears the target and brings back the
            // fallbacks.
            target = (RestaurantInfo2) child;
        }

        @Override
        public void setInited(boolean b) {
            if (target != null) target.setInited(b);
        }

        @Override
        public boolean isCloudChanged() {
            return target != null ? target.isCloudChanged() : false;
        }

        @Override
        public boolean isCloudReconnect() {
            return target != null ? target.isCloudReconnect() : false;
        }

        @Override
        public HotelInfo3 getOrder() {
            return target != null ? target.getOrder() : null;
        }


        @Override
        public String[] getNames() {
            return target != null ? target.getNames() : null;
        }

        @Override
        public PreferenceStore getMenuInfo() {
            // The default config readers (getConfig, getPreferences, getQuickPayState,
            // getTempName) all come through this method, so they see the target's store or null.
            return target != null ? target.getMenuInfo() : null;
        }

        @Override
        public void setRemark(String remark) {
            if (target != null) target.setRemark(remark);
        }

        @Override
        public void setCloudReconnect(boolean b) {
            if (target != null) target.setCloudReconnect(b);
        }

        @Override
        public IpFilter getIpFilter() {
            return target != null ? target.getIpFilter() : null;
        }

        @Override
        public CachedImage getLogoImage() {

            return target != null ? target.getLogoImage() : null;
        }


        @Override
        public byte[] getImage() {
            return target != null ? target.getImage() : null;
        }

        @Override
        public PreferenceStore getMenu() {
            return target != null ? target.getMenu() : null;
        }

        @Override
        public FileEntry findItem(String singleName) {
            return target != null ? target.findItem(singleName) : null;
        }

        @Override
        public void setPayment(CloudAccount payment) {
            if (target != null) target.setPayment(payment);
        }

        @Override
        public void setIpFilter(IpFilter cart) {
            if (target != null) target.setIpFilter(cart);
        }


        @Override
        public void setImage(byte[] image) {
            if (target != null) target.setImage(image);
        }

        @Override
        public void setSet(Settings2 set) {
            if (target != null) target.setSet(set);
        }

        @Override
        public void putItem(String name, FileEntry item) {
            if (target != null) target.putItem(name, item);
        }

        @Override
        public void setOrder(HotelInfo3 order) {
            if (target != null) target.setOrder(order);
        }

        @Override
        public boolean checkNames(String[] keySet) {
            return target != null ? target.checkNames(keySet) : false;
        }

        @Override
        public void setPrintInfo(LocalHotelInfo printInfo) {
            if (target != null) target.setPrintInfo(printInfo);
        }
    }
}
