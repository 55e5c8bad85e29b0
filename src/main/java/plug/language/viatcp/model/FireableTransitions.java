/*
 * Ordered list of fireable transitions with a back-reference to the configuration they belong to,
 * rendered as one HTML block for display.
 */
package plug.language.viatcp.model;

import java.util.ArrayList;
import java.util.List;

public class FireableTransitions
{
    private List<FireableTransition> fireableTransitions = new ArrayList<FireableTransition>();
    private Configuration configuration;

    public List<FireableTransition> getFireableTransitions()
    {
        return fireableTransitions;
    }

    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder("<html>");

        for (FireableTransition ft : this.getFireableTransitions())
        {
            stringBuilder.append(ft.toStringForDisplay());
        }

        stringBuilder.append("</html>");
        return stringBuilder.toString();
    }

    public Configuration getConfiguration()
    {
        return configuration;
    }

    public void setConfiguration(Configuration configuration)
    {
        // Configuration.setFireableTransitions calls this; going through that method keeps the
        // link two-way.
        this.configuration = configuration;
    }

    /**
     * Copies each transition deeply but leaves configuration null; it gets set when the copy is
     * passed to Configuration.setFireableTransitions.
     */
    public FireableTransitions createCopy()
    {
        FireableTransitions copy = new FireableTransitions();
        for (FireableTransition ft : this.getFireableTransitions())
        {
            copy.fireableTransitions.add(ft.createCopy());
        }
        return copy;
    }
}
