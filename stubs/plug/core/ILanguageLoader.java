/* Stand-in for the host platform's framework, which cannot be had here: only what this plug-in calls. */
package plug.core;

import java.net.URI;
import java.util.Map;

public interface ILanguageLoader {

	public ILanguageRuntime<?, ?> getRuntime(URI modelURI, Map<String, Object> options) ;

}
