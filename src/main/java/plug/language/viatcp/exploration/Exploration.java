package plug.language.viatcp.exploration;

import java.util.Observable;

import plug.language.viatcp.model.Configuration;
import plug.language.viatcp.model.ModelStorage;

/**
 * Tracks two configuration ids during exploration, a current one and a reference one. Either id
 * can be resolved to a Configuration through the shared ModelStorage. Ids are byte arrays copied
 * on every set and get, so changing a caller's array never changes a stored id.
 * copyCurrentConfigurationAsReference makes the reference a separate copy of the current id.
 */
public class Exploration extends Observable {

	private byte[] idCurrentConfiguration ;
	private byte[] idReferenceConfiguration ;
	private ModelStorage modelStorage ;

	public Exploration(ModelStorage modelStorage) {
		this.modelStorage = modelStorage ;
	}

	public byte[] getIdCurrentConfiguration() {
		int i ;
		// A current id is required here: if none was set, or it was set to null, reading length
		// throws NullPointerException.
		int length = idCurrentConfiguration.length ;
		byte[] idCopy = new byte[length] ;
		for (i=0 ; i<length ; i++) {
			idCopy[i] = idCurrentConfiguration[i] ;
		}
		return idCopy ;
	}

	public void setIdCurrentConfiguration(byte[] idCurrentConfiguration) {
		int i ;
		// A null argument clears the id instead of copying it.
		if ( idCurrentConfiguration != null ) {
			int length = idCurrentConfiguration.length ;
			this.idCurrentConfiguration = new byte[length] ;
			for (i=0 ; i<length ; i++) {
				this.idCurrentConfiguration[i] = idCurrentConfiguration[i] ;
			}
		} else {
			this.idCurrentConfiguration = null ;
		}
	}

	public Configuration getCurrentConfiguration() {
		return modelStorage.getConfigurationById(idCurrentConfiguration) ;
	}

	public byte[] getIdReferenceConfiguration() {
		int i ;
		// This has the same precondition as the current-id getter: a null reference id throws
		// NullPointerException.
		int length = idReferenceConfiguration.length ;
		byte[] idCopy = new byte[length] ;
		for (i=0 ; i<length ; i++) {
			idCopy[i] = idReferenceConfiguration[i] ;
		}
		return idCopy ;
	}

	public void setIdReferenceConfiguration(byte[] idReferenceConfiguration) {
		int i ;
		if ( idReferenceConfiguration != null ) {
			int length = idReferenceConfiguration.length ;
			this.idReferenceConfiguration = new byte[length] ;
			for (i=0 ; i<length ; i++) {
				this.idReferenceConfiguration[i] = idReferenceConfiguration[i] ;
			}
		} else {
			this.idReferenceConfiguration = null ;
		}
	}

	public Configuration getReferenceConfiguration() {
		return modelStorage.getConfigurationById(idReferenceConfiguration) ;
	}

	public void copyCurrentConfigurationAsReference() {
		int i ;
		// A null current id clears the reference as well. Otherwise the reference gets its own
		// array, so later changes to the current id leave it untouched.
		if ( idCurrentConfiguration != null ) {
			int length = idCurrentConfiguration.length ;
			idReferenceConfiguration = new byte[length] ;
			for (i=0 ; i<length ; i++) {
				idReferenceConfiguration[i] = idCurrentConfiguration[i] ;
			}
		} else {
			idReferenceConfiguration = null ;
		}
	}

}
