/*
 * Holds a named, ordered list of TemplateField children and an integer position. clone and
 * copyFrom copy the children deeply. It also offers name validation and a check that a given field
 * is not already used by any child.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class NamedGroup implements Titled, Positioned, Cloneable {

  private String name;
  private Vector children;
  private int level;

  public NamedGroup(String name) {
    this.name = name;
    children = new Vector(16, 8);
  }

  public Object clone() {
    NamedGroup clone;
    try {
      clone = (NamedGroup)super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
    // Each child is cloned so the copy never shares field objects with the original; super.clone
    // has already copied name and level.
    clone.children = new Vector(children.size(), 8);
    for (int i = 0; i < children.size(); i++) {
      TemplateField template = (TemplateField)children.get(i);
      clone.children.add(template.clone());
    }
    return clone;
  }

  /**
   * Replaces the name and the children with clones, but keeps this group's own level.
   */
  public void copyFrom(NamedGroup source) {
    name = source.name;
    children = new Vector(source.children.size(), 10);
    for (int i = 0; i < source.children.size(); i++) {
      TemplateField template = (TemplateField)source.children.get(i);
      children.add(template.clone());
    }
  }

  public static void validateName(String name) throws EmptyValueException, ConfigException {
    // A null or empty name raises EmptyValueException, and a name containing a double quote raises
    // ConfigException.
    if (name == null || name.length() == 0) {
      throw new EmptyValueException();
    }
    if (name.indexOf('\"', 0) >= 0) {
      throw new ConfigException();
    }
  }

  public String getTitle() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void addChild(TemplateField field) {
    children.add(field);
  }

  public TemplateField getChild(int index) {
    return (TemplateField)children.get(index);
  }

  public int getChildCount() {
    return children.size();
  }

  public Vector getChildren() {
    return children;
  }

  public void removeChild(int index) {
    children.remove(index);
  }

  /**
   * Swaps in place; equal positions leave the list unchanged.
   */
  public void swapChildren(int pos1, int pos2) {
    Object obj1 = children.get(pos1);
    children.setElementAt(children.get(pos2), pos1);
    children.setElementAt(obj1, pos2);
  }

  public String toString() {
    return name;
  }

  public void setPosition(int level) {
    this.level = level;
  }

  public int getPosition() {
    return level;
  }

  public void checkFieldNotUsed(Term field) throws ValidationException {
    for (Enumeration it = children.elements(); it.hasMoreElements(); ) {
      TemplateField child = (TemplateField)it.nextElement();
      // Each child checks the field in turn, and the first one that throws ends the loop.
      child.checkNotSameField(field);
    }
  }
}
