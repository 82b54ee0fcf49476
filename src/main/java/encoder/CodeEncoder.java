package encoder;

/**
 * Turns request params into the signed code the server checks.
 */
public interface CodeEncoder {
    String encode(String params);
}
