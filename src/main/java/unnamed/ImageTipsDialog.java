/*
 * Shows a small popup with a title and an image, then closes it from a background thread after
 * about 888 ms. show places the popup at 300 by 80 dp and fills its title text and image from the
 * constructor values. It then refreshes and repaints the view and starts the closing task.
 */
package unnamed;

public class ImageTipsDialog extends BaseDialog
{
	public final String tipTitle;
	public final String tipContent;

	public ImageTipsDialog(ModuleRegistry2
								   context, String tipTitle, String tipContent)
	{
		super(context);
		this.tipTitle = tipTitle;
		this.tipContent = tipContent;
	}

	public static ModuleRegistry2 contextOf(ImageTipsDialog dialog)
	{
		return dialog.context;
	}

	@Override
	public void show()
	{
		context.getMainView().showPopup(getView(), context.getHost().dp(300), context.getHost().dp(80), true);
		viewTool.setText(clockgu.tolearui.R.id.tipTitle, tipTitle);
		viewTool.setImage(clockgu.tolearui.R.id.tipContent, tipContent);
		view.refresh();
		view.repaint();

		context.getRuntime().newThread(new BaseRunTask()
		{

			@Override
			public String getTaskName()
			{
				return "自动关闭提示消息线程";
			}

			@Override
			public void execute()
			{
				IoUtils.sleepQuietly(888L);

				// close dlg
				contextOf(ImageTipsDialog.this).getMainView().closePopup(ImageTipsDialog.this.getView());
			}
		});
	}

	@Override
	public String getUiPath()
	{
		return "/bill/ImageTipsDialog.ui";
	}
}
