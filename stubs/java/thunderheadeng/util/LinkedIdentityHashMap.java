// Stand-in for the maker's utility library: a map that compares keys by identity and keeps
// insertion order.
package thunderheadeng.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class LinkedIdentityHashMap<K, V> extends AbstractMap<K, V> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final LinkedHashMap<Id<K>, V> d_map = new LinkedHashMap<>();

	@Override
	public V put(K key, V value)
	{
		return d_map.put(new Id<>(key), value);
	}

	@Override
	public V get(Object key)
	{
		return d_map.get(new Id<>(key));
	}

	@Override
	public boolean containsKey(Object key)
	{
		return d_map.containsKey(new Id<>(key));
	}

	@Override
	public V remove(Object key)
	{
		return d_map.remove(new Id<>(key));
	}

	@Override
	public int size()
	{
		return d_map.size();
	}

	@Override
	public void clear()
	{
		d_map.clear();
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet()
	{
		return new AbstractSet<Map.Entry<K, V>>()
		{
			@Override
			public Iterator<Map.Entry<K, V>> iterator()
			{
				Iterator<Map.Entry<Id<K>, V>> it = d_map.entrySet().iterator();
				return new Iterator<Map.Entry<K, V>>()
				{
					@Override
					public boolean hasNext()
					{
						return it.hasNext();
					}

					@Override
					public Map.Entry<K, V> next()
					{
						Map.Entry<Id<K>, V> e = it.next();
						return new SimpleEntry<K, V>(e.getKey().d_key, e.getValue())
						{
							private static final long serialVersionUID = 1L;

							@Override
							public V setValue(V value)
							{
								super.setValue(value);
								return e.setValue(value);
							}
						};
					}

					@Override
					public void remove()
					{
						it.remove();
					}
				};
			}

			@Override
			public int size()
			{
				return d_map.size();
			}
		};
	}

	/** A key wrapper that compares by identity (hash codes are recomputed when read back). */
	private static final class Id<K> implements Serializable
	{
		private static final long serialVersionUID = 1L;

		private final K d_key;

		Id(K key)
		{
			d_key = key;
		}

		@Override
		public boolean equals(Object o)
		{
			return o instanceof Id && ((Id<?>)o).d_key == d_key;
		}

		@Override
		public int hashCode()
		{
			return System.identityHashCode(d_key);
		}
	}
}
