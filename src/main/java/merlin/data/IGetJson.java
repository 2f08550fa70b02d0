package merlin.data;

/**
 * An object that gives a JSON description of itself to the simulator.
 */
public interface IGetJson
{
	String getJson();
}
