package plug.language.viatcp;

import java.net.URI;
import java.util.Map;

import plug.core.ILanguageLoader;
import plug.core.ILanguageRuntime;

/**
 * Loader handed out by ViaTCPModule; it builds no runtime from a URI.
 */
public class ViaTCPLoader implements ILanguageLoader {

	@Override
	public ILanguageRuntime<?, ?> getRuntime(URI modelURI, Map<String, Object> options) {
		return null;
	}

}
