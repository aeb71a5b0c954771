/*
 * Builds a list view of files and fills it from a directory or, for an empty path, from the
 * filesystem roots plus one shortcut entry. listPath replaces the shared navigator and entries on
 * every call. It filters hidden items and non-directories by the current flags, sorts the result
 * and pushes it into listView. listDirectory maps a File, or null for the roots, onto listPath.
 * getSelectedFile reads the selection back from the navigator that the last listing created, so it
 * returns null before any listing.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileBrowser
{
    public FileContext navigator;
    public boolean saveMode=false;
    public boolean directoriesOnly=false;
    /**
     * Reused buffer for the current listing, cleared at the start of each listPath.
     */
    public final List<FileData> entries=new ArrayList();
    public boolean showHidden=false;
    public final ItemOrderComparator sorter;
    /**
     * Set when the factory reports Android; it chooses which shortcut the root listing shows.
     */
    public final boolean internalStorage;
    public final DataViewHolder listView ;
    public FileBrowser(ViewFactory factory)
    {
        sorter=new ItemOrderComparator();
        internalStorage = factory.isAndroid();
        int itemHeight = factory.dip(40);
        int itemPadding = factory.dip(36);
        TextStyle titleStyle = factory.textStyle(16);
        TextStyle subtitleStyle = factory.textStyle(14);
        // Each row takes the full width passed in and a fixed height of 40 dip.
        listView=DataViewHolder.create(factory, new BaseButtonView<FileItemView>(factory, 100, 36, 0, 0)
        {
            @Override
            public int getItemWidth(int dataSize,int index)
            {
                return dataSize;
            }

            @Override
            public int getItemHeight(int dataSize,int index)
            {
                return itemHeight;
            }

            @Override
            public FileItemView newView()
            {
                return new FileItemView(factory, itemPadding, titleStyle, subtitleStyle);
            }
        });
        listView.setInteractive(false);
    }
    public View2 getView()
    {
        return listView.getIView();
    }
    public void refresh()
    {
        listView.reload();
    }
    public FileData[] listPath(String path,File dir,FileContext parent,FileData selected)
    {
        //根目录下总是显示隐藏项
        boolean showAll=false;
        File target=dir;
        this.navigator=new FileContext(this,dir,parent);
        this.entries.clear();

        File[] fileArr;
        boolean isRoot=false;
        // A null or empty path means the root listing: roots are shown with hidden items and
        // without a ".." entry.
        if(TextUtils2.isNullOrEmpty(path))
        {
            fileArr=File.listRoots();
            isRoot=true;
            showAll=true;
        }
        else
        {
            // When only the path is known, a File is built from it.
            if(dir==null)
            {
                target=new File(path);
            }
            // listFiles returns null for an unreadable or non-directory target; the null check
            // below then leaves only the ".." entry.
            fileArr=target.listFiles();
            // The ".." entry carries no file and is added first, so it sits at index 0 before
            // sorting.
            this.entries.add(new FileData(this.navigator,null,".."));
            showAll=this.showHidden;
        }
        if(isRoot)
        {
            if(this.internalStorage)
            {
                File file1 = AndroidWrapTool.getExternalStorageDir();
                // The shortcut is skipped when no external storage directory is available.
                if(file1!=null)
                {
                    this.entries.add(new FileData(this.navigator,file1,"内部存储"));
                }
            }
            else
            {
                File file1 = AndroidWrapTool.getFallbackFile();
                this.entries.add(new FileData(this.navigator,file1,"桌面"));
            }
        }
        if(fileArr!=null)
        {
            for (int i=0;i<fileArr.length;i++)
            {
                File file1= fileArr[i];
                if(file1!=null)
                {
                    // Hidden items are dropped unless showAll is set; in directoriesOnly mode
                    // plain files are dropped and directories kept.
                    if((!showAll&&file1.isHidden())||(this.directoriesOnly&&!file1.isDirectory()))
                    {
                        continue;
                    }
                    String str;
                    // A root's getName is empty, so roots are labelled by their absolute path.
                    if(isRoot)
                    {
                        str=file1.getAbsolutePath();
                    }
                    else
                    {
                        str=file1.getName();
                    }
                    if(!str.startsWith("::"))
                    {
                        this.entries.add(new FileData(this.navigator,file1,str));
                    }
                }
            }
        }
        FileData[] items=this.entries.toArray(new FileData[this.entries.size()]);
        // At the root every item, including the shortcut, is sorted. Otherwise sorting starts at
        // index 1, which is an empty range when ".." is the only item.
        if(isRoot)
        {
            Arrays.sort(items,this.sorter);
        }
        else
        {
            //第一项 ".." 保持在最前
            Arrays.sort(items,1,items.length,this.sorter);
        }
        // A prior selection is matched against the new items before they are shown.
        if(selected!=null)
        {
            this.navigator.openItem(selected,items);
        }
        // The view receives a fixed-size list backed by items, not the entries buffer.
        List datas=Arrays.asList(items);
        listView.setDatas(datas);
        listView.reload();
        return items;
    }
    public void setSaveMode(boolean saveMode)
    {
        this.saveMode = saveMode;
    }

    public String getConfirmText()
    {
        // Label for the confirm button: save in save mode, open otherwise.
        String text=this.saveMode?"保存":"打开";
        return text;
    }
    public FileData[] listDirectory(File file,FileContext parent,FileData selected)
    {
        if(file==null)
        {
            // A null file lists the roots.
            return this.listPath("",null,parent,selected);
        }
        return this.listPath(file.getAbsolutePath(),file,parent,selected);
    }


    public File getSelectedFile()
    {
        File file=null;
        // Null until a listing has created the navigator, or when nothing is selected.
        if(this.navigator!=null)
        {
            FileData selected=this.navigator.getSelected();
            if(selected!=null)
            {
                file=selected.getFile();
            }
        }
        return file;
    }

    public void setDirectoriesOnly(boolean directoriesOnly)
    {
        this.directoriesOnly = directoriesOnly;
    }
}
