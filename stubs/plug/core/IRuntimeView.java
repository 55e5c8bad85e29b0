/* Stand-in for the host platform's framework, which cannot be had here: only what this plug-in calls. */
package plug.core;

import javafx.scene.control.TreeItem;

import javax.swing.tree.TreeNode;

public interface IRuntimeView<C, T> {

	public ILanguageRuntime<C, T> getRuntime() ;

	public TreeNode getConfigurationTreeModel(C value) ;

	public TreeItem<?> getConfigurationTreeModelFx(C value) ;

	public TreeNode getFireableTransitionTreeModel(T transition) ;

}
