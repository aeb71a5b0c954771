package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects files whose names end with suffix; the match is case-sensitive. Every directory is
 * accepted, so the whole tree is walked.
 */
public class FileSuffixCollector extends FileTraverser
{

	public final String suffix;
	public final List<File> files = new ArrayList<File>();

	public FileSuffixCollector(String suffix)
	{
		this.suffix = suffix;
	}


	@Override
	public void visitFile(File file)
	{
		if(file.getName().endsWith(suffix))
		{
			files.add(file);
		}
	}

	public List<File> getFiles()
	{
		return files;
	}

	@Override
	public boolean acceptDirectory(File file)
	{
		return true;
	}
}
