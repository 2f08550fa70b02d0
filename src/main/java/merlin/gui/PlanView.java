/*
 * Paints the model from above. It holds the model's read lock while painting. It fits the bounds
 * of all visible display geometry into the panel. It draws that geometry in three passes.
 * paintComponent sets the scale and offsets that sx and sy use to map model x and y to pixels. So
 * the drawing helpers are only meaningful during a paint.
 */
package merlin.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.vecmath.Point3d;

import merlin.data.MerlinData;
import merlin.data.egress.geom.IEgressOccupiable;
import merlin.geom.GeomUtil.ACircleGeometry;
import merlin.geom.IMerlinGeomSrc;

import thunderheadeng.geometry.AABox;
import thunderheadeng.geometry.objs.AABoxGeom;
import thunderheadeng.geometry.objs.GeomUtil;
import thunderheadeng.geometry.objs.IGeom;
import thunderheadeng.geometry.objs.LineSeg;
import thunderheadeng.geometry.objs.Point;
import thunderheadeng.geometry.objs.PolyLine;
import thunderheadeng.geometry.objs.Triangle;
import thunderheadeng.scene3d.geom.DisplayGeom;
import thunderheadeng.scene3d.geom.IPrimProps;

/**
 * Stand-in for the 3D view, which is a renderer and is not rebuilt here: draws, seen from above
 * and fitted to the panel, what every visible drawable object of the model draws (its
 * getDisplayGeom): faces, then edges, then vertices, each in the colour of its primitive's props.
 * Room floors go below the rest.
 */
public class PlanView extends JPanel
{
	/**
	 * Pixels left blank on each side of the fitted drawing.
	 */
	private static final int MARGIN = 20;

	private final MerlinData d_md;
	private double d_scale, d_x0, d_y0;

	public PlanView(MerlinData md)
	{
		d_md = md;
		setBackground(Color.WHITE);
	}

	/** The geometry of the visible objects (hidden when they or a folder above them are hidden). */
	public List<DisplayGeom> getVisibleGeom()
	{
		List<IMerlinGeomSrc> srcs = new ArrayList<>();
		for (IMerlinGeomSrc src : d_md.getAll(IMerlinGeomSrc.class)) {
			boolean visible = true;
			// An object is hidden when it, or any drawable object on its hierarchy path, is not
			// visible; other objects on the path do not count.
			for (Object o : d_md.hierarchy.getPath(src))
				visible &= !(o instanceof IMerlinGeomSrc) || ((IMerlinGeomSrc) o).isVisible();
			if (visible)
				srcs.add(src);
		}
		// The key is false for IEgressOccupiable objects, and false sorts first, so these objects
		// are drawn first and lie under the rest; List.sort is stable, so model order holds within
		// each group.
		srcs.sort(Comparator.comparing(s -> !(s instanceof IEgressOccupiable)));
		List<DisplayGeom> geoms = new ArrayList<>();
		for (IMerlinGeomSrc src : srcs)
			geoms.add(src.getDisplayGeom(null));
		return geoms;
	}

