package plug.language.viatcp;

import java.net.URI;
import java.util.Map;

import plug.core.ILanguageLoader;
import plug.core.ILanguageRuntime;
import plug.language.viatcp.runtime.ViaTCPRuntime;

/**
 * Loader handed out by ViaTCPModule; it builds the runtime from the URI's host and port.
 */
public class ViaTCPLoader implements ILanguageLoader {

	@Override
	public ILanguageRuntime<?, ?> getRuntime(URI modelURI, Map<String, Object> options) {
		return new ViaTCPRuntime(modelURI.getHost(), modelURI.getPort());
	}

}
