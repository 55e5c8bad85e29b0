package plug.language.viatcp.com;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Abstracts a byte-stream transport by its raw input and output streams, a close operation and its
 * kind.
 */
public interface Connection {

	public InputStream getInputStream() ;
	
	public OutputStream getOutputStream() ;
	
	public void close() ;
	
	public ConnectionKind getConnectionKind() ;
	
}