	@Override
	protected void paintComponent(Graphics g0)
	{
		super.paintComponent(g0);
		Graphics2D g = (Graphics2D) g0;
		g.setColor(Color.GRAY);
		g.drawString("Plan view (stand-in for the 3D view)", 6, 14);
		// endRead sits in the finally block, so the lock is also released on the early return
		// below.
		d_md.beginRead();
		try {
			List<DisplayGeom> geoms = getVisibleGeom();
			AABox box = new AABox();
			for (DisplayGeom dg : geoms)
				box.add(dg.node.getBounds());
			// With bounds that are not valid there is nothing to fit, so only the caption is
			// shown.
			if (!box.isValid())
				return;
			// The 1e-6 floor keeps a flat extent, such as a single point or a line along y, from
			// dividing by zero.
			double dx = Math.max(box.getMax().x - box.getMin().x, 1e-6), dy = Math.max(box.getMax().y - box.getMin().y, 1e-6);
			// For example, a 1000x700 panel and bounds 50 by 20 give min(960/50, 660/20) =
			// min(19.2, 33) = 19.2, so the width fills and the height is centred.
			d_scale = Math.min((getWidth() - 2 * MARGIN) / dx, (getHeight() - 2 * MARGIN) / dy);
			d_x0 = (getWidth() - d_scale * dx) / 2 - d_scale * box.getMin().x;
			// Screen y grows downward, so sy subtracts: with that example, min.y lands at (700 +
			// 384) / 2 = 542 and max.y at 542 - 384 = 158.
			d_y0 = (getHeight() + d_scale * dy) / 2 + d_scale * box.getMin().y;
			for (int kind : new int[] { IGeom.FACE, IGeom.EDGE, IGeom.VERTEX }) {
				// smoothing faces would show the seams between a floor's triangles
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, kind == IGeom.FACE ? RenderingHints.VALUE_ANTIALIAS_OFF : RenderingHints.VALUE_ANTIALIAS_ON);
				for (DisplayGeom dg : geoms)
					draw(g, dg.node.flatten().getLocalGeom(), kind, props(dg.props, kind), new int[1]);
			}
		} finally {
			d_md.endRead();
		}
	}

	private static List<IPrimProps> props(List<IPrimProps> all, int kind)
	{
		Class<?> type = kind == IGeom.FACE ? IPrimProps.Face.class : kind == IGeom.EDGE ? IPrimProps.Edge.class : IPrimProps.Vertex.class;
		List<IPrimProps> list = new ArrayList<>();
		for (IPrimProps p : all)
			if (type.isInstance(p))
				list.add(p);
		return list;
	}

	/** Draws the primitives of the kind in geom; the n-th takes the n-th props of its kind (or the last). */
	private void draw(Graphics2D g, IGeom geom, int kind, List<IPrimProps> props, int[] n)
	{
		// Group members share the same counter, so their primitives keep taking the props that
		// follow on in order.
		if (geom instanceof GeomUtil.Group) {
			for (IGeom m : ((GeomUtil.Group) geom).members)
				draw(g, m, kind, props, n);
			return;
		}
		int count = geom.getNumPrims(kind);
		if (count == 0)
			return;
		// The counter holds the number of primitives of this kind already drawn; with props [red,
		// blue], a first member with 3 faces takes red and the next takes index min(3, 1), blue.
		IPrimProps p = props.isEmpty() ? null : props.get(Math.min(n[0], props.size() - 1));
		n[0] += count;
		g.setColor(p == null ? Color.DARK_GRAY : p.getColor());
		// Edge width and vertex dot size are in pixels and do not scale with the view.
		if (kind == IGeom.EDGE)
			g.setStroke(new BasicStroke(p == null ? 1f : (float) ((IPrimProps.Edge) p).width));
		if (geom instanceof ACircleGeometry) {
			ACircleGeometry c = (ACircleGeometry) geom;
			// The radius is a model length, so it is scaled like the coordinates.
			double r = c.radius * d_scale;
			double x = sx(c.location), y = sy(c.location);
			if (kind == IGeom.VERTEX)
				dot(g, c.location, p);
			else if (kind == IGeom.FACE)
				g.fill(new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r));
			else
				g.draw(new Ellipse2D.Double(x - r, y - r, 2 * r, 2 * r));
		} else if (geom instanceof Triangle) {
			Triangle t = (Triangle) geom;
			g.fill(path(t.a, t.b, t.c));
		} else if (geom instanceof AABoxGeom) {
			AABoxGeom b = (AABoxGeom) geom;
			// Only x and y reach the screen, so the two other corners of the box are built with z
			// set to 0.
			g.fill(path(b.min, new Point3d(b.max.x, b.min.y, 0), b.max, new Point3d(b.min.x, b.max.y, 0)));
		} else if (geom instanceof LineSeg) {
			LineSeg l = (LineSeg) geom;
			g.draw(new Line2D.Double(sx(l.p1), sy(l.p1), sx(l.p2), sy(l.p2)));
		} else if (geom instanceof PolyLine) {
			Point3d[] pts = ((PolyLine) geom).points;
			for (int i = 1; i < pts.length; i++)
				g.draw(new Line2D.Double(sx(pts[i - 1]), sy(pts[i - 1]), sx(pts[i]), sy(pts[i])));
		} else if (geom instanceof Point) {
			dot(g, ((Point) geom).loc, p);
		}
	}

	private void dot(Graphics2D g, Point3d loc, IPrimProps p)
	{
		// The dot is centred on the point, with a diameter of 6 pixels when there are no props.
		double s = p == null ? 6 : ((IPrimProps.Vertex) p).size;
		g.fill(new Ellipse2D.Double(sx(loc) - s / 2, sy(loc) - s / 2, s, s));
	}

	private Path2D path(Point3d... pts)
	{
		Path2D.Double path = new Path2D.Double();
		path.moveTo(sx(pts[0]), sy(pts[0]));
		for (int i = 1; i < pts.length; i++)
			path.lineTo(sx(pts[i]), sy(pts[i]));
		path.closePath();
		return path;
	}

	private double sx(Point3d p)
	{
		return d_x0 + d_scale * p.x;
	}

	private double sy(Point3d p)
	{
		return d_y0 - d_scale * p.y;
	}
}
