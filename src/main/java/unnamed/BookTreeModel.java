/*
 * Presents a Booklet to Swing trees as a TreeModel whose root is the booklet itself, with five
 * fixed category strings beneath it. Fields, templates, views and menus list the booklet's items
 * of the matching type, and the data category never has children. Nodes are matched by identity,
 * so categories and items are recognised only as the very objects this model hands out. The notify
 * methods map an item to its category by type, build the event path from that, and pass one shared
 * event to each registered listener; setBooklet swaps the root and announces a structure change.
 */
package unnamed;

import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class BookTreeModel implements TreeModel {
    private Booklet booklet;
    /**
     * The constructor and setBooklet replace this with the booklet, so views see the booklet as
     * root.
     */
    private Object root = "BOOKlet";
    private String fieldsNode = "Fields";
    private String templatesNode = "Templates";
    private String viewsNode = "Views";
    private String menusNode = "Menus";
    private String dataNode = "Data";

    //listeners
    protected EventListenerList listenerList = new EventListenerList();

    //////////////////////////////////////////////////
    public BookTreeModel(Booklet aBooklet) {
        this.booklet = aBooklet;

        root = booklet;
    }

    //////////////////////////////////////////////////
    public Object getRoot() {
        return root;
    }

    //////////////////////////////////////////////////
    public Object getChild(Object parent, int index) {
        // Under the root, indexes 0 to 4 give the categories in a fixed order that getIndexOfChild
        // and childIndexOf repeat; any other index falls through and yields null.
        if (parent == root) {
            switch (index) {
                case 0: return fieldsNode;
                case 1: return templatesNode;
                case 2: return viewsNode;
                case 3: return menusNode;
                case 4: return dataNode;
            }
        }

        // Items come from the booklet's lists by position, so the tree shows them in the booklet's
        // own order.
        if (parent == fieldsNode) return booklet.getField(index);
        if (parent == templatesNode) return booklet.getTemplate(index);
        if (parent == viewsNode) return booklet.getView(index);
        if (parent == menusNode) return booklet.getMenu(index);

        return null;
    }

    //////////////////////////////////////////////////
    public int getChildCount(Object parent) {
        if (parent == root) return 5;

        if (parent == fieldsNode) return booklet.getFieldCount();
        if (parent == templatesNode) return booklet.getTemplateCount();
        if (parent == viewsNode) return booklet.getViewCount();
        if (parent == menusNode) return booklet.getMenuCount();

        if (parent == dataNode) return 0;

        return 0;
    }

    //////////////////////////////////////////////////
    public boolean isLeaf(Object node) {
        // Items of the four listed types and the data category are leaves; the root and the other
        // four categories are not, even when their lists are empty, so views still treat them as
        // branches.
        if (node instanceof Term) return true;
        if (node instanceof NamedGroup) return true;
        if (node instanceof Resource) return true;
        if (node instanceof Menu) return true;
        if (node == dataNode) return true;

        return false;
    }

    //////////////////////////////////////////////////
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    //////////////////////////////////////////////////
    private int indexOfElement(Vector aContainer,Object anSeeked) {
        // Matches by identity rather than equals, so an equal but distinct object is not found; -1
        // means absent.
        for (int i =0 ;i<aContainer.size();i++) {
           if (anSeeked == aContainer.elementAt(i)) return i;                
        }
        return -1;
    }

    //////////////////////////////////////////////////
    public int getIndexOfChild(Object parent,Object child) {
        if (parent == root) {
            if (child == fieldsNode) return 0;
            if (child == templatesNode) return 1;
            if (child == viewsNode) return 2;
            if (child == menusNode) return 3;
            if (child == dataNode) return 4;
        }

        // Positions inside a category use the same identity search as childIndexOf, so both report
        // -1 for an object not in the list.
        if (parent == fieldsNode) return indexOfElement(booklet.getFields(),child);
        if (parent == templatesNode) return indexOfElement(booklet.getTemplates(),child);
        if (parent == viewsNode) return indexOfElement(booklet.getViews(),child);
        if (parent == menusNode) return indexOfElement(booklet.getMenus(),child);

        if (parent == dataNode) return -1;

        // Any other parent, a leaf item or a child that is not a category of the root, has no
        // such child.
        return -1;
    }

    //////////////////////////////////////////////////
    public void addTreeModelListener(TreeModelListener l) {
        // All add, remove and fire paths must use this same Class, because EventListenerList
        // compares the key by identity.
        listenerList.add(TreeModelListener.class, l);
    }

    //////////////////////////////////////////////////
    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }

    //////////////////////////////////////////////////
    public void setBooklet(Booklet aBooklet) {
        booklet = aBooklet;
        root = booklet;

        // A path holding only the new root, with no child data, tells listeners that everything
        // below the root may have changed.
        fireStructureChanged(this,new Object[]{root},null,null);
    }

    //////////////////////////////////////////////////
    private Object[] buildPath(Object anSeeked) {
        // Items get a two-step path of root then category; anything else, a category string or the
        // root included, gets only the root. A Menu gives [booklet, "Menus"].
        Object[] path = null;

        if (anSeeked instanceof Term) {
            path = new Object[2];
            path[1] = fieldsNode;
        } else if(anSeeked instanceof NamedGroup) {
            path = new Object[2];
            path[1] = templatesNode;
        } else if(anSeeked instanceof Resource) {
            path = new Object[2];
            path[1] = viewsNode;
        } else if(anSeeked instanceof Menu) {
            path = new Object[2];
            path[1] = menusNode;
        } else {
            path = new Object[1];
        }

        path[0]=root;

        return path;
    }

    //////////////////////////////////////////////////
    private int childIndexOf(Object child) {
        int res = -1;

        // An item is located in its category's list; a category gets its fixed slot under the
        // root, so views gives 2. Anything unrecognised gives -1.
        if (child instanceof Term) res = indexOfElement(booklet.getFields(),child);
        else if (child instanceof NamedGroup) res = indexOfElement(booklet.getTemplates(),child);
        else if (child instanceof Resource) res = indexOfElement(booklet.getViews(),child);
        else if (child instanceof Menu) res = indexOfElement(booklet.getMenus(),child);
        else if (child == fieldsNode) res = 0;
        else if (child == templatesNode) res = 1;
        else if (child == viewsNode) res = 2;
        else if (child == menusNode) res = 3;
        else if (child == dataNode) res = 4;

       return res;
    }
    
    //////////////////////////////////////////////////
    public void nodeChanged(Object node) {
        Object[] path = buildPath(node);

        // The root has no parent, so its change is reported with the root as path and no child
        // indices or children.
        if (node == root) {
            fireNodesChanged(this,path,null,null);
        } else {
            // For an item the event names its category as parent and its position in that list;
            // for a category the parent is the root and the index its slot.
            fireNodesChanged(this,path,new int[]{childIndexOf(node)},new Object[]{node});
        }
    }

    //////////////////////////////////////////////////
    public void nodeInserted(Object node) {
        Object[] path = buildPath(node);

        // The node must already be in its list when this is called, or childIndexOf reports -1.
        fireNodesInserted(this,path,new int[]{childIndexOf(node)},new Object[]{node});
    }

    //////////////////////////////////////////////////
    public void nodeRemoved(Object node,int aChildsIndex) {
        Object[] path = buildPath(node);

        // The index comes from the caller, because once the node has left its list the identity
        // search can no longer place it.
        fireNodesRemoved(this,path,new int[]{aChildsIndex},new Object[]{node});
    }

    //////////////////////////////////////////////////
    public void refreshFields(Object aSender) {
        // Reacts only when the sender is the Class object of Term.
        if (aSender == Term.class) {
            // buildPath(fieldsNode) is only [root], so the event names the fields category at slot
            // 0 below the root.
            fireStructureChanged(this,buildPath(fieldsNode),new int[]{0},new Object[]{fieldsNode});
        }
    }

    //////////////////////////////////////////////////
    // Notify all listeners that have registered interest for
    // notification on this event type
    //////////////////////////////////////////////////
    protected void fireNodesChanged(Object source,Object[] path,int[] childIndices,Object[] children) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
    // those that are interested in this event
        TreeModelEvent e = null;
        // The list stores class and listener in pairs, so stepping by two visits each listener
        // once; the event is built only when a matching listener exists, then shared by all of
        // them.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                if (e == null) e = new TreeModelEvent(source,path,childIndices,children);
                ((TreeModelListener)listeners[i+1]).treeNodesChanged(e);
            }          
        }
    }

    //////////////////////////////////////////////////
    protected void fireNodesInserted(Object source,Object[] path,int[] childIndices,Object[] children) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
    // those that are interested in this event
        TreeModelEvent e = null;
        // Same pairwise walk as fireNodesChanged, delivering treeNodesInserted.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                if (e == null) e = new TreeModelEvent(source,path,childIndices,children);
                ((TreeModelListener)listeners[i+1]).treeNodesInserted(e);
            }          
        }
    }

    //////////////////////////////////////////////////
    protected void fireNodesRemoved(Object source,Object[] path,int[] childIndices,Object[] children) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
    // those that are interested in this event
        TreeModelEvent e = null;
        // Same pairwise walk as fireNodesChanged, delivering treeNodesRemoved.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                if (e == null) e = new TreeModelEvent(source,path,childIndices,children);
                ((TreeModelListener)listeners[i+1]).treeNodesRemoved(e);
            }          
        }
    }

    //////////////////////////////////////////////////
    protected void fireStructureChanged(Object source,Object[] path,int[] childIndices,Object[] children) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
    // those that are interested in this event
        TreeModelEvent e = null;
        // Same pairwise walk as fireNodesChanged, delivering treeStructureChanged.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==TreeModelListener.class) {
                if (e == null) e = new TreeModelEvent(source,path,childIndices,children);
                ((TreeModelListener)listeners[i+1]).treeStructureChanged(e);
            }          
        }
    }
}
