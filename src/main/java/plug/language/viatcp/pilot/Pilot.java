package plug.language.viatcp.pilot;

import java.io.IOException;
import java.util.Observable;

import plug.language.viatcp.com.Communication;
import plug.language.viatcp.com.protocol.Protocol;
import plug.language.viatcp.com.protocol.RequestKind;
import plug.language.viatcp.com.protocol.ResponseKind;
import plug.language.viatcp.exploration.Exploration;
import plug.language.viatcp.model.Configuration;
import plug.language.viatcp.model.FireableTransition;
import plug.language.viatcp.model.FireableTransitions;
import plug.language.viatcp.model.ModelStorage;
import plug.language.viatcp.pilot.commands.Command;
import plug.language.viatcp.pilot.commands.ConfigurationCmd;
import plug.language.viatcp.pilot.commands.FireableTransitionsCmd;

/**
 * Drives the remote side over Communication: builds requests, reads responses, and counts
 * requests, responses and bytes.
 */
public class Pilot extends Observable
{
    private Command[] commands; // commands indexed by response kind

    private volatile Communication communication = new Communication();
    private ModelStorage modelStorage = new ModelStorage();
    private Exploration exploration = new Exploration(modelStorage);

    private int nbBytesSent;
    private int nbBytesReceived;
    private int nbRequests;
    private int nbResponses;

    public Pilot()
    {
        // Commands linked to each response, null if no command associated
        this.commands = new Command[] { null, new ConfigurationCmd(modelStorage, exploration),
                new FireableTransitionsCmd(modelStorage, exploration), null };

        // create reference configuration with a zeroed data array
        Configuration reference = new Configuration();
        reference.setData(new byte[reference.getSize()]);
        this.modelStorage.addConfiguration(reference);
        // Compute id for reference configuration
        reference.computeId();
        // Taken only after computeId, otherwise the id would be empty.
        this.exploration.setIdReferenceConfiguration(reference.getId());
    }

    // Closes the communication
    public void close()
    {
        this.communication.close();
    }

