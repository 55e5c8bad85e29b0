package plug.language.viatcp.pilot.commands;

/**
 * Interface defining the contract for each command
 *
 */
public interface Command {
	
	/**
	 * Executes a command of a specific type
	 * @param data serialized
	 * @param size of the data to be read 
	 */
	public void execute(byte[] data, int size);
}
