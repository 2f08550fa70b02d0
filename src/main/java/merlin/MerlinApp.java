package merlin;

import merlin.data.MerlinData;

import org.jscience.physics.units.SI;

import thunderheadeng.units.UnitSystem;

/**
 * The program: one instance, holding the model being edited.
 */
public class MerlinApp
{
	private static MerlinApp s_app;

	private MerlinData d_data = new MerlinData();
	private final UnitSystem d_units = new UnitSystem(SI.METER);

	public static synchronized MerlinApp getApp()
	{
		if (s_app == null)
			s_app = new MerlinApp();
		return s_app;
	}

	public MerlinData getData()
	{
		return d_data;
	}

	public void setData(MerlinData md)
	{
		d_data = md;
	}

	/** The units values are shown in. */
	public UnitSystem getUnitSystem()
	{
		return d_units;
	}
}
