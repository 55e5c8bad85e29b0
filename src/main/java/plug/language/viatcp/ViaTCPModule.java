/*
 * Registers the ViaTCP language: it hands out one loader created at construction, declares no file
 * extensions, and wraps a runtime in a ViaTCPRuntimeView.
 */
package plug.language.viatcp;

import plug.core.ILanguageLoader;
import plug.core.ILanguageModule;
import plug.core.IRuntimeView;
import plug.language.viatcp.runtime.ViaTCPRuntime;

public class ViaTCPModule implements ILanguageModule<ViaTCPRuntime> {

	ViaTCPLoader loader ;
	
	public ViaTCPModule() {
		loader = new ViaTCPLoader() ; 
	}
	
	@Override
	public String[] getExtensions() {
		// An empty array means no file extension is claimed for this language.
		return new String[0];
	}

	@Override
	public String getName() {
		return "ViaTCP" ;
	}

	@Override
	public ILanguageLoader getLoader() {
		return loader ;
	}

	@Override
	public IRuntimeView<?, ?> getRuntimeView(ViaTCPRuntime runtime) {
		return new ViaTCPRuntimeView(runtime);
	}

}
