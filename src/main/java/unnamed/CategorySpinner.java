/*
 * Builds a dropdown for picking one user. Each entry in items is a String[] of {id, name, code}.
 * The constructor fills items, optionally behind a leading all-row, then adds one label per row in
 * the same order. A dropdown index is therefore also an index into items, which the getters rely
 * on.
 */
package unnamed;

import java.util.ArrayList;

public class CategorySpinner {
    public final ControllerView selector;
    public final ComboBox2<DataItemView<String>, String> dropdown;
    public final ArrayList<String[]> items;
    public final ViewFactory uiFactory;

    /**
     * Appends {id, name, code} for each user that is non-null, enabled and whose code is not
     * "root" in any letter case. If getItems returns null or an empty array, the single row below
     * is added instead. If users exist but all are filtered out, nothing is added.
     */
    public final void collectCategories(ModuleRegistry2 registry,
                                   String code, String path, ArrayList<String[]> target) {
        final int MIN_COUNT_FOR_FILTER = 1;
        RowData[] all = registry.getUser().getItems();
        if (all != null && all.length >= MIN_COUNT_FOR_FILTER) {
            for (int i = 0; i < all.length; i++) {
                RowData category = all[i];
                final String EXCLUDED_ROOT_CODE = "root";
                boolean notRoot = category != null && !EXCLUDED_ROOT_CODE.equalsIgnoreCase(category.getCode());
                if (category != null && notRoot && category.isEnabled()) {
                    target.add(new String[] {
                            category.getId(),
                            category.getName(),
                            category.getCode()
                    });
                }
            }
        } else {
            target.add(new String[]{code, path, code});
        }
    }

    public String getSelectedName() {
        int index = this.getSelectedIndex();
        // The selected index must lie within items, or get throws IndexOutOfBoundsException.
        return this.items.get(index)[1];
    }

    public CategorySpinner(ModuleRegistry2 registry) {
        this(registry, false, false, "\u5168\u90e8", registry.getHost().createTextStyle(16));
    }

    public CategorySpinner(ModuleRegistry2 registry,
                           boolean includeAllOption, boolean nameOnly) {
        this(registry, includeAllOption, nameOnly,
                "\u5168\u90e8", registry.getHost().createTextStyle(16));
    }

    public CategorySpinner(ModuleRegistry2 registry,
                           boolean includeAllOption,
                           boolean nameOnly,
                           String allLabel,
                           TextStyle textStyle) {
        this.uiFactory = registry.getHost();
        this.selector = this.uiFactory.createSelector("", textStyle);
        this.dropdown = new ComboBox2<>(
                registry.getMainView(),
                new TextOptionAdapter(this.uiFactory, textStyle),
                selector,
                6);

        this.dropdown.setClickBurying(EventConstants.mcSeventh);
        this.selector.setListener(this.dropdown);
        this.selector.setPadding(12);

        this.items = new ArrayList<>();
        // Stays -1 when no row's code equals the current user name, and then no selection is set
        // below.
        int selectedIndex = -1;
        if (includeAllOption) {
            this.items.add(new String[]{"", allLabel, allLabel});
        }

        SettingsStore settings = registry.getSet();
        // The current user's login name, and its display name for the row shown when no user
        // list is loaded.
        String currentCode = settings.getUserName();
        User currentUser = registry.getUser().findByName(currentCode);
        String currentPath = currentUser != null ? currentUser.getDisplayName() : currentCode;
        // Rows are appended after the optional all-row, so with includeAllOption the user rows
        // start at index 1.
        this.collectCategories(registry, currentCode, currentPath, this.items);
        int count = this.items.size();

        for (int i = 0; i < count; i++) {
            String[] entry = this.items.get(i);
            // There is no break, so if several rows carry the same code the last one wins.
            if (entry[2].equals(currentCode)) {
                selectedIndex = i;
            }

            String label;
            if (!nameOnly) {
                if (includeAllOption) {
                    final int ALL_OPTION_INDEX = 0;
                    // Row 0 is the all-row and shows only its label. Other rows show name(code):
                    // name "Front" with code "u1" gives "Front(u1)".
                    label = i == ALL_OPTION_INDEX ? entry[1] : entry[1] + "(" + entry[2] + ")";
                } else {
                    label = entry[1] + "(" + entry[2] + ")";
                }
            } else {
                label = entry[1];
            }

            this.addItemLabel(label);
        }

        // With the all-row present, the matched user is not selected, and the dropdown keeps the
        // index ComboBox2 starts with.
        if (!includeAllOption && selectedIndex >= 0) {
            this.setSelectedIndex(selectedIndex);
        }

    }

    public final void addItemLabel(String label) {
        this.dropdown.add(label);
    }

    /**
     * Compares against the id column, which is "" for the all-row, using
     * TextUtils2.equalsNullSafe. The first match is selected; an unknown code leaves the selection
     * unchanged.
     */
    public void selectByCode(String code) {
        for (int i = 0; i < items.size(); i++) {
            String[] entry = items.get(i);
            if (TextUtils2.equalsNullSafe(entry[0], code)) {
                this.setSelectedIndex(i);
                return;
            }
        }
    }

    public final int getSelectedIndex() {
        return this.dropdown.getSelectedIndex();
    }

    public final void setSelectedIndex(int index) {
        this.dropdown.setSelectedIndex(index);
    }

    public View2 getView() {
        return this.dropdown.getView();
    }

    public String getSelectedCode() {
        int index = this.getSelectedIndex();
        // Returns the id column, not the code column; for the all-row this is "".
        return items.get(index)[0];
    }

    public int getSelectedPosition() {
        return getSelectedIndex();
    }

    public void setMaxHeight(int height) {
        this.dropdown.setMaxHeight(height);
    }

    public void setItemChangeListener(ItemSelectListener listener) {
        this.dropdown.setSelectItemChangeListener(listener);
    }
}
