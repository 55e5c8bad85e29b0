/*
 * Keeps every configuration added, in insertion order, looks them up by id, and counts differing
 * bytes between two configurations' data.
 */
package plug.language.viatcp.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModelStorage
{
    private List<Configuration> configurations = new ArrayList<Configuration>();

    public List<Configuration> getConfigurations()
    {
        return configurations;
    }

    /**
     * Compares id contents and returns the first match or null; a null id gives null, and a
     * configuration whose id was never computed only matches a zero-length id.
     */
    public Configuration getConfigurationById(byte[] id)
    {
        Configuration configuration = null;

        if (id != null)
        {
            for (int i = 0; i < getConfigurations().size() && configuration == null; i++)
            {
                if (Arrays.equals(id, getConfigurations().get(i).getId()))
                {
                    configuration = getConfigurations().get(i);
                }
            }
        }

        return configuration;
    }

    public void addConfiguration(Configuration config)
    {
        this.configurations.add(config);
    }

    /**
     * c1's size bounds the scan, so both data arrays must hold at least that many bytes; for
     * example, data {1,2,3} and {1,5,3} with size 3 give 1.
     */
    public static int countBytesForDiff(Configuration c1, Configuration c2)
    {
        int size = c1.getSize();
        int nb = 0;
        // getData() returns a copy: taken once, not once per byte
        byte[] data1 = c1.getData();
        byte[] data2 = c2.getData();

        for (int i = 0; i < size; i++)
        {
            if (data1[i] != data2[i])
            {
                nb++;
            }
        }

        return nb;
    }
}
