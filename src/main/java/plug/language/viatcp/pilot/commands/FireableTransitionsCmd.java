/*
 * Decodes a fireable-transitions payload and attaches the resulting list to the configuration the
 * exploration currently points at, found in the model storage by its id. The current id must
 * already be set, as ConfigurationCmd does, before this command runs.
 */
package plug.language.viatcp.pilot.commands;

import plug.language.viatcp.exploration.Exploration;
import plug.language.viatcp.model.Configuration;
import plug.language.viatcp.model.FireableTransitions;
import plug.language.viatcp.model.ModelStorage;
import plug.language.viatcp.serialization.SerializationProtocol;

/**
 * Command able to parse fireable transitions
 *
 */
public class FireableTransitionsCmd implements Command {
	private ModelStorage modelStorage;
	private Exploration exploration;
	
	public FireableTransitionsCmd(ModelStorage modelStorage, Exploration exploration){
		this.modelStorage = modelStorage;
		this.exploration = exploration;
	}
	
	@Override
	public void execute(byte[] data, int size) {
		//0. Create new fts
		FireableTransitions fts = new FireableTransitions();
	
		byte[] currentConfigId = exploration.getIdCurrentConfiguration();
		Configuration configuration = modelStorage.getConfigurationById(currentConfigId);
	
		// The configuration is passed in so that the active-object ids in the payload resolve to
		// this configuration's own objects.
		SerializationProtocol.deserialize(fts, configuration, data, size);
	
		configuration.setFireableTransitions(fts);
	}

}
