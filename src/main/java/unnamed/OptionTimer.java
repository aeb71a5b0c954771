package unnamed;

/**
 * Read-only view of a chosen option's level, index, time and labels; only the index can be set.
 */
public interface OptionTimer{
	public int getLevel();
	/**
	 * 获取所属选项的索引
	 * @return
	 */
	public  int getIndex();
	public   int getOption() ;
	public  long getTime() ;

	/**
	 * 返回结果显示的选项名.
	 * @return
	 */
	public  String getLabel();
	public  String getName();

	public void setIndex(int index);
	
}
