/* Stand-in for the host platform's framework, which cannot be had here: only what this plug-in calls. */
package plug.core;

import java.util.Collection;
import java.util.Set;

public interface ILanguageRuntime<C, T> {

	public Set<C> initialConfigurations() ;

	public Collection<T> fireableTransitionsFrom(C source) ;

	public IFiredTransition<C, ?> fireOneTransition(C source, T transition) ;

}
