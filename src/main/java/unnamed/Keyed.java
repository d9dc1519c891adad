package unnamed;

/**
 * Something that carries a key.
 */
public interface Keyed {
}
