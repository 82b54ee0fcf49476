package app.config4;

/**
 * The signed-in user's roles, read from the stored login.
 */
public class UserConfig {

    public static boolean isDepartmentLeader() {
        return LoginSession.isDepartmentLeader();
    }
}
