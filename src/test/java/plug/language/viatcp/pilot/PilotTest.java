/*
 * Drives a Pilot against one model server on port 12347, which is shared by the whole class. The
 * tests cover asynchronous requests whose answers are handled by dispatch on another thread,
 * dispatch ending when the peer closes, stateless requests that carry the whole configuration, and
 * a runtime firing from a configuration other than the last one it produced.
 */
package plug.language.viatcp.pilot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

import plug.language.viatcp.com.ConnectionTCP;
import plug.language.viatcp.model.ActiveObject;
import plug.language.viatcp.model.Configuration;
import plug.language.viatcp.model.FireableTransition;
import plug.language.viatcp.runtime.ViaTCPRuntime;
import server.ModelServer;

// A desynchronized link blocks on a read, so each test runs on its own thread with a time limit.
@Timeout(value = 10, threadMode = ThreadMode.SEPARATE_THREAD)
public class PilotTest {

	private static final int PORT = 12347 ;
	private static ServerSocket server ;

	@BeforeAll
	public static void startServer() throws IOException {
		// All tests connect to this one listening socket, and each connection gets its own
		// configurations on the server side.
		server = ModelServer.start(PORT) ;
	}

	@AfterAll
	public static void stopServer() throws IOException {
		server.close() ;
	}

	@Test
	public void asynchronousRequestsAreAnsweredThroughDispatch() throws Exception {
		Pilot pilot = new Pilot() ;
		// A link that holds each request back after it is sent, so that dispatch() handles the
		// response before the pilot goes on.
		pilot.getCommunication().changeConnection(new ConnectionTCP("localhost", PORT) {
			@Override
			public OutputStream getOutputStream() {
				return new FilterOutputStream(super.getOutputStream()) {
					@Override
					public void flush() throws IOException {
						super.flush() ;
						try {
							// Sleeping 200 ms after each flush gives the dispatcher thread time to
							// read and apply the response before the test starts polling.
							Thread.sleep(200) ;
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt() ;
						}
					}
				} ;
			}
		}) ;
		// The dispatcher is a daemon, so a thread still blocked on a read cannot keep the JVM
		// alive after the tests end.
		Thread dispatcher = new Thread(pilot::dispatch) ;
		dispatcher.setDaemon(true) ;
		dispatcher.start() ;

		// getConfiguration only sends the request; the configuration shows up in the exploration
		// once dispatch has handled the answer, so await polls for it.
		pilot.getConfiguration() ;
		Configuration initial = await(() -> pilot.getExploration().getCurrentConfiguration()) ;
		assertEquals(List.of(1, 1, 1, 1, 1, 1, 1), states(initial)) ;

		pilot.getFireableTransitions() ;
		// In the initial configuration every active object is in state 1, so each one offers
		// transition 1, which makes 7 records.
		assertEquals(7, await(initial::getFireableTransitions).getFireableTransitions().size()) ;

		pilot.fireTransition(new FireableTransition(initial.getActiveObjectById(4), 1)) ;
		Configuration target = await(() -> pilot.getExploration().getCurrentConfiguration()) ;
		// Only active object 4 moves to state 2, and its pool now holds the one event that
		// transition 1 queues.
		assertEquals(List.of(1, 1, 1, 1, 2, 1, 1), states(target)) ;
		assertEquals(1, target.getActiveObjectById(4).getEventPool().getNb()) ;
	}

	@Test
	public void dispatchStopsWhenThePeerClosesTheConnection() throws Exception {
		Pilot pilot = new Pilot() ;
		Thread dispatcher = new Thread(pilot::dispatch) ;
		// Port 0 lets the system choose a free port. The peer accepts one connection and closes it
		// at once, so dispatch reads end of stream.
		try (ServerSocket peer = new ServerSocket(0)) {
			pilot.getCommunication().changeConnection(new ConnectionTCP("localhost", peer.getLocalPort())) ;
			dispatcher.setDaemon(true) ;
			dispatcher.start() ;
			peer.accept().close() ;
		}

		// dispatch must return on end of stream; if it is still running after 2 seconds, the test
		// fails.
		dispatcher.join(2000) ;
		assertFalse(dispatcher.isAlive()) ;
	}

	@Test
	public void statelessRequestsCarryTheWholeConfiguration() throws Exception {
		Pilot pilot = new Pilot() ;
		pilot.getCommunication().changeConnection(new ConnectionTCP("localhost", PORT)) ;
		Configuration initial = pilot.getConfigurationSync() ;

		// Both fires start from the initial configuration rather than from the server's last
		// state, so each result changes only the active object that was fired.
		Configuration second = pilot.fireTransitionStateless(initial, new FireableTransition(initial.getActiveObjectById(2), 1)) ;
		Configuration third = pilot.fireTransitionStateless(initial, new FireableTransition(initial.getActiveObjectById(3), 1)) ;
		assertEquals(List.of(1, 1, 2, 1, 1, 1, 1), states(second)) ;
		assertEquals(List.of(1, 1, 1, 2, 1, 1, 1), states(third)) ;

		List<String> fireables = pilot.getFireableTransitionsStatelessSync(second).getFireableTransitions().stream()
				.map(FireableTransition::toString).collect(Collectors.toList()) ;
		// In the second configuration, active object 2 is in state 2, so its only fireable
		// transition is 2; every other active object still offers 1.
		assertEquals(List.of("ao = 0| tr = 1", "ao = 1| tr = 1", "ao = 2| tr = 2", "ao = 3| tr = 1", "ao = 4| tr = 1",
				"ao = 5| tr = 1", "ao = 6| tr = 1"), fireables) ;
	}

	@Test
	public void setFireGetFiresFromThePassedConfiguration() {
		ViaTCPRuntime runtime = new ViaTCPRuntime("localhost", PORT) ;
		Configuration initial = runtime.initialConfigurations().iterator().next() ;
		// Fireable transitions are requested for the initial configuration only, so the next fire
		// must first set the target on the server.
		runtime.fireableTransitionsFrom(initial) ;
		Configuration target = runtime.fireOneTransition(initial, new FireableTransition(initial.getActiveObjectById(0), 1)).getTarget() ;

		// fired from the target, whose fireable transitions were not asked for
		assertEquals(initial, runtime.fireOneTransition(target, new FireableTransition(target.getActiveObjectById(0), 2)).getTarget()) ;
	}

	private static List<Integer> states(Configuration config) {
		return config.getActiveObjects().stream().map(ActiveObject::getCurrentState).collect(Collectors.toList()) ;
	}

	private static <T> T await(Supplier<T> value) throws InterruptedException {
		// Polls up to 100 times at 20 ms intervals, about 2 seconds, and fails through
		// assertNotNull if the value is still null.
		for (int i = 0 ; i < 100 && value.get() == null ; i++) {
			Thread.sleep(20) ;
		}
		assertNotNull(value.get()) ;
		return value.get() ;
	}

}
