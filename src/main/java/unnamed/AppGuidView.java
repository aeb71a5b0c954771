/*
 * Shows a sequence of guide images loaded from a binary resource, centred on a container. The
 * first constructor picks a resolution from the screen size. The second turns that resolution into
 * a resource name and opens it. The third parses the stream into page records and hands them, with
 * the callback, to an ImageSequenceView, which is placed at the chosen size in the container.
 * While the page is shown, confirm keys are routed to that view; reLoad keeps the same instance.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.InputStream;

public class AppGuidView implements Page {
	public final ModuleRegistry2 resources;
	public final ImageSequenceView guidView;
	public final PanelBuilder container;

	public AppGuidView(ModuleRegistry2 context, String name, Runnable callback) {
		this(context, name, pickResolution(context.getHost()), callback);
	}

	/**
	 * Candidates run largest first, so the first match is the largest that fits. The +1 lets a
	 * screen one pixel short still match, so 1365x767 picks 1366x768. If nothing fits, the
	 * smallest candidate is returned, and a non-wide host always gets 1024x768.
	 */
	public static Dimension pickResolution(ViewFactory factory) {
		int width = factory.getScreenWidth() + 1;
		int height = factory.screenHeight() + 1;
		Dimension[] sizes;
		if (factory.isWide()) {
			sizes = new Dimension[]{new Dimension(1920, 1080), new Dimension(1366, 768), new Dimension(1024, 768)};
		} else {
			sizes = new Dimension[]{new Dimension(1024, 768)};
		}

		int index;
		for(index = 0; index < sizes.length; ++index) {
			Dimension size = sizes[index];
			if (width >= size.width && height >= size.height) {
				return size;
			}
		}

		return sizes[sizes.length - 1];
	}

	public AppGuidView(ModuleRegistry2 context, String name, Dimension size, Runnable callback) {
		// For name "guide" at 1366x768 this opens guide_1366x768.dat.
		this(context, context.getHost().openStream(name + '_' + size.width + 'x' + size.height + ".dat"), size, callback);
	}

	public AppGuidView(ModuleRegistry2 context, InputStream stream, Dimension size, Runnable callback) {
		this.resources = context;
		AppLog.debugFormat("AppGuidView", "guideData='%s'", stream);
		// Stays null when the stream is null or parsing throws; the image view then receives null
		// pages.
		PageData[] pages = null;
		if (stream != null) {
			try {
				ByteBuffer2 input;
				if (stream instanceof ByteArrayInputStream) {
					ByteSlice slice = IoUtils.byteArrayView((ByteArrayInputStream) stream);
					input = new ByteBuffer2(slice.getData(), slice.getOffset(), slice.getLength());
				} else {
					byte[] bytes = IoUtils.readAllAndClose(stream);
					input = new ByteBuffer2(bytes);
				}

				// The data starts with an int page count, followed by that many PageData records.
				int count = input.readInt();
				pages = PageData.EMPTY.readArray(input, count);
			} catch (Throwable e) {
				AppLog.error("AppGuidView", e);
			}

			// Runs after both a successful parse and a logged failure.
			IoUtils.closeQuietly((Closeable) stream);
		}

		this.guidView = new ImageSequenceView(context.getHost(), pages, callback);
		this.container = context.getHost().createContainer();
		this.container.setBackgroundColor(new Color(-16777216, true));
		View2 view = this.guidView.getView();
		LayoutParams params = new LayoutParams(size.width, size.height);
		params.setGravity(17);
		this.container.insertChild(view, params);
	}

	@Override
	public View2 getView() {
		this.container.pack();
		return this.container;
	}

	@Override
	public Page reLoad() {
		return this;
	}

	@Override
	public void onShow() {
		// Confirm keys go to the guide's onAction while it is shown.
		this.resources.getMainView().setKeyEventDispatcher(new ConfirmKeyDispatcher(this.resources.getMainView().getEntries(), this.guidView, "AppGuid"));
	}

	@Override
	public void onClose() {
	}
}
