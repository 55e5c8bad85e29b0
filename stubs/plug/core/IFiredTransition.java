/* Stand-in for the host platform's framework, which cannot be had here: only what this plug-in calls. */
package plug.core;

public interface IFiredTransition<C, A> {

	public C getSource() ;

	public C getTarget() ;

	public A getAction() ;

}
