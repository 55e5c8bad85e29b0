/*
 * Wraps the current Connection in image streams, so callers can read and write bytes and ints
 * through them. changeConnection must run before the streams or close() are used. It closes any
 * previous connection and replaces both streams.
 */
package plug.language.viatcp.com;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Observable;

import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class Communication extends Observable {

	private Connection connection = null ;
	private MemoryCacheImageInputStream inputStream ;
	private MemoryCacheImageOutputStream outputStream ;

	
	public void close() {
		// This needs a connection set by changeConnection. Afterwards the field is null, so
		// calling close() again without a new connection throws NullPointerException.
		connection.close();
		connection = null ;
	}

	public MemoryCacheImageInputStream getInputStream() {
		return inputStream;
	}


	public MemoryCacheImageOutputStream getOutputStream() {
		return outputStream;
	}


	/**
	 * Throws EOFException when the stream ends before the requested number of bytes.
	 */
	public byte[] readSomeBytes(int number) throws IOException {
		byte[] tab = new byte[number] ;
		// A single read fills up to number bytes, and any shorter count, including -1 at end of
		// stream, raises EOFException. A request for 0 bytes returns an empty array.
		int nbBytesRead = getInputStream().read(tab) ;
		if ( nbBytesRead < number ) {
			throw new EOFException("Communication error - End of file detected") ;
		}
		return tab ;
	}


	public Connection getConnection() {
		return connection;
	}


	public void changeConnection(Connection connection) {
		if ( this.connection != null ) {
			this.connection.close(); 
		}
		// Image streams use big-endian byte order by default, so multi-byte values go over the
		// wire most significant byte first.
		inputStream = new MemoryCacheImageInputStream(new BufferedInputStream(connection.getInputStream())) ;
		outputStream = new MemoryCacheImageOutputStream(new BufferedOutputStream(connection.getOutputStream())) ;
		this.connection = connection;
	}

}
