/*
 * Runs Main with no arguments while a model server listens on port 12345, capturing everything
 * Main prints. It then checks the exploration totals and the Matrix Market file that Main writes.
 */
package plug.language.viatcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import server.ModelServer;

public class MainTest {

	@Test
	public void exploresTheWholeModelAndWritesTheGraph() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream() ;
		PrintStream stdout = System.out ;
		// Closing the server socket ends the server's accept loop once Main returns, and the
		// finally block puts the real standard output back even if Main throws.
		try (ServerSocket server = ModelServer.start(12345)) {
			System.setOut(new PrintStream(printed)) ;
			Main.main(new String[0]) ;
		} finally {
			System.setOut(stdout) ;
		}
		String output = printed.toString() ;
		// The server's model gives 128 = 2^7 configurations, since each of the 7 active objects
		// toggles between states 1 and 2. Each configuration has exactly one fireable transition
		// per active object, so there are 128 × 7 = 896 transitions.
		assertTrue(output.contains("Exploration finished : size = 128 transitions count = 896"), output) ;
		assertTrue(output.contains("Nb requests = 1153  Nb responses = 1025"), output) ;
		List<String> mtx = Files.readAllLines(Path.of("LevelCrossingFifo.mtx")) ;
		assertEquals("%%MatrixMarket matrix coordinate pattern general", mtx.get(0)) ;
		assertEquals("128 128 896", mtx.get(1)) ;
		// The file holds the banner line and the size line, then one line per transition: 2 + 896
		// = 898 lines.
		assertEquals(2 + 896, mtx.size()) ;
	}

}
