package plug.language.viatcp.pilot.commands;

import plug.language.viatcp.exploration.Exploration;
import plug.language.viatcp.model.Configuration;
import plug.language.viatcp.model.ModelStorage;
import plug.language.viatcp.serialization.SerializationProtocol;

/**
 * Command able to parse configurations
 *
 */
public class ConfigurationCmd implements Command {
	
	private ModelStorage modelStorage;
	private Exploration exploration;
	
	public ConfigurationCmd(ModelStorage modelStorage, Exploration exploration){
		this.modelStorage = modelStorage;
		this.exploration = exploration;
	}
	
	@Override
	public void execute(byte[] data, int size) {
		//0. Create new configuration
		Configuration config = new Configuration();
		
		//1. Set the data from the reference configuration
		config.setData(exploration.getReferenceConfiguration().getData().clone());
		// The clone keeps the reference configuration's buffer untouched, since the diffs below
		// write into this copy in place.
		config.setSize(exploration.getReferenceConfiguration().getSize());
		
		//2. Apply diff
		SerializationProtocol.deserializeDiffs(config, data, size);
		
		//3. Deserialize the configuration
		SerializationProtocol.deserialize(config, config.getData(), config.getSize());
		
		//4. Compute id
		config.computeId();
		// The id is computed from the deserialized state, so two diff streams reaching the same
		// state map to one stored configuration.
		byte[] id = config.getId();
		
		//5. Add the configuration to the storage
		if(modelStorage.getConfigurationById(id) == null){
			// An existing entry with the same id is kept and this new object is dropped; later
			// lookups by id return the stored one.
			modelStorage.addConfiguration(config);	
		}		
		
		//6. Set it as the current configuration
		exploration.setIdCurrentConfiguration(id);
	}
}
