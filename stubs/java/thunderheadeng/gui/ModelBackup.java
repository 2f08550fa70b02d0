// Stand-in for the maker's GUI library: the backup copy kept of an opened model file. Its file
// work comes with the program's Open and Save.
package thunderheadeng.gui;

public class ModelBackup
{
}
