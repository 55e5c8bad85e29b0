/* Stand-in for the host platform's framework, which cannot be had here: only what this plug-in calls. */
package plug.visualisation;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import plug.core.IFiredTransition;
import plug.statespace.SimpleStateSpaceManager.GraphView;

/**
 * Writes the stored graph in Trivial Graph Format: the nodes, a line "#", then the edges.
 */
public class StateSpace2TGF {

	public static void toTGF(GraphView view, boolean withLabels, String fileName) throws IOException {
		try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
			view.vertices().forEach((configuration, i) -> out.println(withLabels ? i + " " + configuration : i)) ;
			out.println("#") ;
			for (IFiredTransition<?, ?> edge : view.edges()) {
				String ends = view.vertices().get(edge.getSource()) + " " + view.vertices().get(edge.getTarget()) ;
				out.println(withLabels ? ends + " " + edge.getAction() : ends) ;
			}
		}
	}

}
