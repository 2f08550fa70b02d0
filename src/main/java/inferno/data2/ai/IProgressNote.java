package inferno.data2.ai;

/**
 * Whether a part of the simulation is making progress.
 */
public enum IProgressNote
{
	PROGRESSING, NOT_PROGRESSING
}
