/*
 * createViewObject returns the paged list built in applyStyles, so it returns null before
 * applyStyles runs.
 */
package unnamed;

public class ValueHolder extends BaseReader
{
	public DataView2 node;

	@Override
	public View2 createViewObject(UiReaderArg arg)
	{
		return node;
	}

	@Override
	public void applyStyles(ViewFactory creator, ReaderNode treeNode)
	{
		this.node = creator.createPagedList(null);
	}
}
