/*
 * Stand-in for the model server, the target that runs the model and answers the pilot, which
 * cannot be had here. It runs a small model of 7 active objects over the pilot's wire format.
 */
package server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

import plug.language.viatcp.com.protocol.ResponseKind;

/**
 * Each connection has its own current and reference configuration. A configuration holds, for
 * each active object, its state (int), a 32-byte FIFO of event codes and the event count (int).
 * Active object k fires transition 1 in state 1 (to state 2, queuing event k+1) and transition 2
 * in state 2 (back to state 1, taking the oldest event out).
 */
public class ModelServer implements Runnable {

	static final int NB_ACTIVE_OBJECTS = 7 ;
	static final int FIFO_SIZE = 32 ;
	static final int AO_SIZE = 4 + FIFO_SIZE + 4 ;
	static final int CONFIGURATION_SIZE = NB_ACTIVE_OBJECTS * AO_SIZE ;

	private Socket socket ;
	private ByteBuffer current = ByteBuffer.allocate(CONFIGURATION_SIZE) ;
	private ByteBuffer reference = ByteBuffer.allocate(CONFIGURATION_SIZE) ;

	public ModelServer(Socket socket) {
		this.socket = socket ;
		for (int k = 0 ; k < NB_ACTIVE_OBJECTS ; k++) {
			current.putInt(k * AO_SIZE, 1) ;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 12345 ;
		ServerSocket server = new ServerSocket(port) ;
		System.out.println("Model server stand-in listening on port " + port) ;
		serve(server) ;
	}

	/**
	 * Binds the port, then accepts connections on a daemon thread; closing the socket stops it.
	 */
	public static ServerSocket start(int port) throws IOException {
		ServerSocket server = new ServerSocket(port) ;
		Thread acceptor = new Thread(() -> serve(server)) ;
		acceptor.setDaemon(true) ;
		acceptor.start() ;
		return server ;
	}

	static void serve(ServerSocket server) {
		try {
			while ( true ) {
				Thread connection = new Thread(new ModelServer(server.accept())) ;
				connection.setDaemon(true) ;
				connection.start() ;
			}
		} catch (IOException e) {
			// the server socket was closed
		}
	}

	@Override
	public void run() {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream())) ;
				DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()))) {
			int kind ;
			while ( (kind = in.read()) != -1 ) {
				byte[] body = new byte[in.readInt()] ;
				in.readFully(body) ;
				ByteBuffer request = ByteBuffer.wrap(body) ;
				switch ( kind ) {
				case 1 :
					answerConfiguration(out) ;
					break ;
				case 2 :
					setConfiguration(request, body.length) ;
					break ;
				case 3 :
					answerFireables(out) ;
					break ;
				case 4 :
					current = wholeConfiguration(body) ;
					answerFireables(out) ;
					break ;
				case 5 :
					reference = copy(current) ;
					fire(request, out) ;
					break ;
				case 6 :
					current = wholeConfiguration(body) ;
					reference = copy(current) ;
					fire(request.position(CONFIGURATION_SIZE), out) ;
					break ;
				case 7 :
					setConfiguration(request, body.length - 8) ;
					fire(request.position(body.length - 8), out) ;
					break ;
				default :
					answer(out, ResponseKind.RSP_ERROR, new byte[0]) ;
				}
				out.flush() ;
			}
		} catch (IOException e) {
			System.err.println("Model server stand-in - connection lost: " + e.getMessage()) ;
		}
	}

	/**
	 * Applies the 5-byte diffs (index, new value) in the request's first bytes to the reference,
	 * and makes the result the current and the reference configuration.
	 */
	private void setConfiguration(ByteBuffer diffs, int length) {
		current = copy(reference) ;
		for (int i = 0 ; i + 5 <= length ; i += 5) {
			current.put(diffs.getInt(i), diffs.get(i + 4)) ;
		}
		reference = copy(current) ;
	}

	private static ByteBuffer copy(ByteBuffer configuration) {
		return ByteBuffer.wrap(configuration.array().clone()) ;
	}

	private static ByteBuffer wholeConfiguration(byte[] body) {
		return ByteBuffer.wrap(Arrays.copyOf(body, CONFIGURATION_SIZE)) ;
	}

	private int state(int activeObject) {
		return current.getInt(activeObject * AO_SIZE) ;
	}

	private boolean isFireable(int activeObject, int transition) {
		return activeObject >= 0 && activeObject < NB_ACTIVE_OBJECTS && transition == state(activeObject)
				&& (transition == 1 || transition == 2) ;
	}

	private void fire(ByteBuffer request, DataOutputStream out) throws IOException {
		int activeObject = request.getInt() ;
		int transition = request.getInt() ;
		if ( !isFireable(activeObject, transition) ) {
			answer(out, ResponseKind.RSP_ERROR, new byte[0]) ;
			return ;
		}
		int base = activeObject * AO_SIZE ;
		int countAt = base + 4 + FIFO_SIZE ;
		int count = current.getInt(countAt) ;
		if ( transition == 1 ) {
			current.put(base + 4 + count, (byte) (activeObject + 1)) ;
			current.putInt(countAt, count + 1) ;
			current.putInt(base, 2) ;
		} else {
			byte[] data = current.array() ;
			System.arraycopy(data, base + 5, data, base + 4, FIFO_SIZE - 1) ;
			data[base + 4 + FIFO_SIZE - 1] = 0 ;
			current.putInt(countAt, count - 1) ;
			current.putInt(base, 1) ;
		}
		answerConfiguration(out) ;
	}

	/**
	 * The current configuration as 5-byte diffs (index, new value) against the reference.
	 */
	private void answerConfiguration(DataOutputStream out) throws IOException {
		ByteArrayOutputStream diffs = new ByteArrayOutputStream() ;
		DataOutputStream body = new DataOutputStream(diffs) ;
		for (int i = 0 ; i < CONFIGURATION_SIZE ; i++) {
			if ( current.get(i) != reference.get(i) ) {
				body.writeInt(i) ;
				body.writeByte(current.get(i)) ;
			}
		}
		answer(out, ResponseKind.RSP_CONFIGURATION, diffs.toByteArray()) ;
	}

	private void answerFireables(DataOutputStream out) throws IOException {
		ByteArrayOutputStream records = new ByteArrayOutputStream() ;
		DataOutputStream body = new DataOutputStream(records) ;
		for (int k = 0 ; k < NB_ACTIVE_OBJECTS ; k++) {
			if ( isFireable(k, state(k)) ) {
				body.writeInt(k) ;
				body.writeInt(state(k)) ;
			}
		}
		answer(out, ResponseKind.RSP_FIREABLES_TRANSITIONS, records.toByteArray()) ;
	}

	private static void answer(DataOutputStream out, ResponseKind kind, byte[] body) throws IOException {
		out.writeByte(kind.getValue()) ;
		out.writeInt(body.length) ;
		out.write(body) ;
	}

}
