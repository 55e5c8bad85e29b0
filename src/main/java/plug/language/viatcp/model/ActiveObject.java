/*
 * Holds one active object's runtime state: an integer id, its current state number, an event pool
 * and an ordered list of attributes. Configuration builds one per object from a table of attribute
 * sizes, and createCopy gives the snapshot used when configurations are copied.
 */
package plug.language.viatcp.model;

import java.util.ArrayList;
import java.util.List;

public class ActiveObject
{
    private int id;
    private int currentState;
    private EventPool<?> eventPool;
    private List<Attribute> attributes = new ArrayList<Attribute>();

    /**
     * Creates one Attribute per entry of attributesSize, in the same order, each with that size
     * and 0 as its second argument; an empty array gives no attributes.
     */
    public ActiveObject(int id, int[] attributesSize)
    {
        this.id = id;

        // create attributes:
        for (int i = 0; i < attributesSize.length; i++)
        {
            Attribute attr = new Attribute(attributesSize[i], 0);
            this.attributes.add(attr);
        }
    }

    /**
     * Leaves the attribute list empty; createCopy uses this and then adds copied attributes.
     */
    public ActiveObject(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public int getCurrentState()
    {
        return currentState;
    }

    public void setCurrentState(int currentState)
    {
        this.currentState = currentState;
    }

    public EventPool<?> getEventPool()
    {
        return eventPool;
    }

    public void setEventPool(EventPool<?> eventPool)
    {
        this.eventPool = eventPool;
    }

    public List<Attribute> getAttributes()
    {
        return attributes;
    }

    public void addAttribute(Attribute attribute)
    {
        this.attributes.add(attribute);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("Active object<br>");
        sb.append("&nbsp;&nbsp&nbsp&nbsp current state = " + this.getCurrentState() + "<br>");
        // Throws NullPointerException when no event pool was set.
        sb.append("&nbsp;&nbsp&nbsp&nbsp event pool = " + this.getEventPool().getEventPool() + "<br>");
        for (Attribute attr : this.attributes)
        {
            sb.append("&nbsp;&nbsp&nbsp&nbsp" + attr.toString());
        }
        return sb.toString();
    }

    public ActiveObject createCopy()
    {
        ActiveObject copy = new ActiveObject(this.getId());

        copy.setCurrentState(this.currentState);
        // The event pool object is shared with the original, not copied, unlike the attributes
        // below.
        copy.setEventPool(this.eventPool);
        for (Attribute attribute : this.getAttributes())
        {
            copy.addAttribute(attribute.createCopy());
        }
        return copy;
    }
}
