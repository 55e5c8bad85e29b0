/* Stand-in for the host platform's framework, which cannot be had here: only what this plug-in calls. */
package plug.visualisation;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import plug.core.IFiredTransition;
import plug.statespace.SimpleStateSpaceManager.GraphView;

/**
 * Writes the stored graph as a Matrix Market adjacency matrix, with 1-based rows and columns.
 */
public class StateSpace2MTX {

	public static void toMTX(GraphView view, String fileName) throws IOException {
		try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
			int n = view.vertices().size() ;
			out.println("%%MatrixMarket matrix coordinate pattern general") ;
			out.println(n + " " + n + " " + view.edges().size()) ;
			for (IFiredTransition<?, ?> edge : view.edges()) {
				out.println((view.vertices().get(edge.getSource()) + 1) + " " + (view.vertices().get(edge.getTarget()) + 1)) ;
			}
		}
	}

}
