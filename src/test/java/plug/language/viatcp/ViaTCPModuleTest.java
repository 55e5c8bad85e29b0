/*
 * Starts the JavaFX platform and a model server on port 12346, then obtains a runtime through the
 * module's loader from a tcp URI. It checks the view's configuration tree for the initial
 * configuration and again after firing the first fireable transition.
 */
package plug.language.viatcp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.TreeItem;

import org.junit.jupiter.api.Test;

import plug.core.IRuntimeView;
import plug.language.viatcp.model.Configuration;
import plug.language.viatcp.model.FireableTransition;
import plug.language.viatcp.runtime.ViaTCPRuntime;
import server.ModelServer;

public class ViaTCPModuleTest {

	@Test
	@SuppressWarnings("unchecked")
	public void hostGetsARuntimeFromTheLoaderAndShowsConfigurationTrees() throws Exception {
		// Platform.startup may be called only once per JVM and throws IllegalStateException if the
		// toolkit is already running, so the finally block exits the platform again.
		Platform.startup(() -> {}) ;
		try (ServerSocket server = ModelServer.start(12346)) {
			ViaTCPModule module = new ViaTCPModule() ;
			assertEquals("ViaTCP", module.getName()) ;
			assertEquals(0, module.getExtensions().length) ;
			ViaTCPRuntime runtime = (ViaTCPRuntime) module.getLoader().getRuntime(URI.create("tcp://localhost:12346"), new HashMap<>()) ;
			IRuntimeView<Configuration, FireableTransition> view = (IRuntimeView<Configuration, FireableTransition>) module.getRuntimeView(runtime) ;

			Configuration initial = runtime.initialConfigurations().iterator().next() ;
			TreeItem<?> tree = view.getConfigurationTreeModelFx(initial) ;
			// There is one child per active object, and the server's model has 7.
			assertEquals(7, tree.getChildren().size()) ;
			for (int k = 0 ; k < 7 ; k++) {
				// The server starts every active object in state 1 with an empty FIFO, so every
				// child shows the same state and an event count of 0.
				assertEquals(List.of("Active Object = " + k, "Current State = 1", "Event Pool", "Nb events = 0"), values(tree.getChildren().get(k))) ;
			}

			// The server lists fireable records in ascending active-object order, so the first one
			// is transition 1 of active object 0.
			FireableTransition first = runtime.fireableTransitionsFrom(initial).iterator().next() ;
			Configuration target = runtime.fireOneTransition(initial, first).getTarget() ;
			// Transition 1 moves active object 0 to state 2 and queues event k + 1 = 1, which
			// appears under the new Content node.
			assertEquals(List.of("Active Object = 0", "Current State = 2", "Event Pool", "Nb events = 1", "Content", "Event = 1"),
					values(view.getConfigurationTreeModelFx(target).getChildren().get(0))) ;
		} finally {
			Platform.exit() ;
		}
	}

	// The values of an item and all its descendants, depth first.
	private static List<Object> values(TreeItem<?> item) {
		// List.of is immutable and rejects null, so its contents are copied into an ArrayList
		// before addAll; an item with a null value would throw here.
		List<Object> values = new ArrayList<>(List.of(item.getValue())) ;
		for (TreeItem<?> child : item.getChildren()) {
			values.addAll(values(child)) ;
		}
		return values ;
	}

}
