/*
 * Runs a ConfigurationCmd twice with the same diff and checks that the second result reuses the
 * configuration already stored.
 */
package plug.language.viatcp.pilot.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

import plug.language.viatcp.model.Configuration;
import plug.language.viatcp.pilot.Pilot;

public class ConfigurationCmdTest {

	@Test
	public void sameStateArrivingTwiceKeepsTheOneStoredConfiguration() {
		Pilot pilot = new Pilot() ;
		ConfigurationCmd cmd = new ConfigurationCmd(pilot.getModelStorage(), pilot.getExploration()) ;
		// This is one 5-byte diff: a big-endian index of 3, then the value 1. Byte 3 is the low
		// byte of active object 0's state int, which gives state 1.
		byte[] diffs = ByteBuffer.allocate(5).putInt(3).put((byte) 1).array() ;

		cmd.execute(diffs, diffs.length) ;
		Configuration first = pilot.getExploration().getCurrentConfiguration() ;
		cmd.execute(diffs, diffs.length) ;

		// The count stays at 2 after the repeat, so the second execute added no new entry.
		assertEquals(2, pilot.getModelStorage().getConfigurations().size()) ;
		assertSame(first, pilot.getExploration().getCurrentConfiguration()) ;
		assertEquals(1, first.getActiveObjectById(0).getCurrentState()) ;
	}

}
