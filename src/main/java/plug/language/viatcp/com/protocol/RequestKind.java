package plug.language.viatcp.com.protocol;

import java.io.IOException;

import plug.language.viatcp.com.Communication;

/**
 * Lists the request codes sent to the server, each sent as one byte, and writes a request header.
 */
public enum RequestKind {

	REQ_GET_CONFIGURATION((byte)1),
	REQ_SET_CONFIGURATION((byte)2),
	REQ_GET_FIREABLE_TRANSITIONS((byte)3),
	REQ_GET_FIREABLE_TRANSITIONS_STATELESS((byte)4),
	REQ_FIRE_TRANSITION((byte)5),
	REQ_FIRE_TRANSITION_STATELESS((byte)6),
	REQ_SET_FIRE_GET((byte)7) ;
	
	private byte value ;
	
	RequestKind(byte value) {
		this.value = value ;
	}
	
	public byte getValue() {
		return value ;
	}

	/**
	 * Writes the kind byte, then the payload size as a 4-byte int, the 5 bytes of
	 * Protocol.SIZE_HEADER. No flush happens here, so the caller must flush the output stream
	 * before waiting for a reply.
	 */
	public static void writeHeader(Communication com, RequestKind kind, int size) throws IOException {
		try {
			com.getOutputStream().writeByte(kind.getValue());
			com.getOutputStream().writeInt(size);
		} catch (IOException e) {
			System.err.println("Communication error - problem to write header") ;
			throw e ;
		}
	}
	
}
