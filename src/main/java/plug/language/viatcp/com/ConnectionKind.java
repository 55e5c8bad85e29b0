package plug.language.viatcp.com;

/**
 * Tags the transport behind a Connection; ConnectionTCP reports TCP.
 */
public enum ConnectionKind {

	NO_CONNECTION,
	TCP,
	UART ;
	
}
