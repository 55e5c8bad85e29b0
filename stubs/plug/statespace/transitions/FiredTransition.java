/* Stand-in for the host platform's framework, which cannot be had here: only what this plug-in calls. */
package plug.statespace.transitions;

import plug.core.IFiredTransition;

public class FiredTransition<C, A> implements IFiredTransition<C, A> {

	private C source ;
	private C target ;
	private A action ;

	public FiredTransition(C source, C target, A action) {
		this.source = source ;
		this.target = target ;
		this.action = action ;
	}

	@Override
	public C getSource() {
		return source ;
	}

	@Override
	public C getTarget() {
		return target ;
	}

	@Override
	public A getAction() {
		return action ;
	}

}
