/* Stand-in for the host platform's framework, which cannot be had here: only what this plug-in calls. */
package plug.core;

public interface IConfiguration<C> {

	public C createCopy() ;

}
