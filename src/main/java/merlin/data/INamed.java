/*
 * An object with a name that can be read and replaced.
 */
package merlin.data;

public interface INamed
{
	String getName();

	void setName(String name);
}
