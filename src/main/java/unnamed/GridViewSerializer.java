/*
 * Describes a data view as a GridView node whose value is its count.
 */
package unnamed;

public class GridViewSerializer implements NodeAttributeApplier<DataView2<?, ?>> {
  @Override
  public void apply(DataView2<?, ?> dataView, PropertySetter setter, BitFlags2 converterFlags) {
    setter.setType("GridView");
    setter.setValue(dataView.getCount());
  }
}
