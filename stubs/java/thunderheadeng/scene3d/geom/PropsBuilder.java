// Stand-in for the maker's 3D scene library: collects the drawing props of a geometry's primitives.
package thunderheadeng.scene3d.geom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PropsBuilder
{
	private final List<IPrimProps> d_props = new ArrayList<>();

	public void add(IPrimProps props)
	{
		d_props.add(props);
	}

	public List<IPrimProps> finalizeProps()
	{
		return Collections.unmodifiableList(new ArrayList<>(d_props));
	}
}
