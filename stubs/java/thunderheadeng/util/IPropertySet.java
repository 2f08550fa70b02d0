// Stand-in for the maker's utility library: typed property keys.
package thunderheadeng.util;

public interface IPropertySet
{
	/** A property key: its name (which identifies it) and its default value. */
	public static class Prop<T>
	{
		public final String name;
		public final T def;

		public Prop(String name, T def)
		{
			this.name = name;
			this.def = def;
		}

		@Override
		public String toString()
		{
			return name;
		}
	}
}
