// Stand-in for Altera's wizard plug-in framework (the host that loads the plug-in), written from TopLevelGenerator's calls.
package altera.ipbu.flowbase.netlist.legacy;

import altera.ipbu.flowbase.exceptions.EntryNotFoundException;

// the top level's ports; addConnection throws for a port the top level doesn't have
public interface NetlistWriteablePortInterface {

	void addConnection(String port, String signal) throws EntryNotFoundException;

	void notifyListener();

}
