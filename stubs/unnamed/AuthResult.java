package unnamed;

/** Stand-in for the payment SDK's sign-in result (outside code). */
public class AuthResult {
}
