/*
 * Decodes the binary payloads for configurations, configuration diffs and fireable-transition
 * lists. Each method writes the whole array to a file in the working directory, named from the
 * target's hash code, and reads it back with FileImageInputStream, whose default byte order is
 * big-endian. The finally block then closes the stream and deletes the file. On an IOException the
 * stack trace is printed and the target keeps whatever was decoded so far. ConfigurationCmd
 * applies deserializeDiffs to a copy of the reference data before deserialize(Configuration, ...)
 * decodes it.
 */
package plug.language.viatcp.serialization;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.stream.FileImageInputStream;

import plug.language.viatcp.com.protocol.Protocol;
import plug.language.viatcp.model.ActiveObject;
import plug.language.viatcp.model.Attribute;
import plug.language.viatcp.model.Configuration;
import plug.language.viatcp.model.EventPool;
import plug.language.viatcp.model.EventPoolKind;
import plug.language.viatcp.model.FireableTransition;
import plug.language.viatcp.model.FireableTransitions;

public class SerializationProtocol {

	public static void deserialize(FireableTransitions fts, Configuration config, byte[] data, int size) {
		File file = new File("FireableTransitionsSerialized-" + fts.hashCode() + ".txt");
		FileImageInputStream stream = null;
		try {
			// Write serialized fireable transitions to a temporary file
			Files.write(file.toPath(), data);

			// Read binary data from the temporary file
			stream = new FileImageInputStream(file);

			// The record count uses data.length rather than size, and integer division drops a
			// trailing partial record; for example, with an 8-byte record, 20 bytes give 2
			// transitions.
			for (int i = 0; i < data.length / Protocol.SIZE_FIREABLE_TRANSITION; i++) {
				// readUnsignedInt returns a long, so values above Integer.MAX_VALUE wrap to
				// negative ids when cast.
				int activeObjectId = (int) stream.readUnsignedInt();
				int transitionId = (int) stream.readUnsignedInt();
				ActiveObject ao = config.getActiveObjectById(activeObjectId);
				FireableTransition ft = new FireableTransition(ao, transitionId);
				
				fts.getFireableTransitions().add(ft);
			}

		} catch (IOException e) {
			e.printStackTrace();
			// The finally block still runs after this return, so the stream is closed and the file
			// removed even on failure.
			return;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// If the write failed before creating the file, delete returns false and this message
			// is printed as well.
			if (!file.delete()) {
				System.err.println("SerializationProtocol error - temporary file could not be deleted.");
			}
		}
	}
	
	public static void deserialize(Configuration configuration, byte[] data, int size) {
		File file = new File("configurationSerialized-" + configuration.hashCode() + ".txt");
		FileImageInputStream stream = null;
		try {
			// Write serialized configuration to a temporary file
			Files.write(file.toPath(), data);

			// Read binary data from the temporary file
			stream = new FileImageInputStream(file);

			// For each active object from the configuration
			for (ActiveObject ao : configuration.getActiveObjects()) {
				// Fields are read strictly in sender order: state, then event pool, then each
				// attribute, for every active object in getActiveObjects order.
				ao.setCurrentState((int) stream.readUnsignedInt());

				// The pool layout is fixed by a protocol constant rather than read from the data,
				// so both ends must use the same kind.
				if (Protocol.EVENT_POOL == EventPoolKind.EP_BITS_FIELD) {
					EventPool<Integer> eventPool = new EventPool<Integer>();
					eventPool.setEventPool((int) stream.readUnsignedInt());
					ao.setEventPool(eventPool);
				} else {
					char fifo[] = new char[EventPool.FIFO_SIZE];
					for (int i = 0; i < EventPool.FIFO_SIZE; i++) {
						// Each byte is widened to a char in the range 0 to 255.
						fifo[i] = (char) stream.readUnsignedByte();
					}
					// The count follows all FIFO_SIZE slots; with 4 slots the pool takes 4 + 4 = 8
					// bytes.
					int nb = (int) stream.readUnsignedInt();
					EventPool<char[]> eventPool = new EventPool<char[]>();
					eventPool.setEventPool(fifo);
					eventPool.setNb(nb);
					ao.setEventPool(eventPool);
				}

				// For each attribute from the active object
				for (Attribute attr : ao.getAttributes()) {
					if (attr.getSize() == Protocol.SIZE_BOOL_ATTRIBUTE) {
						// readByte is signed, giving -128 to 127.
						attr.setValue(stream.readByte());
					} else if (attr.getSize() == Protocol.SIZE_INT_ATTRIBUTE) {
						attr.setValue(stream.readInt());
					} else {
						// An unsupported size is skipped, so later fields stay at their offsets.
						System.err.println("Configuration error - bad attribute size");
						stream.skipBytes(attr.getSize());
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (!file.delete()) {
				System.err.println("SerializationProtocol error - temporary file could not be deleted.");
			}
		}
	}

	public static void deserializeDiffs(Configuration configuration, byte[] data, int size) {
		File file = new File("diffs-" + configuration.hashCode() + ".txt");
		FileImageInputStream stream = null;
		try {
			// Write serialized diffs to a temporary file
			Files.write(file.toPath(), data);

			// Read binary data from the temporary file
			stream = new FileImageInputStream(file);

			// Each diff is a 4-byte index followed by the new byte value
			int nbDiffs = size / Protocol.SIZE_DIFF;
			// This is the configuration's own array, so the diffs modify it in place;
			// ConfigurationCmd cloned the reference data beforehand to keep the reference
			// unchanged.
			byte[] bufferConfig = configuration.getData();
			for (int i = 0; i < nbDiffs; i++) {
				// The count comes from size, not data.length; for example, bytes 00 00 00 05 7F
				// set element 5 to 0x7F.
				int indexNumber = stream.readInt();
				byte value = stream.readByte();
				if (bufferConfig == null || indexNumber < 0 || indexNumber >= bufferConfig.length) {
					System.err.println("SerializationProtocol error - diff index out of bounds");
					// The index and value are already consumed, so the following diffs stay
					// aligned.
					continue;
				}
				bufferConfig[indexNumber] = value;
			}
			
			configuration.setData(bufferConfig);
			

		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (!file.delete()) {
				System.err.println("SerializationProtocol error - temporary file could not be deleted.");
			}
		}
	}
}
