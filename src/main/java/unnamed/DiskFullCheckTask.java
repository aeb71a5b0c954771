/*
 * Each time execute runs, it reads the free space of the data directory's root and logs it. Below
 * 104857600 bytes, which is 100 × 1024 × 1024, it shows a warning popup that includes the
 * formatted free size.
 */
package unnamed;

import java.io.File;

/**
 * 磁盘空间
 */
public class DiskFullCheckTask extends ContextHolder {
    public final File storageDir;

    public DiskFullCheckTask(final ModuleRegistry2 context, final long delay) {
        super(context, delay);
        // The directory is resolved once, at construction, so every check looks at the same path.
        storageDir = new File(context.getDataDirectory().getRootPath());
    }

    @Override
    public void execute() {
        long freeSpace = storageDir.getFreeSpace();
        AppLog.debugFormat("ClientCheckDiskFullTask", "freeSpace=%s", new Object[]{NumericUtils.formatByteSize(freeSpace)});
        if (freeSpace < 104857600L) {
            final PopupDialogView dialog = new PopupDialogView(super.context, 2);
            dialog.setTitle("警告");
            dialog.setContent(" 存储空间不足，可用空间仅剩余" + NumericUtils.formatByteSize(freeSpace) + "。\r\n 请清理无用文件，否则会造成异常！");
            super.context.getMainView().getPopup().show(dialog);
        }

    }
}
