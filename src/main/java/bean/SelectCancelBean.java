package bean;

/**
 * Event posted when the person-selection screen is closed by its back icon, so listeners can
 * tell a cancel from a submit.
 */
public class SelectCancelBean {
}
