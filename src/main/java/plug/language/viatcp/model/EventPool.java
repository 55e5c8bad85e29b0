package plug.language.viatcp.model;

/**
 * Holds a pool value of any type together with a counter that starts at 0.
 */
public class EventPool<T>
{
    /**
     * Counted in Configuration.computeSize when the FIFO kind is in use.
     */
    public static final int FIFO_SIZE = 32;

    // value contains array or list of events or an integer
    private T eventPool;

    private int nb;

    public EventPool()
    {
        this.setNb(0);
    }

    public T getEventPool()
    {
        return eventPool;
    }

    public void setEventPool(T eventPool)
    {
        this.eventPool = eventPool;
    }

    public int getNb()
    {
        return nb;
    }

    public void setNb(int nb)
    {
        this.nb = nb;
    }
}
