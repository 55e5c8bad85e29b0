/*
 * Builds a JavaFX tree of TreeItems for viewing a configuration: the root holds one child per
 * active object, each showing its current state and its event pool. The icons are loaded once,
 * when the class is initialized.
 */
package plug.language.viatcp.simulation.ui;

import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import plug.language.viatcp.com.protocol.Protocol;
import plug.language.viatcp.model.ActiveObject;
import plug.language.viatcp.model.Configuration;
import plug.language.viatcp.model.EventPool;
import plug.language.viatcp.model.EventPoolKind;

public class FxConfigurationTreeGenerator {
	final static String resourcePath = "file:///Users/developer/Playfield/repositories/plugTEAM/plug-runtime-ltuml/resources/icones/";
	
	final static Image processIcon = new Image(resourcePath+"thread_obj.gif");
	final static Image stateIcon = new Image(resourcePath+"icon_state.gif");
	final static Image peersIcon = new Image(resourcePath+"icon_assoc.png");
	final static Image eventpoolIcon = new Image(resourcePath+"queue.png");
	/**
	 * Only this icon is scaled, to 16 by 16 with smoothing and without keeping its aspect ratio.
	 */
	final static Image actorIcon = new Image(resourcePath+"actor.png", 16, 16, false, true);
	final static Image localVarIcon = new Image(resourcePath+"member_local.png");
	final static Image variablesIcon = new Image(resourcePath+"variables.png");
	
	public static TreeItem<Object> generateTree(Configuration config) {
		// The raw TreeItem constructor lets a String value go into a TreeItem<Object>.
		TreeItem<Object> treeN = new TreeItem(config.toString(), new ImageView(processIcon));
		treeN.setExpanded(true);
		for(ActiveObject ao : config.getActiveObjects()) {
			treeN.getChildren().add(generateTree(ao));
		}
		return treeN;
	}
	
	public static TreeItem<Object> generateTree(ActiveObject node) {
		TreeItem<Object> treeN = new TreeItem("Active Object = " + Integer.toString(node.getId()), new ImageView(processIcon));
		treeN.setExpanded(true);
		// Only the state and the event pool are shown; attributes are not listed.
		treeN.getChildren().add(new TreeItem("Current State = " + Integer.toString(node.getCurrentState()), new ImageView(stateIcon)));
		treeN.getChildren().add(generateTree(node.getEventPool()));
		return treeN;
	}
	
	public static TreeItem<Object> generateTree(EventPool<?> node){
		TreeItem<Object> treeN = new TreeItem("Event Pool", new ImageView(processIcon));
		treeN.setExpanded(true);
		// For char[] eventpool
		if(Protocol.EVENT_POOL != EventPoolKind.EP_BITS_FIELD){
			treeN.getChildren().add(new TreeItem("Nb events = " + Integer.toString(node.getNb()), new ImageView(eventpoolIcon)));
			// A zero or negative count adds no Content node.
			if(node.getNb() > 0){
				TreeItem<Object> events = new TreeItem("Content", new ImageView(processIcon));
				events.setExpanded(true);
				treeN.getChildren().add(events);
				char eventPool[] = (char[]) node.getEventPool();

				// The count is capped at the array length, so a count of 7 with 4 slots shows 4
				// events, starting at index 0.
				int nbShown = Math.min(node.getNb(), eventPool.length);
				for(int i=0; i < nbShown; i++){
					// Integer.toString widens the char to its code, so event 65 shows as "65".
					events.getChildren().add(new TreeItem("Event = " + Integer.toString(eventPool[i]) 
										, new ImageView(eventpoolIcon)));
				}
			}
		}
		return treeN;
	}
	
}
