/*
 * Limits a Swing file chooser to directories and to files whose extension matches one given
 * extension, ignoring case, and supplies the description shown for that filter.
 */
package peas3;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DBFileFilter extends FileFilter  {

  private String ext = null;
  private String desc = null;
  private String fdesc = null;

  //-------------------/
  // Constructor       /
  //-------------------/

  public DBFileFilter (String new_ext,String new_desc) {
    ext = new_ext.toLowerCase();
    desc = new_desc;
    fdesc = null;
  }
   
  //-------------------/
  // accept method     /
  //-------------------/
  public boolean accept (File f) {
  
    if (f == null) return false;
    if (f.isDirectory() == true) return true;
    String name = f.getName();
    // With ext "pdb", a.PDB is accepted, while .pdb, whose dot comes first, and names ending in a
    // dot are rejected.
    int index = name.lastIndexOf('.');

    // if no separator or at the last place, return false;
    if ((index > 0) && (index < name.length()-1)) {
      if (name.substring(index + 1).toLowerCase().compareTo(ext) == 0) 
        return true;
    }
    return false;
  }
  
  //--------------------/
  // getDescription     /
  //--------------------/
  public String getDescription () {
    // Computed once and cached; with no description given, it builds "(.ext)", such as "(.pdb)".
    if (fdesc != null) return fdesc;
    if (desc != null) {
      fdesc = desc;
      return fdesc;
    }else {
      fdesc = "(";
      if (ext != null) {
        fdesc = fdesc + "." + ext;
      }
      fdesc = fdesc +")";
      return fdesc;
    }
  }

  
}
