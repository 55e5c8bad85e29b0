/* Stand-in for the host platform's framework, which cannot be had here: only what this plug-in calls. */
package plug.explorer;

import java.util.ArrayDeque;
import java.util.Queue;

import plug.core.IFiredTransition;
import plug.core.ILanguageRuntime;
import plug.statespace.SimpleStateSpaceManager;

/**
 * Breadth-first exploration: every fireable transition of each configuration is fired once, and
 * each target not seen before is queued once.
 */
public class BFSExplorer<C, T> {

	public SimpleStateSpaceManager stateSpaceManager = new SimpleStateSpaceManager() ;
	private ILanguageRuntime<C, T> runtime ;

	public void setRuntime(ILanguageRuntime<C, T> runtime) {
		this.runtime = runtime ;
	}

	public void explore() {
		Queue<C> queue = new ArrayDeque<>() ;
		for (C initial : runtime.initialConfigurations()) {
			if ( stateSpaceManager.addConfiguration(initial) ) {
				queue.add(initial) ;
			}
		}
		while ( !queue.isEmpty() ) {
			C source = queue.poll() ;
			for (T transition : runtime.fireableTransitionsFrom(source)) {
				IFiredTransition<C, ?> fired = runtime.fireOneTransition(source, transition) ;
				stateSpaceManager.addTransition(fired) ;
				if ( stateSpaceManager.addConfiguration(fired.getTarget()) ) {
					queue.add(fired.getTarget()) ;
				}
			}
		}
	}

}
