package unnamed;

import java.util.List;

/**
 * One entry on a picker page (a dictionary entry, a printer): it shows the text its source gives
 * it and is picked while the source's picked entries hold it; a click picks or unpicks it (a
 * single-select source keeps only this one) and the source shows the change. (The older
 * DicLabelData.)
 */
public class SelectableItem3<T> extends BaseItem {
    public final T value;
    public final OptionSource<T> source;

    public SelectableItem3(T value, OptionSource<T> source) {
        this.value = value;
        this.source = source;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String getContent() {
        return source.getLabel(value);
    }

    @Override
    public boolean isSelected() {
        return source.getItems().contains(value);
    }

    @Override
    public void onClicked(DataView<ViewData> dataView) {
        List<T> picked = source.getItems();
        if (picked.contains(value)) {
            picked.remove(value);
        } else {
            if (source.isSingleSelect()) {
                picked.clear();
            }
            picked.add(value);
        }
        source.refreshList();
    }
}
