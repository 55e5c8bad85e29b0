/*
 * Feeds hand-built big-endian byte arrays to SerializationProtocol's readers for diffs, whole
 * configurations and fireable transitions, and checks what lands in the model.
 */
package plug.language.viatcp.serialization;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.ByteBuffer;
import java.util.List;

import org.junit.jupiter.api.Test;

import plug.language.viatcp.model.ActiveObject;
import plug.language.viatcp.model.Configuration;
import plug.language.viatcp.model.EventPool;
import plug.language.viatcp.model.FireableTransition;
import plug.language.viatcp.model.FireableTransitions;

public class SerializationProtocolTest {

	@Test
	public void diffWithAnIndexOutOfRangeIsSkippedAndTheNextOneApplied() {
		Configuration config = new Configuration() ;
		// A zeroed data array gives the diffs a known base to apply to.
		config.setData(new byte[config.getSize()]) ;
		// This builds two 5-byte diffs in 10 bytes. The first targets index getSize(), one past
		// the last byte, with value 9; the second sets byte 2 to 7.
		byte[] diffs = ByteBuffer.allocate(10).putInt(config.getSize()).put((byte) 9).putInt(2).put((byte) 7).array() ;

		SerializationProtocol.deserializeDiffs(config, diffs, diffs.length) ;

		byte[] expected = new byte[config.getSize()] ;
		expected[2] = 7 ;
		assertArrayEquals(expected, config.getData()) ;
	}

	@Test
	public void configurationIsReadStateFifoAndCountForEachActiveObjectInOrder() {
		Configuration config = new Configuration() ;
		ByteBuffer data = ByteBuffer.allocate(config.getSize()) ;
		for (int k = 0 ; k < 7 ; k++) {
			// Each active object takes 40 bytes: its state 10 + k as an int, two FIFO bytes k + 1
			// and k + 2, 30 more FIFO bytes that make up 32, and an event count of 2.
			data.putInt(10 + k).put((byte) (k + 1)).put((byte) (k + 2)).position(data.position() + 30).putInt(2) ;
		}

		SerializationProtocol.deserialize(config, data.array(), config.getSize()) ;

		for (ActiveObject ao : config.getActiveObjects()) {
			EventPool<?> pool = ao.getEventPool() ;
			// The FIFO is exposed as a char array, so each byte is compared after being widened.
			char[] fifo = (char[]) pool.getEventPool() ;
			assertEquals(10 + ao.getId(), ao.getCurrentState()) ;
			assertEquals(ao.getId() + 1, fifo[0]) ;
			assertEquals(ao.getId() + 2, fifo[1]) ;
			// Only the two bytes that were written are set; the rest of the FIFO stays 0.
			assertEquals(0, fifo[2]) ;
			assertEquals(2, pool.getNb()) ;
		}
	}

	@Test
	public void attributeOfAnUnsupportedSizeIsSkippedAndTheNextOneRead() {
		Configuration config = new Configuration(1, new int[][] { { 2, 1 } }) ;
		// The first 40 bytes hold the active object's block. The 2-byte value 300 at offset 40 is
		// the unsupported attribute, and the following byte, 9, belongs to the attribute at index
		// 1.
		byte[] data = ByteBuffer.allocate(config.getSize()).putInt(1).position(40).putShort((short) 300).put((byte) 9).array() ;

		SerializationProtocol.deserialize(config, data, config.getSize()) ;

		// toString exposes only the attribute's value, so it shows whether 9 was read into it.
		assertEquals("attribute = 9<br>", config.getActiveObjectById(0).getAttributes().get(1).toString()) ;
	}

	@Test
	public void fireableTransitionsAreReadAsEightByteRecordsAndTrailingBytesIgnored() {
		Configuration config = new Configuration() ;
		FireableTransitions fts = new FireableTransitions() ;
		// This writes two 8-byte records, (3, 1) and (5, 2), followed by a single int 6. Those
		// last 4 bytes are too short for a record.
		byte[] data = ByteBuffer.allocate(20).putInt(3).putInt(1).putInt(5).putInt(2).putInt(6).array() ;

		SerializationProtocol.deserialize(fts, config, data, data.length) ;

		List<FireableTransition> read = fts.getFireableTransitions() ;
		assertEquals(2, read.size()) ;
		// assertSame shows that each transition refers to the configuration's own ActiveObject
		// instance for that id.
		assertSame(config.getActiveObjectById(3), read.get(0).getActiveObject()) ;
		assertEquals(1, read.get(0).getId()) ;
		assertSame(config.getActiveObjectById(5), read.get(1).getActiveObject()) ;
		assertEquals(2, read.get(1).getId()) ;
	}

}
