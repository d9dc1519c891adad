package unnamed;

/** Stand-in for the payment SDK's sign-in callback (outside code). */
public interface AuthCallback {
    void onAuthResult(AuthResult result);
}
