package merlin.actions.copypaste;

/**
 * What a paste handler works out about an entry before it is applied; it carries nothing yet.
 */
public class PasteHints {
}
