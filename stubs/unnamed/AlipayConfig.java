package unnamed;

/**
 * Stand-in for the payment server's public key (outside data): the public half of a key pair made
 * for the stand-in server (sdkserver.SdkServer holds the private half).
 */
public class AlipayConfig {
    public static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDwYpnj2hia/8pxzdYsMsVIPwQyJn8in5vZ2262vtswrWBzj2KCJjDqS+xKlNy3mxOEAcaBeQDsOYoGU22WK3uaAOwNjBJvMZkjweunjY/D9FPc4rbz/ebu3aH4vGI0GiKnL1kGtt3vb0O5hNDWrp00syIhwKpQ7Xu5pfcuZwAe/wIDAQAB";
}