    // This methods manages all incoming responses
    public void dispatch()
    {
        byte kind = -1;
        int size = 0;
        byte[] data = null;

        while (true)
        {
            // Polled on every pass; a null connection means none is open.
            if (this.communication.getConnection() != null)
            {
                try
                {
                    kind = ResponseKind.readKind(this.communication);
                    size = ResponseKind.readSize(this.communication);
                    // Reading exactly size bytes leaves the stream at the next header.
                    data = this.communication.readSomeBytes(size);
                }
                catch (IOException e)
                {
                    // if the connection was closed remotely the exception is thrown
                    e.printStackTrace();
                    this.communication.close();
                    // no response was read: stop dispatching
                    return;
                }

                System.out.println("nb values = " + ResponseKind.values().length);

                // The body has already been read, so the loop goes on with the next header.
                if (kind < 0 || kind >= this.commands.length)
                {
                    // protocol is desynchronized
                    System.err.println("Response with wrong ID received\n");
                }
                else
                {
                    System.out.println("Response receive");
                    if (this.commands[kind] != null)
                    {
                        // Unlike the helpers, responses handled here are not counted in the
                        // statistics.
                        this.commands[kind].execute(data, size);
                    }
                }
            }
            else
            {
                // wait for a connection without spinning; an interrupt stops dispatching
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        }
    }

    public Communication getCommunication()
    {
        return this.communication;
    }

    public ModelStorage getModelStorage()
    {
        return this.modelStorage;
    }

    public Exploration getExploration()
    {
        return this.exploration;
    }

    // expect a Configuration response, and return a Configuration object to be displayed
    public Configuration getConfigurationHelper()
    {
        // Reads one response. It returns null when the kind is not RSP_CONFIGURATION (the body is
        // dropped) or on IOException, which also closes the connection.
        byte kind = -1;
        int size = 0;
        byte[] data = null;
        Configuration config = null;

        try
        {
            kind = ResponseKind.readKind(this.communication);
            size = ResponseKind.readSize(this.communication);
            data = this.communication.readSomeBytes(size);

            // update statistics
            this.nbResponses++;
            // Counted for any response kind: header plus body, e.g. SIZE_HEADER + 40 for a 40-byte
            // body.
            this.nbBytesReceived += Protocol.SIZE_HEADER + size;

            // call ConfigurationCmd
            if (kind == ResponseKind.RSP_CONFIGURATION.getValue())
            {
                System.out.println("Response RSP_CONFIGURATION received");
                ConfigurationCmd cmd = new ConfigurationCmd(this.modelStorage, this.exploration);
                cmd.execute(data, size);
                config = this.exploration.getCurrentConfiguration();
            }
        }
        catch (IOException e)
        {
            // if the connection was closed remotely the exception is thrown
            e.printStackTrace();
            this.communication.close();
        }

        return config;
    }

    // config is supposed to have id and data correctly set
    // only set the differences
    public void setConfigurationHelper(Configuration config) throws IOException
    {
        // Each differing byte is sent as an int offset followed by the byte, e.g. reference 00 00
        // 00 and data 00 07 00 send offset 1 and then 07. The number written must equal the count
        // the caller put in the header, so both must use the same reference and config.
        try
        {
            Configuration ref = this.exploration.getReferenceConfiguration();
            // getData() returns a copy: taken once, not once per byte
            byte[] refData = ref.getData();
            byte[] data = config.getData();

            // Both data arrays must be at least config.getSize() long.
            for (int i = 0; i < config.getSize(); i++)
            {
                if (refData[i] != data[i])
                {
                    this.communication.getOutputStream().writeInt(i);
                    this.communication.getOutputStream().writeByte(data[i]);
                }
            }

            // Make the sent configuration the new reference
            this.exploration.copyCurrentConfigurationAsReference();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    public FireableTransitions getFireableTransitionsHelper()
    {
        // Like getConfigurationHelper, but the connection stays open on IOException; returns null
        // on failure or when the kind does not match.
        byte kind = -1;
        int size = 0;
        byte[] data = null;
        FireableTransitions fts = null;

        try
        {
            kind = ResponseKind.readKind(this.communication);
            size = ResponseKind.readSize(this.communication);
            data = this.communication.readSomeBytes(size);

            // update statistics
            this.nbResponses++;
            this.nbBytesReceived += Protocol.SIZE_HEADER + size;

            if (kind == ResponseKind.RSP_FIREABLES_TRANSITIONS.getValue())
            {
                System.out.println("Response RSP_FIREABLE_TRANSITIONS received");
                FireableTransitionsCmd cmd = new FireableTransitionsCmd(this.modelStorage, this.exploration);
                cmd.execute(data, size);
                fts = this.exploration.getCurrentConfiguration().getFireableTransitions();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return fts;
    }

    /**
     * The active object id goes first, then the transition id, as two ints. The exception is
     * rethrown so callers stop building the request.
     */
    public void fireTransitionHelper(FireableTransition ft) throws IOException
    {
        try
        {
            this.communication.getOutputStream().writeInt(ft.getActiveObject().getId());
            this.communication.getOutputStream().writeInt(ft.getId());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    // Create and send a request to get the current configuration
    public void getConfiguration()
    {
        try
        {
            // Header only, not counted in the statistics; the response is left for dispatch() or a
            // helper to read.
            RequestKind.writeHeader(this.communication, RequestKind.REQ_GET_CONFIGURATION, 0);
            this.communication.getOutputStream().flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Order: set the current id, count differences against the reference, write a header with that
     * body length, then write the differences.
     */
    public void setConfiguration(Configuration config)
    {
        try
        {
            System.out.println("Request REQ_SET_CONFIGURATION");

            // Compute the number of different bytes in the new config
            // Update current configuration such as its id matches passed config
            this.exploration.setIdCurrentConfiguration(config.getId());
            Configuration ref = this.exploration.getReferenceConfiguration();
            int nbDiffs = ModelStorage.countBytesForDiff(ref, config);

            // This length must equal what setConfigurationHelper writes: one SIZE_DIFF per
            // differing byte.
            RequestKind.writeHeader(this.communication, RequestKind.REQ_SET_CONFIGURATION,
                    nbDiffs * Protocol.SIZE_DIFF);
            // update statistics
            this.nbRequests++;
            this.nbBytesSent += Protocol.SIZE_HEADER + nbDiffs * Protocol.SIZE_DIFF;
            setConfigurationHelper(config);
            this.communication.getOutputStream().flush();

            System.out.println("Request REQ_SET_CONFIGURATION sent");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // Create and send a request to get the fireable transitions in the current configuration
    public void getFireableTransitions()
    {
        try
        {
            System.out.println("Request REQ_GET_FIREABLE_TRANSITIONS");
            RequestKind.writeHeader(this.communication, RequestKind.REQ_GET_FIREABLE_TRANSITIONS, 0);
            this.communication.getOutputStream().flush();
            System.out.println("Request REQ_GET_FIREABLE_TRANSITIONS sent");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // Create and send a request to fire a transition
    public void fireTransition(FireableTransition ft)
    {
        try
        {
            System.out.println("Request REQ_FIRE_TRANSITION");

            // The configuration received was fired
            this.exploration.copyCurrentConfigurationAsReference();
            // a new config is coming: cleared before the request goes out, as dispatch() may set
            // it as soon as the response arrives
            this.exploration.setIdCurrentConfiguration(null);
            // The body is just the transition. Statistics are counted only after a successful
            // flush.
            RequestKind.writeHeader(this.communication, RequestKind.REQ_FIRE_TRANSITION,
                    Protocol.SIZE_FIREABLE_TRANSITION);
            fireTransitionHelper(ft);
            this.communication.getOutputStream().flush();

            // update statistics
            this.nbRequests++;
            this.nbBytesSent += Protocol.SIZE_HEADER + Protocol.SIZE_FIREABLE_TRANSITION;

            System.out.println("Request REQ_FIRE_TRANSITION sent");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // Create and send a request to fire a transition, then to get the current configuration
    public Configuration fireTransitionStateless(Configuration config, FireableTransition ft)
    {
        // Sends the full data instead of differences, so getData() must be exactly getSize() bytes
        // long to match the header. Returns null on failure or when the reply is not a
        // configuration.
        Configuration newConfig = null;

        // Compute and store the passed configuration
        this.exploration.setIdCurrentConfiguration(config.getId());

        try
        {
            System.out.println("Request REQ_FIRE_TRANSITION_STATELESS");

            // The configuration received is the new reference
            this.exploration.copyCurrentConfigurationAsReference();
            RequestKind.writeHeader(this.communication, RequestKind.REQ_FIRE_TRANSITION_STATELESS,
                    config.getSize() + Protocol.SIZE_FIREABLE_TRANSITION);
            this.communication.getOutputStream().write(config.getData());
            fireTransitionHelper(ft);
            this.communication.getOutputStream().flush();

            // update statistics
            this.nbRequests++;
            this.nbBytesSent += Protocol.SIZE_HEADER + config.getSize() + Protocol.SIZE_FIREABLE_TRANSITION;

            // a new config is coming
            this.exploration.setIdCurrentConfiguration(null);
            // Reads the reply on this thread; a dispatch() loop on the same connection would
            // compete for it.
            newConfig = getConfigurationHelper();
            System.out.println("Request REQ_FIRE_TRANSITION_STATELESS sent");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return newConfig;
    }

    // Create and send a request to set, fire a transition, then to get the current configuration
    public Configuration setFireGet(Configuration config, FireableTransition ft)
    {
        // The body is the differences followed by the transition. The reference is replaced inside
        // setConfigurationHelper, before the transition is written.
        Configuration newConfig = null;

        // Compute and store the passed configuration
        try
        {
            System.out.println("Request REQ_SET_FIRE_GET");
            this.exploration.setIdCurrentConfiguration(config.getId());
            int nbDiffs = ModelStorage.countBytesForDiff(this.exploration.getReferenceConfiguration(), config);
            RequestKind.writeHeader(this.communication, RequestKind.REQ_SET_FIRE_GET,
                    nbDiffs * Protocol.SIZE_DIFF + Protocol.SIZE_FIREABLE_TRANSITION);
            // sends the differences, then makes the passed configuration the new reference
            setConfigurationHelper(config);
            fireTransitionHelper(ft);
            this.communication.getOutputStream().flush();

            // update statistics
            this.nbRequests++;
            this.nbBytesSent += Protocol.SIZE_HEADER + nbDiffs * Protocol.SIZE_DIFF
                    + Protocol.SIZE_FIREABLE_TRANSITION;

            // a new config is coming
            this.exploration.setIdCurrentConfiguration(null);
            newConfig = getConfigurationHelper();
            System.out.println("Request REQ_FIRE_TRANSITION sent");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return newConfig;
    }

    // Create, send a request to get the current configuration, and then wait for the response.
    public Configuration getConfigurationSync()
    {
        // An IOException closes the connection and returns null.
        Configuration config = null;

        try
        {
            System.out.println("Request REQ_GET_CONFIGURATION");
            RequestKind.writeHeader(this.communication, RequestKind.REQ_GET_CONFIGURATION, 0);
            this.communication.getOutputStream().flush();

            // update statistics
            this.nbRequests++;
            this.nbBytesSent += Protocol.SIZE_HEADER;

            System.out.println("Request REQ_GET_CONFIGURATION sent");
            config = getConfigurationHelper();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            this.communication.close();
        }

        return config;
    }

    // Create, send a request to get the fireable transitions in the current configuration,
    // and then wait for the response.
    public FireableTransitions getFireableTransitionsSync()
    {
        // On failure this returns null and leaves the connection open.
        FireableTransitions fts = null;

        try
        {
            System.out.println("Request REQ_GET_FIREABLE_TRANSITIONS");
            RequestKind.writeHeader(this.communication, RequestKind.REQ_GET_FIREABLE_TRANSITIONS, 0);
            this.communication.getOutputStream().flush();

            // update statistics
            this.nbRequests++;
            this.nbBytesSent += Protocol.SIZE_HEADER;

            System.out.println("Request REQ_GET_FIREABLE_TRANSITIONS sent");
            fts = getFireableTransitionsHelper();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return fts;
    }

    // Create, send a request to get the fireable transitions in a configuration (passed as parameter),
    // and then wait for the response.
    public FireableTransitions getFireableTransitionsStatelessSync(Configuration config)
    {
        // The helper returns the transitions of the current configuration, which this sets to
        // config's id before the request.
        FireableTransitions fts = null;

        // Compute and store the passed configuration
        this.exploration.setIdCurrentConfiguration(config.getId());

        try
        {
            System.out.println("Request REQ_GET_FIREABLE_TRANSITIONS_STATELESS");

            RequestKind.writeHeader(this.communication, RequestKind.REQ_GET_FIREABLE_TRANSITIONS_STATELESS,
                    config.getSize());
            // Full data is sent, so its length must equal the config.getSize() announced in the
            // header.
            this.communication.getOutputStream().write(config.getData());
            this.communication.getOutputStream().flush();

            // update statistics
            this.nbRequests++;
            this.nbBytesSent += Protocol.SIZE_HEADER + config.getSize();

            System.out.println("Request REQ_GET_FIREABLE_TRANSITIONS_STATELESS sent");
            fts = getFireableTransitionsHelper();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return fts;
    }

    /**
     * Counts cover only the methods that update them; getConfiguration, getFireableTransitions and
     * dispatch() add nothing. As int values they wrap past Integer.MAX_VALUE.
     */
    public int getNbBytesSent()
    {
        return nbBytesSent;
    }

    public int getNbBytesReceived()
    {
        return nbBytesReceived;
    }

    public int getNbRequests()
    {
        return nbRequests;
    }

    public int getNbResponses()
    {
        return nbResponses;
    }
}
