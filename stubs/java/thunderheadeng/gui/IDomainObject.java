// Stand-in for the maker's GUI library: an object that belongs to a domain (its model).
package thunderheadeng.gui;

public interface IDomainObject<D>
{
	D getDomain();
}
