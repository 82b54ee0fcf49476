package common;

/**
 * The result a ConfirmDialog button callback returns; it carries no value (callbacks return
 * null or INSTANCE).
 */
public final class UnitResult {

    public static final UnitResult INSTANCE = new UnitResult();

    private UnitResult() {
    }
}
