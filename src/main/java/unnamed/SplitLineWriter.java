/*
 * Writes the fixed value "SplitLine" through the setter, ignoring the node and the flags.
 */
package unnamed;

public class SplitLineWriter implements NodeAttributeApplier<ClickListener2>
{
	@Override
	public void apply(ClickListener2 splineline, PropertySetter attributeSetter, BitFlags2 patchFlags)
	{
		attributeSetter.setValue("SplitLine");
	}
}
