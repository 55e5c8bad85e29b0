/*
 * Pairs an active object with a transition id to name one transition that may fire, with a plain
 * text form and an HTML-line text form.
 */
package plug.language.viatcp.model;

public class FireableTransition
{
    public static final int SERIALIZED_SIZE = 8;

    private ActiveObject activeObject;
    private int id;

    public FireableTransition(ActiveObject ao, int id)
    {
        this.activeObject = ao;
        this.id = id;
    }

    public ActiveObject getActiveObject()
    {
        return activeObject;
    }

    public int getId()
    {
        return id;
    }

    @Override
    public String toString()
    {
        return "ao = " + this.getActiveObject().getId() + "| tr = " + this.getId();
    }

    public String toStringForDisplay()
    {
        return "active object = " + this.getActiveObject().getId() + "\ttransition = " + this.getId() + "<br>";
    }

    public FireableTransition createCopy()
    {
        // Makes a deep copy: the active object is copied too, so the copy no longer refers to any
        // configuration's own object.
        return new FireableTransition(this.getActiveObject().createCopy(), this.getId());
    }
}
