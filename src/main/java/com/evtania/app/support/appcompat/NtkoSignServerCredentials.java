package com.evtania.app.support.appcompat;

/**
 * The session of a successful sign server login: the login name that was used, the user's
 * display name and the token sent with each later request (ntkoToken).
 */
public class NtkoSignServerCredentials {
    private final String login;
    private final String userName;
    private final String token;

    public NtkoSignServerCredentials(String login, String userName, String token) {
        this.login = login;
        this.userName = userName;
        this.token = token;
    }

    public String getLogin() {
        return login;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}
