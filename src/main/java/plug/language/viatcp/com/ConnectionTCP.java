package plug.language.viatcp.com;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Opens a TCP socket to the given address and port at construction and exposes its raw streams for
 * Communication. The constructor either returns with a connected socket or logs the IOException
 * and rethrows it. close() closes the input stream, the output stream and the socket in that
 * order.
 */
public class ConnectionTCP implements Connection {

	private String address ;
	private int port ;
	private Socket socket ;
	private InputStream inputStream ;
	private OutputStream outputStream ;

	
	public ConnectionTCP(String address, int port) throws IOException {
		try {
			this.address = address ;  
			this.port = port ;
			socket = new Socket(address, port) ;
			// Turning off Nagle's algorithm sends small writes, such as a 5-byte header, at once
			// instead of holding them to merge with later data.
			socket.setTcpNoDelay(true); 
			inputStream = socket.getInputStream() ;
			outputStream = socket.getOutputStream() ;
		} catch (IOException e) {
			System.err.println("Connection error - creation of the connection") ;
			throw e ;
		}
	}

	
	@Override
	public InputStream getInputStream() {
		return inputStream;
	}


	@Override
	public OutputStream getOutputStream() {
		return outputStream;
	}

	@Override
	public void close() {
		// Each close sits in its own try block, so a failure on one still lets the next run.
		// Failures are printed to standard error, not thrown.
		try {
			inputStream.close();
		} catch (IOException e) {
			System.err.println("Connection error - close the input stream") ;
			System.err.println(e.getMessage()) ;
		}
		try {
			outputStream.close();
		} catch (IOException e) {
			System.err.println("Connection error - close the output stream") ;
			System.err.println(e.getMessage()) ;
		}
		try {
			socket.close();
		} catch (IOException e) {
			System.err.println("Connection error - close the connection") ;
			System.err.println(e.getMessage()) ;
		}
	}

	@Override
	public ConnectionKind getConnectionKind() {
		return ConnectionKind.TCP;
	}
	
	public String getAddress() {
		return address ;
	}
	
	public int getPort() {
		return port ;
	}

}
