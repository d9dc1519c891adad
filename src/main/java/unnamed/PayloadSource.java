package unnamed;

/**
 * Something that carries a typed payload.
 */
public interface PayloadSource {
}
