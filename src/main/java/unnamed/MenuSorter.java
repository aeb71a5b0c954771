/*
 * Offers four comparators for Border items (by code, name, lower-cased mnemonic and price) plus a
 * default option with no comparator, and remembers which option is chosen. The default option
 * comes first in the list of names, so a UI position is one greater than the comparator index.
 * selectOption takes a UI position, and getSelectedComparator returns null while the default is
 * chosen.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;

public class MenuSorter {
    public final Comparator<Border> byName = new Comparator<Border>() {
        @Override
        public int compare(Border a, Border b) {
            return a.getName().compareTo(b.getName());
        }

        @Override
        public String toString() {
            return "按名称";
        }

    };
    public final Comparator<Border> byMnemonic = new Comparator<Border>() {
        @Override
        public int compare(Border a, Border b) {
            // Compares the lower-cased codes, so codes that differ only in case sort as equal.
            return a.getCodeLowerCase().compareTo(b.getCodeLowerCase());
        }

        @Override
        public String toString() {
            return "按助记码";
        }

    };
    public final Comparator<Border> byCode = new Comparator<Border>() {
        @Override
        public int compare(Border a, Border b) {
            return a.getCode().compareTo(b.getCode());
        }

        @Override
        public String toString() {
            return "按编号";
        }

    };
    public final Comparator<Border> byPrice = new Comparator<Border>() {
        @Override
        public int compare(Border a, Border b) {
            // Sorts by ascending price: the result is negative when a is cheaper than b.
            return a.getPrice() - b.getPrice();
        }

        @Override
        public String toString() {
            return "按价格";
        }

    };
    public final ArrayList<Comparator<Border>> comparators = new ArrayList<>(8);
    /**
     * -1 means the default option, for which no comparator is applied.
     */
    public int selectedIndex = -1;

    public MenuSorter() {
        comparators.add(byCode);
        comparators.add(byName);
        comparators.add(byMnemonic);
        comparators.add(byPrice);
    }

    public final String getOptionName(int index) {
        // Index -1 gives the default label. Any other index goes to comparators.get, so an index
        // outside the list throws.
        return index == -1 ? "默认排序" : comparators.get(index).toString();
    }

    public Comparator<Border> getSelectedComparator() {
        return selectedIndex == -1 ? null : comparators.get(selectedIndex);
    }

    public String[] getOptionNames() {
        StringList options = new StringList();
        int size = comparators.size();
        // Starting at -1 yields size+1 names with the default first: default, code, name,
        // mnemonic, price.
        for (int i = -1; i < size; i++) {
            options.add(getOptionName(i));
        }
        return options.subArray(0);
    }

    public boolean selectOption(int index) {
        // Example: 0 becomes -1 (default), 4 becomes 3 (price), and 5 becomes 4, which is out of
        // range and returns false. Selecting the option that is already chosen also returns false.
        index -= 1;
        if (selectedIndex != index && index >= -1 && index < comparators.size()) {
            selectedIndex = index;
            return true;
        }
        return false;
    }

}
