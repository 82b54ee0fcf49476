/*
 * Keeps a session token and session id on one eagerly created shared instance with plain getters
 * and setters; the class is marked deprecated and nothing here persists the values.
 */
package app.session;

@Deprecated
public class UserSession {
    public static UserSession INSTANCE = new UserSession();

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public String sessionToken;
    public String sessionId;

    public String getSessionToken() {
        return sessionToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
