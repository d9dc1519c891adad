/*
 * Immutable record of a saved login: the constructor sets the id, name and password once and only
 * getters follow, so a changed password needs a new object.
 */
package unnamed;

/**
 * A saved account: user name and password, with its row id where it has one.
 */
public class LoginAccount {
    private final int id;
    private final String userName;
    private final String password;

    public LoginAccount(int id, String userName, String password) {
        this.id = id;
        this.userName = userName;
        this.password = password;
    }

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
