/* Stand-in for the host platform's framework, which cannot be had here: only what this plug-in calls. */
package plug.statespace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import plug.core.IFiredTransition;

/**
 * Keeps the configurations seen, numbered from 0 in the order they are found, and counts the
 * fired transitions. The graph view is empty without full configuration storage, and holds no
 * transitions without full transition storage.
 */
public class SimpleStateSpaceManager {

	/**
	 * The stored graph: each configuration with its number, and the fired transitions.
	 */
	public record GraphView(Map<Object, Integer> vertices, List<IFiredTransition<?, ?>> edges) {
	}

	private Map<Object, Integer> configurations = new LinkedHashMap<>() ;
	private List<IFiredTransition<?, ?>> transitions = new ArrayList<>() ;
	private int transitionCount ;
	private boolean fullConfigurations ;
	private boolean fullTransitions ;

	public void fullConfigurationStorage() {
		fullConfigurations = true ;
	}

	public void fullTransitionStorage() {
		fullTransitions = true ;
	}

	/**
	 * Returns true when the configuration was not seen before.
	 */
	public boolean addConfiguration(Object configuration) {
		return configurations.putIfAbsent(configuration, configurations.size()) == null ;
	}

	public void addTransition(IFiredTransition<?, ?> transition) {
		transitionCount++ ;
		if ( fullTransitions ) {
			transitions.add(transition) ;
		}
	}

	public int size() {
		return configurations.size() ;
	}

	public int transitionCount() {
		return transitionCount ;
	}

	public GraphView getGraphView() {
		if ( !fullConfigurations ) {
			return new GraphView(Map.of(), List.of()) ;
		}
		return new GraphView(configurations, transitions) ;
	}

}
