/* Stand-in for the host platform's framework, which cannot be had here: only what this plug-in calls. */
package plug.visualisation;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import plug.core.IFiredTransition;
import plug.statespace.SimpleStateSpaceManager.GraphView;

/**
 * Writes the stored graph as a Graphviz directed graph.
 */
public class StateSpace2DOT {

	public static void toDOT(GraphView view, boolean withLabels, String fileName) throws IOException {
		try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
			out.println("digraph G {") ;
			view.vertices().forEach((configuration, i) -> out.println("  " + i + label(withLabels, configuration) + ";")) ;
			for (IFiredTransition<?, ?> edge : view.edges()) {
				out.println("  " + view.vertices().get(edge.getSource()) + " -> " + view.vertices().get(edge.getTarget())
						+ label(withLabels, edge.getAction()) + ";") ;
			}
			out.println("}") ;
		}
	}

	private static String label(boolean withLabels, Object value) {
		return withLabels ? " [label=\"" + String.valueOf(value).replace("\"", "\\\"") + "\"]" : "" ;
	}

}
