package merlin.data;

public interface IOpacity
{
	/** 0 clear, 1 opaque. */
	float getValue();
}
