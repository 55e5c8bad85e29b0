/*
 * Exposes a TCP-connected Pilot as an ILanguageRuntime: the constructor opens the connection and
 * hands it to a new Pilot, and each runtime query becomes a synchronous exchange through that
 * single pilot. The query methods are synchronized so that one caller's set-then-get sequence
 * cannot interleave with another's on the shared pilot.
 */
package plug.language.viatcp.runtime;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import plug.core.IFiredTransition;
import plug.core.ILanguageRuntime;
import plug.language.viatcp.com.Connection;
import plug.language.viatcp.com.ConnectionTCP;
import plug.language.viatcp.model.ActiveObject;
import plug.language.viatcp.model.Configuration;
import plug.language.viatcp.model.FireableTransition;
import plug.language.viatcp.model.FireableTransitions;
import plug.language.viatcp.pilot.Pilot;
import plug.statespace.transitions.FiredTransition;

public class ViaTCPRuntime implements ILanguageRuntime<Configuration, FireableTransition> {

	private Pilot driver;
	
	public ViaTCPRuntime(String address, int port) {
		// Getting the used connexion
		Connection connection = null;
		try {
			connection = new ConnectionTCP(address, port);
		} catch (IOException e) {
			// When the connection fails, the error is only printed and construction continues, so
			// the pilot receives a null connection.
			System.err.println("Connection TCP failed");
			e.printStackTrace();
		}
		// Instantiation of the viatcp pilot
		driver = new Pilot();
		driver.getCommunication().changeConnection(connection);
	}

	/**
	 * Always succeeds, because all setup happens in the constructor.
	 */
	public boolean initializeRuntime() {
		return true;
	}

	public synchronized Set<Configuration> initialConfigurations() {
		Configuration initialConfiguration = driver.getConfigurationSync();
		return Collections.singleton(initialConfiguration);
	}
	
	@Override
	public synchronized Collection<FireableTransition> fireableTransitionsFrom(Configuration source) {
		FireableTransitions fts = null;
		
		//Set the configuration
		driver.setConfiguration(source);
		//Get and wait the firable transitions		
		fts = driver.getFireableTransitionsSync();
		
		// The returned collection is the one held by the FireableTransitions object the pilot
		// produced, not a copy made here.
		return fts.getFireableTransitions();
	}

	@Override
	public synchronized IFiredTransition<Configuration, ?> fireOneTransition(Configuration source, FireableTransition transition) {
		Configuration target = null;
		
		// The active object is looked up again in source by id, so the transition sent to the
		// pilot refers to source's own instance rather than the one the caller's transition
		// carries.
		ActiveObject ao = source.getActiveObjectById(transition.getActiveObject().getId());
		//Fire and get the configuration
		target = driver.setFireGet(source, new FireableTransition(ao, transition.getId()));
		
		// The result pairs the source, the configuration the pilot returned, and the caller's
		// original transition.
		return (IFiredTransition) new FiredTransition(source, target, transition);
	}
	
	public Pilot getDriver() {
		return driver;
	}

}
