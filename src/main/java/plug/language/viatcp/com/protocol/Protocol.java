/*
 * Holds the fixed protocol settings and field sizes in bytes, such as the 5-byte header and 4-byte
 * int attributes.
 */
package plug.language.viatcp.com.protocol;

import plug.language.viatcp.model.EventPoolKind;

public class Protocol {

	public static final boolean DIFF = true ;
	public static final boolean STATELESS = false ;
	public static final EventPoolKind EVENT_POOL = EventPoolKind.EP_FIFO ;
	public static final int SIZE_CURRENT_STATE = 4 ;
	public static final int SIZE_EVENT_POOL = 4 ;
	public static final int SIZE_INT_ATTRIBUTE = 4 ; 
	public static final int SIZE_BOOL_ATTRIBUTE = 1 ; 
	public static final int SIZE_FIREABLE_TRANSITION = 8 ;
	public static final int SIZE_DIFF = 5 ;
	/**
	 * The header is one kind byte plus a 4-byte int size, 1 + 4 = 5, as written by
	 * RequestKind.writeHeader.
	 */
	public static final int SIZE_HEADER = 5 ;
	public static final int SIZE_FIFO_INDEX = 4 ;
	
}
