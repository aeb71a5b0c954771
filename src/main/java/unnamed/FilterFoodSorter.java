/*
 * Orders and filters menu items against a search text, with an optional fallback comparator. When
 * a non-empty filter is set, compare ranks items by how closely their lowercased code, name or id
 * matches it, and uses the fallback only to break equal ranks. Without a filter it uses the
 * fallback alone, and treats every pair as equal when there is none. setFilter2 and setComparator
 * return whether anything changed.
 */
package unnamed;

import java.util.Comparator;

public class FilterFoodSorter implements Comparator<Border> {
    public final PrintMenuController pinyinMatcher;
    public String filterText;
    public String filterTextLower;
    public boolean filtering;
    public Comparator<Border> fallbackComparator;

    public FilterFoodSorter(ModuleRegistry2 context) {
        this.filterText = "";
        this.filterTextLower = "";
        this.filtering = false;
        this.pinyinMatcher = new PrintMenuController(context);
    }

    @Override
    public int compare(Border first, Border second) {
        int direction=0;
        if (this.filtering) {
            int rank1 = this.rankOf(first);
            int rank2 = this.rankOf(second);
            if (rank1 != rank2) {
                // Example: an exact match (rank 8) against a prefix match (rank 9) gives -1, so
                // the exact match sorts first.
                direction = rank1 - rank2;
                return direction;
            }
        }
        if (this.fallbackComparator == null) {
            return 0;
        }
        direction = this.fallbackComparator.compare(first, second);
        return direction;
    }

    public boolean matchesByName(Border item) {
        // Checks only name containment; matchesFilter also checks code and id.
        if(!filtering || item.getName().contains(filterText))
        {
            return true;
        }
        return false;
    }

    public boolean isActive() {

        return this.filtering || this.fallbackComparator != null;
    }

    public boolean setFilter2(String s) {
        // Null or an unchanged text is ignored. An empty text turns filtering off, and the earlier
        // lowercase copy is left as it was.
        if (s == null || s.equals(this.filterText)) {
            return false;
        }
        AppLog.infoFormat("FilterFoodSorter", "setFilter(%s)", s);
        this.filterText = s;
        this.filtering = TextUtils2.isNotEmpty(this.filterText);
        if (this.filtering) {
            this.filterTextLower = s.toLowerCase();
        }
        this.pinyinMatcher.onMenuKey(s);
        return true;
    }

    public boolean setComparator(Comparator<Border> comparator) {
        if (this.fallbackComparator == comparator) {
            return false;
        }
        this.fallbackComparator = comparator;
        return true;
    }

    // Lower rank sorts first: exact match 8, prefix match 9, otherwise 10.
    public final int rankOf(Border item) {
        String skuText = item.getCodeLowerCase();
        String itemName = item.getName();
        String aliasText = item.getId();
        // Only the code is compared case-insensitively; name and id must match the filter text in
        // its original case.
        if (skuText.equals(this.filterTextLower) || itemName.equals(this.filterText) || aliasText.equals(this.filterText)) {
            return 8;
        }

        if (skuText.startsWith(this.filterTextLower) || itemName.startsWith(this.filterText) || aliasText.startsWith(this.filterText)) {
            return 9;
        }

        return 10;
    }

    public String getFilterText() {
        return this.filterText;
    }

    public boolean matchesFilter(Border item) {
        if(!this.filtering || item.getCodeLowerCase().contains(this.filterTextLower) || item.getName().contains(this.filterText) || item.getId().contains(this.filterText))
        {
            return true;
        }
        return false;
    }

    public boolean isFiltering() {
        return this.filtering;
    }
}
