package inferno.sim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Occupants that move together. The first member is the leader.
 */
public class OccGroup implements Serializable
{
	static final long serialVersionUID = 1;

	/** Whether only the leader decides where the group goes. */
	public boolean requiresLeader;

	private final List<OccAgent> d_members = new ArrayList<>();

	public OccGroup( boolean requiresLeader, OccAgent... members )
	{
		this.requiresLeader = requiresLeader;
		for( OccAgent occ : members )
		{
			d_members.add( occ );
			occ.d_group = this;
		}
	}

	public OccAgent getLeader()
	{
		return d_members.get( 0 );
	}

	public List<OccAgent> getMembers()
	{
		return d_members;
	}

	public int getCurrentSize()
	{
		return d_members.size();
	}
}
