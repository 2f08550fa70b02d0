package merlin.data.camera;

import merlin.data.NamedElement;

/**
 * A saved view of the model.
 */
public class Camera extends NamedElement
{
	private static final long serialVersionUID = 1L;

	public Camera(String name)
	{
		super(name);
	}
}
