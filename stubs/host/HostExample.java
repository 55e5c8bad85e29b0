/*
 * Stand-in for the host platform, which cannot be had here: it does the host's part with this
 * plug-in and no more. It loads the module, gets a runtime and its view, shows the initial
 * configuration's tree, fires one transition and shows the target's tree.
 */
package host;

import java.net.URI;
import java.util.Collection;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.scene.control.TreeItem;

import plug.core.IFiredTransition;
import plug.core.IRuntimeView;
import plug.language.viatcp.ViaTCPModule;
import plug.language.viatcp.model.Configuration;
import plug.language.viatcp.model.FireableTransition;
import plug.language.viatcp.runtime.ViaTCPRuntime;

public class HostExample {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) {
		Platform.startup(() -> {}) ;
		ViaTCPModule module = new ViaTCPModule() ;
		System.out.println(module.getName() + " with " + module.getExtensions().length + " extensions") ;

		URI modelURI = URI.create(args.length > 0 ? args[0] : "tcp://localhost:12345") ;
		ViaTCPRuntime runtime = (ViaTCPRuntime) module.getLoader().getRuntime(modelURI, new HashMap<>()) ;
		IRuntimeView<Configuration, FireableTransition> view = (IRuntimeView<Configuration, FireableTransition>) module.getRuntimeView(runtime) ;

		Configuration initial = runtime.initialConfigurations().iterator().next() ;
		print(view.getConfigurationTreeModelFx(initial), 0) ;
		Collection<FireableTransition> fireables = runtime.fireableTransitionsFrom(initial) ;
		System.out.println("Fireable transitions: " + fireables) ;
		IFiredTransition<Configuration, ?> fired = runtime.fireOneTransition(initial, fireables.iterator().next()) ;
		System.out.println("Fired " + fired.getAction()) ;
		print(view.getConfigurationTreeModelFx(fired.getTarget()), 0) ;
		Platform.exit() ;
	}

	private static void print(TreeItem<?> item, int depth) {
		System.out.println("  ".repeat(depth) + item.getValue()) ;
		for (TreeItem<?> child : item.getChildren()) {
			print(child, depth + 1) ;
		}
	}

}
