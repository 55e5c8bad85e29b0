package plug.language.viatcp.com.protocol;

import java.io.IOException;

import plug.language.viatcp.com.Communication;

/**
 * Lists the response codes the server sends as one byte, and reads a response's kind and size from
 * the input stream.
 */
public enum ResponseKind {

	RSP_CONFIGURATION((byte)1),
	RSP_FIREABLES_TRANSITIONS((byte)2),
	RSP_ERROR((byte)3) ;
	
	private byte value ;
	
	ResponseKind(byte value) {
		this.value = value ;
	}
	
	public byte getValue() {
		return value ;
	}

	public static byte readKind(Communication com) throws IOException {
		// The unsigned byte is cast back to a signed byte, so 255 becomes -1, while codes 1 to 3
		// are unchanged.
		return (byte) com.getInputStream().readUnsignedByte();
	}

	public static int readSize(Communication com) throws IOException {
		// readUnsignedInt yields a long from 0 to 2^32-1. The cast keeps the low 32 bits, so
		// 0x80000000 becomes -2147483648.
		return (int) com.getInputStream().readUnsignedInt() ;
	}
	
}
