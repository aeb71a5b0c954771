/*
 * Tracks group meal pickup invoices for the current operator and keeps one item matcher shown in
 * the host view. Order updates replace the invoice array, either from the order itself or by
 * reloading through the factory's item loader. A listener for event 167, registered once all
 * modules are added, merges single invoices in. onOrderAdded and onOrderRemoved swap the matcher
 * so that at most one matcher added here stays in the host.
 */
package unnamed;

public class GroupTakeMealModule implements OrderEventListener {
    public ModuleRegistry2 app;
    public GroupTakeMeal[] items;
    public ItemMatcher currentView = null;

    public static ModuleRegistry2 getApp(GroupTakeMealModule groupTakeMealModule) {
        return groupTakeMealModule.app;
    }


    @Override
    public void onOrderRemoved(ItemMatcher view) {
        ViewFactory host = this.app.getHost();
        if (view != null) {
            // The view is removed from the host even when it is not the current one; currentView
            // is cleared only on a match.
            host.removeItem(view);
            if (view == this.currentView) {
                this.currentView = null;
            }
        }
    }



    @Override
    public void onOrderUpdated(ElementFactory factory, DataAccessor order) {

        // If the order carries invoices they are used as they are; only otherwise is the list
        // reloaded for the current user.
        boolean applied = this.applyItems(order);
        if (applied) {
            return;
        }

        String user = app.getSet().getUserName();
        User[] users = app.getUser().getAll();
        // Loads from index 0 with no upper limit, passing whether the user belongs to group 1 as
        // the enabled flag.
        this.items = factory.getItemLoader().loadItems(0, Integer.MAX_VALUE, user, isItemEnabled(user, users));

    }

    @Override
    public int init(ModuleContext ctx) {
        this.app = (ModuleRegistry2) ctx;
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        this.app.getEvent().register(167, new DataChangeListener() {
            @Override
            public void dataChanged(int eventType, int context, int source, Saveable2 data) {
                // Invoices from other users are ignored, and so is every invoice while no operator
                // is set.
                if (data != null) {
                    GroupTakeMeal invoice = (GroupTakeMeal) data;
                    String username = invoice.getUsername();
                    String operator = GroupTakeMealModule.getApp(GroupTakeMealModule.this).getSet().getUserName();
                    if (TextUtils2.isNullOrEmpty(operator)) {
                        return;
                    }
                    if (operator.equals(username)) {
                        // An invoice already in the list is updated in place by copying data into
                        // it. A new one produces a new array through add with position 0, and that
                        // array replaces items.
                        Saveable2 existing = getItemById(invoice.getId());
                        if (existing != null) {
                            existing.copyData(invoice);
                        } else {
                            GroupTakeMeal[] updated = invoice.add(GroupTakeMealModule.getItems(
                                    GroupTakeMealModule.this), 0, invoice);
                            GroupTakeMealModule.setItems(GroupTakeMealModule.this, updated);
                        }
                    }
                }
            }
        }
        );
    }

    public static GroupTakeMeal[] getItems(GroupTakeMealModule t) {
        return t.items;
    }

    public static GroupTakeMeal[] setItems(GroupTakeMealModule module, GroupTakeMeal[] t) {
        module.items = t;
        return t;
    }

    @Override
    public void onOrderAdded(ItemMatcher matcher) {

        ItemMatcher prev = this.currentView;
        ViewFactory host = this.app.getHost();

        // Adding the current matcher again does nothing. Otherwise the previous matcher is first
        // removed from the host, and a null matcher just clears the slot.
        if (prev != matcher) {
            if (prev != null) {
                host.removeItem(prev);
            }

            this.currentView = matcher;
            if (matcher != null) {
                host.addItem(matcher);
            }
        }

    }

    @Override
    public String getName() {
        return "团餐取餐";
    }

    @Override
    public String getType() {
        return "GroupTakeMeal";
    }


    @Override
    public void setWrapModule(PluginModule pModule) {
    }


    @Override
    public void destroy(ModuleContext ctx) {
    }

    public GroupTakeMeal getItemById(long id) {

        // A linear search by id that skips null slots; it returns null when items is unset or no
        // id matches.
        GroupTakeMeal[] lst = this.items;
        if (lst != null) {

            for (int index = 0; index < lst.length; ++index) {
                GroupTakeMeal takeMeal2 = lst[index];
                if (takeMeal2 != null) {

                    if (id == takeMeal2.getId()) {
                        return takeMeal2;
                    }
                }
            }
        }
        return null;
    }

    public final boolean applyItems(DataAccessor order) {
        if (order != null) {

            // A null order or a null invoice array returns false, so the caller reloads.
            GroupTakeMeal[] items = order.getInvoices();
            if (items != null) {
                this.items = items;
                return true;
            }
        }
        return false;
    }

    public final boolean isItemEnabled(String user, User[] allUsers) {

        // True when some user with exactly this name has group id 1 in its groups; an empty name
        // or a null user array gives false. The loop checks every user even after a match.
        boolean result = false;
        boolean notEmpty = TextUtils2.isNotEmpty(user);
        if (notEmpty && allUsers != null) {
            int count = allUsers.length;
            for (int i = 0; i < count; ++i) {
                User candidate = allUsers[i];
                if (candidate != null) {
                    if (user.equals(candidate.getName())) {
                        long[] groups = candidate.getGroups();
                        int groupIndex = ArrayUtils3.indexOfLong(groups, 1L);
                        if (groupIndex > -1) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }


}
