/*
 * Event pool layouts; Configuration compares Protocol.EVENT_POOL with them to size pools.
 */
package plug.language.viatcp.model;

public enum EventPoolKind
{
    EP_BITS_FIELD, EP_FIFO
}
