/*
 * Runs a breadth-first exploration of a model served over TCP at localhost port 12345, with full
 * configuration and transition storage enabled. It then prints the state and transition counts,
 * the exploration time and the driver's request and byte counters. Finally it writes the explored
 * graph in TGF, MTX and DOT formats.
 */
package plug.language.viatcp;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import plug.explorer.BFSExplorer;
import plug.language.viatcp.model.Configuration;
import plug.language.viatcp.model.FireableTransition;
import plug.language.viatcp.runtime.ViaTCPRuntime;
import plug.statespace.SimpleStateSpaceManager;
import plug.visualisation.StateSpace2DOT;
import plug.visualisation.StateSpace2MTX;
import plug.visualisation.StateSpace2TGF;

public class Main {

	public static final void main(String[] arg) throws IOException {
		BufferedWriter writer = null ;
		try {
			writer = new BufferedWriter(new FileWriter("./exploration-via-tcp.txt")) ;
		} catch (IOException e) {
			e.printStackTrace();
		}

		ViaTCPRuntime runtime = new ViaTCPRuntime("localhost", 12345) ;
		
		BFSExplorer<Configuration, FireableTransition> explorer = new BFSExplorer<>() ;
		explorer.setRuntime(runtime);
		// The manager is assigned and its storage modes set before explore(), because the
		// exploration fills this manager and the counts and graph views below read from it.
		explorer.stateSpaceManager = new SimpleStateSpaceManager();
		explorer.stateSpaceManager.fullConfigurationStorage();
		explorer.stateSpaceManager.fullTransitionStorage();
		
		// The timing brackets only the explore() call, so creating the runtime and writing the
		// output files are not counted.
		long timeStart = System.currentTimeMillis() ;
		explorer.explore();
		long timeEnd = System.currentTimeMillis() ;

		if ( writer != null ) {
			try {
				writer.close() ;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		System.out.println("Exploration finished : size = "+explorer.stateSpaceManager.size()+" transitions count = "+explorer.stateSpaceManager.transitionCount()) ;
		System.out.println("Exploration duration = "+(timeEnd-timeStart)+"ms") ;
		// The traffic counters are read from the runtime's driver after exploration, so they cover
		// every exchange the exploration made.
		System.out.println("Nb requests = "+runtime.getDriver().getNbRequests()+"  Nb responses = "+runtime.getDriver().getNbResponses()) ;
		System.out.println("Nb bytes sent = "+runtime.getDriver().getNbBytesSent()+"  Nb bytes received = "+runtime.getDriver().getNbBytesReceived()) ;

		// This base name gives three files, for example LevelCrossingFifo.tgf,
		// LevelCrossingFifo.mtx and LevelCrossingFifo.gv.
		String file = "LevelCrossingFifo" ;
		StateSpace2TGF.toTGF(explorer.stateSpaceManager.getGraphView(), true, file + ".tgf") ;
		StateSpace2MTX.toMTX(explorer.stateSpaceManager.getGraphView(), file + ".mtx") ;
		StateSpace2DOT.toDOT(explorer.stateSpaceManager.getGraphView(), true, file + ".gv") ;
	}
}
