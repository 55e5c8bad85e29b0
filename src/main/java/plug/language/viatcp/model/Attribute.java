/*
 * Holds one attribute value of an active object together with its size on the wire. createCopy
 * builds a new Attribute with the same size and value, and toString shows only the value, followed
 * by an HTML line break.
 */
package plug.language.viatcp.model;

public class Attribute
{
    // size in bytes on the wire: 1 or 4
    private int size;
    private int value;

    public Attribute(int size, int value)
    {
        this.size = size;
        this.value = value;
    }

    public int getSize()
    {
        return size;
    }

    public void setValue(int value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return "attribute = " + this.value + "<br>";
    }

    public Attribute createCopy()
    {
        return new Attribute(this.size, this.value);
    }
}
