package merlin.data.egress.geom;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import merlin.data.MerlinData;
import merlin.data.NamedElement;
import merlin.data.egress.IEgressObj;

import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.Triangle;
import thunderheadeng.geometry.objs.node.GeomNodeUtil;
import thunderheadeng.geometry.objs.node.IGeomNode;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IDisplayProps;
import thunderheadeng.scene3d.geom.IPrimProps;
import thunderheadeng.scene3d.geom.PropsBuilder;

/**
 * A room: a named floor, a convex planar polygon whose corners run counter-clockwise seen from
 * the side its normal points to. It keeps the objects connected to it.
 */
public class Room extends NamedElement implements IEgressOccupiable
{
	private static final long serialVersionUID = 1L;

	private static final Color FLOOR_COLOR = new Color(190, 190, 190);

	private Point3d[] d_floor;
	private boolean d_visible = true;
	/** Links are carried by writeTopology and readTopology. */
	private transient List<IEgressObj> d_conns;

	public Room(String name, Point3d... floor)
	{
		super(name);
		d_floor = floor;
	}

	/** The unit normal of the floor (Newell's method). */
	public Vector3d getNormal()
	{
		Vector3d n = new Vector3d();
		for (int i = 0; i < d_floor.length; i++)
		{
			Point3d a = d_floor[i], b = d_floor[(i + 1) % d_floor.length];
			n.x += (a.y - b.y) * (a.z + b.z);
			n.y += (a.z - b.z) * (a.x + b.x);
			n.z += (a.x - b.x) * (a.y + b.y);
		}
		n.normalize();
		return n;
	}

	/**
	 * Where, as a fraction of the way from from to to, the segment crosses the floor; NaN when it
	 * does not.
	 */
	public double crossing(Point3d from, Point3d to)
	{
		Vector3d n = getNormal(), d = new Vector3d(), w = new Vector3d();
		d.sub(to, from);
		w.sub(d_floor[0], from);
		double t = n.dot(w) / n.dot(d);
		if (!(t >= 0 && t <= 1))
			return Double.NaN;
		Point3d p = new Point3d();
		p.scaleAdd(t, d, from);
		Vector3d e = new Vector3d(), c = new Vector3d();
		for (int i = 0; i < d_floor.length; i++)
		{
			e.sub(d_floor[(i + 1) % d_floor.length], d_floor[i]);
			w.sub(p, d_floor[i]);
			c.cross(e, w);
			if (c.dot(n) < -1e-9)
				return Double.NaN;
		}
		return t;
	}

	private List<IEgressObj> conns()
	{
		if (d_conns == null)
			d_conns = new ArrayList<>();
		return d_conns;
	}

	@Override
	public Class<? extends IEgressObj>[] getTopoTypes()
	{
		@SuppressWarnings("unchecked")
		Class<? extends IEgressObj>[] types = new Class[]{IEgressObj.class};
		return types;
	}

	@Override
	public Collection<? extends IEgressObj> getConnections()
	{
		return conns();
	}

	@Override
	public boolean hasOpenSpots(Class<? extends IEgressObj> type)
	{
		return true;
	}

	@Override
	public void connectTo(IEgressObj conn)
	{
		if (!conns().contains(conn))
			conns().add(conn);
	}

	@Override
	public void disconnectFrom(IEgressObj conn)
	{
		conns().remove(conn);
	}

	@Override
	public void writeTopology(ObjectOutputStream oos) throws IOException
	{
		oos.writeObject(new ArrayList<>(conns()));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void readTopology(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		d_conns = (List<IEgressObj>)ois.readObject();
	}

	/** A floor lies where it was drawn: nothing to link anew. */
	@Override
	public boolean updateTopo()
	{
		return true;
	}

	/** The centre of the floor's corners. */
	@Override
	public Point3d astarGetTestPoint()
	{
		Point3d c = new Point3d();
		for (Point3d p : d_floor)
			c.add(p);
		c.scale(1.0 / d_floor.length);
		return c;
	}

	@Override
	public Point3d astarProject(IEgressObj obj, Point3d p)
	{
		return p;
	}

	@Override
	public Point3d astarGetSharedPt(IEgressObj adj)
	{
		return adj.astarGetTestPoint();
	}

	/** The floor as a fan of triangles from its first corner. */
	@Override
	public IGeomNode getGeom()
	{
		List<IGeom> tris = new ArrayList<>();
		for (int i = 1; i + 1 < d_floor.length; i++)
			tris.add(new Triangle(d_floor[0], d_floor[i], d_floor[i + 1]));
		return GeomNodeUtil.newNode(GeomUtil.group(tris));
	}

	/** Takes the floor back from a fan of triangles such as getGeom gives (moved, say). */
	@Override
	public void setGeom(IGeomNode geom)
	{
		IGeom g = geom.flatten().getLocalGeom();
		if (!(g instanceof GeomUtil.Group))
			return;
		List<Triangle> tris = new ArrayList<>();
		for (IGeom t : ((GeomUtil.Group)g).members)
			tris.add((Triangle)t);
		Point3d[] floor = new Point3d[tris.size() + 2];
		floor[0] = tris.get(0).a;
		for (int i = 0; i < tris.size(); i++)
			floor[i + 1] = tris.get(i).b;
		floor[floor.length - 1] = tris.get(tris.size() - 1).c;
		d_floor = floor;
		changedEvt();
	}

	@Override
	public DisplayGeom getDisplayGeom(IDisplayProps props)
	{
		PropsBuilder faces = new PropsBuilder();
		for (int i = 2; i < d_floor.length; i++)
			faces.add(new IPrimProps.Face(FLOOR_COLOR, null, 0));
		return new DisplayGeom(getGeom(), faces);
	}

	@Override
	public boolean isVisible()
	{
		return d_visible;
	}

	@Override
	public void setVisible(boolean visible)
	{
		d_visible = visible;
		changedEvt(MerlinData.VISIBILITY);
	}
}
