/*
 * Lists the booklet's images directory once at construction and keeps a name-to-index table plus
 * one visited flag per file. markVisited flags a file by name and returns its index shifted by the
 * constructor's offset. getNames and getVisited return the live arrays, whose positions line up.
 */
package unnamed;

import java.io.File;
import java.util.Hashtable;

/**
 * For finding files in the directory of the current booklet.
 */
public class FileIndex
{
    private Booklet booklet;
    private Hashtable indexByName;
    private String[] names;
    private boolean[] visited;
    private int offset;

    public FileIndex(Booklet booklet, int offset)
    {
        this.booklet = booklet;
        this.offset = offset;
        String path = this.booklet.getImagesDir();
        names = new File(path).list();
        // Initial capacity is the file count plus an eighth; for example, 40 files gives 45.
        indexByName = new Hashtable(names.length + names.length/8);
        visited = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            indexByName.put(names[i], new Integer(i));
            visited[i] = false;
        }
    }

    public int markVisited(String name)
    {
        if (name != null && !"".equals(name)) {
            Integer index = (Integer)indexByName.get(name);
            if (index != null) {
                int i = index.intValue();
                visited[i] = true;
                // For example, offset 100 and a file at position 3 return 103. Null, empty or
                // unknown names return -1 and mark nothing.
                return offset + i;
            } else    // file not found in the directory
                return -1;
        } else    // no name given
            return -1;
    }

    public int getCount()
    {
        return names.length;
    }

    public String[] getNames()
    {
        return names;
    }

    public boolean[] getVisited()
    {
        return visited;
    }
}
