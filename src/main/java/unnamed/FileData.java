/*
 * One entry in a file browser. It wraps a File, which may be null for an entry shown as a folder,
 * together with a display name and the FileContext that handles opening and selecting entries.
 * Size and date text are read from the file on each call. The icon path is computed once and then
 * cached.
 */
package unnamed;

import java.io.File;

public class FileData {

    public final FileContext context;
    public final File file;
    public final String name;
    public String iconPath;

    public FileData(FileContext context, File file, String name){
        this.context = context;
        this.file = file;
        this.name = name;
    }

    public String getIconPath(){
        // Computed only on first use; for example, if getIconName returns "pdf", the cached path
        // becomes "/icon/pdf.png".
        if(iconPath == null) {
            String ext = FileIcons.getIconName(file, name);
            iconPath = "/icon/" + ext + ".png";
        }
        return iconPath;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public boolean isFolder(){
        // A null file counts as a folder, as does an actual directory.
        return file == null || file.isDirectory();
    }

    public String getSizeText(){
        // Folders and null files get a single space, not an empty string.
        if(file != null && !file.isDirectory()) {
            return NumericUtils.formatByteSize(file.length());
        }else {
            return " ";
        }
    }

    public String getDateText(){
        if(file != null){
            return Clock.formatDateTime(file.lastModified());
        }else {
            return " ";
        }
    }

    @Override
    public String toString() {
        return "FileData{" +
                "file=" + file +
                ", context=" + context +
                ", name=" + name +
                ", icon=" + iconPath +
                '}';
    }

    public void open(){
        context.openItem(this);
    }

    public boolean isDeletable(){
        return context.isSelected(this);
    }

    public void toggleSelection(){
        // When the context does not accept the selection (setSelected returns false), the item is
        // opened instead.
        if(!context.setSelected(this)){
            context.openItem(this);
        }
    }
}
