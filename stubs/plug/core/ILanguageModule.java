/* Stand-in for the host platform's framework, which cannot be had here: only what this plug-in calls. */
package plug.core;

public interface ILanguageModule<R> {

	public String[] getExtensions() ;

	public String getName() ;

	public ILanguageLoader getLoader() ;

	public IRuntimeView<?, ?> getRuntimeView(R runtime) ;

}
