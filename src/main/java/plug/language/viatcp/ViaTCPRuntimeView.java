/*
 * Adapts a ViaTCPRuntime to the runtime view interface. Only configurations get a tree, built for
 * JavaFX by FxConfigurationTreeGenerator; both Swing tree models return null.
 */
package plug.language.viatcp;

import javafx.scene.control.TreeItem;

import javax.swing.tree.TreeNode;

import plug.core.IRuntimeView;
import plug.language.viatcp.model.Configuration;
import plug.language.viatcp.model.FireableTransition;
import plug.language.viatcp.runtime.ViaTCPRuntime;
import plug.language.viatcp.simulation.ui.FxConfigurationTreeGenerator;

public class ViaTCPRuntimeView implements IRuntimeView<Configuration, FireableTransition>{

	ViaTCPRuntime runtime ;

	public ViaTCPRuntimeView(ViaTCPRuntime runtime) {
		this.runtime = runtime ;
	}

	@Override
	public ViaTCPRuntime getRuntime() {
		return runtime;
	}

	@Override
	public TreeNode getConfigurationTreeModel(Configuration value) {
		// Null is returned for every configuration, so Swing-based callers get no configuration
		// tree.
		return null ;
	}

	@Override
	public TreeItem<?> getConfigurationTreeModelFx(Configuration value) {
		return FxConfigurationTreeGenerator.generateTree(value) ;
	}

	@Override
	public TreeNode getFireableTransitionTreeModel(FireableTransition transition) {
		// Transitions get no tree in either toolkit, since this view defines no JavaFX variant for
		// them.
		return null ;
	}

}
