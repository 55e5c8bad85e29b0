/*
 * Models one global state of the model as a byte image with an MD5 id, a list of active objects,
 * and the transitions fireable in that state. The byte size comes from per-object attribute sizes
 * and Protocol constants; data is set from outside, and computeId must run after setData for getId
 * to match the data. Equality and hashing use only the data bytes, so two configurations with the
 * same bytes are equal whatever their ids or objects. ModelStorage keeps these objects and diffs
 * their data.
 */
package plug.language.viatcp.model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import plug.core.IConfiguration;
import plug.language.viatcp.com.protocol.Protocol;

public class Configuration implements IConfiguration<Configuration>
{
    /**
     * Default model: seven objects whose rows in ATTRIBUTES_IN_MODEL are all empty, so each gets
     * no attributes and the default size covers only the per-object headers.
     */
    private static final int NB_ACTIVE_OBJECTS_IN_MODEL = 7;
    // attribute sizes of each active object
    private static final int[][] ATTRIBUTES_IN_MODEL = new int[][] {
            new int[] {  },
            new int[] {  },
            new int[] {  },
            new int[] {  },
            new int[] {  },
            new int[] {  },
            new int[] {  }
    };

    private byte[] id;

    private List<ActiveObject> activeObjects = new ArrayList<ActiveObject>();

    private byte[] data;

    private int size;

    private FireableTransitions fts;

    /**
     * attributes must have at least nbActiveObjects rows; object i gets id i and row i as its
     * attribute sizes.
     */
    public Configuration(int nbActiveObjects, int[][] attributes)
    {
        // create active objects:
        for (int i = 0; i < nbActiveObjects; i++)
        {
            this.activeObjects.add(new ActiveObject(i, attributes[i]));
        }
        computeSize(nbActiveObjects, attributes);
    }

    public Configuration()
    {
        this(NB_ACTIVE_OBJECTS_IN_MODEL, ATTRIBUTES_IN_MODEL);
    }

    /**
     * Returns a defensive copy; when no data was set it returns an empty array, never null.
     */
    public byte[] getData()
    {
        byte[] dataCopy;
        if (this.data != null)
        {
            int length = this.data.length;
            dataCopy = new byte[length];
            for (int i = 0; i < length; i++)
            {
                dataCopy[i] = this.data[i];
            }
        }
        else
        {
            dataCopy = new byte[0];
        }
        return dataCopy;
    }

    public void setData(byte[] data)
    {
        if (data != null)
        {
            int length = data.length;
            this.data = new byte[length];
            for (int i = 0; i < length; i++)
            {
                this.data[i] = data[i];
            }
        }
        else
        {
            this.data = null;
        }
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public List<ActiveObject> getActiveObjects()
    {
        return activeObjects;
    }

    /**
     * Linear search that returns the first object with the given id, or null if none matches.
     */
    public ActiveObject getActiveObjectById(int id)
    {
        ActiveObject ao = null;
        for (int i = 0; i < this.getActiveObjects().size() && ao == null; i++)
        {
            if (this.getActiveObjects().get(i).getId() == id)
            {
                ao = this.getActiveObjects().get(i);
            }
        }
        return ao;
    }

    public FireableTransitions getFireableTransitions()
    {
        return this.fts;
    }

    public void setFireableTransitions(FireableTransitions fts)
    {
        this.fts = fts;
        // Back-link so the transitions know their owning configuration; a null argument throws
        // NullPointerException here.
        fts.setConfiguration(this);
    }

    public void computeId()
    {
        // Configuration ID is an MD5 hash of the Configuration data
        // (digest() returns a 16 bytes long byte[])
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // With no data set, getData yields an empty array, so the hash is taken over zero
            // bytes rather than failing; if the algorithm is missing, id keeps its previous value.
            this.id = md.digest(getData());
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
    }

    public byte[] getId()
    {
        byte[] idCopy;
        if (this.id != null)
        {
            int length = this.id.length;
            idCopy = new byte[length];
            for (int i = 0; i < length; i++)
            {
                idCopy[i] = this.id[i];
            }
        }
        else
        {
            idCopy = new byte[0];
        }
        return idCopy;
    }

    /**
     * Worked example: with two objects whose attribute rows are {1, 2} and {4}, size = 2 *
     * (SIZE_CURRENT_STATE + event pool size) + 7. The event pool part is SIZE_EVENT_POOL for a
     * bits-field pool, otherwise FIFO_SIZE (32) plus SIZE_FIFO_INDEX.
     */
    private void computeSize(int nbActiveObjects, int[][] attributes)
    {
        // compute configuration size in bytes

        int eventPoolSize = 0;
        if (Protocol.EVENT_POOL == EventPoolKind.EP_BITS_FIELD)
        {
            eventPoolSize = Protocol.SIZE_EVENT_POOL;
        }
        else
        {
            eventPoolSize = EventPool.FIFO_SIZE + Protocol.SIZE_FIFO_INDEX;
        }

        // compute configuration "header" size (current state + event pool):
        this.size = nbActiveObjects * (Protocol.SIZE_CURRENT_STATE + eventPoolSize);

        // according to what have just been set, compute attribute size:
        for (int i = 0; i < nbActiveObjects; i++)
        {
            for (int j = 0; j < attributes[i].length; j++)
            {
                this.size += attributes[i][j];
            }
        }
    }

    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder("id = 0x");
        // An id that was never computed prints as just "id = 0x".
        for (int i = 0; i < this.getId().length; i++)
        {
            stringBuilder.append(String.format("%02X", this.getId()[i]));
        }

        return stringBuilder.toString();
    }

    public String toStringForDisplay()
    {
        StringBuilder stringBuilder = new StringBuilder("<html>");

        for (ActiveObject ao : this.getActiveObjects())
        {
            stringBuilder.append(ao.toString() + "<br>");
        }

        stringBuilder.append("</html>");
        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object obj)
    {
        return Arrays.equals(this.data, ((Configuration) obj).getData());
    }

    @Override
    public Configuration createCopy()
    {
        // The active objects built by the default constructor are replaced below by copies of this
        // one's.
        Configuration copy = new Configuration();

        copy.setData(this.data);
        copy.setSize(this.size);
        // The id array is shared, not copied; computeId assigns a new array, so recomputing on
        // either side leaves the other's id unchanged.
        copy.id = this.id;

        // copy configuration:
        copy.activeObjects = new ArrayList<ActiveObject>();
        for (ActiveObject ao : this.getActiveObjects())
        {
            copy.activeObjects.add(ao.createCopy());
        }

        // copy fireable transitions
        FireableTransitions fts = this.getFireableTransitions().createCopy();
        fts.setConfiguration(this);
        copy.setFireableTransitions(fts);

        return copy;
    }

    @Override
    public int hashCode()
    {
        // content-based, consistent with equals()
        return Arrays.hashCode(this.data);
    }
}
